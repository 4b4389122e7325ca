/*
 * Getters for an invoice receiver. Each carries a RegistroSat annotation with its nombre and
 * obligatorio flag, and rfc also has min 12 and max 13.
 */
package fe.sat;

public interface Receptor {
	@RegistroSat(nombre = "rfc", obligatorio = true, min = 12, max = 13, tipo = 0)
	String getRFCReceptor();
	@RegistroSat(nombre = "nombre", obligatorio = false, tipo = 0, min = 1)
	String getNombreReceptor();
	@RegistroSat(nombre = "Domicilio", obligatorio = false)
	Direccion getDireccionReceptor();
}
