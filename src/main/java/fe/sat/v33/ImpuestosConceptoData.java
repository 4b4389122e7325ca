/*
 * Holds a line item's transferred and withheld tax lists as plain mutable fields. Each setter
 * stores the list reference it is given, and each getter returns that same reference, so a null
 * list stays null.
 */
package fe.sat.v33;

public class ImpuestosConceptoData implements ImpuestosConcepto
{
    private static final long serialVersionUID = 3L;
    private java.util.List<TrasladoConcepto> traslados;
    private java.util.List<RetencionConcepto> retenciones;

    public java.util.List<TrasladoConcepto> getTraslados(){return this.traslados;}

    public java.util.List<RetencionConcepto> getRetenciones(){return this.retenciones;}

    public void setTraslados(java.util.List<TrasladoConcepto> value)
    {
        this.traslados = value;
    }

    public void setRetenciones(java.util.List<RetencionConcepto> value)
    {
        this.retenciones = value;
    }
}
