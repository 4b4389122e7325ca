/*
 * Serializable holder whose public concept array starts empty and is returned as is by the getter.
 */
package fe.sat;

import java.io.Serializable;

public class EccConceptoData implements EccConcepto, Serializable {

	private static final long serialVersionUID = 1L;
	public ConceptoEstadoDeCuentaCombustibleData[] conceptoEstadoDeCuentaCombustibleData = new ConceptoEstadoDeCuentaCombustibleData[0];
	
	@Override
	public ConceptoEstadoDeCuentaCombustible[] getConceptosEstadoDeCuentaCombustible() {
		return conceptoEstadoDeCuentaCombustibleData;
	}
	
}
