/*
 * Read contract for an issuer: the RFC (12 to 13 characters), the name (at least one character)
 * and the fiscal address are marked required, and the issued-at address is optional.
 */
package fe.sat;

public interface Emisor {

	@RegistroSat(nombre = "rfc", obligatorio = true, tipo = 0, min = 12, max = 13)
	public String getRFCEmisor();
	
	
	@RegistroSat(nombre = "nombre", obligatorio = true, tipo = 0, min = 1)
	public String getNombreEmisor();
	
	
	@RegistroSat(nombre = "DomicilioFiscal", obligatorio = true)
	public DireccionFiscal getDireccionFiscalEmisor();

	
	@RegistroSat(nombre = "ExpedidoEn", obligatorio = false)
	public Direccion getExpedidoEn();
	
}
