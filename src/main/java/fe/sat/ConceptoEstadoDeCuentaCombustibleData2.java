/*
 * Adds a string array of extra parameters, empty by default, to the fuel concept.
 */
package fe.sat;

public class ConceptoEstadoDeCuentaCombustibleData2 extends
		ConceptoEstadoDeCuentaCombustibleData {

	public String[] params = new String[] {};

	public String[] getParams() {
		return params;
	}

}
