/*
 * Declares the header of one comprobante: series and folio (its own and the ERP ones), date,
 * payment form and method, certificate number and body, seal, subtotal, discount, currency,
 * exchange rate, total, document type and place of issue. Further getters expose cadenaOriginal,
 * uuid, selloTimbre, cadenaTimbre, esEdoCta, the raw timbre bytes and an attached object. As in
 * Concepto, every getter carries a RegistroSat annotation with nombre and obligatorio, plus
 * length, patron, valorMin or formato where given. DatosComprobanteData implements it.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;
import java.util.Date;

public interface DatosComprobante extends Serializable {

    @RegistroSat(nombre = "Serie", obligatorio = false, patron = "^.{1,25}$", tipo = 0, min = 1, max = 25)
    String getSerie();

    @RegistroSat(nombre = "Folio", obligatorio = false, tipo = 0, min = 1, max = 40, patron = "^.{1,40}$")
    String getFolio();

    @RegistroSat(nombre = "SerieErp", obligatorio = false, tipo = 0)
    String getSerieErp();

    @RegistroSat(nombre = "FolioErp", obligatorio = true, tipo = 0)
    String getFolioErp();

    /**
     * tipo 2 appears only here, on the one Date getter. Read as a SimpleDateFormat pattern,
     * formato puts a literal T between date and time and carries no time zone.
     */
    @RegistroSat(nombre = "Fecha", obligatorio = true, tipo = 2, formato = "yyyy-MM-dd'T'HH:mm:ss")
    Date getFecha();

    @RegistroSat(nombre = "Sello", obligatorio = true, tipo = 0)
    String getSello();

    @RegistroSat(nombre = "FormaPago", obligatorio = true, tipo = 0)
    Catalogo getFormaDePago();

    /**
     * The patron and min/max of 20 together require exactly twenty digits, with no separators.
     */
    @RegistroSat(nombre = "NoCertificado", obligatorio = true, patron = "[0-9]{20}", tipo = 0, min = 20, max = 20)
    String getNoCertificado();

    @RegistroSat(nombre = "Certificado", obligatorio = true, tipo = 0)
    String getCertificado();

    @RegistroSat(nombre = "CondicionesDePago", obligatorio = false, min = 1, max = 1000, patron = "^.{1,1000}$", tipo = 0)
    String getCondicionesDePago();

    @RegistroSat(nombre = "SubTotal", obligatorio = true, valorMin = 0.0D, tipo = 1, formato = "###0.00####")
    double getSubTotal();

    @RegistroSat(nombre = "Descuento", obligatorio = false, valorMin = 0.0D, tipo = 1, formato = "###0.00####")
    double getDescuento();

    @RegistroSat(nombre = "Moneda", obligatorio = true, tipo = 0)
    Catalogo getMoneda();

    /**
     * This is a float, unlike the double amounts, so it holds only about seven significant digits.
     * Read as a DecimalFormat pattern, formato ###0.###### prints 1.0 as 1.
     */
    @RegistroSat(nombre = "TipoCambio", obligatorio = false, valorMin = 0.000001D, tipo = 1, formato = "###0.######")
    float getTipoDeCambio();

    @RegistroSat(nombre = "Total", obligatorio = true, valorMin = 0.0D, tipo = 1, formato = "###0.00####")
    double getTotal();

    /**
     * patron admits exactly one of five single letters. It is declared on a Catalogo, not on a
     * String.
     */
    @RegistroSat(nombre = "TipoDeComprobante", obligatorio = true, tipo = 0, patron = "I|E|T|P|N")
    Catalogo getTipoDeComprobante();

    @RegistroSat(nombre = "MetodoPago", obligatorio = false, tipo = 0)
    Catalogo getMetodoDePago();

    /**
     * Typed as Catalogo, though its patron and its min and max of 5 describe a five-digit string.
     */
    @RegistroSat(nombre = "LugarExpedicion", obligatorio = true, min = 5, max = 5, patron = "[0-9]{5}", tipo = 0)
    Catalogo getLugarExpedicion();
    
    @RegistroSat(nombre = "Confirmacion", obligatorio = false, min = 5, max = 5, patron = "[0-9a-zA-Z]{5}", tipo = 0)
    String getConfirmacion();
    
    @RegistroSat(nombre = "tipoDocumento", obligatorio = false, tipo = 0)
    String getTipoDocumento();
    
    @RegistroSat(nombre = "cadenaOriginal", obligatorio = false, tipo = 0)
    String getCadenaOriginal();

    @RegistroSat(nombre = "uuid", obligatorio = false, tipo = 0)
    String getUuid();

    @RegistroSat(nombre = "selloTimbre", obligatorio = false, tipo = 0)
    String getSelloTimbre();

    @RegistroSat(nombre = "cadenaTimbre", obligatorio = false, tipo = 0)
    String getCadenaTimbre();
    
    @RegistroSat(nombre = "esEdoCta", obligatorio = false)
    boolean getEsEdoCta();
    
    @RegistroSat(nombre = "timbre", obligatorio = false)
    byte[] getTimbre();
    
    /**
     * Filled through DatosComprobanteData.setObjecto. Concepto exposes the same nombre objecto
     * through getObjecto.
     */
    @RegistroSat(nombre = "objecto", obligatorio = false)
    Object getObject();

}
