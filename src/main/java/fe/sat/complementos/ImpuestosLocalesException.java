/*
 * Signals a local taxes complement error, with a message and an optional id.
 */
package fe.sat.complementos;

public class ImpuestosLocalesException extends ComplementoException {

	public ImpuestosLocalesException(String msg) {
		super(msg);
	}
	public ImpuestosLocalesException(String msg,int id) {
		super(msg,id);
	}

}
