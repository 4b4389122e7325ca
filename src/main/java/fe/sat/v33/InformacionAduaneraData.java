/*
 * Mutable bean behind InformacionAduanera, with one field per getter. It stores strings and the
 * params list reference exactly as given.
 */
package fe.sat.v33;

public class InformacionAduaneraData implements InformacionAduanera
{
    private static final long serialVersionUID = 3L;

    private java.lang.String  numeroPedimento;

    private java.lang.String  fecha;

    private java.lang.String  aduana;

    /**
     * params is public, so it can be set either directly or through setParams.
     */
    public java.util.List<String> params;

    public java.lang.String getNumeroPedimento(){return this.numeroPedimento;}
    public java.lang.String getFecha(){return this.fecha;}
    public java.lang.String getAduana(){return this.aduana;}

    public java.util.List<String> getParams(){return this.params;};

    /**
     * This is the only setter for numeroPedimento; there is no setNumeroPedimento.
     */
    public void setNumero(java.lang.String value){this.numeroPedimento = value;}
    public void setFecha(java.lang.String value){this.fecha = value;}
    public void setAduana(java.lang.String value){this.aduana = value;}
    public void setParams(java.util.List<String> value){this.params = value;}

}
