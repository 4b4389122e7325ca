/*
 * Builds an electronic invoice XML from a ComprobanteData and takes it through folio numbering,
 * sealing and optional stamping, with a GenComprobante hook called between stages. The public
 * genCFD overloads store a foliador, addenda class settings or certificate bytes in fields, then
 * pass to one private genCFD that does the work. Settings read once from feConfig.xml into a
 * static map give the keystore name, the foliador class and the useFoliador switch. The root path,
 * keystore name and passwords are static, so every instance shares them. The document getters and
 * clear read the xml built by the last genCFD call, so they need such a call first.
 */
package fe.sat;

import fe.amece.AddendaData;
import fe.amece.Aperak;
import fe.amece.AperakData;
import fe.amece.GenAddenda;
import fe.amece.LineItemData;
import fe.amece.TaxData;
import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.complementos.ECBComplementoData;
import fe.schema.FESchema;
import fe.xml.ReadXMLPropertiesX;

import java.io.BufferedReader;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;

public class GenComprobanteDefault3_2 {
	//Datos Generales del XML
	private ComprobanteXML3_2 xml;
	private SeriesFolios foliador;
	private SeriesFolios foliadorDefault;
	private double[] totImpuestos = new double[2];
	
	private BufferedReader br; 
	private String[] data; 
	private String line = "";
		
	private int invoices = 0; 
	
	//Impuestos
	private Vector<ImpuestoData> vTraslados;
	private Vector<ImpuestoData> vRetenciones;
	private Vector<ConceptoData> vDetalle;
	
	private Vector<LineItemData> vLineItem;
	private Vector<TaxData> vTax;
	
	private String rfcEmisor;
	/**
	 * Keystore file name, resolved against rootPath; it stays empty when no config map or keystore
	 * entry is loaded.
	 */
	static private String store = "";
		
	static private String storePass = "<STORE_PASSWORD>";
	static private String keyPass = "<KEY_PASSWORD>";
	static private String rootPath = "config/";
	/**
	 * Loaded at most once per JVM: init skips reading while this is non-null, so later root path
	 * changes do not reload it.
	 */
	static private Map<String, String> map;
	
	private Connection conn; 
	private String lastErr = "";
	private AperakData aperak;
	private GenComprobante gen;
	
	private boolean printXmlEnabled = false;
	
	private String jar = "";
	private String clase = "";
	private HashMap<String, ClassLoader> sysMap;
	/**
	 * Once genCFD turns numbering off from config, it stays off for later calls on this instance
	 * until setUseFoliador is called.
	 */
	private boolean use = true;
	private XmlPrint xmlP;
	
	public void setUseFoliador(boolean use){
		this.use = use;
	}
		
	public boolean getUseFoliador(){
		return use;
	}
	
	/**
	 * Handed to each new ComprobanteXML3_2, and also required for the folio to be given back when
	 * the final hook fails.
	 */
	private boolean increment = true;
	
	public GenComprobanteDefault3_2(Connection conn) throws Exception {
		this.conn = conn;
		init();
	}
	
	public GenComprobanteDefault3_2(Connection conn, boolean increment) throws Exception {
		this.conn = conn;
		setIncrement(increment);
		init();
	}	
	
	public GenComprobanteDefault3_2(Connection conn, XmlPrint xmlP) throws Exception{
		this.xmlP = xmlP;
		this.conn = conn;
		init();
	}
	
	public GenComprobanteDefault3_2(Connection conn, String rootPath) throws Exception{
		this.conn = conn;
		setRootPath(rootPath);
		init();
	}
	
	public GenComprobanteDefault3_2(Connection conn, String rootPath, boolean increment) throws Exception{
		this.conn = conn;
		setIncrement(increment);
		setRootPath(rootPath);
		init();
	}	
	
	public GenComprobanteDefault3_2(Connection conn, String rootPath, XmlPrint xmlP) throws Exception{
		this.xmlP = xmlP;
		this.conn = conn;
		setRootPath(rootPath);
		init();
	}
	
	/**
	 * Static, and run by every constructor and by getCertificado. Constructors that take a root
	 * path set it before calling this, so the config is read from that path. This only happens if
	 * no earlier instance has already loaded the map.
	 */
	private static void init() throws Exception {
		ReadXMLPropertiesX rxml;
		if (map == null && new File(rootPath + "feConfig.xml").exists()) {
			rxml = new ReadXMLPropertiesX(rootPath + "feConfig.xml");
			map = rxml.getValuesMap("/GenComprobanteDefault", "map");
			if (map != null) {
				store = map.get("keystore");
			}
		}
	}
	
	/**
	 * Adds a trailing slash so that later concatenations such as rootPath + feConfig.xml form a
	 * path; config becomes config/, and an empty string stays empty. The field is static, so the
	 * new value applies to every instance.
	 */
	public void setRootPath(String rootPath) {		
		if (!rootPath.equals("") && !rootPath.endsWith("/")) {
			this.rootPath = rootPath + "/";
		} else {
			this.rootPath = rootPath;
		}
	}

	public String getRootPath() {
		return this.rootPath;
	}

	/**
	 * Overloads without byte arrays pass null certificate and key, so sealing uses the keystore
	 * file at rootPath + store with the static passwords.
	 */
	public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, false);
	}

	public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador, byte[] cerb, byte[] keyb) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, false, cerb, keyb);
	}
	
	public void setFoliador(SeriesFolios foliador) {
		this.foliador = foliador;
	}

	public void genCFD(ComprobanteData cd, GenComprobante gen) throws Exception {
		genCFD(cd, gen, false);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb) throws Exception {
		genCFD(cd, gen, false, cerb, keyb);
	}
		
	public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, jar, clase, sysMap);
	}
	
	/**
	 * These values stay in fields after the call. A non-empty clase makes every later genCFD on
	 * this instance load addenda through that class.
	 */
	public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
		this.jar = jar;
		this.clase = clase;
		this.sysMap = sysMap;
		genCFD(cd, gen);
	}	
	
	/** @deprecated **/
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd, gen, produccion, jar, clase, sysMap);
	}
	
	/** @deprecated **/
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
		this.jar = jar;
		this.clase = clase;
		this.sysMap = sysMap;
		genCFD(cd, gen, produccion);
	}
	
	/** @deprecated **/
	@Deprecated
	public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion) throws Exception {
		genCFD(cd, gen, produccion, null, null);
	}
	
	public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb, boolean produccion) throws Exception {
		genCFD(cd, gen, produccion, cerb, keyb);
	}

	/**
	 * Se genera el XML del Comprobante
	 * 
	 * @param cd objeto que contiene los datos principales del Comprobante
	 * 
	 */
	private void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, byte[] cerb, byte[] keyb) throws Exception {
		this.gen = gen;
		boolean continuar = false;
		
		// If this hook returns false, the method ends without an exception and builds no xml.
		continuar = gen.doAntesDelProceso_Continuar(cd);
		
		if(continuar){
			String tserie = cd.getDatosComprobante().getSerieErp();
			// Dashes are removed from the ERP folio, so 12-34 becomes 1234.
			String tfolio = cd.getDatosComprobante().getFolioErp().replaceAll("-", "");
			
			String folio = cd.getDatosComprobante().getFolio();
			// The config value useFoliador can only switch numbering off ("YES" in any case keeps
			// it on; without the key it stays on), and is consulted only when no explicit folio was
			// supplied.
			if (map != null && map.get("useFoliador") != null && use && (folio == null || "".equals(folio.trim()))) {
				use = map.get("useFoliador").toUpperCase().equals("YES");
			}
			
			// A default numberer is built for each document, with its issuer and serie, only when
			// none was injected, numbering is on and the folio is blank.
			if (this.foliador == this.foliadorDefault)
				this.foliador = null;
			if(this.foliador == null && use && (folio == null || "".equals(folio.trim()))) {
				foliador = foliadorDefault = getFoliadorDefault(cd);
				foliador.setSerie(tserie, tfolio, tserie);
			}
			
			// A new document object is built on each call, so the getters always reflect the
			// latest run.
			xml = new ComprobanteXML3_2(rootPath, gen, xmlP);
			xml.setIncrement(increment);
			Date fecha = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat dfy = new SimpleDateFormat("yyyy");
			
			// The date must match yyyy-MM-dd'T'HH:mm:ss. A non-empty value that fails to parse is
			// ignored, and the current time is used instead.
			if(!cd.getDatosComprobante().getFecha().equals("")) { 
				try {
					fecha = df.parse(cd.getDatosComprobante().getFecha());
				} catch (Exception exd) {} 
			}	
			
			// When the base document cannot be built, no folio is requested and the call ends with
			// the data error thrown at the bottom.
			if(xml.genBaseComprobante(cd, tserie,tfolio)) { 
				if (printXmlEnabled) 
					System.out.println(xml.getDocumentAsText());
				
				// Schemas are read from rootPath + schema/, and the post-validation hook runs only
				// after validate returns.
				FESchema schema = new FESchema(rootPath + "schema/");				
				
				schema.validate(xml.getW3CDocument());
				gen.doOnDespuesDeValidadorSchema(cd);

				String anoAp = "";
				String noAp = "";
				boolean foliado = false;
				
				// For a statement of account, the approval year and number are both the year of
				// fecha, the serie is empty, and the folio is the account number. That account
				// number comes from the first complemento, which must be an ECBComplementoData.
				// Numbering is passed as false here. In the other branch, an explicit folio takes
				// priority over the ERP folio.
				if(cd.getDatosComprobante().getEsEdoCta()) {
					anoAp = dfy.format(fecha);
					noAp = dfy.format(fecha);
					// Bytes are used only when both certificate and key are non-null; otherwise
					// the keystore path is used. The same rule chooses the sealing source further
					// down.
					if (cerb != null && keyb != null) 
						foliado = xml.genFoliosComprobante(cd, foliador, "", "" + ((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), fecha, cerb, keyb, false, anoAp, noAp);
					else 
						foliado = xml.genFoliosComprobante(cd, foliador, "", "" + ((ECBComplementoData)cd.getComplementos().get(0)).getNumeroCuenta(), fecha, rootPath + store, storePass, keyPass, false, anoAp, noAp);
				} else {
					if (cerb != null && keyb != null) 
						foliado = xml.genFoliosComprobante(cd, foliador, tserie, (cd.getDatosComprobante().getFolio() != null && !"".equals(cd.getDatosComprobante().getFolio())?cd.getDatosComprobante().getFolio():tfolio), fecha, cerb, keyb, use, anoAp, noAp);
					else
						foliado = xml.genFoliosComprobante(cd, foliador, tserie, (cd.getDatosComprobante().getFolio() != null && !"".equals(cd.getDatosComprobante().getFolio())?cd.getDatosComprobante().getFolio():tfolio), fecha, rootPath + store, storePass, keyPass, use, anoAp, noAp);
				}
				
				// Values read back from the SAT document overwrite the caller's data. Serie and
				// folio are copied only when non-empty, while the date, approval fields and UUID
				// are copied as they are.
				if (foliado) {					
					DatosComprobanteData dcd = cd.getDatosComprobante();
					
					if(xml.getAttributeSat("serie") != null && !xml.getAttributeSat("serie").equals("")) {
						dcd.setSerie(xml.getAttributeSat("serie"));
					}
					
					if(xml.getAttributeSat("folio") != null && !xml.getAttributeSat("folio").equals("")) {
						dcd.setFolio(xml.getAttributeSat("folio"));
					}
					dcd.setFecha(xml.getAttributeSat("fecha"));
					dcd.setNoAprobacion(xml.getAttributeSat("noAprobacion"));
					dcd.setAnoAprobacion(xml.getAttributeSat("anoAprobacion"));
					
					dcd.setUUID(xml.getUUID());
					gen.doOnDespuesDeFoliador(cd.getDatosComprobante());

					// The same addenda are added twice: first to the SAT document, then to the
					// print document, each through its own GenAddenda.
					GenAddenda add = new GenAddenda(xml.getDocument(), rootPath);
					
					if (cd.getAdendas() != null) {
						for(AdendaFe madd : cd.getAdendas()) {
							add.addNewAdenda(madd, cd);
						}
					}
					
					if (cd.getAddenda() != null) {
						for (int i = 0; i < cd.getAddenda().length; i++) {
							// With a class name set, each entry is loaded dynamically through jar,
							// clase and sysMap. Otherwise each entry must be an AddendaData.
							if (clase != null && !clase.equals("")) {
								add.genAddenda(cd.getAddenda()[i], false, jar, clase, sysMap);
							} else {								
								add.genAddenda(((AddendaData)cd.getAddenda()[i]), false);
							}
						}
					}
					
					// From here on, add refers to the print-document GenAddenda, which is the one
					// postAddenda later runs on.
					add = new GenAddenda(xml.getDocumentPrint(), rootPath);
					if (cd.getAdendas() != null) {
						for(AdendaFe madd : cd.getAdendas()) {
							add.addNewAdenda(madd, cd);
						}
					}
										
					if (cd.getAddenda() != null) {
						for (int i = 0; i < cd.getAddenda().length; i++) {
							if (clase != null && !clase.equals("")) {
								add.genAddenda(cd.getAddenda()[i], false, jar, clase, sysMap);
							} else {
								add.genAddenda(((AddendaData)cd.getAddenda()[i]), false);
							}
						}
					}
					
					boolean genOk = false;
					
					if (cerb != null && keyb != null) {
						genOk = xml.genSelloComprobante(cerb, keyb);				
					} else {
						genOk = xml.genSelloComprobante(rootPath + store, storePass, keyPass);
					}
					
					if (genOk) {
						// Seal, certificate, certificate number and original chain are stored in
						// the data before the after-seal hook sees them.
						dcd.setSello(xml.getAttributeSat("sello"));
						dcd.setCertificado(xml.getAttributeSat("certificado"));
						dcd.setNoCertificado(xml.getAttributeSat("noCertificado"));
						dcd.setCadenaOriginal(xml.getCadena());
						gen.doOnDespuesDeSellar(cd, dcd.getSello(), dcd.getCertificado());
						
						// Stamping runs only for GenComprobanteCfdi hooks. The stamp is applied
						// and the UUID refreshed when the hook returns bytes or the data already
						// holds a stamp; in both cases the hook's return value is what gets
						// passed.
						if (gen instanceof GenComprobanteCfdi) {
							byte[] timbre = ((GenComprobanteCfdi)gen).doAntesPACTimbre(cd, xml);
							
							if ((timbre != null && timbre.length > 0) || (cd.getDatosComprobante().getTimbre() != null && cd.getDatosComprobante().getTimbre().length > 0)) {
								xml.setTimbre(timbre);
								cd.getDatosComprobante().setUUID(xml.getUUID());
							}
						}
						
						// postAddenda runs only for the array form of addenda, and only when it
						// has entries.
						if (cd.getAddenda() != null && cd.getAddenda().length > 0) {
							add.postAddenda(cd, false);
						}
						
						// A false result from the final hook gives back the folio taken from the
						// foliador and turns into an exception, so the caller sees a failure after
						// sealing; an exception a hook stored in xml during this run is the one
						// thrown.
						if (!gen.doDespuesCFDOk(cd, xml)) {							
							if (foliador != null && use && increment)
								xml.decFolio(foliador, tserie, tfolio);
							
							if (xml.getException()!= null) {
								throw xml.getException();
							} else {
								throw new Exception("Error al guardar la información o al timbrar el documento -> doDespuesCFDOk() == false");
							}
						}
					} else {
						throw new Exception("Problemas al Firmar XML");
					}
				} else {
					throw new Exception("Problemas al generar Folio");
				}
			} else {
				throw new Exception("Problemas con datos XML");
			}
		}
	}

	public Aperak getAperak() {
		return aperak;
	}

	/**
	 * The config entry foliador is a comma-separated list; only the first item is used, as a class
	 * name that needs a (Connection, String) constructor. Without a config map or entry the class
	 * fe.folios.FoliosDB1a1 is used. The new instance is initialised with the issuer RFC before it
	 * is returned.
	 */
	private SeriesFolios getFoliadorDefault(ComprobanteData cd) throws ClassNotFoundException, FoliadorException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		String tipoFoliador = map != null && map.get("foliador") != null ? map.get("foliador") : "fe.folios.FoliosDB1a1";
		String vars[] = tipoFoliador.split(",");
		// The class must declare a constructor taking exactly Connection and String; it receives
		// the connection and the current root path.
		Class param[] = {Class.forName("java.sql.Connection"),rootPath.getClass()};
		Object[] value = {conn, rootPath};
		Object fclass = Class.forName(vars[0]).getDeclaredConstructor(param).newInstance(value);
		((SeriesFolios)fclass).init(cd.getEmisor().getRFCEmisor());
		return (SeriesFolios) fclass;		
	}

	public void setKeyStore(String store) {
	}

	/**
	 * Static, so the value applies to every instance and to getCertificado.
	 */
	public void setStorePass(String storePass) {
		this.storePass = storePass;
	}
	
	/**
	 * Static, like the store password, so it is shared across all instances.
	 */
	public void setKeyPass(String keyPass) {
		this.keyPass = keyPass;
	}
	
	/**
	 * Throws NullPointerException until a genCFD call has got past its start hook.
	 */
	public String getDocumentSat() {
		return xml.getDocumentAsText();
	}
	
	public String getDocumentPrint() {
		return xml.getDocumentPrintAsText();
	}
	
	public void clear() {
		xml.clear();
	}
	
	/**
	 * Determinar si se quiere imprimir en consola el XML que cumple con los
	 * requisitos del SAT, por default esta desactivado
	 * 
	 * @param printEnable true para activar, false para desactivar
	 */
	public void setPrintXmlEnabled(boolean printEnable) {
		this.printXmlEnabled = printEnable;
	}
	
	/**
	 * Static: it loads the config itself and reads the certificate for the given RFC from the
	 * keystore at rootPath + store.
	 */
	public static String getCertificado(String rfc) throws Exception {
		init();
		return ComprobanteXML3_2.getCertificado(rfc, rootPath + store, storePass, keyPass);
	}
	
	public void setXmlP(XmlPrint xmlP){
		this.xmlP = xmlP;
	}
	
	public XmlPrint getXmlP(){
		return this.xmlP;
	}
	
	public Document getDocument() {
		return xml.getDocument();
	}

	public boolean isIncrement() {
		return increment;
	}

	/**
	 * Read when the next genCFD builds its document; it also decides whether a folio is given back
	 * after the final hook fails.
	 */
	public void setIncrement(boolean increment) {
		this.increment = increment;
	}
}
