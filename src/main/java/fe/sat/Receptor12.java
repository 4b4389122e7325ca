package fe.sat;

/**
 * Receptor de la versión 3.2: sólo el RFC es obligatorio; el domicilio es opcional.
 */
public interface Receptor12 {

	/**
	 * Three or four letters, six digits shaped like a date, then up to three letters or digits.
	 * Commas inside the brackets are literal.
	 */
	@RegistroSat(nombre = "rfc", obligatorio = true, tipo = 0, min = 12, max = 13,
			patron="[A-Z,Ñ,&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z,0-9]?[A-Z,0-9]?[0-9,A-Z]?")
	public String getRFCReceptor();

	@RegistroSat(nombre = "nombre", obligatorio = false, tipo = 0, min = 1)
	public String getNombreReceptor();

	@RegistroSat(nombre = "Domicilio", obligatorio = false)
	public Direccion12 getDireccionReceptor();
}
