/*
 * Declares the data of the service provider as annotated getters.
 */
package fe.sat;

/**
 * Datos del prestador de servicios de generación de CFD (PSGECFD).
 */
public interface PrestadoresDeServiciosDeCFD {

	@RegistroSat(nombre = "nombre", obligatorio = true, tipo = 0, min = 1)
	public String getNombre();

	@RegistroSat(nombre = "rfc", obligatorio = true, tipo = 0, min = 12, max = 13)
	public String getRfc();

	/**
	 * Must be exactly 20 characters, since min and max are both 20.
	 */
	@RegistroSat(nombre = "noCertificado", obligatorio = true, tipo = 0, min = 20, max = 20)
	public String getNoCertificado();

	/**
	 * Typed as text (tipo 0), not as a date, so it is checked as a plain string.
	 */
	@RegistroSat(nombre = "fechaAutorizacion", obligatorio = true, tipo = 0)
	public String getFechaAutorizacion();

	/**
	 * The only numeric field here, an int.
	 */
	@RegistroSat(nombre = "noAutorizacion", obligatorio = true, tipo = 1)
	public int getNoAutorizacion();

	@RegistroSat(nombre = "selloDelPSGECFD", obligatorio = true, tipo = 0, min = 1)
	public String getSelloDelPSGECFD();
}
