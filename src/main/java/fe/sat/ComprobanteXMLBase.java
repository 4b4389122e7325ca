package fe.sat;

import fe.folios.FoliadorAlertException;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.xml.CharUnicode;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Parte comun de los comprobantes CFDI: el documento SAT y el de impresion, sus textos, el
 * TimbreFiscalDigital, el foliador, el folio y el sello. Los atributos se nombran como en 3.2;
 * atributo() da el nombre de la version. Las subclases arman el comprobante.
 */
public abstract class ComprobanteXMLBase implements Serializable {

  /**
   * getTimbre looks up TimbreFiscalDigital only in this namespace, not the root's. A timbre in any
   * other namespace reads as absent.
   */
  protected static final Namespace NS_TFD = Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital");
  private final String ENCODING_UTF8 = "UTF-8";
  private final String ENCODING_LATIN = "ISO-8859-1";
  /**
   * doc is the copy that is sealed and validated. docPrint gets the same root attributes and
   * timbre through setAttributeSat and addTimbre, plus a Print/Cadena child.
   */
  protected Document doc, docPrint;
  protected PKI pki = new PKI();
  protected String rootPath = "config/";
  /**
   * Holds the cadena of the last sellar call. It is null before the first one.
   */
  protected String myCadena;
  protected Exception exception;
  protected XmlPrint xmlP;
  protected SeriesFolios foliador;
  /**
   * Si es false el foliador solo calcula el siguiente folio; lo toma incFolio.
   */
  protected boolean increment = true;

  /**
   * rootPath replaces the config/ default and is what schema validation and the cadena builder
   * receive.
   */
  public ComprobanteXMLBase(String rootPath, XmlPrint xmlP) {
    this.rootPath = rootPath;
    // Sin XmlPrint, el de omision imprime docPrint.
    this.xmlP = xmlP == null ? new XmlPrintDefault() : xmlP;
  }

  public void setIncrement(boolean increment) {
    this.increment = increment;
  }

  public Document getDocument() {
    return doc;
  }

  public Document getDocumentPrint() {
    // The default printer is fed docPrint on each call, so it always reflects the latest
    // serie, folio, sello and timbre.
    if(xmlP instanceof XmlPrintDefault) {
      ((XmlPrintDefault)xmlP).setXmlP(docPrint);
      ((XmlPrintDefault)xmlP).setNamespace(docPrint.getRootElement().getNamespace());
    }
    // A caller-supplied XmlPrint is returned as it is; docPrint is not passed to it.
    return xmlP.getXmlP();
  }

  public String getDocumentAsText() {
    return getDocumentAsString(doc);
  }

  public String getDocumentPrintAsText() {
    return getDocumentAsString(getDocumentPrint());
  }

  public String getDocumentNoAddendaAsText() {
    // Works on a clone so doc keeps its Addenda; only the first Addenda child is removed.
    Document docA = (Document)doc.clone();
    docA.getRootElement().removeChild("Addenda", docA.getRootElement().getNamespace());
    return getDocumentAsString(docA);
  }

  /**
   * Convierte un objeto JDOM Document a String
   * @param document El documento a convertir
   * @return El texto del documento, o cadena vacia si hubo error
   */
  protected String getDocumentAsString(Document document) {
    String resp = "";
    try {
      resp = new CharUnicode().getTextEncoded(new XMLOutputter().outputString(document));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return resp;
  }

  /**
   * El documento SAT como DOM del W3C, con namespaces, para validarlo contra el schema.
   */
  public org.w3c.dom.Document getW3CDocument() throws JDOMException, IOException, SAXException, ParserConfigurationException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    XMLOutputter out = new XMLOutputter();
    // Written as ISO-8859-1, then the declaration is renamed to UTF-8 before the text is parsed
    // again, as ComprobanteXML2_2 does.
    out.setFormat(out.getFormat().setEncoding(ENCODING_LATIN));
    out.output(doc, outStream);
    String xml = new CharUnicode().getTextEncoded(new String(outStream.toByteArray())).replaceAll(ENCODING_LATIN, ENCODING_UTF8);
    DocumentBuilderFactory dbInstance = DocumentBuilderFactory.newInstance();
    dbInstance.setNamespaceAware(true);
    DocumentBuilder parser = dbInstance.newDocumentBuilder();
    return parser.parse(new ByteArrayInputStream(xml.getBytes()));
  }

  /**
   * Regresa el valor del atributo del nodo raiz, o cadena vacia si no existe
   * @param attribute El nombre del atributo
   * @return El valor del atributo
   */
  public String getAttributeSat(String attribute) {
    String resp = doc.getRootElement().getAttributeValue(attribute);
    return resp == null ? "" : resp;
  }

  /**
   * Pone el atributo en el nodo raiz del documento SAT y del de impresion, lo crea si no existe.
   */
  protected void setAttributeSat(String attribute, String value) {
    // Both documents must be loaded. After clear() this throws NullPointerException.
    doc.getRootElement().setAttribute(attribute, value);
    docPrint.getRootElement().setAttribute(attribute, value);
  }

  /**
   * El nombre en esta version del atributo que en 3.2 se llama nombre.
   */
  protected String atributo(String nombre) {
    // Returns the 3.2 name unchanged. Subclasses override it to rename attributes.
    return nombre;
  }

  /**
   * Avisa a los ganchos del llamador que la serie llego a un limite de folios.
   */
  protected abstract void doDespuesDeAlerta(AlertaFE alerta) throws Exception;

  protected String getRfcEmisor() {
    // Assumes an Emisor child. Without one, getChild gives null and this throws
    // NullPointerException.
    return doc.getRootElement().getChild("Emisor", doc.getRootElement().getNamespace()).getAttributeValue(atributo("rfc"));
  }

  /**
   * Metodo para la inclusión de serie, folio y fecha. Antes de tomar un folio el certificado debe
   * estar vigente y la llave ser la suya, lo que se revisa con un sello sobre los datos de relleno.
   * @param use Si el folio se toma del foliador; sin foliador se escribe el folio dado
   * @param esEdoCta Los estados de cuenta no llevan serie
   * @return false si el foliador no dio folio
   */
  protected boolean genFolios(SeriesFolios sf, String serie, String folio, Date fecha, X509Certificate cer, PrivateKey key, boolean use, boolean esEdoCta)
          throws ComprobanteException, FoliadorException, Exception {
    // Stored before any check, so getFoliador returns sf even when the certificate check fails.
    this.foliador = sf;
    try {
      // Validity is checked against the current time, not against fecha.
      pki.chkCertificate(new Date(), cer);
      // Sealing first puts certificado, noCertificado and sello on doc, so validaXML sees them.
      sellar(cer, key);
      pki.validaXML(doc, rootPath);
    } catch (Exception ex) {
      // Every failure, an expired certificate included, becomes a ComprobanteException carrying
      // only the message.
      throw new ComprobanteException(ex.getMessage());
    }
    // Without a foliador, or with use false, the given serie and folio are written unchanged.
    String tserie = serie;
    if (use && sf != null) {
      String tfolio = "0";
      try {
        // With increment false the foliador only works out the next folio; incFolio takes it. An
        // alert leaves tfolio at "0": no folio was assigned.
        tfolio = sf.getNextFolio(sf.getID(), folio, serie, increment);
      } catch (FoliadorAlertException ex) {
        // An exception from the hook propagates, and no serie, folio or fecha is written.
        doDespuesDeAlerta(new AlertaFE(AlertaFE.TipoAlerta.FOLIO_LIMITE_1, serie, sf.getAlertMail()));
      }
      // A folio of "0" from the foliador means none was assigned.
      if (tfolio.equals("0")) {
        return false;
      }
      folio = tfolio;
      // The foliador's serie replaces the argument, so the serie written is the one the folio came
      // from.
      tserie = sf.getSerie();
    }
    // An empty serie leaves the serie as it is.
    if (!esEdoCta && !tserie.trim().equals("")) {
      setAttributeSat(atributo("serie"), tserie.trim());
    }
    // The folio is written even when no serie is.
    setAttributeSat(atributo("folio"), folio);
    // Written in the JVM default time zone, with no offset and seconds precision.
    setAttributeSat(atributo("fecha"), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(fecha));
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
      // The Emisor RFC is the alias of both the certificate and the key in the store.
      return genSelloComprobante(pki.getCertificateFromStore(getRfcEmisor(), store, storePass), pki.getPrivateKey(store, storePass, getRfcEmisor(), aliasPasswd));
    } catch (ComprobanteException ex) {
      // Rethrown as is so it is not wrapped a second time.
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
      Namespace ns = doc.getRootElement().getNamespace();
      // Appended, not replaced: each call adds one more Print child to docPrint.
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
    // vals[0] is the encoded certificate and vals[1] its number.
    String[] vals = pki.getCertificateEncodedValues(getRfcEmisor(), cer.getEncoded());
    setAttributeSat(atributo("certificado"), vals[0]);
    setAttributeSat(atributo("noCertificado"), vals[1]);
    // Order matters: the cadena is taken after both certificate attributes are set and before
    // sello is.
    myCadena = new Sat().getCadenaOriginal(doc, rootPath);
    setAttributeSat(atributo("sello"), pki.getDigitalSignature(myCadena, key).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", ""));
  }

  public String getCadena() {
    return this.myCadena;
  }

  /**
   * Agrega el TimbreFiscalDigital al Complemento del documento SAT y del de impresion.
   * @param bytesTimbre El XML del TimbreFiscalDigital
   */
  public void setTimbre(byte[] bytesTimbre) throws Exception {
    // Parsed once. addTimbre inserts a separate clone into each document.
    Element tfd = str2doc(bytesTimbre).getRootElement();
    addTimbre(doc, tfd);
    addTimbre(docPrint, tfd);
  }

  /**
   * Toma de nuevo el documento SAT y el de impresion de sus textos y les agrega el timbre.
   */
  public void setTimbre(byte[] bytesTimbre, byte[] xmlBytes, byte[] xmlPrintBytes) throws Exception {
    // Both documents are replaced by the parsed texts. Anything added in memory before, such as
    // Print, is dropped.
    doc = str2doc(xmlBytes);
    docPrint = str2doc(xmlPrintBytes);
    setTimbre(bytesTimbre);
  }

  private Document str2doc(byte[] bytes) throws Exception {
    SAXBuilder sax = new SAXBuilder();
    // Sin resolver entidades externas
    sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return sax.build(new ByteArrayInputStream(bytes));
  }

  private void addTimbre(Document d, Element tfd) {
    Element r = d.getRootElement();
    Element c = r.getChild("Complemento", r.getNamespace());
    if(c == null) {
      // El Complemento va antes de la Addenda.
      c = new Element("Complemento", r.getNamespace());
      Element ad = r.getChild("Addenda", r.getNamespace());
      r.addContent(ad == null ? r.getContentSize() : r.indexOf(ad), c);
    }
    // An existing Complemento is reused; the timbre goes after its current children.
    c.addContent((Element)tfd.clone());
  }

  /**
   * El TimbreFiscalDigital del documento SAT, o null si no esta timbrado.
   */
  protected Element getTimbre() {
    Element c = doc.getRootElement().getChild("Complemento", doc.getRootElement().getNamespace());
    // A Complemento without TimbreFiscalDigital in NS_TFD also yields null.
    return c == null ? null : c.getChild("TimbreFiscalDigital", NS_TFD);
  }

  /**
   * Sin timbre regresan cadena vacia.
   */
  public String getSelloTimbre() {
    // With a timbre but no such attribute, this returns null, not an empty string.
    return getTimbre() == null ? "" : getTimbre().getAttributeValue(atributo("selloSAT"));
  }

  public String getCertificadoTimbre() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue(atributo("noCertificadoSAT"));
  }

  public String getUUID() {
    return getTimbre() == null ? "" : getTimbre().getAttributeValue("UUID");
  }

  /**
   * Sin timbre, o con una fecha que no se puede leer, regresa null.
   */
  public Date getFechaTimbre() {
    try {
      return getTimbre() == null ? null : new Sat().getFechaTimbre(doc);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public Exception getException() {
    return exception;
  }

  public void setException(Exception e) {
    exception = e;
  }

  /**
   * Metodo para decrementar folio con el foliador
   * @param sf El manejador de series y folios
   * @param serie La serie
   * @param folio el folio
   * @throws fe.folios.FoliadorException
   */
  public void decFolio(SeriesFolios sf, String serie, String folio) throws FoliadorException {
    // The foliador's own ID is passed; the serie argument goes last, not second.
    sf.decFolio(sf.getID(), folio, serie);
  }

  public SeriesFolios getFoliador() {
    return this.foliador;
  }

  /**
   * Metodo para limpiar las variables que manejan el comprobante.
   */
  public void clear() {
    // Until setTimbre with texts reloads them, methods that touch doc or docPrint throw
    // NullPointerException.
    doc = null;
    docPrint = null;
  }

  /**
   * Metodo para cargar el certificado del contribuyente, dado el RFC
   * @param rfc EL RFC, alias del certificado en el key store
   * @param store La ubicacion del key store
   * @param storePass El password con el cual se protegio el key store
   * @param keyPass El password de la llave del certificado
   * @return El certificado codificado en Base64, o cadena vacia si no se encontro
   */
  public static String getCertificado(String rfc, String store, String storePass, String keyPass) {
    String cerStr = "";
    try {
      // Only element 0, the encoded certificate, is kept. Errors go to System.out.
      cerStr = new PKI().getCertificateEncodedValues(rfc, store, storePass, keyPass)[0];
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
    return cerStr;
  }
}
