package fe.sat;

/**
 * Raised when an attribute does not match the pattern of its annotation.
 */
public class PatronComprobanteException extends ComprobanteException {
	/**
	 * A ComprobanteException subclass; the value is matched against RegistroSat.patron.
	 */
	public PatronComprobanteException(String description) {
		super(description);
	}
}
