package fe.sat.v33;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.sat.AlertaFE;
import fe.sat.ComprobanteException;
import fe.sat.ComprobanteXMLBase;
import fe.sat.XmlPrint;
import fe.sat.complementos.ComplementoException;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.util.Date;

/**
 * Clase para el manejo de comprobantes CFDI version 3.3, armados con CFDIFactory33 y sellados con
 * SHA-256.
 */
public class ComprobanteXML3_3 extends ComprobanteXMLBase implements ComprobanteXML {

  private GenComprobante gen;
  private ComprobanteData comp;

  public ComprobanteXML3_3(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    // El sello 3.3 es SHA-256.
    super(rootPath, xmlP);
    this.gen = gen;
    // Assigned after super, so this SHA-2 PKI is the one used for the later certificate, key and
    // sealing calls.
    this.pki = new PKI(PKI.algSHA2);
  }

  /**
   * En 3.3 los atributos empiezan con mayuscula: Serie, Folio, Sello, Rfc, SelloSAT...
   */
  protected String atributo(String nombre) {
    // An empty name throws, since charAt(0) needs one character. For example, noCertificado
    // becomes NoCertificado.
    return Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1);
  }

  /**
   * Metodo para la creación del comprobante
   * @param comp El comprobante
   * @param tserie La serie del ERP
   * @param tfolio El folio del ERP
   * @return Si fue exitosa la ejecución
   */
  public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
    // Kept for doDespuesDeAlerta and setTimbre, which see null before this call. The cast below
    // fails unless the DatosComprobante is a DatosComprobanteData.
    this.comp = comp;
    // Placeholder values so the base document carries every required attribute;
    // genFoliosComprobante and genSelloComprobante overwrite them.
    DatosComprobanteData dcd = (DatosComprobanteData)comp.getDatosComprobante();
    // These setters write into the caller's comp, so its date, certificate and sello change in
    // place.
    dcd.setFecha(new Date());
    dcd.setNoCertificado("00000000001234567890");
    dcd.setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
    dcd.setSello("1111111111111111111111111111111111111111=");
    CFDIFactory33 cf = new CFDIFactory33(rootPath);
    // doc and docPrint come from the same factory, so both reflect the values set just above.
    doc = cf.buildComprobanteDoc(comp);
    docPrint = cf.getDocumentPrint();
    return true;
  }

  /**
   * Metodo para la inclusión de serie, folio y fecha, con el certificado y la llave del keystore;
   * anoAp y noAp no se usan en 3.3.
   * @param use Si el folio se toma del foliador; sin foliador se escribe el folio dado
   * @return false si el foliador no dio folio
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    // getRfcEmisor() serves for both the certificate and the key lookup; anoAp and noAp are
    // ignored.
    return genFolios(sf, serie, folio, fecha, pki.getCertificateFromStore(getRfcEmisor(), store, storePass), pki.getPrivateKey(store, storePass, getRfcEmisor(), keyPass), use, comp.getDatosComprobante().getEsEdoCta());
  }

  /**
   * Igual al anterior, con el certificado (DER) y la llave (PKCS#8 sin cifrar) en bytes.
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, byte[] cerb, byte[] keyb, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    // cerb must not be null, because ByteArrayInputStream needs a non-null array.
    return genFolios(sf, serie, folio, fecha, pki.getMyCertificate(new ByteArrayInputStream(cerb)), pki.readPKCS8Key(keyb), use, comp.getDatosComprobante().getEsEdoCta());
  }

  protected void doDespuesDeAlerta(AlertaFE alerta) throws Exception {
    gen.doDespuesDeAlerta(comp, alerta);
  }

  /**
   * Sin timbre del PAC se agrega el que ya trae el comprobante.
   */
  public void setTimbre(byte[] bytesTimbre) throws Exception {
    // Null and empty arrays both count as no timbre. The fallback reads comp, so
    // genBaseComprobante must have run first.
    super.setTimbre(bytesTimbre != null && bytesTimbre.length > 0 ? bytesTimbre : comp.getDatosComprobante().getTimbre());
  }

  /**
   * Metodo para tomar en el foliador el folio del comprobante, cuando se folio sin incrementar
   * (setIncrement(false)).
   * @param comp El comprobante
   */
  public void incFolio(Comprobante comp) throws FoliadorException {
    // Uses the folio and serie already in comp; note that folio is passed before serie.
    foliador.incFolio(foliador.getID(), comp.getDatosComprobante().getFolio(), comp.getDatosComprobante().getSerie());
  }

  /**
   * Aplica doPost de las adendas AdendaFe al documento SAT.
   */
  public void doPostAddenda(Comprobante comp) throws Exception {
    // A fresh factory each call, working on the doc built earlier by genBaseComprobante.
    new CFDIFactory33(rootPath).doPostAddenda(comp, doc);
  }

  public String getCadenaTimbre() {
    try {
      // Empty text both without a timbre and on any failure, so callers cannot tell the two apart.
      return getTimbre() == null ? "" : new Sat().getCadenaTimbre33(doc, rootPath);
    } catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }
}
