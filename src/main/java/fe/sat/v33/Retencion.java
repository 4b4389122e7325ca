/*
 * Declares a document-level withheld tax that writes and reads its own XML node through NodoDom.
 * Both Impuesto and a non-negative Importe are obligatory.
 */
package fe.sat.v33;

import fe.sat.NodoDom;
import fe.sat.RegistroSat;

public interface Retencion
extends NodoDom
{
    @RegistroSat(nombre="Impuesto", obligatorio=true, tipo= 0)
    public Catalogo getImpuesto();
    
    @RegistroSat(nombre="Importe",obligatorio= true, tipo= 1, formato = "###0.00####", valorMin = 0)
    public Double getImporte();
}
