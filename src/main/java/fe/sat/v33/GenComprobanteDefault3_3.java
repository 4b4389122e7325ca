/*
 * Generates a comprobante in stages: the GenComprobante hooks decide whether to go on,
 * ComprobanteXML3_3 builds the base XML, schemas under rootPath validate it, a SeriesFolios
 * assigns serie and folio, addenda are attached, and the document is sealed with certificate and
 * key bytes or the configured key store. A GenComprobanteCfdi hook may then supply a stamp. The
 * public genCFD overloads only store foliador, jar, clase and sysMap in fields before calling the
 * private genCFD, so those values stay in force for later calls on the same instance. Key store
 * name, foliador class and the useFoliador switch come from a static config map.
 */
package fe.sat.v33;

import fe.amece.Aperak;
import fe.amece.AperakData;
import fe.amece.v33.Addenda;
import fe.amece.v33.AddendaData;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.XmlPrint;
import fe.sat.complementos.ECBComplementoData;
import fe.schema.FESchema;
import fe.xml.ReadXMLPropertiesX;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;

public class GenComprobanteDefault3_3
{
  private ComprobanteXML3_3 xml;
  private SeriesFolios foliador;
  private SeriesFolios foliadorDefault;
  /**
   * These fields are static, so setters and config loading affect every instance in the class
   * loader; rootPath is each instance's own, and configPath keeps the last one set for init and
   * getCertificado.
   */
  private static String store = "";
  private static String storePass = "STORE_PASS_PLACEHOLDER";
  private static String keyPass = "KEY_PASS_PLACEHOLDER";
  private String rootPath = "config/";
  private static String configPath = "config/";
  private static Map<String, String> map;
  private Connection conn;
  private AperakData aperak;
  private GenComprobante gen;
  private boolean printXmlEnabled;
  private String jar;
  private String clase;
  private HashMap<String, ClassLoader> sysMap;
  private boolean use;
  private XmlPrint xmlP;
  private boolean increment;

  public void setUseFoliador(boolean use)
  {
    this.use = use;
  }

  public boolean getUseFoliador() {
    return this.use;
  }

  /**
   * Every constructor sets the same defaults and ends with init; those taking rootPath set it
   * first, so configPath, and with it where init looks for feConfig.xml, follows the newest such
   * instance.
   */
  public GenComprobanteDefault3_3(Connection conn)
    throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.conn = conn;
    init();
  }

  public GenComprobanteDefault3_3(Connection conn, boolean increment) throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.conn = conn;
    setIncrement(increment);
    init();
  }

  public GenComprobanteDefault3_3(Connection conn, XmlPrint xmlP) throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.xmlP = xmlP;
    this.conn = conn;
    init();
  }

  public GenComprobanteDefault3_3(Connection conn, String rootPath) throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.conn = conn;
    setRootPath(rootPath);
    init();
  }

  public GenComprobanteDefault3_3(Connection conn, String rootPath, boolean increment) throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.conn = conn;
    setIncrement(increment);
    setRootPath(rootPath);
    init();
  }

  public GenComprobanteDefault3_3(Connection conn, String rootPath, XmlPrint xmlP) throws Exception
  {
    this.printXmlEnabled = false;
    this.jar = "";
    this.clase = "";

    this.use = true;

    this.increment = true;
    this.xmlP = xmlP;
    this.conn = conn;
    setRootPath(rootPath);
    init();
  }
  /**
   * Loads only while map is null and configPath holds feConfig.xml, so the first successful load
   * wins for the whole class loader; store takes the map's keystore entry, later placed after
   * rootPath or configPath to form the key store path.
   */
  private static void init() throws Exception {
    if ((map == null) && (new File(configPath + "feConfig.xml").exists())) {
      ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(configPath + "feConfig.xml");
      map = rxml.getValuesMap("/GenComprobanteDefault", "map");
      if (map != null)
        store = map.get("keystore");
    }
  }

  /**
   * rootPath must not be null; "cfg" becomes "cfg/" and "" stays empty. configPath is static, so
   * this also moves where init and getCertificado look for every instance.
   */
  public void setRootPath(String rootPath)
  {
    if ((!rootPath.equals("")) && 
      (!rootPath.endsWith("/"))) {
      rootPath = rootPath + "/";
    }
    this.rootPath = rootPath;
    configPath = rootPath;
  }
  public String getRootPath() {
    return this.rootPath;
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador) throws Exception
  {
    this.foliador = foliador;
    genCFD(cd, gen, false);
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador, byte[] cerb, byte[] keyb) throws Exception
  {
    this.foliador = foliador;
    genCFD(cd, gen, false, cerb, keyb);
  }

  public void setFoliador(SeriesFolios foliador) {
    this.foliador = foliador;
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen)
    throws Exception
  {
    genCFD(cd, gen, false);
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb) throws Exception
  {
    genCFD(cd, gen, false, cerb, keyb);
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador)
    throws Exception
  {
    this.foliador = foliador;
    genCFD(cd, gen, jar, clase, sysMap);
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap)
    throws Exception
  {
    // These stay in the fields after the call, so later genCFD calls on this instance still route
    // Addenda items through this handler.
    this.jar = jar;
    this.clase = clase;
    this.sysMap = sysMap;
    genCFD(cd, gen);
  }

  @Deprecated
  public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador)
    throws Exception
  {
    this.foliador = foliador;
    genCFD(cd, gen, produccion, jar, clase, sysMap);
  }

  @Deprecated
  public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap)
    throws Exception
  {
    this.jar = jar;
    this.clase = clase;
    this.sysMap = sysMap;
    genCFD(cd, gen, produccion);
  }

  @Deprecated
  public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion)
    throws Exception
  {
    // Null certificate and key make the run sign with the key store at rootPath plus store.
    genCFD(cd, gen, produccion, null, null);
  }

  public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb, boolean produccion) throws Exception
  {
    genCFD(cd, gen, produccion, cerb, keyb);
  }

  /**
   * Each step runs only when the earlier one succeeded; a step that fails throws.
   */
  private void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, byte[] cerb, byte[] keyb)
    throws Exception
  {
    this.gen = gen;
    boolean continuar = false;

    // When this hook returns false the method ends quietly, without an exception.
    continuar = gen.doAntesDelProceso_Continuar(cd);

    if (continuar == true) {
      String tserie = cd.getDatosComprobante().getSerieErp();
      // tfolio is the ERP folio with hyphens removed, e.g. "A-100" becomes "A100"; it serves as
      // folio when the document carries none.
      String tfolio = cd.getDatosComprobante().getFolioErp().replaceAll("-", "");
      String folio = cd.getDatosComprobante().getFolio();
      // With the map loaded, use stays false once false; while true and the document has no folio,
      // it becomes whether useFoliador reads YES in any case, so "yes" turns it on.
      if (map != null)
        if (this.use) {
          if ((folio == null) || ("".equals(folio.trim())))
            this.use = map.get("useFoliador").toUpperCase().equals("YES");
        }
        else {
          this.use = false;
        }

      // The default foliador is made for each document, with its issuer and serie, only when none
      // was given and the document has no folio of its own.
      if (this.foliador == this.foliadorDefault)
        this.foliador = null;
      if ((this.foliador == null) && (this.use) && 
        ((folio == null) || ("".equals(folio.trim())))) {
        this.foliador = this.foliadorDefault = getFoliadorDefault(cd);
        this.foliador.setSerie(tserie, tfolio, tserie);
      }

      // A fresh ComprobanteXML3_3 per run, given this instance's increment setting.
      this.xml = new ComprobanteXML3_3(this.rootPath, gen, this.xmlP);
      this.xml.setIncrement(this.increment);
      Date fecha = new Date();
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      SimpleDateFormat dfy = new SimpleDateFormat("yyyy");

      // The date falls back to the current time when the data has none.
      if ((cd.getDatosComprobante().getFecha() != null) && 
        (!"".equals(cd.getDatosComprobante().getFecha()))) {
        try {
          fecha = cd.getDatosComprobante().getFecha();
        }
        catch (Exception exd) {
        }
      }
      if (this.xml.genBaseComprobante(cd, tserie, tfolio)) {
        if (this.printXmlEnabled) System.out.println(this.xml.getDocumentAsText());

        // Validation uses schemas under rootPath plus "schema/" and happens before any folio is
        // taken.
        FESchema schema = new FESchema(this.rootPath + "schema/");
        schema.validate(this.xml.getW3CDocument());

        this.gen.doOnDespuesDeValidadorSchema(cd);

        String anoAp = "";
        String noAp = "";

        boolean foliado = false;

        // Account statements use an empty serie and, as folio, the account number of the first
        // complemento, which must be an ECBComplementoData; both anoAp and noAp get the date's
        // year, and false is passed where other documents pass use.
        if (cd.getDatosComprobante().getEsEdoCta()) {
          anoAp = dfy.format(fecha);
          noAp = dfy.format(fecha);
          if ((cerb != null) && (keyb != null))
            foliado = this.xml.genFoliosComprobante(cd, this.foliador, 
              "", 
              "" + ((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), 
              fecha, cerb, keyb, false, anoAp, noAp);
          else {
            foliado = this.xml.genFoliosComprobante(cd, this.foliador, 
              "", 
              "" + ((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), 
              fecha, this.rootPath + store, storePass, keyPass, false, anoAp, noAp);
          }
        }
        else if ((cerb != null) && (keyb != null))
          foliado = this.xml.genFoliosComprobante(cd, this.foliador, tserie, 
            (cd.getDatosComprobante().getFolio() != null) && (!"".equals(cd.getDatosComprobante().getFolio())) ? cd.getDatosComprobante().getFolio() : tfolio, 

            fecha, cerb, keyb, this.use, anoAp, noAp);
        else {
          foliado = this.xml.genFoliosComprobante(cd, this.foliador, tserie, (cd.getDatosComprobante().getFolio() != null) && (!"".equals(cd.getDatosComprobante().getFolio())) ? cd.getDatosComprobante().getFolio() : tfolio, fecha, this.rootPath + store, storePass, keyPass, this.use, anoAp, noAp);
        }

        if (foliado == true)
        {
          boolean genOk = false;

          DatosComprobanteData dcd = (DatosComprobanteData)cd.getDatosComprobante();

          // Serie and folio from foliation are copied back only when the XML carries non-empty
          // values, while Fecha is always reparsed from the XML with the yyyy-MM-dd'T'HH:mm:ss
          // pattern.
          if ((this.xml.getAttributeSat("Serie") != null) && 
            (!this.xml.getAttributeSat("Serie").equals("")))
            dcd.setSerie(this.xml.getAttributeSat("Serie"));
          if ((this.xml.getAttributeSat("Folio") != null) && 
            (!this.xml.getAttributeSat("Folio").equals(""))) {
            dcd.setFolio(this.xml.getAttributeSat("Folio"));
          }
          dcd.setFecha(df.parse(this.xml.getAttributeSat("Fecha")));
          dcd.setUuid(this.xml.getUUID());
          gen.doOnDespuesDeFoliador(cd.getDatosComprobante());

          // Addenda go in before sealing, first into the document that gets sealed: AdendaFe items
          // by addNewAdenda, then each Addenda through the clase handler when clase is set, or
          // through the RFC map otherwise.
          GenAddenda add = new GenAddenda(this.xml.getDocument(), this.rootPath);

          if (cd.getAdendas() != null)
          {
            for (AdendaFe madd : cd.getAdendas()) {
              add.addNewAdenda(madd, cd);
            }
          }

            if (cd.getAddenda() != null)
            {
              for (Addenda ad : cd.getAddenda())
              {
                if ((this.clase != null) && (!this.clase.equals("")))
                  add.genAddenda(ad, false, this.jar, this.clase, this.sysMap);
                else {
                  add.genAddenda((AddendaData)ad, false);
                }
              }
            }

            // The same addenda are then added to the print document, where Addenda items that are
            // AdendaFe use addNewAdenda instead; add now refers to this print copy, so postAddenda
            // later runs against it.
            add = new GenAddenda(this.xml.getDocumentPrint(), this.rootPath);
            if (cd.getAdendas() != null)
            {
              for (AdendaFe madd : cd.getAdendas()) {
                add.addNewAdenda(madd, cd);
              }
            }

            if (cd.getAddenda() != null) {
              for (Addenda ad : cd.getAddenda())
              {
                if ((ad instanceof AdendaFe)) {
                  add.addNewAdenda((AdendaFe)ad, cd);
                }
                else if ((this.clase != null) && (!this.clase.equals("")))
                  add.genAddenda(ad, false, this.jar, this.clase, this.sysMap);
                else {
                  add.genAddenda((AddendaData)ad, false);
                }
              }
            }
          // The given bytes are used only when both are non-null; otherwise the key store file and
          // the store and key passwords.
          if ((cerb != null) && (keyb != null)) {
            genOk = this.xml.genSelloComprobante(cerb, keyb);
          }
          else {
            genOk = this.xml.genSelloComprobante(this.rootPath + store, storePass, keyPass);
          }
          if (genOk == true)
          {
            // Seal, certificate, certificate number and original string are read back from the
            // sealed XML before the stamp step.
            dcd.setSello(this.xml.getAttributeSat("Sello"));
            dcd.setCertificado(this.xml.getAttributeSat("Certificado"));
            dcd.setNoCertificado(this.xml.getAttributeSat("NoCertificado"));
            dcd.setCadenaOriginal(this.xml.getCadena());
            gen.doOnDespuesDeSellar(cd, dcd.getSello(), dcd.getCertificado());

            // Only a GenComprobanteCfdi generator gets a stamp step; the xml takes the returned
            // stamp when that is non-empty or the data already carries one, and the UUID is then
            // refreshed.
            if ((gen instanceof GenComprobanteCfdi)) {
              byte[] timbre = ((GenComprobanteCfdi)gen).doAntesPACTimbre(cd, this.xml);
              if (((timbre != null) && (timbre.length > 0)) || (
                (cd.getDatosComprobante().getTimbre() != null) && (cd.getDatosComprobante().getTimbre().length > 0)))
              {
                this.xml.setTimbre(timbre);

                ((DatosComprobanteData)cd.getDatosComprobante()).setUuid(this.xml.getUUID());
              }
            }

            // The RFC handler's post method runs only when the data has Addenda items.
            if ((cd.getAddenda() != null) && (cd.getAddenda().size() > 0)) {
              add.postAddenda(cd, false);
            }

            // An exception a hook stores in xml during the run is the one thrown.
            if (!this.gen.doDespuesCFDOk(cd, this.xml)) {
              // The folio taken from the foliador is given back.
              if ((this.foliador != null) && (this.use) && (this.increment))
                this.xml.decFolio(this.foliador, tserie, tfolio);
              if (this.xml.getException() != null)
                throw this.xml.getException();
              throw new Exception("Error al guardar la información o al timbrar el documento -> doDespuesCFDOk() == false");
            }
          }
          else {
            throw new Exception("Problemas al Firmar XML");
          }
        } else {
          throw new Exception("Problemas al generar Folio");
        }
      }
      else {
        throw new Exception("Problemas con datos XML");
      }
    }
  }

  public Aperak getAperak()
  {
    return this.aperak;
  }

  /**
   * The class is the first comma part of the map's foliador entry, or fe.folios.FoliosDB1a1
   * without a map; it needs a constructor taking a Connection and a String, gets conn and
   * rootPath, and is initialised with the issuer's RFC.
   */
  private SeriesFolios getFoliadorDefault(ComprobanteData cd) throws ClassNotFoundException, FoliadorException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
  {
    String tipoFoliador = "";
    tipoFoliador = map != null ? map.get("foliador") : "fe.folios.FoliosDB1a1";
    String[] vars = tipoFoliador.split(",");
    Class[] param = { Class.forName("java.sql.Connection"), this.rootPath.getClass() };
    Object[] value = { this.conn, this.rootPath };
    Object instance = Class.forName(vars[0]).getDeclaredConstructor(param).newInstance(value);

    ((SeriesFolios)instance).init(cd.getEmisor().getRfc());

    return (SeriesFolios)instance;
  }

  public void setKeyStore(String store)
  {
  }

  /**
   * Writes the static field, so the password changes for every instance.
   */
  public void setStorePass(String storePass) {
    this.storePass = storePass;
  }

  public void setKeyPass(String keyPass) {
    this.keyPass = keyPass;
  }

  /**
   * These document methods need a prior genCFD run, since xml is set only there.
   */
  public String getDocumentSat() {
    return this.xml.getDocumentAsText();
  }
  public String getDocumentPrint() {
    return this.xml.getDocumentPrintAsText();
  }

  public void clear()
  {
    this.xml.clear();
  }

  public void setPrintXmlEnabled(boolean printEnabled)
  {
    this.printXmlEnabled = printEnabled;
  }

  /**
   * Static, so it uses configPath, the root path last set on any instance, and loads the config
   * first if needed.
   */
  public static String getCertificado(String rfc) throws Exception {
    init();
    return ComprobanteXML3_3.getCertificado(rfc, configPath + store, storePass, keyPass);
  }

  public void setXmlP(XmlPrint xmlP) {
    this.xmlP = xmlP;
  }

  public XmlPrint getXmlP() {
    return this.xmlP;
  }

  public Document getDocument() {
    return this.xml.getDocument();
  }

  public boolean isIncrement() {
    return this.increment;
  }

  public void setIncrement(boolean increment) {
    this.increment = increment;
  }
}
