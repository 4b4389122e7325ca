/*
 * Mutable bean behind Parte. Cantidad defaults to 1 and the two amounts default to 0, and the
 * customs list is stored by reference.
 */
package fe.sat.v33;

public class ParteData
implements Parte
{
    private static final long serialVersionUID = 3L;

    /**
     * The default of 1 already meets Parte's Cantidad minimum of 0.000001, whereas 0 would not.
     */
    private double  cantidad = 1;

    private String  unidad;

    private Catalogo claveProdServ;

    private String  noIdentificacion;

    private String  descripcion;

    private double  valorUnitario = 0;

    /**
     * importe is not derived from cantidad and valorUnitario, so it has to be set separately. For
     * example, 3 × 12.50 needs setImporte(37.5).
     */
    private double  importe = 0;

    /**
     * Stays null until setInformacionAduanera is called.
     */
    private java.util.List<InformacionAduanera>  informacionAduanera;


    public double            getCantidad(){return this.cantidad;}

    public String    getUnidad(){return this.unidad;}

    public Catalogo getClaveProdServ(){return this.claveProdServ;}

    public String      getNoIdentificacion(){return this.noIdentificacion;}

    public String    getDescripcion(){return this.descripcion;}

    public double            getValorUnitario(){return this.valorUnitario;}

    public double            getImporte(){return this.importe;}

    public java.util.List<InformacionAduanera>  getInformacionAduanera(){return this.informacionAduanera;}

    public void setCantidad(double value){this.cantidad = value;}

    public void setUnidad(java.lang.String value){this.unidad = value;}

    public void setClaveProdServ(Catalogo value){this.claveProdServ = value;}

    public void setNoIdentificacion(java.lang.String value){this.noIdentificacion = value;}

    public void setDescripcion(java.lang.String value){this.descripcion = value;}

    public void setValorUnitario(double value){this.valorUnitario = value;}

    public void setImporte(double value){this.importe = value;}

    public void setInformacionAduanera(java.util.List<InformacionAduanera> value){this.informacionAduanera = value;}
}
