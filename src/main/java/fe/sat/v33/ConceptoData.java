/*
 * Holds one line item as plain mutable fields behind the Concepto getters, with a setter for each
 * field. A caller builds an item by calling setters in any order and then passes it on as a
 * Concepto. No setter checks its input against the RegistroSat bounds declared on Concepto.
 * Quantity starts at 1.0, position at "0" and unit at "PZA", and the other amounts start at 0.0.
 * Every other reference field except objeto starts null.
 */
package fe.sat.v33;

import fe.sat.CommentFE;
import fe.sat.ComplementoConcepto;

import java.util.List;

public class ConceptoData
        implements Concepto {

    /**
     * Shared value 3L, as in the other data classes here. Changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3L;

    public String getPosition() {
        return this.position;
    }

    public double getCantidad() {
        return this.cantidad;
    }

    public Catalogo getClaveUnidad() {
        return this.claveUnidad;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public double getValorUnitario() {
        return this.valorUnitario;
    }

    public double getImporte() {
        return this.importe;
    }

    public double getDescuento() {
        return this.descuento;
    }

    /**
     * Reads impuestosConcepto, whose setter is setImpuestosConcepto rather than setImpuestos.
     */
    @Override
    public ImpuestosConcepto getImpuestos() {
        return this.impuestosConcepto;
    }

    public String getUnidad() {
        return this.unidad;
    }

    public List<InformacionAduanera> getInformacionAduanera() {
        return this.informacionAduanera;
    }

    public CuentaPredial getCuentaPredial() {
        return this.cuentaPredial;
    }

    public List<ComplementoConcepto> getComplementoConcepto() {
        return this.complementoConcepto;
    }

    public List<Parte> getPartes() {
        return this.partes;
    }

    public Catalogo getClaveProdServ() {
        return this.claveProdServ;
    }

    public String getNoIdentificacion() {
        return this.noIdentificacion;
    }

    public List<String> getAdditionalColumns() {
        return this.additionalColumns;
    }

    public List<CommentFE> getComments() {
        return this.comments;
    }

    public List<String> getAddendaValues() {
        return this.addendaValues;
    }

    /**
     * Returns this class's objeto field. ConceptoObjData overrides setObjecto to write a different
     * field, so on that subclass this keeps its initial value.
     */
    @Override
    public Object getObjecto() {
        return this.objeto;
    }

    private String position = "0";
    /**
     * The default of 1.0 already meets Cantidad's valorMin of 0.000001.
     */
    private double cantidad = 1.0D;
    private Catalogo claveUnidad;
    private String unidad = "PZA";
    /**
     * Starts null even though Concepto marks Descripcion obligatorio. toString returns it
     * unchanged, so it yields null until setDescripcion runs.
     */
    private String descripcion;
    /**
     * valorUnitario, importe and descuento start at 0.0, which meets the valorMin of 0.0 on
     * Importe and Descuento. Each is set on its own, so setting valorUnitario or cantidad does not
     * recompute importe.
     */
    private double valorUnitario;
    private double importe;
    private double descuento;
    private String noIdentificacion;
    /**
     * Every list field is null until its setter runs, and is stored and returned as the same list
     * object passed in. Changes made through the caller's reference show up here.
     */
    private List<String> additionalColumns;
    private List<CommentFE> comments;
    private List<InformacionAduanera> informacionAduanera;
    private CuentaPredial cuentaPredial;
    private List<ComplementoConcepto> complementoConcepto;
    private List<Parte> partes;
    private Catalogo claveProdServ;
    private List<String> addendaValues;
    private ImpuestosConcepto impuestosConcepto;
    /**
     * Transient, so it is not written when the item is serialized. Field initializers do not run
     * on deserialization, so a deserialized ConceptoData holds null here instead of a fresh
     * Object.
     */
    private transient Object objeto = new Object();

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public void setInformacionAduanera(List<InformacionAduanera> informacionAduanera) {
        this.informacionAduanera = informacionAduanera;
    }

    public void setCuentaPredial(CuentaPredial cuentaPredial) {
        this.cuentaPredial = cuentaPredial;
    }

    public void setComplementoConcepto(List<ComplementoConcepto> complementoConcepto) {
        this.complementoConcepto = complementoConcepto;
    }

    public void setPartes(List<Parte> partes) {
        this.partes = partes;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        this.noIdentificacion = noIdentificacion;
    }

    public void setAdditionalColumns(List<String> additionalColumns) {
        this.additionalColumns = additionalColumns;
    }

    public void setComments(List<CommentFE> comments) {
        this.comments = comments;
    }

    public void setAddendaValues(List<String> addendaValues) {
        this.addendaValues = addendaValues;
    }

    public void setClaveUnidad(Catalogo claveUnidad) {
        this.claveUnidad = claveUnidad;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public void setClaveProdServ(Catalogo claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    public void setImpuestosConcepto(ImpuestosConcepto impuestosConcepto) {
        this.impuestosConcepto = impuestosConcepto;
    }

    /**
     * Overridden in ConceptoObjData, where it stores into that subclass's own field instead of
     * this one.
     */
    public void setObjecto(Object objeto) {
        this.objeto = objeto;
    }

    /**
     * Uses only the description, so two items with the same description print alike. It returns
     * null while none is set.
     */
    public String toString() {
        return this.descripcion;
    }
}
