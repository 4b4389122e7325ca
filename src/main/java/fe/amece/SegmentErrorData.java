/*
 * Implements SegmentError with public fields and no setters, so callers change values by assigning
 * the fields directly. A new instance reports segment position 1, with both codes set to "3".
 */
package fe.amece;

import java.io.Serializable;

public class SegmentErrorData implements SegmentError, Serializable {

    public int segmentPosition = 1;
    public String sintaxisErrorCode = SINTAXIS_ERROR_CODE_MENSAJE;
    public String elementDataError = ELEMENT_DATA_ERROR_MENSAJE;

    @Override
    public int getSegmentPosition() {
        return segmentPosition;
    }

    @Override
    public String getSintaxisErrorCode() {
        return sintaxisErrorCode;
    }

    @Override
    public String getElementDataError() {
        return elementDataError;
    }
}
