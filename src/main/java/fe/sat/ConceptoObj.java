/*
 * Extends the concept contract with an optional arbitrary object registered as "objecto".
 */
package fe.sat;

public interface ConceptoObj extends Concepto {

	@RegistroSat(nombre = "objecto", obligatorio = false)
	public Object getObject();

}
