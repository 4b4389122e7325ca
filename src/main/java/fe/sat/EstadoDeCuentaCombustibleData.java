/*
 * Serializable statement with public fields filled by direct assignment. Texts start empty,
 * amounts start at zero, and the concept holder starts as an empty object so getEccConcepto never
 * returns null until it is reassigned.
 */
package fe.sat;

import java.io.Serializable;

public class EstadoDeCuentaCombustibleData implements	EstadoDeCuentaCombustible, Serializable {

	private static final long serialVersionUID = 1L;
	public String tipoOperacion = "";
	public String numeroDeCuenta = "";
	public double subTotal = 0;
	public double total = 0;
	public EccConceptoData eccConcepto = new EccConceptoData();
	
	@Override
	public String getTipoOperacion() {
		return tipoOperacion;
	}

	@Override
	public String getNumeroDeCuenta() {
		return numeroDeCuenta;
	}

	@Override
	public double getSubTotal() {
		return subTotal;
	}

	@Override
	public double getTotal() {
		return total;
	}

	@Override
	public EccConcepto getEccConcepto() {
		return eccConcepto;
	}

}
