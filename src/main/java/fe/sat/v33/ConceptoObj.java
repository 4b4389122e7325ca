/*
 * Adds getObject to Concepto, under the same nombre objecto as getObjecto.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

public interface ConceptoObj extends Concepto {

    @RegistroSat(nombre = "objecto", obligatorio = false)
    Object getObject();
}
