/*
 * Mutable, serializable implementation of ECBComplemento for a bank account statement: setters
 * fill the fields and the interface getters return them unchanged. Text fields start as empty
 * strings and the movement list as an empty array, so a fresh instance never returns null unless a
 * caller passes null to a setter.
 */
package fe.sat.complementos;

import java.io.Serializable;

public class ECBComplementoData implements ECBComplemento, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Fixed at 1.0, with no setter.
	 */
	private static final String version = "1.0";
	/**
	 * Los pipelines usan el número de cuenta como folio del estado de cuenta.
	 */
	private long numeroCuenta = 0;
	private String nombreCliente = "";
	private String periodo = "";
	private String sucursal = "";
	private ECBMovimiento[] movimientos = new ECBMovimiento[0];

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public long getNumeroCuenta() {
		return numeroCuenta;
	}

	@Override
	public String getNombreCliente() {
		return nombreCliente;
	}

	@Override
	public String getPeriodo() {
		return periodo;
	}

	@Override
	public String getSucursal() {
		return sucursal;
	}

	@Override
	public ECBMovimiento[] getMovimientos() {
		return movimientos;
	}

	public void setNumeroCuenta(long numeroCuenta) {
		this.numeroCuenta = numeroCuenta;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public void setMovimientos(ECBMovimiento[] movimientos) {
		this.movimientos = movimientos;
	}
}
