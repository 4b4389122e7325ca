/*
 * Adds its own concept array, a parameter list and a card number to the statement. This concept
 * array is separate from the one inside the inherited eccConcepto, and none of the added fields is
 * reachable through the interface.
 */
package fe.sat;

public class EstadoDeCuentaCombustibleData2 extends EstadoDeCuentaCombustibleData {

	private static final long serialVersionUID = 1L;

	public ConceptoEstadoDeCuentaCombustibleData[] eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData[0];
	public String[] params = new String[0];
	public String noTarjeta = "";

	public String[] getParams() {
		return params;
	}

	public ConceptoEstadoDeCuentaCombustibleData[] getEccConceptoData() {
		return eccConceptoData;
	}

	public String getNoTarjeta() {
		return noTarjeta;
	}
	
}
