/*
 * ComprobanteException subtype that only passes its description up, so callers can catch it by
 * type.
 */
package fe.sat;

public class SinConceptosComprobanteException extends ComprobanteException {
	public SinConceptosComprobanteException(String description) {
		super(description);
	}
}
