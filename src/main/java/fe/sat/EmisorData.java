/*
 * Serializable issuer with public fields, so callers fill it by direct assignment. Both addresses
 * start as empty objects rather than null.
 */
package fe.sat;

import java.io.Serializable;

public class EmisorData implements Emisor, Serializable{

	private static final long serialVersionUID = 1L;
	public String rfcEmisor = "";
	public String nombreEmisor = "";
	public DireccionFiscalData direccionFiscalEmisor = new DireccionFiscalData();
	public DireccionData expedidoEn = new DireccionData();
	
	
	@Override
	public String getRFCEmisor() {
		return rfcEmisor;
	}
	
	
	@Override
	public String getNombreEmisor() {
		return nombreEmisor;
	}
	
	
	@Override
	public DireccionFiscal getDireccionFiscalEmisor() {
		return direccionFiscalEmisor;
	}
	
	
	@Override
	public Direccion getExpedidoEn() {
		return expedidoEn;
	}

	
	/**
	 * Gives the RFC and the name joined by " - ", or only the name when the RFC is empty.
	 */
	public String toString(){
		return rfcEmisor + (rfcEmisor.equals("")?"":" - ") + nombreEmisor;
		
	}
	
}
