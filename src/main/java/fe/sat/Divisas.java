/*
 * Currency-exchange complement contract: a version and an operation type, both required, with
 * constants offering compra and venta.
 */
package fe.sat;

/**
 * Complemento de Divisas
 */
public interface Divisas {

	public static final String VERSION = "1.0";
	public static final String TIPO_OPERACION_COMPRA = "compra";
	public static final String TIPO_OPERACION_VENTA = "venta";

	@RegistroSat(nombre = "version", obligatorio = true)
	public String getVersion();

	@RegistroSat(nombre = "tipoOperacion", obligatorio = true)
	public String getTipoOperacion();
}
