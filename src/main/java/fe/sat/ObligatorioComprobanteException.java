package fe.sat;

/**
 * Raised when a required attribute is empty.
 */
public class ObligatorioComprobanteException extends ComprobanteException {
	/**
	 * A ComprobanteException subclass, so catching ComprobanteException also catches it.
	 */
	public ObligatorioComprobanteException(String description) {
		super(description);
	}
}
