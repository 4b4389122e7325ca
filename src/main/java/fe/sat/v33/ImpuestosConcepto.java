/*
 * Serializable tax block of one concepto, exposing optional Traslados and Retenciones lists, each
 * mapped by RegistroSat to that name.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;
import java.util.List;

public abstract interface ImpuestosConcepto
        extends Serializable
{
    @RegistroSat(nombre = "Traslados", obligatorio = false )
    public abstract List<TrasladoConcepto> getTraslados();

    @RegistroSat(nombre = "Retenciones", obligatorio = false )
    public abstract List<RetencionConcepto> getRetenciones();
}
