/*
 * ComprobanteException subtype that only passes its description up, so callers can catch it by
 * type.
 */
package fe.sat;

public class TamanoMinimoComprobanteException extends ComprobanteException {
	public TamanoMinimoComprobanteException(String description) {
		super(description);
	}
}
