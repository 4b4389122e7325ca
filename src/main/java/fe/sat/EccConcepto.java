/*
 * Contract for the list of fuel account statement concepts, which is marked as required.
 */
package fe.sat;

public interface EccConcepto {
	@RegistroSat(nombre = "ConceptoEstadoDeCuentaCombustible", obligatorio = true)
	public ConceptoEstadoDeCuentaCombustible[] getConceptosEstadoDeCuentaCombustible();
}
