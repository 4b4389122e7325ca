/*
 * Backs the Emisor contract with private fields and one setter per getter, so every field starts
 * null until a caller sets it.
 */
package fe.sat.v33;

import fe.sat.Direccion12;

/**
 * Plain holder for the issuer data; it has no validation of its own.
 */
public class EmisorData
implements Emisor
{
    private static final long serialVersionUID = 3L;

    private java.lang.String     rfc;

    private java.lang.String     nombre;

    /**
     * Required by the Emisor metadata, yet null until setRegimenFiscal is called; a CatalogoData
     * supplies both the key and its description.
     */
    private Catalogo  regimenFiscal;

    /**
     * Both address fields back deprecated getters of Emisor and are optional there.
     */
    private Direccion12 direccionFiscal;

    private Direccion12 expedidoEn;

    public java.lang.String getRfc(){return this.rfc;}

    public java.lang.String getNombre(){return this.nombre;}

    public Catalogo getRegimenFiscal(){return regimenFiscal;}

    public Direccion12 getDireccionFiscalEmisor(){return direccionFiscal;}

    public Direccion12 getExpedidoEn(){return expedidoEn;}

    public void setRfc(java.lang.String value){this.rfc = value;}

    public void setNombre(java.lang.String value){this.nombre = value;}

    public void setRegimenFiscal(Catalogo value){this.regimenFiscal = value;}

    public void setDireccionFiscalEmisor(Direccion12 value){this.direccionFiscal = value;}

    public void setExpedidoEn(Direccion12 value){this.expedidoEn = value;}
}
