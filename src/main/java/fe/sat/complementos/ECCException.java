package fe.sat.complementos;

/**
 * Error al escribir el complemento de estado de cuenta de combustibles (ECC).
 */
public class ECCException extends ComplementoException {

	public ECCException(String msg) {
		// Carries only a message; no underlying cause is kept.
		super(msg);
	}

}
