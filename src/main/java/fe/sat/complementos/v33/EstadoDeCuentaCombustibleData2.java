/*
 * Public-field implementation of EstadoDeCuentaCombustible that also holds the statement's
 * concepts and extra parameters; the getters return the fields themselves.
 */
package fe.sat.complementos.v33;

import java.io.Serializable;

/**
 * Un estado de cuenta de combustible con sus conceptos; campos públicos que empiezan vacíos.
 */
public class EstadoDeCuentaCombustibleData2 implements EstadoDeCuentaCombustible, Serializable {

	private static final long serialVersionUID = 3L;
	public String tipoOperacion = "";
	public String numeroDeCuenta = "";
	public double subTotal = 0;
	public double total = 0;
	/**
	 * The concepts of this statement. They are reached through getEccConceptoData, which is not
	 * part of the interface, so code holding only an EstadoDeCuentaCombustible cannot see them.
	 */
	public ConceptoEstadoDeCuentaCombustibleData2[] eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData2[0];
	public String[] params = new String[0];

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

	public String[] getParams() {
		return params;
	}

	public ConceptoEstadoDeCuentaCombustibleData2[] getEccConceptoData() {
		return eccConceptoData;
	}
}
