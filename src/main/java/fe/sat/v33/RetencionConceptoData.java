/*
 * Mutable bean behind RetencionConcepto. It keeps base, rate and amount as primitives, so they
 * default to 0 and can never be null.
 */
package fe.sat.v33;

public class RetencionConceptoData implements RetencionConcepto
{
    private static final long serialVersionUID = 3L;

    private double base;

    private Catalogo impuesto;

    private String tipoFactor;

    /**
     * Named tasaOCUota; getTasaOCuota and setTasaOCuota are the only members that read or write
     * it.
     */
    private float tasaOCUota;

    private double importe;

    public double getBase()
    {
        return this.base;
    }

    public Catalogo getImpuesto(){return this.impuesto;}

    public String getTipoFactor(){return this.tipoFactor;}

    public float getTasaOCuota()
    {
        return this.tasaOCUota;
    }

    public double getImporte()
    {
        return this.importe;
    }

    public void setBase(double value)
    {
        this.base = value;
    }

    public void setImpuesto(Catalogo value){this.impuesto = value;}

    public void setTipoFactor(String value){this.tipoFactor = value;}

    public void setTasaOCuota(float value)
    {
        this.tasaOCUota = value;
    }

    public void setImporte(double value)
    {
        this.importe = value;
    }
}
