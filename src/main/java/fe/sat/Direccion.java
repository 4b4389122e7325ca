/*
 * Declares a postal address in which pais is the only required part; every other part is optional
 * text, and all parts except codigoPostal must have at least one character.
 */
package fe.sat;

public interface Direccion {

	@RegistroSat(nombre = "calle", obligatorio = false, tipo = 0, min = 1)
	public String getCalle();

	@RegistroSat(nombre = "noExterior", obligatorio = false, tipo = 0, min = 1)
	public String getNoExterior();

	@RegistroSat(nombre = "noInterior", obligatorio = false, tipo = 0, min = 1)
	public String getNoInterior();

	@RegistroSat(nombre = "colonia", obligatorio = false, tipo = 0, min = 1)
	public String getColonia();

	@RegistroSat(nombre = "localidad", obligatorio = false, tipo = 0, min = 1)
	public String getLocalidad();

	@RegistroSat(nombre = "referencia", obligatorio = false, tipo = 0, min = 1)
	public String getReferencia();

	@RegistroSat(nombre = "municipio", obligatorio = false, tipo = 0, min = 1)
	public String getMunicipio();

	@RegistroSat(nombre = "estado", obligatorio = false, tipo = 0, min = 1)
	public String getEstado();

	@RegistroSat(nombre = "pais", obligatorio = true, tipo = 0, min = 1)
	public String getPais();

	/**
	 * Registered as codigoPostal although the getter is getCP, and it has no length bound at all.
	 */
	@RegistroSat(nombre = "codigoPostal", obligatorio = false, tipo = 0)
	public String getCP();
}
