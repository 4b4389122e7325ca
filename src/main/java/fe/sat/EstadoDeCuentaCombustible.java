/*
 * Read contract for a fuel account statement: the operation type, account number and concept list
 * are marked required, and the subtotal and total are marked optional.
 */
package fe.sat;

public interface EstadoDeCuentaCombustible {

	@RegistroSat(nombre = "tipoOperacion", obligatorio = true, min = 1)
	public String getTipoOperacion();
	
	@RegistroSat(nombre = "numeroDeCuenta", obligatorio = true, min = 1)
	public String getNumeroDeCuenta();
	
	@RegistroSat(nombre = "subTotal", obligatorio = false)
	public double getSubTotal();
	
	@RegistroSat(nombre = "total", obligatorio = false)
	public double getTotal();
	
	@RegistroSat(nombre = "Conceptos", obligatorio = true)
	public EccConcepto getEccConcepto();
	
}
