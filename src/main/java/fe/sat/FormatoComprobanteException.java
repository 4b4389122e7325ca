/*
 * Format error that carries only a description.
 */
package fe.sat;

public class FormatoComprobanteException extends ComprobanteException {

	public FormatoComprobanteException(String description){
		super(description);
	}
	
}
