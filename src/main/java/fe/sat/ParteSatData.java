/*
 * Plain holder of a part's fields behind the ParteSat getters. Its defaults keep the text fields
 * empty rather than null and start the customs list as an empty array, so a part built without
 * setters still answers every getter.
 */
package fe.sat;

import java.io.Serializable;

public class ParteSatData implements ParteSat, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Cantidad 1 por omisión, como en ConceptoData.
	 */
	private double cantidad = 1;
	/**
	 * descripcion starts empty although ParteSat marks it required, so a part left without
	 * setDescripcion carries an empty required value into the checks.
	 */
	private String unidad = "";
	private String noIdentificacion = "";
	private String descripcion = "";
	/**
	 * valorUnitario and importe are independent fields: importe is not computed as cantidad times
	 * valorUnitario, so a part with cantidad 2 and valorUnitario 5.00 keeps importe 0 until
	 * setImporte(10.00) is called.
	 */
	private double valorUnitario = 0;
	private double importe = 0;
	private InformacionAduanera[] informacionAduanera = new InformacionAduanera[0];

	@Override
	public double getCantidad() {
		return cantidad;
	}

	@Override
	public String getUnidad() {
		return unidad;
	}

	@Override
	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public double getValorUnitario() {
		return valorUnitario;
	}

	@Override
	public double getImporte() {
		return importe;
	}

	@Override
	public InformacionAduanera[] getInformacionAduanera() {
		return informacionAduanera;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}

	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void setInformacionAduanera(InformacionAduanera[] informacionAduanera) {
		this.informacionAduanera = informacionAduanera;
	}
}
