/*
 * Carries one comprobante header as mutable fields, with a getter and a setter for each field.
 * Callers fill it through setters in any order before handing it on as a DatosComprobante. The
 * setters store values as given and apply none of the RegistroSat bounds. Dates and arrays are
 * kept by reference. Amounts start at 0.0, tipoDeCambio at 1.0, tipoDocumento at FACTURA,
 * cadenaOriginal empty and esEdoCta false. Every other field starts null, including fields the
 * interface marks obligatorio.
 */
package fe.sat.v33;

import java.util.Date;

public class DatosComprobanteData
        implements DatosComprobante {

    /**
     * Shared value 3L, as in the other data classes here. Changing it makes previously serialized
     * headers fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3L;

    private String serie;
    private String folio;
    private String serieErp;
    private String folioErp;
    /**
     * java.util.Date is mutable and kept as passed. A caller that changes its Date after setFecha
     * also changes this header's date.
     */
    private Date fecha;
    private Catalogo formaDePago;
    /**
     * subTotal, descuento and total are independent. Setting subTotal or descuento never updates
     * total, so a caller must keep them consistent.
     */
    private double subTotal = 0.0D;
    private double descuento = 0.0D;
    private double total = 0.0D;
    private String condicionesDePago;
    private Catalogo tipoDeComprobante;
    private String noCertificado;
    private String certificado;
    private String sello;
    private Catalogo moneda;
    private Catalogo metodoDePago;
    /**
     * Defaults to 1.0, which is above TipoCambio's valorMin of 0.000001.
     */
    private float tipoDeCambio = 1.0F;
    private String tipoDocumento = "FACTURA";
    private Catalogo lugarExpedicion;
    private String cadenaOriginal = "";
    private String uuid;
    private String selloTimbre;
    private String cadenaTimbre;
    private boolean esEdoCta = false;
    private String confirmacion;
    private byte[] timbre;
    /**
     * Transient, so it is not serialized, and a deserialized header holds null here. It is set
     * only through setObjecto.
     */
    private transient Object object;

    public String getSerie() {
        return this.serie;
    }

    public String getFolio() {
        return this.folio;
    }

    public String getSerieErp() {
        return this.serieErp;
    }

    public String getFolioErp() {
        return this.folioErp;
    }

    public Date getFecha() {
        return this.fecha;
    }

    public Catalogo getFormaDePago() {
        return this.formaDePago;
    }

    public double getSubTotal() {
        return this.subTotal;
    }

    public double getDescuento() {
        return this.descuento;
    }

    public double getTotal() {
        return this.total;
    }

    public String getCondicionesDePago() {
        return this.condicionesDePago;
    }

    public Catalogo getMetodoDePago() {
        return this.metodoDePago;
    }

    public Catalogo getTipoDeComprobante() {
        return this.tipoDeComprobante;
    }

    public String getNoCertificado() {
        return this.noCertificado;
    }

    public String getCertificado() {
        return this.certificado;
    }

    public String getSello() {
        return this.sello;
    }

    public Catalogo getMoneda() {
        return this.moneda;
    }

    public float getTipoDeCambio() {
        return this.tipoDeCambio;
    }

    public String getTipoDocumento() {
        return this.tipoDocumento;
    }

    public Catalogo getLugarExpedicion() {
        return this.lugarExpedicion;
    }

    public String getCadenaOriginal() {
        return this.cadenaOriginal;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getSelloTimbre() {
        return this.selloTimbre;
    }

    public String getCadenaTimbre() {
        return this.cadenaTimbre;
    }

    public boolean getEsEdoCta() {
        return this.esEdoCta;
    }

    public String getConfirmacion() {
        return this.confirmacion;
    }
    
    
    /**
     * Returns the stored array itself, so writes into it change this header's timbre.
     */
    public byte[] getTimbre() {
        return timbre;
    }
    
    @Override
    public Object getObject() {
        return this.object;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public void setSerieErp(String serieErp) {
        this.serieErp = serieErp;
    }

    public void setFolioErp(String folioErp) {
        this.folioErp = folioErp;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setFormaDePago(Catalogo formaDePago) {
        this.formaDePago = formaDePago;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setCondicionesDePago(String condicionesDePago) {
        this.condicionesDePago = condicionesDePago;
    }

    public void setMetodoDePago(Catalogo metodoDePago) {
        this.metodoDePago = metodoDePago;
    }

    public void setTipoDeComprobante(Catalogo tipoDeComprobante) {
        this.tipoDeComprobante = tipoDeComprobante;
    }

    public void setNoCertificado(String noCertificado) {
        this.noCertificado = noCertificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public void setSello(String sello) {
        this.sello = sello;
    }

    public void setMoneda(Catalogo clMoneda) {
        this.moneda = clMoneda;
    }

    /**
     * Takes a float, so a double rate needs an explicit cast. Digits past about seven significant
     * figures are lost.
     */
    public void setTipoDeCambio(float tipoDeCambio) {
        this.tipoDeCambio = tipoDeCambio;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public void setLugarExpedicion(Catalogo lugarExpedicion) {
        this.lugarExpedicion = lugarExpedicion;
    }

    public void setCadenaOriginal(String cadenaOriginal) {
        this.cadenaOriginal = cadenaOriginal;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSelloTimbre(String selloTimbre) {
        this.selloTimbre = selloTimbre;
    }

    public void setCadenaTimbre(String cadenaTimbre) {
        this.cadenaTimbre = cadenaTimbre;
    }

    public void setEsEdoCta(boolean esEdoCta) {
        this.esEdoCta = esEdoCta;
    }

    public void setConfirmacion(String confirmacion) {
        this.confirmacion = confirmacion;
    }

    /**
     * Keeps the caller's array, not a copy, and accepts null.
     */
    public void setTimbre(byte[] timbre) {
        this.timbre = timbre;
    }

    /**
     * Not declared on DatosComprobante, which has no setters, so a caller must hold the
     * DatosComprobanteData type to attach an object.
     */
    public void setObjecto(Object object) {
        this.object = object;
    }

    
}
