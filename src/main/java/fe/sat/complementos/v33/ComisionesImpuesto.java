package fe.sat.complementos.v33;

/**
 * Una fila de comisiones o de totales por tasa de impuesto.
 */
public interface ComisionesImpuesto {

	/**
	 * The same type serves both comisionesImpuesto and totalesImpuesto in ComplmentoECCData2.
	 */
	public double getTasa();

	public double getSubtotal();

	public double getIva();

	public double getTotal();
}
