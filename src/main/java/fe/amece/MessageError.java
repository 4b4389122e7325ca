/*
 * Declares the read-only view of a message error with three error-code constants. Its annotations
 * give each getter's element name and required flag, and give sequence a numeric format of one to
 * five digits.
 */
package fe.amece;

public interface MessageError {
	public final static String ERROR_CODE_MISSING_DATA = "MISSING_DATA";
	public final static String ERROR_CODE_INVALID_COMBINATION = "INVALID_COMBINATION";
	public final static String ERROR_CODE_ANOTHER_REASON = "ANOTHER_REASON";

	@RegistroAmece(nombre="errorCode" ,obligatorio=true)
	public String getErrorCode();

	@RegistroAmece(nombre="errorDescription",obligatorio=true)
	public ErrorDescription getErrorDescription();
		
	@RegistroAmece(nombre="sequence" ,obligatorio=true , min=1, max=5 , formato="##0", tipo=RegistroAmece.NUMERIC)
	int getSequence();	
}
