package fe.sat.complementos.v33;

import java.io.Serializable;

/**
 * Estados de cuenta de combustible y sus tablas de comisiones; campos públicos, arreglos vacíos
 * por omisión.
 */
public class ComplmentoECCData2 implements ComplementoECC, Serializable {

	private static final long serialVersionUID = 3L;
	/**
	 * No getter exposes edocta2; callers reach it only through the public field.
	 */
	public EstadoDeCuentaCombustibleData2[] edocta2 = new EstadoDeCuentaCombustibleData2[0];
	public ComisionesImpuesto[] comisionesImpuesto = new ComisionesImpuesto[0];
	public ComisionesImpuesto[] totalesImpuesto = new ComisionesImpuesto[0];
	public ComisionesDetalle[] comisionesDetalle = new ComisionesDetalle[0];

	/**
	 * These getters return the arrays themselves, so changes made through them change this object.
	 */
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
