package fe.folios;

/**
 * Raised when a folio cannot be read or updated.
 */
public class FoliadorException extends Exception {
	/**
	 * Only a message; it carries no numeric code.
	 */
	public FoliadorException(String description) {
		super(description);
	}
}
