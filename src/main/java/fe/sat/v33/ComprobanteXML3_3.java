package fe.sat.v33;

import fe.folios.FoliadorAlertException;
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
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Clase para el manejo de comprobantes CFDI version 3.3, armados con CFDIFactory33 y sellados con
 * SHA-256.
 */
public class ComprobanteXML3_3 extends ComprobanteXMLBase implements ComprobanteXML {

  private Namespace ns;
  private GenComprobante gen;
  private ComprobanteData comp;

  public ComprobanteXML3_3(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    // Los ganchos 3.3 no son un fe.sat.GenComprobante: se guardan aqui. El sello 3.3 es SHA-256.
    super(rootPath, null, xmlP);
    this.gen = gen;
    this.pki = new PKI(PKI.algSHA2);
  }

  /**
   * Metodo para la creación del comprobante
   * @param comp El comprobante
   * @param tserie La serie del ERP
   * @param tfolio El folio del ERP
   * @return Si fue exitosa la ejecución
   */
  public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
    this.comp = comp;
    // Placeholder values so the base document carries every required attribute;
    // genFoliosComprobante and genSelloComprobante overwrite them.
    DatosComprobanteData dcd = (DatosComprobanteData)comp.getDatosComprobante();
    dcd.setFecha(new Date());
    dcd.setNoCertificado("00000000001234567890");
    dcd.setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
    dcd.setSello("1111111111111111111111111111111111111111=");
    CFDIFactory33 cf = new CFDIFactory33(rootPath);
    doc = cf.buildComprobanteDoc(comp);
    docPrint = cf.getDocumentPrint();
    ns = doc.getRootElement().getNamespace();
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
    return genFoliosComprobante(comp, sf, serie, folio, fecha, pki.getCertificateFromStore(getRfcEmisor(), store, storePass), pki.getPrivateKey(store, storePass, getRfcEmisor(), keyPass), use);
  }

  /**
   * Igual al anterior, con el certificado (DER) y la llave (PKCS#8 sin cifrar) en bytes.
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, byte[] cerb, byte[] keyb, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    return genFoliosComprobante(comp, sf, serie, folio, fecha, pki.getMyCertificate(new ByteArrayInputStream(cerb)), pki.readPKCS8Key(keyb), use);
  }

  private boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, X509Certificate cer, PrivateKey key, boolean use)
          throws ComprobanteException, FoliadorException, Exception {
    this.foliador = sf;
    // The certificate must be valid today and the key must match it, checked with a seal over
    // the placeholder data, before a folio is taken.
    try {
      pki.chkCertificate(new Date(), cer);
      sellar(cer, key);
      pki.validaXML(doc, rootPath);
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
    String tserie = serie;
    if (use && sf != null) {
      String tfolio = "";
      try {
        // With increment false the foliador only works out the next folio; incFolio takes it.
        tfolio = sf.getNextFolio(sf.getID(), folio, serie, increment);
      } catch (FoliadorAlertException ex) {
        gen.doDespuesDeAlerta(comp, new AlertaFE(AlertaFE.TipoAlerta.FOLIO_LIMITE_1, serie, sf.getAlertMail()));
      }
      // A folio of "0" from the foliador means none was assigned.
      if (tfolio.equals("0")) {
        return false;
      }
      folio = tfolio;
      tserie = sf.getSerie();
    }
    // Statements of account (EsEdoCta) never get a serie, and an empty one leaves it as it is.
    if (!comp.getDatosComprobante().getEsEdoCta() && !tserie.trim().equals("")) {
      setAttributeSat("Serie", tserie.trim());
    }
    setAttributeSat("Folio", folio);
    setAttributeSat("Fecha", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(fecha));
    return true;
  }

  /**
   * Metodo para generar el sello para el comprobante
   * @param store La ubicacion del key store donde esta el certificado y llave
   * @param storePass El Password de acceso al key store
   * @param aliasPasswd El password de la llave dentro del key store
   * @return La respuesta (true o false)
   * @throws fe.sat.ComprobanteException
   */
  public boolean genSelloComprobante(String store, String storePass, String aliasPasswd) throws ComprobanteException {
    try {
      return genSelloComprobante(pki.getCertificateFromStore(getRfcEmisor(), store, storePass), pki.getPrivateKey(store, storePass, getRfcEmisor(), aliasPasswd));
    } catch (ComprobanteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
  }

  /**
   * Igual al anterior, con el certificado (DER) y la llave (PKCS#8 sin cifrar) en bytes.
   */
  public boolean genSelloComprobante(byte[] cerb, byte[] keyb) throws ComprobanteException {
    try {
      return genSelloComprobante(pki.getMyCertificate(new ByteArrayInputStream(cerb)), pki.readPKCS8Key(keyb));
    } catch (ComprobanteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
  }

  private boolean genSelloComprobante(X509Certificate cer, PrivateKey key) throws ComprobanteException {
    try {
      sellar(cer, key);
      // The print copy also carries the cadena original in a Print/Cadena child for rendering.
      docPrint.getRootElement().addContent(new Element("Print", ns).addContent(new Element("Cadena", ns).addContent(myCadena)));
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
    return true;
  }

  /**
   * Pone Certificado y NoCertificado, arma la cadena original y pone el Sello, en una sola linea.
   */
  private void sellar(X509Certificate cer, PrivateKey key) throws Exception {
    String[] vals = pki.getCertificateEncodedValues(getRfcEmisor(), cer.getEncoded());
    setAttributeSat("Certificado", vals[0]);
    setAttributeSat("NoCertificado", vals[1]);
    myCadena = new Sat().getCadenaOriginal(doc, rootPath);
    setAttributeSat("Sello", pki.getDigitalSignature(myCadena, key).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", ""));
  }

  private String getRfcEmisor() {
    return doc.getRootElement().getChild("Emisor", ns).getAttributeValue("Rfc");
  }

  /**
   * Sin timbre del PAC se agrega el que ya trae el comprobante.
   */
  public void setTimbre(byte[] bytesTimbre) throws Exception {
    super.setTimbre(bytesTimbre != null && bytesTimbre.length > 0 ? bytesTimbre : comp.getDatosComprobante().getTimbre());
  }

  /**
   * Metodo para tomar en el foliador el folio del comprobante, cuando se folio sin incrementar
   * (setIncrement(false)).
   * @param comp El comprobante
   */
  public void incFolio(Comprobante comp) throws FoliadorException {
    foliador.incFolio(foliador.getID(), comp.getDatosComprobante().getFolio(), comp.getDatosComprobante().getSerie());
  }

  /**
   * Aplica doPost de las adendas AdendaFe al documento SAT.
   */
  public void doPostAddenda(Comprobante comp) throws Exception {
    new CFDIFactory33(rootPath).doPostAddenda(comp, doc);
  }

  /**
   * Version 1.1 del TimbreFiscalDigital: atributos SelloSAT y NoCertificadoSAT. Sin timbre regresan
   * cadena vacia.
   */
  public String getSelloTimbre() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue("SelloSAT");
  }

  public String getCertificadoTimbre() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue("NoCertificadoSAT");
  }

  public String getCadenaTimbre() {
    try {
      return getTimbre() == null ? "" : new Sat().getCadenaTimbre33(doc, rootPath);
    } catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }
}
