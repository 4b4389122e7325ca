/*
 * Declares one required property account number: text, at least one character.
 */
package fe.sat;

public interface CuentaPredial {

	@RegistroSat(nombre = "numero", obligatorio = true, tipo = 0, min = 1)
	public String getNumero();
}
