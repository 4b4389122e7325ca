/*
 * Contract for one fuel account statement: the operation type and account number are required with
 * at least one character, while subtotal and total are optional.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;

public interface EstadoDeCuentaCombustible {

	@RegistroSat(nombre = "tipoOperacion", obligatorio = true, min = 1)
	public String getTipoOperacion();
	
	@RegistroSat(nombre = "numeroDeCuenta", obligatorio = true, min = 1)
	public String getNumeroDeCuenta();
	
	@RegistroSat(nombre = "subTotal", obligatorio = false)
	public double getSubTotal();
	
	@RegistroSat(nombre = "total", obligatorio = false)
	public double getTotal();
	
}
