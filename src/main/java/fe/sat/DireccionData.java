package fe.sat;

/**
 * Domicilio con las reglas de Direccion.
 */
public class DireccionData extends Direccion12Data implements Direccion {

	/**
	 * No fields of its own; the same data under the Direccion rules.
	 */
	private static final long serialVersionUID = 1L;
}
