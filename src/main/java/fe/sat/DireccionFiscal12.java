/*
 * Same getters and annotations as DireccionFiscal, declared separately with no inheritance link,
 * so the two types are not interchangeable.
 */
package fe.sat;

public interface DireccionFiscal12 {

	@RegistroSat(nombre = "calle", obligatorio = true, tipo = 0, min = 1)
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

	@RegistroSat(nombre = "municipio", obligatorio = true, tipo = 0, min = 1)
	public String getMunicipio();

	@RegistroSat(nombre = "estado", obligatorio = true, tipo = 0, min = 1)
	public String getEstado();

	@RegistroSat(nombre = "pais", obligatorio = true, tipo = 0, min = 1)
	public String getPais();

	/**
	 * Exactly five characters, since min and max are both 5; it is the only part with an upper
	 * bound.
	 */
	@RegistroSat(nombre = "codigoPostal", obligatorio = true, tipo = 0, min = 5, max = 5)
	public String getCP();
}
