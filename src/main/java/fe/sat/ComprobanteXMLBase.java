package fe.sat;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.xml.CharUnicode;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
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
 * TimbreFiscalDigital, el foliador y la excepcion del proceso. No usa nombres de atributos de una
 * version; las subclases arman, folian y sellan el comprobante.
 */
public abstract class ComprobanteXMLBase implements Serializable {

  protected static final Namespace NS_TFD = Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital");
  private final String ENCODING_UTF8 = "UTF-8";
  private final String ENCODING_LATIN = "ISO-8859-1";
  protected Document doc, docPrint;
  protected PKI pki = new PKI();
  protected String rootPath = "config/";
  protected GenComprobante gen;
  protected String myCadena;
  protected Exception exception;
  protected XmlPrint xmlP;
  protected SeriesFolios foliador;
  /**
   * Si es false el foliador solo calcula el siguiente folio; lo toma incFolio.
   */
  protected boolean increment = true;

  public ComprobanteXMLBase(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    this.rootPath = rootPath;
    this.gen = gen;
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
    doc.getRootElement().setAttribute(attribute, value);
    docPrint.getRootElement().setAttribute(attribute, value);
  }

  public String getCadena() {
    return this.myCadena;
  }

  /**
   * Agrega el TimbreFiscalDigital al Complemento del documento SAT y del de impresion.
   * @param bytesTimbre El XML del TimbreFiscalDigital, o el comprobante timbrado que lo contiene
   */
  public void setTimbre(byte[] bytesTimbre) throws Exception {
    Element tfd = str2doc(bytesTimbre).getRootElement();
    // El PAC puede regresar el comprobante timbrado completo.
    if(!"TimbreFiscalDigital".equals(tfd.getName()))
      tfd = tfd.getChild("Complemento", tfd.getNamespace()).getChild("TimbreFiscalDigital", NS_TFD);
    addTimbre(doc, tfd);
    addTimbre(docPrint, tfd);
  }

  /**
   * Toma de nuevo el documento SAT y el de impresion de sus textos y les agrega el timbre.
   */
  public void setTimbre(byte[] bytesTimbre, byte[] xmlBytes, byte[] xmlPrintBytes) throws Exception {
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
    c.addContent((Element)tfd.clone());
  }

  /**
   * El TimbreFiscalDigital del documento SAT, o null si no esta timbrado.
   */
  protected Element getTimbre() {
    Element c = doc.getRootElement().getChild("Complemento", doc.getRootElement().getNamespace());
    return c == null ? null : c.getChild("TimbreFiscalDigital", NS_TFD);
  }

  /**
   * Sin timbre regresa cadena vacia.
   */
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
      cerStr = new PKI().getCertificateEncodedValues(rfc, store, storePass, keyPass)[0];
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
    return cerStr;
  }
}
