/*
 * Repeats Direccion's getters and annotations one for one but does not extend it, so an
 * implementation of Direccion cannot be passed where Direccion12 is expected, or the reverse.
 */
package fe.sat;

public interface Direccion12 {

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
	 * Registered as codigoPostal under the getter getCP, with no min or max.
	 */
	@RegistroSat(nombre = "codigoPostal", obligatorio = false, tipo = 0)
	public String getCP();
}
