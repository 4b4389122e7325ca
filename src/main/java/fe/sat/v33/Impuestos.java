/*
 * Describes the document-level tax block as a NodoDom: optional retained and transferred totals as
 * nullable Double in "###0.00" format, plus optional Retenciones and Traslados lists, each mapped
 * by RegistroSat to the given name.
 */
package fe.sat.v33;

import fe.sat.NodoDom;
import fe.sat.RegistroSat;

import java.util.List;

public abstract interface Impuestos
    extends NodoDom
{
    @RegistroSat(nombre = "TotalImpuestosRetenidos", obligatorio = false, tipo = 1, formato = "###0.00")
    public abstract Double getTotalRetenciones();

    @RegistroSat(nombre = "TotalImpuestosTrasladados", obligatorio = false, tipo = 1, formato = "###0.00")
    public abstract Double getTotalTraslados();

    @RegistroSat(nombre = "Retenciones", obligatorio = false )
    public abstract List<Retencion> getRetenciones();

    @RegistroSat(nombre = "Traslados", obligatorio = false )
    public abstract List<Traslado> getTraslados();
}
