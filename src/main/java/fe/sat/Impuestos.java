package fe.sat;

/**
 * Impuestos del comprobante: los totales y las listas de retenciones y traslados.
 */
public interface Impuestos {

	/**
	 * The pattern keeps two to six decimals: 16.5 becomes 16.50 and 1.2345678 becomes 1.234568.
	 */
	@RegistroSat(nombre = "totalImpuestosRetenidos", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getTotalRetenciones();

	@RegistroSat(nombre = "totalImpuestosTrasladados", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getTotalTraslados();

	/**
	 * Las fábricas recorren los arreglos sin revisar null.
	 */
	@RegistroSat(nombre = "Retenciones", obligatorio = false)
	public Retencion[] getRetenciones();

	@RegistroSat(nombre = "Traslados", obligatorio = false)
	public Traslado[] getTraslados();
}
