/*
 * Serializable implementation of MessageError whose public fields are assigned directly. By
 * default, sequence is 0, errorCode is ANOTHER_REASON and a fresh ErrorDescriptionData is
 * attached.
 */
package fe.amece;

import java.io.Serializable;

public class MessageErrorData implements MessageError, Serializable {
	public int sequence = 0;
	public String errorCode = MessageError.ERROR_CODE_ANOTHER_REASON;
	public ErrorDescriptionData errorDescription = new ErrorDescriptionData();
	public MessageErrorData() {
	}	
	
	@Override
	public String getErrorCode() {
		return errorCode;
	}	 

	@Override
	public ErrorDescription getErrorDescription() {
		return errorDescription;
	}

	@Override
	public int getSequence() {		
		return sequence;
	}

}
