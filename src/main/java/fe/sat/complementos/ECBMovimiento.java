/*
 * One movement of a bank account statement, kept in a serializable bean whose getters carry
 * RegistroSat metadata: the attribute name, a required flag and, for the RFC, a length range of 12
 * to 13. Every field has a non-null default: the date is the moment of construction, text fields
 * are empty and amounts are zero.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.io.Serializable;
import java.util.Date;

/**
 * Movimiento del estado de cuenta bancario. Con un RFC de enajenante de 12 o 13 caracteres se
 * escribe como MovimientoECBFiscal.
 */
public class ECBMovimiento implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to the instant the object is built, not to any statement date, so each movement
	 * needs its own date set explicitly.
	 */
	private Date fecha = new Date();
	private String referencia = "";
	private String descripcion = "";
	private String rfcEnajenante = "";
	private double importe = 0d;
	private String moneda = "";
	/**
	 * Both balances are optional in the metadata, but as primitives they are never absent; left
	 * unset they read 0.
	 */
	private double saldoInicial = 0d;
	private double saldoAlCorte = 0d;

	@RegistroSat(nombre="fecha",obligatorio=true)
	public Date getFecha() {
		return fecha;
	}

	@RegistroSat(nombre="referencia",obligatorio=false)
	public String getReferencia() {
		return referencia;
	}

	@RegistroSat(nombre="descripcion",obligatorio=true)
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * An unset RFC stays empty, which is outside the 12 to 13 range declared here.
	 */
	@RegistroSat(nombre="RFCenajenante",obligatorio=true,min=12,max=13)
	public String getRfcEnajenante() {
		return rfcEnajenante;
	}

	@RegistroSat(nombre="importe",obligatorio=true)
	public double getImporte() {
		return importe;
	}

	@RegistroSat(nombre="moneda",obligatorio=false)
	public String getMoneda() {
		return moneda;
	}

	@RegistroSat(nombre="saldoInicial",obligatorio=false)
	public double getSaldoInicial() {
		return saldoInicial;
	}

	@RegistroSat(nombre="saldoAlCorte",obligatorio=false)
	public double getSaldoAlCorte() {
		return saldoAlCorte;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setRfcEnajenante(String rfcEnajenante) {
		this.rfcEnajenante = rfcEnajenante;
	}

	public void setImporte(double importe) {
		this.importe = importe;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public void setSaldoInicial(double saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public void setSaldoAlCorte(double saldoAlCorte) {
		this.saldoAlCorte = saldoAlCorte;
	}
}
