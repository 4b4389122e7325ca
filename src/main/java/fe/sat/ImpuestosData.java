/*
 * Holds the tax totals and the retention and transfer lists that the factories read through the
 * Impuestos getters; each setter replaces the stored value outright.
 */
package fe.sat;

import java.io.Serializable;

public class ImpuestosData implements Impuestos, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Arreglos vacíos por omisión, así un comprobante sin impuestos no da null.
	 */
	private double totalRetenciones = 0;
	/**
	 * The totals are not computed from the arrays: two traslados of 16.00 and 8.00 still need
	 * setTotalTraslados(24.00), or the total stays 0.
	 */
	private double totalTraslados = 0;
	private Retencion[] retenciones = new Retencion[0];
	private Traslado[] traslados = new Traslado[0];

	@Override
	public double getTotalRetenciones() {
		return totalRetenciones;
	}

	@Override
	public double getTotalTraslados() {
		return totalTraslados;
	}

	@Override
	public Retencion[] getRetenciones() {
		return retenciones;
	}

	@Override
	public Traslado[] getTraslados() {
		return traslados;
	}

	public void setTotalRetenciones(double totalRetenciones) {
		this.totalRetenciones = totalRetenciones;
	}

	public void setTotalTraslados(double totalTraslados) {
		this.totalTraslados = totalTraslados;
	}

	/**
	 * The array reference is stored, not copied, so later changes to the caller's array show
	 * through getRetenciones.
	 */
	public void setRetenciones(Retencion[] retenciones) {
		this.retenciones = retenciones;
	}

	public void setTraslados(Traslado[] traslados) {
		this.traslados = traslados;
	}
}
