/*
 * Declares a fiscal address stricter than Direccion: calle, municipio, estado, pais and
 * codigoPostal are required, while the number, colonia, localidad and referencia parts stay
 * optional.
 */
package fe.sat;

public interface DireccionFiscal {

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
	 * Min and max are both 5, so the postal code must be exactly five characters; a four-character
	 * value falls outside the bounds.
	 */
	@RegistroSat(nombre = "codigoPostal", obligatorio = true, tipo = 0, min = 5, max = 5)
	public String getCP();
}
