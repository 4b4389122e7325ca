/*
 * Describes one segment error as a read-only view with a segment position, a syntax error code and
 * an element data error code. It supplies the string constants those codes are drawn from. Each
 * getter carries a RegistroAmece annotation that gives its name and marks whether it is
 * obligatory.
 */
package fe.amece;

public interface SegmentError {
    /**
     * Syntax error codes are the single-character strings "1" through "8". They are compared as
     * text, not as numbers.
     */
    public static final String SINTAXIS_ERROR_CODE_UNA="1";
    public static final String SINTAXIS_ERROR_CODE_VERSION = "2";
    public static final String SINTAXIS_ERROR_CODE_MENSAJE = "3";
    public static final String SINTAXIS_ERROR_CODE_SEGMENTO = "4";
    public static final String SINTAXIS_ERROR_CODE_TRAILER_CHECK = "5";
    public static final String SINTAXIS_ERROR_CODE_ELEMENTO = "6";
    public static final String SINTAXIS_ERROR_CODE_ATTRIBUTO = "7";
    public static final String SINTAXIS_ERROR_CODE_OVERFLOW = "8";

    /**
     * These repeat the eight syntax-code values and add "9". The same string, such as "3", can
     * appear in both sets, so its meaning depends on which getter returned it.
     */
    public static final String ELEMENT_DATA_ERROR_UNA="1";
    public static final String ELEMENT_DATA_ERROR_VERSION = "2";
    public static final String ELEMENT_DATA_ERROR_MENSAJE = "3";
    public static final String ELEMENT_DATA_ERROR_SEGMENTO = "4";
    public static final String ELEMENT_DATA_ERROR_TRAILER_CHECK = "5";
    public static final String ELEMENT_DATA_ERROR_ELEMENTO = "6";
    public static final String ELEMENT_DATA_ERROR_ATTRIBUTO = "7";
    public static final String ELEMENT_DATA_ERROR_OVERFLOW = "8";
    public static final String ELEMENT_DATA_ERROR_ELEMENTO_REQUIRED = "9";


    @RegistroAmece(nombre = "segmentPosition",obligatorio = true)
    public int getSegmentPosition();

    @RegistroAmece(nombre = "sintaxisErrorCode",obligatorio = true)
    public String getSintaxisErrorCode();

    /**
     * The only getter marked obligatorio = false, unlike the segment position and the syntax error
     * code.
     */
    @RegistroAmece(nombre = "elementDataError",obligatorio = false)
    public String getElementDataError();

}
