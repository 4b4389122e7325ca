/*
 * Describes one line item as read-only getters: product and unit catalog keys, quantity, unit
 * price, amount, discount, taxes, customs and property-account details, parts, and free lists of
 * comments, extra columns and addenda values. Every getter carries a RegistroSat annotation that
 * names the field and marks it obligatorio or not. Some annotations also add length bounds, a
 * regex patron, a valorMin floor or a numeric formato. ConceptoData implements this with setters,
 * and ConceptoObj extends it.
 */
package fe.sat.v33;

import fe.sat.CommentFE;
import fe.sat.ComplementoConcepto;
import fe.sat.RegistroSat;

import java.io.Serializable;
import java.util.List;

public interface Concepto extends Serializable {

    @RegistroSat(nombre = "ClaveProdServ", obligatorio = true)
    Catalogo getClaveProdServ();

    @RegistroSat(nombre = "NoIdentificacion", obligatorio = false, min = 1, max = 100, patron = "^.{1,100}$", tipo = 0)
    String getNoIdentificacion();

    @RegistroSat(nombre = "Position", obligatorio = false)
    String getPosition();

    /**
     * valorMin 0.000001 puts the floor above zero, so a quantity of 0 falls below it. Read as a
     * DecimalFormat pattern, formato ###0.###### prints 3.0 as 3 and 2.5 as 2.5.
     */
    @RegistroSat(nombre = "Cantidad", obligatorio = true, valorMin = 0.000001D, formato = "###0.######", tipo = 1)
    double getCantidad();

    @RegistroSat(nombre = "ClaveUnidad", obligatorio = true, tipo = 0, min = 1)
    Catalogo getClaveUnidad();

    @RegistroSat(nombre = "Unidad", obligatorio = false, min = 1, max = 20, patron = "^.{1,20}$", tipo = 0)
    String getUnidad();

    @RegistroSat(nombre = "Descripcion", obligatorio = true, min = 1, max = 1000, patron = "^.{1,1000}$", tipo = 0)
    String getDescripcion();

    /**
     * Unlike Importe and Descuento, this has no valorMin. Read as a DecimalFormat pattern, formato
     * ###0.00#### keeps two to six decimals, so 12.5 prints as 12.50.
     */
    @RegistroSat(nombre = "ValorUnitario", obligatorio = true, tipo = 1, formato = "###0.00####")
    double getValorUnitario();

    @RegistroSat(nombre = "Importe", obligatorio = true, valorMin = 0.0D, tipo = 1, formato = "###0.00####")
    double getImporte();

    @RegistroSat(nombre = "Descuento", obligatorio = false, valorMin = 0.0D, tipo = 1, formato = "###0.00####")
    double getDescuento();

    @RegistroSat(nombre = "Impuestos", obligatorio = false)
    ImpuestosConcepto getImpuestos();

    @RegistroSat(nombre = "InformacionAduanera", obligatorio = false)
    List<InformacionAduanera> getInformacionAduanera();

    @RegistroSat(nombre = "CuentaPredial", obligatorio = false)
    CuentaPredial getCuentaPredial();

    @RegistroSat(nombre = "ComplementoConcepto", obligatorio = false)
    List<ComplementoConcepto> getComplementoConcepto();

    @RegistroSat(nombre = "Parte", obligatorio = false)
    List<Parte> getPartes();

    @RegistroSat(nombre = "Comments", obligatorio = false) 
    List<CommentFE> getComments(); 

    @RegistroSat(nombre = "Param", obligatorio = false)
    List<String> getAdditionalColumns();
    
    @RegistroSat(nombre = "AddendaValues", obligatorio = false)
    List<String> getAddendaValues();

    /**
     * ConceptoObj adds a second getter, getObject, under this same nombre objecto.
     */
    @RegistroSat(nombre = "objecto", obligatorio = false)
    Object getObjecto();
    
}
