/*
 * Describes a version 3.3 comprobante as a tree of parts. RegistroSat annotations on the getters
 * give each part its name and whether it is mandatory: the version, data, issuer, receiver,
 * concepts and taxes are mandatory; related CFDIs, complements, addendas, comments and additional
 * data are not.
 */
package fe.sat.v33;

import fe.amece.v33.Addenda;
import fe.sat.RegistroSat;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.v33.ComplementoFe;

import java.io.Serializable;

public interface Comprobante extends Serializable {
    /**
     * The version every implementation here reports; ComprobanteData returns it without a backing
     * field.
     */
    public static final String VERSION_3_3 = "3.3";

    @RegistroSat(nombre = "Version", obligatorio = true, tipo = 0)
    public String getVersion();

    @RegistroSat(nombre = "Comprobante", obligatorio = true)
    public DatosComprobante getDatosComprobante();

    @RegistroSat(nombre = "CfdiRelacionados", obligatorio = false)
    public CfdiRelacionados getCfdiRelacionados();

    @RegistroSat(nombre = "Emisor", obligatorio = true)
    public Emisor getEmisor();

    @RegistroSat(nombre = "Receptor", obligatorio = true)
    public Receptor getReceptor();

    @RegistroSat(nombre = "Conceptos", obligatorio = true)
    public java.util.List<Concepto> getConceptos();

    @RegistroSat(nombre = "Impuestos", obligatorio = true)
    public Impuestos getImpuestos();

    /**
     * Both complement lists share the name Complemento, and both addenda lists share Addenda, so
     * each name has two sources of entries.
     */
    @RegistroSat(nombre = "Complemento", obligatorio = false)
    public java.util.List<Complemento> getComplementos();

    @RegistroSat(nombre = "Complemento", obligatorio = false)
    public java.util.List<ComplementoFe> getComplementosFe();

    @RegistroSat(nombre = "Addenda", obligatorio = false)
    public java.util.List<Addenda> getAddenda();

    @RegistroSat(nombre = "Addenda", obligatorio = false)
    public java.util.List<AdendaFe> getAdendas();

    /**
     * Two separate comment lists with distinct names, kept apart from the other parts.
     */
    @RegistroSat(nombre = "Comments0", obligatorio = false)
    public java.util.List<fe.sat.CommentFE> getComments0();

    @RegistroSat(nombre = "Comments9999", obligatorio = false)
    public java.util.List<fe.sat.CommentFE> getComments9999();

    @RegistroSat(nombre = "Additionals", obligatorio = false)
    public Additional getAdditional();

}
