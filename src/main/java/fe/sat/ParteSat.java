/*
 * Declares the attributes of a part of a concepto, each getter annotated with its XML name and
 * checks.
 */
package fe.sat;

/**
 * Parte de un concepto: cantidad y descripción obligatorias.
 */
public interface ParteSat {

	/**
	 * The pattern ###0.###### keeps up to six decimals without forcing any, so 2.5 is written as
	 * 2.5 and 3 as 3.
	 */
	@RegistroSat(nombre = "cantidad", obligatorio = true, tipo = 1, formato = "###0.######")
	public double getCantidad();

	@RegistroSat(nombre = "unidad", obligatorio = false, tipo = 0, min = 1)
	public String getUnidad();

	@RegistroSat(nombre = "noIdentificacion", obligatorio = false, tipo = 0, min = 1)
	public String getNoIdentificacion();

	@RegistroSat(nombre = "descripcion", obligatorio = true, tipo = 0, min = 1)
	public String getDescripcion();

	/**
	 * Money values use ###0.00####, with at least two and at most six decimals, so 10 is written
	 * as 10.00 and 1.234567 stays 1.234567.
	 */
	@RegistroSat(nombre = "valorUnitario", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getValorUnitario();

	@RegistroSat(nombre = "importe", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getImporte();

	@RegistroSat(nombre = "InformacionAduanera", obligatorio = false)
	public InformacionAduanera[] getInformacionAduanera();
}
