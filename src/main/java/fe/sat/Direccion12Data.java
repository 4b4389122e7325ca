/*
 * Holds a postal address as ten plain string fields behind the Direccion12 getters, filled through
 * matching setters. DireccionData, DireccionFiscal12Data and DireccionFiscalData extend it, so
 * they keep these same fields and only add the interface they implement.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Domicilio; todos los campos empiezan vacíos, no null, así getPais().trim() nunca falla.
 */
public class Direccion12Data implements Direccion12, Serializable {

	/**
	 * Fixed serial version, so serialized addresses read back as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String calle = "";
	private String noExterior = "";
	private String noInterior = "";
	private String colonia = "";
	private String localidad = "";
	private String referencia = "";
	private String municipio = "";
	private String estado = "";
	private String pais = "";
	/**
	 * Postal code, read through getCP and written through setCP.
	 */
	private String cp = "";

	@Override
	public String getCalle() {
		return calle;
	}

	@Override
	public String getNoExterior() {
		return noExterior;
	}

	@Override
	public String getNoInterior() {
		return noInterior;
	}

	@Override
	public String getColonia() {
		return colonia;
	}

	@Override
	public String getLocalidad() {
		return localidad;
	}

	@Override
	public String getReferencia() {
		return referencia;
	}

	@Override
	public String getMunicipio() {
		return municipio;
	}

	@Override
	public String getEstado() {
		return estado;
	}

	@Override
	public String getPais() {
		return pais;
	}

	@Override
	public String getCP() {
		return cp;
	}

	/**
	 * Each setter stores its argument as given, with no trimming or null check, so a null passed
	 * here replaces the empty default and comes back from the getter unchanged.
	 */
	public void setCalle(String calle) {
		this.calle = calle;
	}

	public void setNoExterior(String noExterior) {
		this.noExterior = noExterior;
	}

	public void setNoInterior(String noInterior) {
		this.noInterior = noInterior;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public void setCP(String cp) {
		this.cp = cp;
	}
}
