package fe.sat.complementos;

/**
 * Error al escribir el complemento de Donatarias.
 */
public class DonatariasComplementoException extends ComplementoException {

	public DonatariasComplementoException(String msg) {
		// Carries only a message; no underlying cause is kept.
		super(msg);
	}

}
