package fe.sat;

/**
 * Error al generar la solicitud de cancelacion de CFDI
 */
public class CancelacionSATException extends Exception {

	public CancelacionSATException(String s)
	{
		// Message only; it carries no numeric code.
		super(s);
	}

}
