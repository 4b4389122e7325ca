package fe.folios;

/**
 * Raised when a series reaches one of its folio limits: 1001 for limit 1, 1002 for limit 2.
 */
public class FoliadorAlertException extends Exception {

	private int errorNumber;

	/**
	 * Leaves errorNumber at 0, a value that matches neither limit.
	 */
	public FoliadorAlertException(String description) {
		super(description);
	}

	public FoliadorAlertException(String description, int errorNumber) {
		super(description);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}
}
