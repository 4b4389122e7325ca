/*
 * Mutable, serializable Retencion that starts with an empty description and a zero amount. The
 * setters store values without checking them against the interface's RegistroSat patron or
 * formato.
 */
package fe.sat;

import java.io.Serializable;

public class RetencionData implements Retencion, Serializable{
	private static final long serialVersionUID = 1L;
	private String descripcionImpuesto;
	private double importeImpuesto;

	public RetencionData(){
		descripcionImpuesto = "";
		importeImpuesto = 0.00;
	}
	
	@Override
	public String getDescripcionImpuesto() {
		return descripcionImpuesto;
	}

	@Override
	public double getImporteImpuesto() {
		return importeImpuesto;
	}

	public void setDescripcionImpuesto(String descripcionImpuesto) {
		this.descripcionImpuesto = descripcionImpuesto;
	}

	public void setImporteImpuesto(double importeImpuesto) {
		this.importeImpuesto = importeImpuesto;
	}

}
