/*
 * Serializable holder for a control item whose public string fields start empty rather than null
 * and are returned directly by the getters.
 */
package fe.amece;

import java.io.Serializable;

public class ControlItemData implements ControlItem, Serializable
{
    public String           referenceIdentification          = "";
    public String           messageType                      = "";
    public String           versionNumber                    = "";
    public String           releaseNumber                    = "";
    public String           agency                           = "";
    /**
     * This field is package-private and typed as the concrete array. It is returned as
     * SegmentError[] through array covariance, so storing a different SegmentError implementation
     * into the returned array throws ArrayStoreException.
     */
    SegmentErrorData[]      segmentErrors                    = new SegmentErrorData[0];
    

    public String getReferenceIdentification() {return referenceIdentification;}
    public String getMessageType() {return messageType;}
    public String getVersionNumber() {return versionNumber;}
    public String getReleaseNumber() {return releaseNumber;}
    public String getAgency() {return agency;}
    public SegmentError[] getSegmentErrors() {return segmentErrors;}
}
