/*
 * Mutable bean behind TrasladoConcepto. The setters store values unchanged, and base defaults to
 * 0.
 */
package fe.sat.v33;

public class TrasladoConceptoData implements TrasladoConcepto
{
    private static final long serialVersionUID = 3L;

    private double base;

    private Catalogo impuesto;

    private String tipoFactor;

    /**
     * tasaOCuota and importe are boxed so that an absent rate or amount can stay null, matching
     * their optional registrations.
     */
    private Double tasaOCuota;

    private Double importe;

    public double getBase()
    {
        return this.base;
    }

    public Catalogo getImpuesto(){return this.impuesto;}

    public String getTipoFactor(){return this.tipoFactor;}

    public Double getTasaOCuota()
    {
        return this.tasaOCuota;
    }

    public Double getImporte()
    {
        return this.importe;
    }

    public void setBase(double value)
    {
        this.base = value;
    }

    public void setImpuesto(Catalogo value){this.impuesto = value;}

    public void setTipoFactor(String value){this.tipoFactor = value;}

    public void setTasaOCuota(Double value)
    {
        this.tasaOCuota = value;
    }

    public void setImporte(Double value)
    {
        this.importe = value;
    }
}
