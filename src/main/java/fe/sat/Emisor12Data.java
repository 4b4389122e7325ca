/*
 * Mutable serializable issuer with private fields, setters and the getters of Emisor12. Its text
 * fields start empty.
 */
package fe.sat;

import java.io.Serializable;

public class Emisor12Data implements Emisor12, Serializable{

	private static final long serialVersionUID = 1L;
	private String rfcEmisor = "";
	private String nombreEmisor = "";
	/**
	 * Addresses start as empty objects, as in EmisorData, so they can be filled in place.
	 */
	private DireccionFiscal12Data direccionFiscalEmisor = new DireccionFiscal12Data();
	private Direccion12Data expedidoEn = new Direccion12Data();
	/**
	 * Starts with one default regime entry, so getRegimen is non-empty until setRegimen replaces
	 * it.
	 */
	private String[] regimen = {"Régimen General"}; 

	@Override
	public String getRFCEmisor() {
		return rfcEmisor;
	}

	@Override
	public String getNombreEmisor() {
		return nombreEmisor;
	}

	@Override
	public DireccionFiscal12Data getDireccionFiscalEmisor() {
		return direccionFiscalEmisor;
	}

	@Override
	public Direccion12Data getExpedidoEn() {
		return expedidoEn;
	}

	@Override
	public String[] getRegimen() {
		return regimen;
	}
	
	public void setRFCEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public void setNombreEmisor(String nombreEmisor) {
		this.nombreEmisor = nombreEmisor;
	}


	/**
	 * The argument must be a DireccionFiscal12Data; any other implementation makes the cast throw
	 * ClassCastException. setExpedidoEn has the same rule for Direccion12Data.
	 */
	public void setDireccionFiscalEmisor(DireccionFiscal12 direccionFiscalEmisor) {
		this.direccionFiscalEmisor = (DireccionFiscal12Data)direccionFiscalEmisor;
	}


	public void setExpedidoEn(Direccion12 expedidoEn) {
		this.expedidoEn = (Direccion12Data)expedidoEn;
	}
	
	public void setRegimen(String[] regimen) {
		this.regimen = regimen;
	}


	/**
	 * Gives the RFC and the name joined by " - ", or the name alone when the RFC is empty; for
	 * example, RFC "ABC" and name "N" give "ABC - N".
	 */
	public String toString(){
		return rfcEmisor + (rfcEmisor.equals("")?"":" - ") + nombreEmisor;
	}	
	
}
