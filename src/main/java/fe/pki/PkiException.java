package fe.pki;

/**
 * Error of the key, certificate and seal operations, with its numeric code.
 */
public class PkiException extends Exception {

	/**
	 * Set only by the constructor; callers branch on it rather than on the message.
	 */
	private int errorNumber;

	public PkiException(int errorNumber, String description) {
		super(description);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}
}
