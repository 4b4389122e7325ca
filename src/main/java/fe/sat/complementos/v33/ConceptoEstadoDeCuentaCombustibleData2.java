/*
 * Public-field implementation of ConceptoEstadoDeCuentaCombustible: callers assign the fields
 * directly and the getters return them as they are, without copying or checking.
 */
package fe.sat.complementos.v33;

import fe.sat.v33.Traslado;

import java.io.Serializable;

/**
 * Plain data holder with public fields; every String defaults to empty and the arrays to empty
 * arrays, so getters never return null unless a caller assigns null.
 */
public class ConceptoEstadoDeCuentaCombustibleData2 implements
		ConceptoEstadoDeCuentaCombustible, Serializable {

	private static final long serialVersionUID = 3L;
	public String identificador = "";
	/**
	 * Stored as text, not a Date; ConceptoEstadoDeCuentaCombustible declares a 19-character
	 * yyyy-MM-dd'T'HH:mm:ss layout for it.
	 */
	public String fecha = "";
	public String rfc = "";
	public String claveEstacion = "";
	public double cantidad = 0.0d;
	public String nombreCombustible = "";
	public String folioOperacion = "";
	public double valorUnitario = 0.0d;
	public double importe = 0.0d;
	/**
	 * The getter hands out this same array, so any change to its elements is seen by every reader.
	 */
	public Traslado[] traslados = new Traslado[] {};
	/**
	 * Extra strings exposed only through getParams; no getter of the interface returns them.
	 */
	public String[] params = new String[] {};

	@Override
	public String getIdentificador() {
		return identificador;
	}

	@Override
	public String getFecha() {
		return fecha;
	}

	@Override
	public String getRfc() {
		return rfc;
	}

	@Override
	public String getClaveEstacion() {
		return claveEstacion;
	}

	@Override
	public double getCantidad() {
		return cantidad;
	}

	@Override
	public String getNombreCombustible() {
		return nombreCombustible;
	}

	@Override
	public String getFolioOperacion() {
		return folioOperacion;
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
	public Traslado[] getTraslados() {
		return traslados;
	}

	public String[] getParams() {
		return params;
	}

}
