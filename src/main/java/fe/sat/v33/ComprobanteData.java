/*
 * Mutable holder for every part of a 3.3 comprobante, with a getter and setter for each field. The
 * version is the fixed constant rather than stored state. Every other field starts null, so
 * callers must set the parts they need before reading or iterating them.
 */
package fe.sat.v33;

import fe.amece.v33.Addenda;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.v33.ComplementoFe;

public class ComprobanteData implements Comprobante, java.io.Serializable {
    /**
     * Serialization id kept at 3, matching CfdiRelacionadosData.
     */
    private static final long serialVersionUID = 3L;

    /**
     * No field is initialised, so an unset list is null, not empty.
     */
    private CfdiRelacionados cfdiRelacionados;
    private DatosComprobante datosComprobante;
    private Emisor emisor;
    private Receptor receptor;
    private java.util.List<Concepto> conceptos;
    private Impuestos impuestos;
    private java.util.List<Complemento> complementos;
    private java.util.List<ComplementoFe> complementoFe;
    private java.util.List<Addenda> addenda;
    private java.util.List<fe.sat.CommentFE> comments0;
    private java.util.List<fe.sat.CommentFE> comments9999;
    private Additional additional;
    private java.util.List<AdendaFe> adendasFe;

    /**
     * Always reports VERSION_3_3, whatever else has been set.
     */
    public String getVersion() {
	return VERSION_3_3;
    }

    public DatosComprobante getDatosComprobante() {
	return datosComprobante;
    }

    public CfdiRelacionados getCfdiRelacionados() {
	return cfdiRelacionados;
    }

    public Emisor getEmisor() {
	return emisor;
    }

    public Receptor getReceptor() {
	return receptor;
    }

    public java.util.List<Concepto> getConceptos() {
	return conceptos;
    }

    public Impuestos getImpuestos() {
	return impuestos;
    }

    public java.util.List<Complemento> getComplementos() {
	return complementos;
    }

    public java.util.List<ComplementoFe> getComplementosFe() {
	return complementoFe;
    }

    public java.util.List<Addenda> getAddenda() {
	return addenda;
    }

    public java.util.List<fe.sat.CommentFE> getComments0() {
	return comments0;
    }

    public java.util.List<fe.sat.CommentFE> getComments9999() {
	return comments9999;
    }

    public Additional getAdditional() {
	return additional;
    }

    public java.util.List<AdendaFe> getAdendas() {
	return adendasFe;
    }

    public void setDatosComprobante(DatosComprobante datosComprobante) {
	this.datosComprobante = datosComprobante;
    }

    public void setCfdiRelacionados(CfdiRelacionados cfdiRelacionados) {
	this.cfdiRelacionados = cfdiRelacionados;
    }

    public void setEmisor(Emisor emisor) {
	this.emisor = emisor;
    }

    public void setReceptor(Receptor receptor) {
	this.receptor = receptor;
    }

    public void setConceptos(java.util.List<Concepto> conceptos) {
	this.conceptos = conceptos;
    }

    public void setImpuestos(Impuestos impuestos) {
	this.impuestos = impuestos;
    }

    /**
     * Stores the list read back by getComplementos; the setter name differs from the getter name,
     * so property-based tools will not pair them.
     */
    public void setComplemementos(java.util.List<Complemento> complementos) {
	this.complementos = complementos;
    }

    /**
     * Fills the field read by getComplementosFe.
     */
    public void setComplemementosFe(java.util.List<ComplementoFe> complementoFe) {
	this.complementoFe = complementoFe;
    }

    public void setAddenda(java.util.List<Addenda> addenda) {
	this.addenda = addenda;
    }

    public void setComments0(java.util.List<fe.sat.CommentFE> comments0) {
	this.comments0 = comments0;
    }

    public void setComments9999(java.util.List<fe.sat.CommentFE> comments9999) {
	this.comments9999 = comments9999;
    }

    public void setAdditional(Additional additional) {
	this.additional = additional;
    }

    /**
     * Fills the field read by getAdendas; this is separate from the addenda list set through
     * setAddenda.
     */
    public void setAdendas(java.util.List<AdendaFe> adendasFe) {
	this.adendasFe = adendasFe;
    }

}
