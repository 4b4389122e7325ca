package fe.sat;

/**
 * Domicilio fiscal con las reglas de DireccionFiscal.
 */
public class DireccionFiscalData extends Direccion12Data implements DireccionFiscal {

	/**
	 * No fields of its own; only the DireccionFiscal rules differ.
	 */
	private static final long serialVersionUID = 1L;
}
