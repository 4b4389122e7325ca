package fe.amece;

public interface Parte {
	/**
	 * Número de ID de la parte cuando tiene más de un identificador
	 */
	public String getNumero();

	/**
	 * Quantity and unit price are boxed, so a caller may see null if an implementation allows it.
	 */
	public Double getCantidad();

	public String getUnidadDeMedida();

	public Double getPrecioUnitario();
}
