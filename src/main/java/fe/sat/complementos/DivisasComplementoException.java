package fe.sat.complementos;

/**
 * Error al escribir el complemento de Divisas.
 */
public class DivisasComplementoException extends ComplementoException {

	public DivisasComplementoException(String msg) {
		// Takes only a message; no cause is passed on to ComplementoException.
		super(msg);
	}

}
