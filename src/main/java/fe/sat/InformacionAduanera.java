package fe.sat;

/**
 * Datos de la aduana de un concepto o de una parte; la aduana es opcional.
 */
public interface InformacionAduanera {

	/**
	 * Required with at least one character, so the empty default fails the check.
	 */
	@RegistroSat(nombre = "numero", obligatorio = true, tipo = 0, min = 1)
	public String getNumero();

	/**
	 * Fecha del pedimento, como yyyy-MM-dd.
	 */
	@RegistroSat(nombre = "fecha", obligatorio = true, tipo = 0, min = 1)
	public String getFecha();

	/**
	 * Optional, but when present it needs at least one character.
	 */
	@RegistroSat(nombre = "aduana", obligatorio = false, tipo = 0, min = 1)
	public String getAduana();
}
