package fe.sat;

/**
 * Domicilio fiscal: los mismos campos, con las reglas de DireccionFiscal12.
 */
public class DireccionFiscal12Data extends Direccion12Data implements DireccionFiscal12 {

	/**
	 * No fields of its own; only the DireccionFiscal12 rules differ.
	 */
	private static final long serialVersionUID = 1L;
}
