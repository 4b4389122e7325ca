package fe.sat.complementos.v33;

/**
 * Detalle de una comisión; getDescipcion se escribe así en todos los que la leen.
 */
public interface ComisionesDetalle {

	public String getPedido();

	public String getOC();

	public double getCantidad();

	public String getDescipcion();

	public double getPrecioUnitario();

	public double getImporte();

	/**
	 * Upper case getIVA here, unlike getIva in ComisionesImpuesto.
	 */
	public double getIVA();

	public double getTotal();

	public double getTasa();

	public String getMetodoPago();

	public String getCuentaPago();
}
