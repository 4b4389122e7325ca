/*
 * Deprecated mutable implementation of RetencionesLocales for one local withheld tax: a
 * description, a rate and an amount, each stored by its setter and read back unchanged. Defaults
 * are an empty string and zero, so nothing returns null unless a caller sets null.
 */
package fe.sat.complementos;

@Deprecated
public class RetencionesLocalesData implements RetencionesLocales {

	private static final long serialVersionUID = 1L;
	private String impLocRetenido = "";
	private double tasadeRetencion = 0d;
	private double importe = 0d;

	@Override
	public String getImpLocRetenido() {
		return impLocRetenido;
	}

	@Override
	public double getTasadeRetencion() {
		return tasadeRetencion;
	}

	@Override
	public double getImporte() {
		return importe;
	}

	public void setImpLocRetenido(String impLocRetenido) {
		this.impLocRetenido = impLocRetenido;
	}

	public void setTasadeRetencion(double tasadeRetencion) {
		this.tasadeRetencion = tasadeRetencion;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}
}
