/*
 * Extends the voucher header with an optional arbitrary object registered as "objecto".
 */
package fe.sat;

public interface DatosComprobanteObj extends DatosComprobante {

	@RegistroSat(nombre = "objecto", obligatorio = false)
	public Object getObject();

}
