/*
 * Deprecated mutable implementation of TrasladosLocales for one local transferred tax, with its
 * description, rate and amount. Setters store values as given with no checks, and the getters
 * return them, defaulting to an empty string and zero.
 */
package fe.sat.complementos;

@Deprecated
public class TrasladosLocalesData implements TrasladosLocales {

	private static final long serialVersionUID = 1L;
	private String impLocTrasladado = "";
	private double tasadeTraslado = 0d;
	private double importe = 0d;

	@Override
	public String getImpLocTrasladado() {
		return impLocTrasladado;
	}

	@Override
	public double getTasadeTraslado() {
		return tasadeTraslado;
	}

	@Override
	public double getImporte() {
		return importe;
	}

	public void setImpLocTrasladado(String impLocTrasladado) {
		this.impLocTrasladado = impLocTrasladado;
	}

	public void setTasadeTraslado(double tasadeTraslado) {
		this.tasadeTraslado = tasadeTraslado;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}
}
