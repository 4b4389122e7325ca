package fe.sat.complementos;

import fe.sat.ComprobanteException;

/**
 * Error while writing or reading a complemento.
 */
public class ComplementoException extends ComprobanteException {

	public ComplementoException(String msg) {
		super(msg);
	}

	public ComplementoException(String msg, int id) {
		// Here id comes second; the parent constructor takes it first.
		super(id, msg);
	}
}
