package fe.sat;

/**
 * Agrega las tablas de comisiones; los campos son públicos y empiezan como arreglos vacíos.
 */
public class AdditionalData2 extends AdditionalData {

	private static final long serialVersionUID = 1L;
	/**
	 * Public and non-null by default. AdditionalXML writes none of these tables.
	 */
	public ComisionesImpuesto[] comisionesImpuesto = new ComisionesImpuesto[0];
	public ComisionesImpuesto[] totalesImpuesto = new ComisionesImpuesto[0];
	public ComisionesDetalle[] comisionesDetalle = new ComisionesDetalle[0];

	public ComisionesImpuesto[] getComisionesImpuesto() {
		return comisionesImpuesto;
	}

	public ComisionesImpuesto[] getTotalesImpuesto() {
		return totalesImpuesto;
	}

	public ComisionesDetalle[] getComisionesDetalle() {
		return comisionesDetalle;
	}
}
