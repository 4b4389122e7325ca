/*
 * Plain mutable holder for one line item in version 2.2: setters store values as given and the
 * Concepto getters return them unchanged. There is no validation and no derived value, so importe
 * (precioTotal) is never computed from cantidad and precioUnitario and callers must set it.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Clase para los conceptos del comprobante en la version 2.2
 * 
 */
public class ConceptoData implements Concepto,Serializable{

  private static final long serialVersionUID = 1L;
  /**
   * Defaults give a single piece: position "0", cantidad 1, unidad PZA and zero prices until set.
   */
  private String position = "0";  
  private double cantidad = 1;
  private String descripcion = "";
  private String unidad = "PZA";
  private double precioUnitario = 0;
  private double precioTotal = 0;
  private String noIdentificacion = "";
  /**
   * Array fields start empty rather than null, so callers can loop over them without a null check
   * unless a setter stores null.
   */
  private String[] additionalColumns = new String[0];
  /**
   * Unlike the array fields, commentData and cuentaPredial start as null, so getComments and
   * getCuentaPredial return null until set.
   */
  private CommentFE[] commentData;
  private InformacionAduanera[] informacionAduanera = new InformacionAduanera[0];
  private CuentaPredial cuentaPredial;  
  private ComplementoConcepto[] complementoConcepto = new ComplementoConcepto[0];
  private ParteSat[] partes = new ParteSat[0];
  private String[] addendaValues = new String[0];

  public ConceptoData(){

  }

  public String getPosition() {
    return position;
  }
  
  public double getCantidad(){
    return cantidad;
  }
  
  public String getDescripcion(){
    return descripcion;
  }

  public String getUnidad() {
    return unidad;
  }
  
  public double getPrecioUnitario(){
    return precioUnitario;
  }

  public double getPrecioTotal() {
    return precioTotal;
  }

  public InformacionAduanera[] getInformacionAduanera(){
    return informacionAduanera;
  }

  public CuentaPredial getCuentaPredial(){
    return cuentaPredial;
  }

  public ComplementoConcepto[] getComplementoConcepto(){
    return complementoConcepto;
  }

  public ParteSat[] getPartes(){
    return partes;
  }

  public String getNoIdentificacion() {
    return noIdentificacion;
  }

  /**
   * Getters return the stored array itself, not a copy, so editing the returned array changes this
   * item.
   */
  public String[] getAdditionalColumns() {
    return additionalColumns;
  }

  public CommentFE[] getComments() {
    return commentData;
  }

  public String[] getAddendaValues() {
    return addendaValues;
  }
  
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

  public void setPrecioUnitario(double precioUnitario) {
    this.precioUnitario = precioUnitario;
  }

  public void setPrecioTotal(double precioTotal) {
    this.precioTotal = precioTotal;
  }

  public void setInformacionAduanera(InformacionAduanera[] informacionAduanera) {
    this.informacionAduanera = informacionAduanera;
  }

  public void setCuentaPredial(CuentaPredial cuentaPredial) {
    this.cuentaPredial = cuentaPredial;
  }

  public void setComplementoConcepto(ComplementoConcepto[] complementoConcepto) {
    this.complementoConcepto = complementoConcepto;
  }

  public void setPartes(ParteSat[] partes) {
    this.partes = partes;
  }

  public void setNoIdentificacion(String noIdentificacion) {
    this.noIdentificacion = noIdentificacion;
  }

  public void setAdditionalColumns(String[] additionalColumns) {
    this.additionalColumns = additionalColumns;
  }

  public void setComments(CommentFE[] comments) {
    this.commentData = comments;
  }

  public void setAddendaValues(String[] addendaValues) {
    this.addendaValues = addendaValues;
  }

  /**
   * Returns only descripcion, which is an empty string on a new item.
   */
  public String toString(){
    return descripcion;
  }
}
