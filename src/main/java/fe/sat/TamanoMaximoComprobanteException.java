/*
 * ComprobanteException subtype that only passes its description up, so callers can catch it by
 * type.
 */
package fe.sat;

public class TamanoMaximoComprobanteException extends ComprobanteException {
	public TamanoMaximoComprobanteException(String description) {
		super(description);
	}
}
