package fe.sat;

import fe.folios.FoliadorAlertException;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.pki.PKI;
import fe.sat.complementos.ComplementoException;
import fe.xml.CharUnicode;
import fe.xml.ReadXMLPropertiesX;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Clase para el manejo de comprobantes de version CFD/CFDI 2.x
 * 
 */
public class ComprobanteXML2_2 implements ComprobanteXML {

  /**
   * Used by getW3CDocument to serialize the document, then textually replaced by UTF-8 before
   * parsing.
   */
  private final String ENCODING_UTF8 = "UTF-8";
  private final String ENCODING_LATIN = "ISO-8859-1";
  private Namespace ns;
  /**
   * Configured in initClass: no grouping, 2 to 6 decimals, so 1234.5 formats as 1234.50.
   */
  private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp", "MX"));
  private Document doc, docPrint;
  private String tserie, tfolio;
  private PKI pki = new PKI();
  private String rootPath = "config/";
  private Map<String, String> map;
  private GenComprobante gen;
  private String myCadena;
  private Exception exception;
  private XmlPrint xmlP;
  private SeriesFolios foliador;

  public ComprobanteXML2_2(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    this.xmlP = xmlP;
    if(this.xmlP == null) {
        // getDocumentPrint and getDocumentPrintAsText call xmlP.getXmlP() with no null check, so
        // this default is needed here.
        this.xmlP = new XmlPrintDefault();
    }
    initClass(rootPath, gen);
  }
  
  /**
   * Uses the default printer, XmlPrintDefault.
   */
  public ComprobanteXML2_2(String rootPath, GenComprobante gen) {
    this(rootPath, gen, null);
  }
  
  private void initClass(String rootPath, GenComprobante gen) {
    this.rootPath = rootPath;
    this.gen = gen;
    nf.setGroupingUsed(false);
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(6);
    try {
      ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath + "feConfig.xml");
      // If the config cannot be read, map stays null and the error is only printed.
      map = rxml.getValuesMap("ComprobanteXML2", "map");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public Document getDocumentPrint() {
    // The default printer is fed docPrint on each call, so it always reflects the latest serie,
    // folio and sello.
    if(xmlP instanceof XmlPrintDefault) {
        ((XmlPrintDefault)xmlP).setXmlP(docPrint);
        ((XmlPrintDefault)xmlP).setNamespace(docPrint.getRootElement().getNamespace());
    }
    return xmlP.getXmlP();
  }
  
  /**
   * este metodo se usa despues de la creación del comprobante
   * @param comp El comprobante
   */
  public void doPostAddenda(Comprobante comp){
      // no usado en esta version
      return ;
  }

  /**
   * Metodo para la creación del comprobante
   * @param comp El comprobante 
   * @param tserie La serie de folio
   * @param tfolio El folio del comprobante
   * @return Si fue exitosa la ejecución
   * @throws fe.sat.ComprobanteException
   * @throws fe.sat.complementos.ComplementoException
   * @throws java.lang.Exception
   */
  public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
    boolean docOk = true;
    this.tserie = tserie;
    this.tfolio = tfolio;

    // Fixed placeholder values so the base document is built with every required attribute;
    // genFoliosComprobante and genSelloComprobante overwrite folio, fecha, certificado,
    // noCertificado, sello and approval data later.
    comp.getDatosComprobante().setFolio("1111");
    comp.getDatosComprobante().setFecha("2008-01-01T00:00:00");
    comp.getDatosComprobante().setNoCertificado("00000000001234567890");
    comp.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
    comp.getDatosComprobante().setSello("1111111111111111111111111111111111111111=");
    comp.getDatosComprobante().setAnoAprobacion("2012");
    comp.getDatosComprobante().setNoAprobacion("1111111");
    CFDFactory22 cf22 = new CFDFactory22();
    doc = cf22.buildComprobanteDoc(comp);
    docPrint = cf22.getDocumentPrint();

    // Child lookups such as Emisor use this namespace; every later method assumes
    // genBaseComprobante ran first.
    ns = doc.getRootElement().getNamespace();
    return docOk;
  }
  
  /**
   * Metodo para la inclusión de folios
   * @param comp El comprobante
   * @param sf Manejador de las series y folios
   * @param serie La serie
   * @param folio El folio
   * @param fecha La fecha de generación del comprobante
   * @param store Dirección del keystore con el certificado
   * @param storePass Password con el que se protege el keystore
   * @param keyPass Password con el que se protege el certificado
   * @param use Si usa el foliador o no
   * @param anoAp el año de aprobación
   * @param noAp el número de aprobación
   * @return true si se genero sin problema
   * @throws ComprobanteException
   * @throws FoliadorException
   * @throws Exception
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    boolean resp = false;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    this.foliador = sf;
    // The certificate is checked against the current date, not fecha; a failure throws before any
    // attribute is changed.
    chkCertificate(new Date(), store, storePass, keyPass);
    // Overwrites sello on doc with a signature over the placeholder data and validates the
    // document, so schema errors stop here.
    validaSello(store, storePass, keyPass);
    if (!use) {
      // Statements of account (EsEdoCta) never get a serie attribute; otherwise it is added or
      // overwritten in both documents.
      if (doc.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
        doc.getRootElement().setAttribute("serie", tserie.trim());
      } else if(!comp.getDatosComprobante().getEsEdoCta()) {
        doc.getRootElement().getAttribute("serie").setValue(tserie.trim());
      }
      if (docPrint.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
        docPrint.getRootElement().setAttribute("serie", tserie.trim());
      } else if(!comp.getDatosComprobante().getEsEdoCta()) {
        docPrint.getRootElement().getAttribute("serie").setValue(tserie.trim());
      }
      // folio, fecha, anoAprobacion and noAprobacion must already exist as attributes, or
      // getAttribute returns null and setValue throws.
      doc.getRootElement().getAttribute("folio").setValue(folio);
      docPrint.getRootElement().getAttribute("folio").setValue(folio);

      doc.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
      docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));

      String anoAprobacion = anoAp;
      // An empty anoAp or noAp means the approval data is looked up in the foliador for this
      // folio.
      if(anoAp.equals("")) {
        anoAprobacion = sf.getAnoAprobacion(sf.getID(), folio);
      }
      String noAprobacion = noAp;
      if(noAp.equals("")) {
        noAprobacion = sf.getNoAprobacion(sf.getID(), folio);
      }
      doc.getRootElement().getAttribute("anoAprobacion").setValue(anoAprobacion);
      docPrint.getRootElement().getAttribute("anoAprobacion").setValue(anoAprobacion);
      doc.getRootElement().getAttribute("noAprobacion").setValue(noAprobacion);
      docPrint.getRootElement().getAttribute("noAprobacion").setValue(noAprobacion);
      resp = true;
    } else {
      String tfolio = "0";
      try {
        // An alert exception yields no folio: tfolio stays "0", the alert is handed to gen, and
        // no folio is written.
        tfolio = sf.getNextFolio(sf.getID(), folio, serie);
      } catch (FoliadorAlertException ex) {
        AlertaFE afe = new AlertaFE(AlertaFE.TipoAlerta.FOLIO_LIMITE_1, serie, sf.getAlertMail());
        gen.doDespuesDeAlerta(comp, afe);
      }
      String tserie = sf.getSerie();
      // A folio of "0" from the foliador means none was assigned; the documents are left untouched
      // and false is returned.
      if (!tfolio.equals("0")) {
        // An empty serie from the foliador leaves any existing serie attribute as it is.
        if (!tserie.equals("")) {
          if (doc.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
            doc.getRootElement().setAttribute("serie", tserie.trim());
          } else if(!comp.getDatosComprobante().getEsEdoCta()) {
            doc.getRootElement().getAttribute("serie").setValue(tserie.trim());
          }
          if (docPrint.getRootElement().getAttribute("serie") == null && !comp.getDatosComprobante().getEsEdoCta()) {
            docPrint.getRootElement().setAttribute("serie", tserie.trim());
          } else if(!comp.getDatosComprobante().getEsEdoCta()) {
            docPrint.getRootElement().getAttribute("serie").setValue(tserie.trim());
          }
        }
        doc.getRootElement().getAttribute("folio").setValue("" + tfolio);
        docPrint.getRootElement().getAttribute("folio").setValue("" + tfolio);
        // With the foliador, fecha is used only when the comprobante carries its own date;
        // otherwise the current time is stamped.
        if(comp.getDatosComprobante().getFecha() == null) {
          doc.getRootElement().getAttribute("fecha").setValue(sdf.format(new Date()));
          docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(new Date()));
        } else {
          doc.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
          docPrint.getRootElement().getAttribute("fecha").setValue(sdf.format(fecha));
        }
        // Approval data always comes from the foliador for the folio just assigned, ignoring anoAp
        // and noAp.
        String anoAprobacion = sf.getAnoAprobacion(sf.getID(), tfolio);
        String noAprobacion = sf.getNoAprobacion(sf.getID(), tfolio);
        doc.getRootElement().getAttribute("anoAprobacion").setValue(anoAprobacion);
        docPrint.getRootElement().getAttribute("anoAprobacion").setValue(anoAprobacion);
        doc.getRootElement().getAttribute("noAprobacion").setValue(noAprobacion);
        docPrint.getRootElement().getAttribute("noAprobacion").setValue(noAprobacion);
        resp = true;
      }
    }
    return resp;
  }
  
  /**
   * Metodo para incrementar el folio con el foliador en linea
   * @param comp El comprobante
   * @throws FoliadorException
   */
  public void incFolio(Comprobante comp) throws FoliadorException{
      // no usado en 2.2
      return;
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
  
  /**
   * Regresa el valor del atributo
   * @param attribute El nombre del atributo
   * @return El valor del atributo
   */
  public String getAttributeSat(String attribute) {
    String resp = "";
    // A missing attribute gives an empty string, not null.
    if (doc.getRootElement().getAttribute(attribute) != null) {
      try {
        resp = doc.getRootElement().getAttribute(attribute).getValue();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return resp;
  }

  /**
   * Metodo para generar el sello para el comprobante
   * @param store La ubicacion del key store donde esta el certificado y llave
   * @param storePass El Password de acceso al key store
   * @param aliasPasswd El password de la llave dentro del key store
   * @return La resupesta (true o false)
   * @throws fe.sat.ComprobanteException
   */
  public boolean genSelloComprobante(String store, String storePass, String aliasPasswd) throws ComprobanteException {
    boolean resp = false;
    try {
      // vals[0] is the encoded certificate and vals[1] its number; both must be set before the
      // cadena original is built, as they are part of it.
      String[] vals = pki.getCertificateEncodedValues(doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), store, storePass, aliasPasswd);
      doc.getRootElement().getAttribute("certificado").setValue(vals[0]);
      docPrint.getRootElement().getAttribute("certificado").setValue(vals[0]);
      doc.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
      docPrint.getRootElement().getAttribute("noCertificado").setValue(vals[1]);
      myCadena = new Sat().getCadenaOriginal(doc, rootPath);
      // Line breaks and spaces are removed from the signature so the sello attribute is one
      // unbroken string.
      String sello = pki.getDigitalSignature(myCadena, store, storePass, doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), aliasPasswd)
              .replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");

      doc.getRootElement().getAttribute("sello").setValue(sello);
      docPrint.getRootElement().getAttribute("sello").setValue(sello);
      // The print copy also carries the cadena original in a Print/Cadena child for rendering;
      // calling this twice adds a second Print element.
      docPrint.getRootElement().addContent(new Element("Print", ns).addContent(new Element("Cadena", ns).addContent(myCadena)));

      resp = true;
    } catch (Exception ex) {
      // Any failure, including a missing Emisor or rfc, is reported as ComprobanteException with
      // only the message.
      throw new ComprobanteException(ex.getMessage());
    }
    return resp;
  }

  /**
   * Metodo para verificar la vigencia del certificado del emisor a la fecha actual
   * y colocarlo en el comprobante
   * @param fecha No se usa; la verificacion se hace con la fecha actual
   * @param store La ubicacion del key store donde se encuentra el certificado
   * @param storePass El password con el que se protegio el key store
   * @param keyPass El password de la llave del certificado
   * @throws fe.sat.ComprobanteException
   */
  public void chkCertificate(Date fecha, String store, String storePass, String keyPass) throws ComprobanteException {
    try {
      pki.chkCertificate(new Date(), pki.getCertificateFromStore(doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), store, storePass));
      // Only doc gets the certificate here; docPrint receives it later in genSelloComprobante.
      doc.getRootElement().getAttribute("certificado").setValue(pki.getCertificateEncodedValues(doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), store, storePass, keyPass)[0]);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ComprobanteException(ex.getMessage());
    }

  }

  /**
   * Metodo para verificar la vigencia del certificado
   * @throws fe.sat.ComprobanteException
   */
  public void chkCertificate() throws ComprobanteException {
    try {
      pki.chkCertificate(doc);
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
  }

  /**
   * Metodo para la obtencion del comprobante
   * @return El comprobante con formato JDOM
   */
  public Document getComprobante() {
    return doc;
  }

  /**
   * Crea el archivo con el nombre dado y escribe en el el texto del comprobante (UTF-8)
   * @param name El nombre del archivo sin extension
   * @param docs El comprobante JDOM
   * @return true si se escribio el archivo
   */
  public static boolean saveDoc(String name, Object docs) {
    boolean resp = false;
    try {
      FileOutputStream fos = new FileOutputStream(name + ".xml");
      XMLOutputter out = new XMLOutputter();
      String xml = out.outputString((Document) docs);
      xml = new CharUnicode().getTextEncoded(xml);
      fos.write(xml.getBytes("UTF-8"));
      fos.close();
      resp = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return resp;
  }

  public Document getDocument() {
    return doc;
  }

  public Date getFechaTimbre() {
    // no se usado en esta version
    return null;
  }

  public void setTimbre(byte[] bytesTimbre) throws Exception { 
    // no se usado en esta version
    return;
  }
  public void setTimbre(byte[] bytesTimbre, byte[] xmlBytes, byte[] xmlPrintBytes) throws Exception {
    // no se usado en esta version
    return;
  }

  public String getDocumentNoAddendaAsText() {
    // Works on a clone so the Addenda removal does not alter doc; only the first Addenda child is
    // removed.
    Document docA = (Document)doc.clone();
    Namespace ns = docA.getRootElement().getNamespace();
    docA.getRootElement().removeChild("Addenda",ns);

    return getDocumentAsString(docA);
  }

  public String getDocumentAsText() {
    return getDocumentAsString(doc);
  }

  public String getDocumentPrintAsText() {
    if(xmlP instanceof XmlPrintDefault) {
        ((XmlPrintDefault)xmlP).setXmlP(docPrint);
        ((XmlPrintDefault)xmlP).setNamespace(docPrint.getRootElement().getNamespace());
    }
    return getDocumentAsString(xmlP.getXmlP(), ENCODING_UTF8);
  }

  private String getDocumentAsString(Document document) {
    return getDocumentAsString(document, ENCODING_UTF8);
  }

  /**
   * Convierte un objeto JDOM Document a String
   * @param document El documento a convertir
   * @param encode No se usa
   * @return El texto del documento, o cadena vacia si hubo error
   */
  private String getDocumentAsString(Document document, String encode) {
    String resp = "";
    try {
      XMLOutputter xml = new XMLOutputter();
      resp = xml.outputString(document);
      // The serialized text passes through CharUnicode before being returned, here and in saveDoc
      // and getW3CDocument.
      resp = new CharUnicode().getTextEncoded(resp);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return resp;
  }
  
  public org.w3c.dom.Document getW3CDocument() throws JDOMException, IOException, SAXException, ParserConfigurationException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    XMLOutputter out = new XMLOutputter();
    // The declaration says ISO-8859-1, then the encoding name is replaced with UTF-8 in the text
    // before it is reparsed as UTF-8 bytes.
    out.setFormat(out.getFormat().setEncoding(ENCODING_LATIN));
    out.output(doc, outStream);
    String xml = new String(outStream.toByteArray(), ENCODING_LATIN);
    xml = new CharUnicode().getTextEncoded(xml).replaceAll(ENCODING_LATIN,ENCODING_UTF8);

    DocumentBuilderFactory dbInstance = DocumentBuilderFactory.newInstance();
    // Namespace awareness keeps the SAT namespace on elements of the DOM copy.
    dbInstance.setNamespaceAware(true);
    DocumentBuilder parser = dbInstance.newDocumentBuilder();
    org.w3c.dom.Document document = parser.parse(new ByteArrayInputStream(xml.getBytes(ENCODING_UTF8)));
    outStream.close();
    return document;
  }
  
  /**
   * Replaces sello on doc only, then validates doc with pki.validaXML; docPrint keeps its old
   * sello.
   */
  public void validaSello(String store, String storePass, String keyPass) throws ComprobanteException,Exception {
    Sat sat = new Sat();
    String sello_original = pki.getDigitalSignature(sat.getCadenaOriginal(doc, rootPath), store, storePass, doc.getRootElement().getChild("Emisor", ns).getAttribute("rfc").getValue(), keyPass).replace('\n', ' ').replace('\r', ' ').replaceAll(" ", "");
    doc.getRootElement().getAttribute("sello").setValue(sello_original);
    try {
      pki.validaXML(doc, rootPath);
    } catch (Exception ex) {
      throw new ComprobanteException(ex.getMessage());
    }
  }
  
  public String getCadena() {
    return this.myCadena;
  }
  
  /**
   * Metodo para cargar el certificado del contribuyente, dado el RFC a verificar
   * @param rfc EL RFC a verificar
   * @param store La ubicacion del key store
   * @param storePass El password con el cual se protegio el key store
   * @param keyPass El password de la llave del certificado
   * @return El certificado codificado, o cadena vacia si no se encontro
   */
  public static String getCertificado(String rfc, String store, String storePass, String keyPass) {
    String cerStr = "";
    try {
      String[] cers = new PKI().getCertificateEncodedValues(rfc, store, storePass, keyPass);
      if (cers.length > 0) {
        // Only the encoded certificate (index 0) is returned; an empty array or any error gives an
        // empty string.
        cerStr = new String(cers[0]);
      }
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
    return cerStr;
  }

  /**
   * Metodo para limpiar las variables que manejan el comprobante.
   */
  public void clear() {
    // After clear, every method that reads doc or docPrint throws NullPointerException until
    // genBaseComprobante runs again.
    doc = null;
    docPrint = null;
  }
  
  /**
   * Version 2.2 has no timbre, so the timbre getters return empty strings and getFechaTimbre
   * returns null.
   */
  public String getUUID() {
    return "";
  }
  
  public String getCertificadoTimbre() {
    return "";
  }

  public String getSelloTimbre() {
    return "";
  }

  public String getCadenaTimbre() {
    return "";
  }

  public Exception getException() {
    return exception;
  }
  
  public void setException(Exception e){
    exception = e;
  }
  
  private String cutX(String str, int x) {
    String resp = "";
    if(str.length() > x) {
      // Splits into lines of x characters: a 10 character string with x = 4 gives
      // "abcd\nefgh\nij". x must be positive or the recursion never ends.
      resp = str.substring(0, x) + "\n" + cutX(str.substring(x),x);
    } else {
      resp = str;
    }
    return resp;
  }
  
  public SeriesFolios getFoliador() {
    return this.foliador;
  }
}
