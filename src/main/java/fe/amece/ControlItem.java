/*
 * Describes a control item read from an AMECE control message. Each getter is annotated with its
 * element name, whether it is required and its length bounds. Reference identification and message
 * type are required, and the rest are optional.
 */
package fe.amece;

public interface ControlItem
{
    @RegistroAmece(nombre = "referenceIdentification", obligatorio = true, min = 1, max = 14)
    public String getReferenceIdentification();

    @RegistroAmece(nombre = "messageType", obligatorio = true, min = 1, max = 35)
    public String getMessageType();

    @RegistroAmece(nombre = "versionNumber", obligatorio = false, min = 1, max = 5)
    public String getVersionNumber();

    @RegistroAmece(nombre = "releaseNumber", obligatorio = false, min = 1, max = 5)
    public String getReleaseNumber();

    @RegistroAmece(nombre = "agency", obligatorio = false, min = 1, max = 5)
    public String getAgency();

    @RegistroAmece(nombre = "segmentError", obligatorio = false)
    public SegmentError[] getSegmentErrors();

    /**
     * The two syntax error values used with control items.
     */
    public final static String SINTAXIS_ERROR_REJECTED            = "REJECTED";
    public final static String SINTAXIS_ERROR_LEVEL_ACKNOWLEDGE   = "LEVEL_ACKNOWLEDGE";
}
