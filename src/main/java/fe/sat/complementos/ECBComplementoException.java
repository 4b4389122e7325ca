package fe.sat.complementos;

/**
 * Error al escribir el estado de cuenta bancario (ECB).
 */
public class ECBComplementoException extends ComplementoException {

	public ECBComplementoException(String msg) {
		// Carries only a message; no underlying cause is kept.
		super(msg);
	}

}
