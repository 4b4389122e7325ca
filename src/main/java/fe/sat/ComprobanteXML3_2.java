package fe.sat;

import fe.folios.FoliadorAlertException;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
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
 * Clase para el manejo de comprobantes CFDI version 3.2, armados con CFDIFactory32.
 */
public class ComprobanteXML3_2 extends ComprobanteXMLBase implements ComprobanteXML {

  private Namespace ns;
  private ComprobanteData comp;

  public ComprobanteXML3_2(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    super(rootPath, gen, xmlP);
  }

  /**
   * La fabrica con la que se arma el documento.
   */
  protected SatDocumentFactory getFactory() {
    return new CFDIFactory32(rootPath);
  }

  /**
   * Metodo para la creación del comprobante
   * @param comp El comprobante
   * @param tserie La serie de folio
   * @param tfolio El folio del comprobante
   * @return Si fue exitosa la ejecución
   */
  public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
    this.comp = comp;
    // Placeholder values so the base document carries every required attribute;
    // genFoliosComprobante and genSelloComprobante overwrite them. The folio is optional in 3.2
    // and is kept as given.
    comp.getDatosComprobante().setFecha("2008-01-01T00:00:00");
    comp.getDatosComprobante().setNoCertificado("00000000001234567890");
    comp.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
    comp.getDatosComprobante().setSello("1111111111111111111111111111111111111111=");
    SatDocumentFactory cf = getFactory();
    doc = cf.buildComprobanteDoc(comp);
    docPrint = cf.getDocumentPrint();
    ns = doc.getRootElement().getNamespace();
    return true;
  }

  /**
   * Metodo para la inclusión de serie, folio y fecha, con el certificado y la llave del keystore;
   * 3.2 no lleva año ni número de aprobación, anoAp y noAp no se usan.
   * @param use Si el folio se toma del foliador o se escribe el dado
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
    // Without a foliador (an explicit folio) the given folio is written.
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
    // Statements of account (EsEdoCta) never get a serie; an empty serie from the foliador leaves
    // the serie as it is.
    if (!comp.getDatosComprobante().getEsEdoCta() && !(use && sf != null && tserie.equals(""))) {
      setAttributeSat("serie", tserie.trim());
    }
    setAttributeSat("folio", folio);
    setAttributeSat("fecha", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(fecha));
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
   * Pone certificado y noCertificado, arma la cadena original y pone el sello, en una sola linea.
   */
  private void sellar(X509Certificate cer, PrivateKey key) throws Exception {
    String[] vals = pki.getCertificateEncodedValues(getRfcEmisor(), cer.getEncoded());
    setAttributeSat("certificado", vals[0]);
    setAttributeSat("noCertificado", vals[1]);
    myCadena = new Sat().getCadenaOriginal(doc, rootPath);
    setAttributeSat("sello", pki.getDigitalSignature(myCadena, key).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", ""));
  }

  private String getRfcEmisor() {
    return doc.getRootElement().getChild("Emisor", ns).getAttributeValue("rfc");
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
   * Aplica doPost de las adendas AdendaFe2 al documento SAT.
   */
  public void doPostAddenda(Comprobante comp) throws Exception {
    new CFDIFactory32(rootPath).doPostAddenda(comp, doc);
  }

  /**
   * Version 1.0 del TimbreFiscalDigital: atributos selloSAT y noCertificadoSAT. Sin timbre regresan
   * cadena vacia.
   */
  public String getSelloTimbre() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue("selloSAT");
  }

  public String getCertificadoTimbre() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue("noCertificadoSAT");
  }

  public String getCadenaTimbre() {
    try {
      return getTimbre() == null ? "" : new Sat().getCadenaTimbreComprobante(doc, rootPath);
    } catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }
}
