/*
 * Generates one sealed comprobante from ComprobanteData by driving ComprobanteXML2_2 through its
 * stages and reporting each stage to a GenComprobante hook. genCFD asks the hook whether to
 * continue, obtains a numbering service, and builds and schema-validates the XML. It then assigns
 * folio data, copies that data back into the input, adds the first addenda to both the SAT and
 * print documents, seals, and lets the hook accept the result; if signing fails or the hook
 * rejects the result, the folio is released through decFolio. The root path, key store name,
 * passwords and configuration map are static and shared by every instance.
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
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GenComprobanteDefault2_2 {
	private ComprobanteXML2_2 xml;
	private SeriesFolios foliador;
	private double[] totImpuestos = new double[2];
	private BufferedReader br;
	private String[] data;
	private String line = "";
	private int invoices = 0;
	private Vector<ImpuestoData> vTraslados;
	private Vector<ImpuestoData> vRetenciones;
	private Vector<ConceptoData> vDetalle;
	private Vector<LineItemData> vLineItem;
	private Vector<TaxData> vTax;
	private String rfcEmisor;
	/**
	 * Shared by all instances; init overwrites store and map from the configuration, so each new
	 * instance discards a key store set earlier with setKeyStore.
	 */
	private static String store = "";
	private static String storePass = "STORE_PASSWORD_PLACEHOLDER";
	private static String keyPass = "KEY_PASSWORD_PLACEHOLDER";
	private static String rootPath = "config/";
	private static Map<String, String> map;
	private Connection conn;
	private String lastErr = "";
	private AperakData aperak;
	private GenComprobante gen;
	private boolean printXmlEnabled = false;
	private XmlPrint xmlP;
	/**
	 * When clase is non-empty, addenda are built through that class from jar with sysMap. These
	 * fields keep their values for later genCFD calls on the same instance.
	 */
	private String jar = "";
	private String clase = "";
	private HashMap<String, ClassLoader> sysMap;

	public GenComprobanteDefault2_2(Connection conn) throws Exception {
		this.conn = conn;
		init();
	}

	public GenComprobanteDefault2_2(Connection conn, XmlPrint xmlP) throws Exception {
		this.xmlP = xmlP;
		this.conn = conn;
		init();
	}

	public GenComprobanteDefault2_2(Connection conn, String rootPath) throws Exception {
		this.conn = conn;
		setRootPath(rootPath);
		init();
	}

	public GenComprobanteDefault2_2(Connection conn, String rootPath, XmlPrint xmlP) throws Exception {
		this.xmlP = xmlP;
		this.conn = conn;
		setRootPath(rootPath);
		init();
	}

	/**
	 * Reads the map under /GenComprobanteDefault from feConfig.xml at the current rootPath. If the
	 * map has no keystore entry, store becomes null and key store paths end in the text null.
	 */
	private static void init() throws Exception {
		ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath + "feConfig.xml");
		map = rxml.getValuesMap("/GenComprobanteDefault", "map");
		store = map.get("keystore");
	}

	/**
	 * Appends a missing slash, so "conf" becomes "conf/", while an empty path stays empty; the
	 * value is static and affects every instance.
	 */
	public void setRootPath(String rootPath) {
		if (!rootPath.equals("") && !rootPath.endsWith("/"))
			rootPath += "/";
		GenComprobanteDefault2_2.rootPath = rootPath;
	}

	public String getRootPath() {
		return GenComprobanteDefault2_2.rootPath;
	}

	public void setFoliador(SeriesFolios foliador) {
		this.foliador = foliador;
	}

	public void genCFD(ComprobanteData cd2, GenComprobante gen, SeriesFolios foliador) throws Exception {
		this.foliador = foliador;
		genCFD(cd2, gen, false);
	}

	public void genCFD(ComprobanteData cd2, GenComprobante gen) throws Exception {
		genCFD(cd2, gen, false);
	}
	public void genCFD(ComprobanteData cd2, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception{
		this.foliador = foliador;
		genCFD(cd2, gen, produccion, jar, clase, sysMap);
	}
	public void genCFD(ComprobanteData cd2, GenComprobante gen, boolean produccion, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception{
		this.jar=jar;
		this.clase=clase;
		this.sysMap=sysMap;
		genCFD(cd2,gen,produccion);
	}
	/**
	 * Does nothing when the hook's pre-check returns false. Otherwise each stage that reports
	 * failure throws an Exception naming that stage.
	 */
	public void genCFD(ComprobanteData cd2, GenComprobante gen, boolean produccion) throws Exception {
		this.gen = gen;
		boolean continuar = false;
		continuar = gen.doAntesDelProceso_Continuar(cd2);

		if (continuar) {
			String tserie = cd2.getDatosComprobante().getSerieErp();
			// Dashes are stripped from the ERP folio, so "12-34" becomes "1234".
			String tfolio = cd2.getDatosComprobante().getFolioErp().replaceAll("-","");

			// A default foliador is created once, initialised with this call's emisor RFC, and
			// stays in the field for later calls.
			if (foliador == null)
				foliador = getFoliadorDefault(cd2);

			foliador.setSerie(tserie, tfolio, tserie);

			xml = new ComprobanteXML2_2(rootPath,gen,xmlP);
			Date fecha = new Date();
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat dfy= new SimpleDateFormat("yyyy");
			// fecha stays the current time when the input date is empty or not in the
			// yyyy-MM-dd'T'HH:mm:ss form; it feeds folio generation and, for statements, the
			// approval year.
			if(!cd2.getDatosComprobante().getFecha().equals(""))
			try{fecha = df.parse(cd2.getDatosComprobante().getFecha());}
			catch (Exception exd){}// se conserva la fecha actual
			if (xml.genBaseComprobante(cd2, tserie, tfolio)) {
				FESchema schema = new FESchema(rootPath + "schema/");
				schema.validate(xml.getW3CDocument());
				gen.doOnDespuesDeValidadorSchema(cd2);
				String anoAp="";
				String noAp="";
				boolean foliado=false;
				// Account statements use an empty serie and take as folio the account number of
				// the first complement, which must be an ECBComplementoData. They use the year of
				// fecha for both approval values and turn foliador numbering off. Other documents
				// use the ERP serie and folio, with numbering on unless useFoliador is set to
				// something other than yes in any letter case.
				if(cd2.getDatosComprobante().getEsEdoCta()){
					anoAp=dfy.format(fecha);
					noAp=dfy.format(fecha);
					foliado = xml.genFoliosComprobante(cd2, foliador, "", ""+((ECBComplementoData)cd2.getComplementos().get(0)).getNumeroCuenta(), fecha, rootPath + store, storePass, keyPass, false,anoAp,noAp);
				}else{
					foliado = xml.genFoliosComprobante(cd2, foliador, tserie, tfolio, fecha, rootPath + store, storePass, keyPass, (map.get("useFoliador") == null || map.get("useFoliador").toUpperCase().equals("YES")),anoAp,noAp);
				}
				if (foliado) {
					DatosComprobanteData dcd = cd2.getDatosComprobante();
					// The serie is overwritten only when the generated document has a non-empty
					// one; folio, fecha and the approval data are always copied.
					if(xml.getAttributeSat("serie") != null && !xml.getAttributeSat("serie").equals("") )
						dcd.setSerie(xml.getAttributeSat("serie"));
					
					dcd.setFolio(xml.getAttributeSat("folio"));
					dcd.setFecha(xml.getAttributeSat("fecha"));
					dcd.setNoAprobacion(xml.getAttributeSat("noAprobacion"));
					dcd.setAnoAprobacion(xml.getAttributeSat("anoAprobacion"));
					gen.doOnDespuesDeFoliador(cd2.getDatosComprobante());
					// Only the first addenda entry is applied, once to the SAT document and once
					// to the print document, each through its own GenAddenda.
					GenAddenda add = new GenAddenda(xml.getDocument(),rootPath);
					if(cd2.getAddenda().length>0){
						if(clase!=null && !clase.equals(""))
							add.genAddenda(cd2.getAddenda()[0], false, jar, clase, sysMap);
						else
							add.genAddenda((AddendaData)cd2.getAddenda()[0], false);
					}
					add= new GenAddenda(xml.getDocumentPrint(),rootPath);
					if(cd2.getAddenda().length>0){
						if(clase!=null && !clase.equals(""))
							add.genAddenda(cd2.getAddenda()[0], false, jar, clase, sysMap);
						else
							add.genAddenda((AddendaData)cd2.getAddenda()[0], false);
					}
					
					// Seals with the key store at rootPath plus store; on failure the folio is
					// given back before the exception is thrown.
					if (xml.genSelloComprobante(rootPath + store, storePass, keyPass)){
						dcd.setSello(xml.getAttributeSat("sello"));
						dcd.setCertificado(xml.getAttributeSat("certificado"));
						dcd.setNoCertificado(xml.getAttributeSat("noCertificado"));
						dcd.setCadenaOriginal(xml.getCadena());

						gen.doOnDespuesDeSellar(cd2, dcd.getSello(),dcd.getCertificado());
						
						// postAddenda runs on the GenAddenda built for the print document.
						if(cd2.getAddenda().length>0)
							add.postAddenda(cd2, false);
													
						// Counts a sealed document even if the hook then rejects it.
						invoices++;
						// Clearing the stored exception first means any exception found afterwards
						// was set during this call. It is rethrown in place of the generic
						// message, after the folio is given back.
						xml.setException(null);
						if(!gen.doDespuesCFDOk(cd2, xml)){
							xml.decFolio(foliador,tserie,tfolio);
							
							if(xml.getException()!=null)
								throw xml.getException();
							throw new Exception("Error al guardar la información o al timbrar el documento");
						}
					} else {
						xml.decFolio(foliador,tserie,tfolio);
						throw new Exception("Problemas al Firmar XML");
					}
				} else
					throw new Exception("Problemas al generar Folio");
			} else
				throw new Exception("Problemas con datos XML");

		}
	}

	public Aperak getAperak() {
		return aperak;
	}

	private SeriesFolios getFoliadorDefault(ComprobanteData cd2)
			throws ClassNotFoundException, FoliadorException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// The foliador value is comma separated; only the first item, a class name, is used. That
		// class needs a constructor taking (Connection, String rootPath). Without the entry
		// fe.folios.FoliosDB1a1 is used.
		String tipoFoliador = map.get("foliador") != null ? map.get("foliador") : "fe.folios.FoliosDB1a1";
		String[] vars = tipoFoliador.split(",");
		Class[] param = { Class.forName("java.sql.Connection"), rootPath.getClass() };// 0)Conexion
																						// 1)rootPath
		Object[] value = { conn, rootPath };
		// The class must implement SeriesFolios; it is initialised with the emisor RFC before it
		// is returned.
		Object fclass = Class.forName(vars[0]).getDeclaredConstructor(param).newInstance(value);
		((SeriesFolios) fclass).init(cd2.getEmisor().getRFCEmisor());
		return ((SeriesFolios) fclass);
	}

	/**
	 * These static setters change the values for all instances; a later constructor's init resets
	 * the store name but not the passwords.
	 */
	public void setKeyStore(String store) {
		GenComprobanteDefault2_2.store = store;
	}

	public void setStorePass(String storePass) {
		GenComprobanteDefault2_2.storePass = storePass;
	}

	public void setKeyPass(String keyPass) {
		GenComprobanteDefault2_2.keyPass = keyPass;
	}

	/**
	 * Valid only after genCFD has created xml; before that, xml is null.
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

	public void setPrintXmlEnabled(boolean printEnabled) {
		printXmlEnabled = printEnabled;
	}

	/**
	 * Loads the configuration only when no instance has yet, so a key store set with setKeyStore
	 * is kept.
	 */
	public static String getCertificado(String rfc) throws Exception {
		if (map == null)
			init();
		// Uses the static root path, key store name and passwords current at call time.
		return ComprobanteXML2_2.getCertificado(rfc, rootPath + store, storePass, keyPass);
	}

	public void setXmlP(XmlPrint xmlP) {
		this.xmlP = xmlP;
	}

	public XmlPrint getXmlP() {
		return xmlP;
	}
}
