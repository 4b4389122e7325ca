/*
 * Builds a signed electronic invoice from a ComprobanteData. It drives a ComprobanteXMLExt through
 * fixed stages and calls the GenComprobante hooks between them: the continue check, the base XML,
 * the folio, addendas on both the SAT and print documents, the seal, an optional PAC stamp for
 * GenComprobanteCfdi, and the final save hook. Folios come from an injected SeriesFolios or from a
 * provider built by reflection from feConfig.xml. The config map, keystore name, passwords and
 * rootPath are static, so every instance and getCertificado share them, and the config is read
 * only the first time the file is found.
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

public class GenComprobanteDefaultExt {
	/**
	 * Holds the builder from the latest genCFD run. It is replaced at the start of each run, and
	 * the document accessors below read from it.
	 */
	private ComprobanteXMLExt xml;
	private SeriesFolios foliador;
	/**
	 * Remembers the provider that getFoliadorDefault built, so genCFD can tell it apart from an
	 * injected one and rebuild it for the next document.
	 */
	private SeriesFolios foliadorDefault;
	private double totImpuestos[] = new double[2];
	private BufferedReader br;
	private String data[];
	private String line = "";
	private int invoices = 0;
	private Vector<ImpuestoData> vTraslados;
	private Vector<ImpuestoData> vRetenciones;
	private Vector<ConceptoData> vDetalle;
	private Vector<LineItemData> vLineItem;
	private Vector<TaxData> vTax;
	private String rfcEmisor;

	/**
	 * Keystore file name, resolved against rootPath and taken from the config key keystore. It is
	 * used whenever certificate and key bytes are not both passed.
	 */
	private static String store = "";    
	/**
	 * Static like keyPass, so setStorePass on one instance changes signing for all instances and
	 * for getCertificado.
	 */
	private static String storePass = "<store-password>";   
	private static String keyPass = "<key-password>";
	private static String rootPath = "config/";

    /**
     * Entries of the GenComprobanteDefault config section. It stays null while feConfig.xml has
     * not been found, which leaves the foliador on and the provider class at its default.
     */
    private static Map<String, String> map;

    private Connection conn;
	private String lastErr = "";
	private AperakData aperak;
	private GenComprobante gen;
    /**
     * When true, genCFD prints the base XML to standard output right after it is built.
     */
    private boolean printXmlEnabled = false;

    /**
     * jar, clase and sysMap are set by the genCFD overloads that take them and stay on the
     * instance. A non-empty clase sends each addenda through that class instead of the AddendaData
     * path.
     */
    private String jar = "";
    private String clase = "";
    private HashMap<String, ClassLoader> sysMap;
    
    /**
     * Whether a foliador assigns the folio. genCFD may switch it off from config, and the new
     * value then stays for later calls.
     */
    private boolean use = true;
    private XmlPrint xmlP;
    /**
     * Passed to the XML builder, and it must be true for the folio to be given back when the save
     * hook fails.
     */
    private boolean increment = true;
    
    public void setUseFoliador(boolean use){
    	this.use = use;
    }
    
    public boolean getUseFoliador(){
    	return use;
    }

    /**
     * Uses the current static rootPath, which is config/ unless an earlier call changed it.
     */
    public GenComprobanteDefaultExt(Connection conn) throws Exception{
        this.conn = conn;
    	init();
    }

    public GenComprobanteDefaultExt(Connection conn, boolean increment) throws Exception{
        this.conn = conn;
    	setIncrement(increment);
    	init();
    }
    
    public GenComprobanteDefaultExt(Connection conn, XmlPrint xmlP) throws Exception{
    	this.xmlP = xmlP;
        this.conn = conn;
    	init();
    }
    
    /**
     * setRootPath runs before init so the config is looked for under the new path, but only if no
     * earlier call has already loaded it.
     */
    public GenComprobanteDefaultExt(Connection conn, String rootPath) throws Exception{
        this.conn = conn;
        setRootPath(rootPath);
    	init();
    }

    public GenComprobanteDefaultExt(Connection conn, String rootPath, boolean increment) throws Exception{
        this.conn = conn;
        setIncrement(increment);
        setRootPath(rootPath);
    	init();
    }

    public GenComprobanteDefaultExt(Connection conn, String rootPath, XmlPrint xmlP) throws Exception{
    	this.xmlP = xmlP;
        this.conn = conn;
        setRootPath(rootPath);
    	init();
    }
    
	/**
	 * Loads the config at most once per class. Once map is set, later calls do nothing even if
	 * rootPath changed; a missing file leaves map null and is tried again on the next call.
	 */
	private static void init() throws Exception{
		if(map == null && new File(rootPath + "feConfig.xml").exists()){
			ReadXMLPropertiesX rxml = new ReadXMLPropertiesX (rootPath + "feConfig.xml");
			map = rxml.getValuesMap("/GenComprobanteDefault", "map");
			if(map != null)
				store = map.get("keystore");
		}
	}
    
    /**
     * Adds a trailing slash when one is missing, so conf becomes conf/. The empty string is kept
     * as is, which leaves paths relative to the working directory. The value is static and shared.
     */
    public void setRootPath(String rootPath){
    	if(!rootPath.equals("") && !rootPath.endsWith("/"))
    		rootPath = rootPath + "/";
    	GenComprobanteDefaultExt.rootPath = rootPath;
    }

    public String getRootPath(){
    	return rootPath;
    }
    
    /**
     * The injected foliador stays on the instance and is reused by later genCFD calls until it is
     * replaced.
     */
    public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador) throws Exception{
    	this.foliador = foliador;
    	genCFD(cd, gen, false);
    }
    
    public void genCFD(ComprobanteData cd, GenComprobante gen, SeriesFolios foliador, byte[] cerb, byte[] keyb) throws Exception{
    	this.foliador = foliador;
    	genCFD(cd, gen, false, cerb, keyb);
    }
    
	public void setFoliador(SeriesFolios foliador){
		this.foliador = foliador;
	}
    
    public void genCFD(ComprobanteData cd, GenComprobante gen) throws Exception{
    	genCFD(cd, gen, false);
    }

    public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb) throws Exception{
    	genCFD(cd, gen, false, cerb, keyb);
    }
    
    /**
     * Stores the addenda class settings before delegating, so they also apply to every later
     * genCFD call on this instance.
     */
    public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, 
    		HashMap<String, ClassLoader> sysMap, SeriesFolios foliador) throws Exception{
    	this.foliador = foliador;
    	genCFD(cd, gen, jar, clase,	sysMap);
    }
    
    public void genCFD(ComprobanteData cd, GenComprobante gen, String jar, String clase, 
    		HashMap<String, ClassLoader> sysMap) throws Exception{
    	this.jar = jar;
    	this.clase = clase;
    	this.sysMap = sysMap;
    	genCFD(cd, gen);
    }

    @Deprecated
    public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion,
    		String jar, String clase, HashMap<String, ClassLoader> sysMap,
    		SeriesFolios foliador) throws Exception{
    	this.foliador = foliador;
    	genCFD(cd, gen, produccion, jar, clase, sysMap);
    }

    @Deprecated
    public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion,
    		String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception{
    	this.jar = jar;
    	this.clase = clase;
    	this.sysMap = sysMap;
    	genCFD(cd, gen, produccion);
    }
    
    /**
     * Runs the full process with no key bytes, so both foliation and signing use the keystore
     * file.
     */
    @SuppressWarnings("deprecation")
	@Deprecated
    public void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion) throws Exception{
    	genCFD(cd, gen, produccion, null, null);
    }
    
    /**
     * Public entry that takes key bytes. Foliation and signing use them only when both cerb and
     * keyb are non-null.
     */
    public void genCFD(ComprobanteData cd, GenComprobante gen, byte[] cerb, byte[] keyb, boolean produccion) throws Exception{
    	genCFD(cd, gen, produccion, cerb, keyb);
    }
    
    /**
     * Core process. Each later stage throws with its own message on failure. A false from the
     * first hook ends the call silently: nothing is built and xml is left as it was.
     */
    @SuppressWarnings("deprecation")
	private void genCFD(ComprobanteData cd, GenComprobante gen, boolean produccion, byte[] cerb, byte[] keyb) throws Exception{
    	this.gen = gen;

		boolean continuar = false;

    	
    	continuar = gen.doAntesDelProceso_Continuar(cd);

		if(continuar) {
			String tserie = cd.getDatosComprobante().getSerieErp();
			// Hyphens are removed from the ERP folio, so A-100 is used as A100.
			String tfolio = cd.getDatosComprobante().getFolioErp().replaceAll("-", "");
			String folio = cd.getDatosComprobante().getFolio();
			
			// The config can only turn the foliador off here, never on, and only when the input
			// has no folio; without a "useFoliador" key it stays on.
			if(map != null && map.get("useFoliador") != null && use && (folio == null || "".equals(folio.trim())))
					use = map.get("useFoliador").toUpperCase().equals("YES");
			
	    	// A default foliador is built for each document, with its issuer and serie, only when
	    	// none was injected; an injected one is reused across calls on this instance.
	    	if(foliador == foliadorDefault)
	    		foliador = null;
	    	if(foliador == null && use && (folio == null || "".equals(folio.trim()))){
	    		foliador = foliadorDefault = getFoliadorDefault(cd);
				// The new provider receives the ERP serie twice and the cleaned folio.
				foliador.setSerie(tserie, tfolio, tserie);
	    	}

		    // A new builder is created on each call, so getDocumentSat and getDocument reflect
		    // only the latest document.
		    xml = new ComprobanteXMLExt(rootPath, gen, xmlP);
		    xml.setIncrement(increment);
		    Date fecha = new Date();
		    
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		    SimpleDateFormat dfy = new SimpleDateFormat("yyyy");
		    // A fecha that does not match yyyy-MM-dd'T'HH:mm:ss is ignored and the current time is
		    // kept. An empty fecha also means now.
		    if(!cd.getDatosComprobante().getFecha().equals(""))
		    	try{fecha = df.parse(cd.getDatosComprobante().getFecha());}catch(Exception exd){}

		    // False means the input failed the base build, which is reported as Problemas con
		    // datos XML.
		    if(xml.genBaseComprobante(cd, tserie, tfolio)) {
		        if(printXmlEnabled)
		            System.out.println(xml.getDocumentAsText());
		    	gen.doOnDespuesDeValidadorSchema(cd);

		    	String anoAp = "";
		    	String noAp = "";
		    	
		    	boolean foliado = false;
		    	
		    	// Statement branch: the serie is empty and the folio is the account number of the
		    	// first complemento, which must be an ECBComplementoData. The year of fecha is
		    	// used as both approval values, and foliador use is passed as false.
		    	if(cd.getDatosComprobante().getEsEdoCta()){
		    		anoAp = dfy.format(fecha);
		    		noAp = dfy.format(fecha);
		    		// Both cerb and keyb must be non-null for the bytes to be used. Otherwise the
		    		// keystore at rootPath plus store is used with the static passwords.
		    		if(cerb != null && keyb != null)
	    		    	foliado = xml.genFoliosComprobante(cd, foliador, "",
	    		    			"" + ((ECBComplementoData) cd.getComplementos().get(0)).getNumeroCuenta(),
	    		        		fecha, cerb, keyb, false, anoAp, noAp);
		    		else
		    	    	foliado = xml.genFoliosComprobante(cd, foliador, "",
		    	    			"" + ((ECBComplementoData) cd.getComplementos().get(0)).getNumeroCuenta(),
		    	        		fecha, rootPath + store, storePass, keyPass, false, anoAp, noAp);
		    	}else{
		    	    // An explicit folio in the input wins over the cleaned ERP folio.
		    	    if(cerb != null && keyb != null)
		    	    	foliado = xml.genFoliosComprobante(cd, 
					    			foliador, 
					    			tserie,
					    			cd.getDatosComprobante().getFolio() != null && !"".equals(cd.getDatosComprobante().getFolio()) ? cd.getDatosComprobante().getFolio() : tfolio,
					    			fecha,
					        		cerb, keyb, use, anoAp, noAp);
		    	    else 
				    	foliado = xml.genFoliosComprobante(cd, 
				    			foliador, 
				    			tserie,
				    			cd.getDatosComprobante().getFolio() != null && !"".equals(cd.getDatosComprobante().getFolio()) ? cd.getDatosComprobante().getFolio() : tfolio,
				        		fecha, rootPath + store, storePass, keyPass, use, anoAp, noAp);
				}
			    
			    // Copies back what the builder assigned. Serie and folio are copied only when
			    // non-empty; fecha, the approval values and the UUID are always copied.
			    if(foliado){
			    	DatosComprobanteData dcd = cd.getDatosComprobante();
					if(xml.getAttributeSat("serie") != null && !xml.getAttributeSat("serie").equals(""))
						dcd.setSerie(xml.getAttributeSat("serie"));
					if(xml.getAttributeSat("folio") != null && !xml.getAttributeSat("folio").equals(""))
						dcd.setFolio(xml.getAttributeSat("folio"));
					dcd.setFecha(xml.getAttributeSat("fecha"));
					dcd.setNoAprobacion(xml.getAttributeSat("noAprobacion"));
					dcd.setAnoAprobacion(xml.getAttributeSat("anoAprobacion"));
					dcd.setUUID(xml.getUUID());
					
			    	gen.doOnDespuesDeFoliador(cd.getDatosComprobante());

			    	// Addendas are added to the SAT document here and again to the print document
			    	// below, both before sealing, so the two documents carry the same addendas.
			    	GenAddenda add = new GenAddenda(xml.getDocument(), rootPath);
					if(cd.getAdendas() != null)
				    	for(AdendaFe madd : cd.getAdendas())
				    		add.addNewAdenda(madd, cd);
			    	
			    	if(cd.getAddenda() != null) {
				    	for(int i = 0; i < cd.getAddenda().length; i++){
				    		// Without a custom class, each entry is cast to AddendaData, which
				    		// throws ClassCastException for any other type.
				    		if(clase != null && !clase.equals(""))
				        		add.genAddenda(cd.getAddenda()[i], false, jar, clase, sysMap);
				    		else
				        		add.genAddenda((AddendaData) cd.getAddenda()[i], false);
				    	}
					}
					// From here on, add points at the print-document builder, and postAddenda
					// below runs on it.
					add = new GenAddenda(xml.getDocumentPrint(), rootPath);
			    	if(cd.getAdendas() != null)
				    	for(AdendaFe madd : cd.getAdendas())
				    		add.addNewAdenda(madd ,cd);			 
			    	if(cd.getAddenda() != null) {
				    	for(int i = 0; i < cd.getAddenda().length; i++) {
				    		if(clase != null && !clase.equals(""))
				        		add.genAddenda(cd.getAddenda()[i], false, jar, clase, sysMap);
				    		else
				        		add.genAddenda((AddendaData) cd.getAddenda()[i], false);
				    	}
			    	}
			    	
			    	boolean genOk = false;
				    // Sealing makes the same choice as foliation: the bytes when both are present,
				    // otherwise the keystore.
				    if(cerb != null && keyb != null)
				    	genOk = xml.genSelloComprobante(cerb, keyb);
				    else
					    genOk = xml.genSelloComprobante(rootPath + store, storePass, keyPass);
				    
				    // Seal, certificate and certificate number are copied into the data before the
				    // hooks run, so the hooks can read them there.
				    if(genOk){
				    	dcd.setSello(xml.getAttributeSat("sello"));
				    	dcd.setCertificado(xml.getAttributeSat("certificado"));
				    	dcd.setNoCertificado(xml.getAttributeSat("noCertificado"));

				    	
				    	gen.doOnDespuesDeSellar(cd, dcd.getSello(), dcd.getCertificado());
				    	
				    	if(gen instanceof GenComprobanteCfdi){
			    			// The hook returns the PAC stamp. It is applied when non-empty, or
			    			// when the input already carries a timbre, and the UUID is then
			    			// refreshed from the builder.
			    			byte[] timbre = ((GenComprobanteCfdi) gen).doAntesPACTimbre(cd, xml);
				    		if((timbre != null && timbre.length > 0) || 
				    				(cd.getDatosComprobante().getTimbre() != null && cd.getDatosComprobante().getTimbre().length > 0)){
					    		xml.setTimbre(timbre);
					    		cd.getDatosComprobante().setUUID(xml.getUUID());
				    		}
				    	}
			    		// Runs only when addendas exist, and only after the stamping step.
			    		if(cd.getAddenda() != null && cd.getAddenda().length > 0)
				    		add.postAddenda(cd, false);

					    	// An exception a hook stored in xml during this run is the one thrown.
					    	if(!gen.doDespuesCFDOk(cd, xml)){
					    		// The folio taken from the foliador is given back.
					    		if(foliador != null && use && increment)
					    			xml.decFolio(foliador, tserie, tfolio);
					    		// decFolio runs before either throw, so the folio is given back
					    		// even when a stored exception is rethrown.
					    		if(xml.getException() != null)
					    			throw xml.getException();
					    		else
					    			throw new Exception("Error al guardar la información o al timbrar el documento -> doDespuesCFDOk() == false");
					    	}
				    }else
				    	throw new Exception("Problemas al Firmar XML");
			    }else
			    	throw new Exception("Problemas al generar Folio");
		    }else
		    	throw new Exception("Problemas con datos XML");
		}
    }
	
	public Aperak getAperak(){
		return aperak;
	}
	
	// Instantiates the configured folio provider by reflection (Connection, rootPath constructor)
	private SeriesFolios getFoliadorDefault(ComprobanteData cd)
			throws ClassNotFoundException, FoliadorException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Config value is a comma list whose first item is a class name; that class needs a
		// (Connection, String) constructor and is initialised with the issuer RFC. Without a
		// config or entry fe.folios.FoliosDB1a1 is used.
		String tipoFoliador = map != null && map.get("foliador") != null ? map.get("foliador") : "fe.folios.FoliosDB1a1";
		// Only the first comma item is read, so fe.folios.FoliosDB1a1,x loads
		// fe.folios.FoliosDB1a1.
		String[] vars = tipoFoliador.split(",");
		Class param[] = {Class.forName("java.sql.Connection"), rootPath.getClass()};
		Object value[] = {conn, rootPath};
		// Reflection failures, such as a missing class or constructor, propagate to genCFD as the
		// declared exceptions.
		Object fclass = Class.forName(vars[0]).getDeclaredConstructor(param).newInstance(value);
		((SeriesFolios) fclass).init(cd.getEmisor().getRFCEmisor());
		return (SeriesFolios) fclass;
	}

	public void setKeyStore(String store){
	}
	
	/**
	 * Static, so it changes the password for every instance and for getCertificado.
	 */
	public void setStorePass(String storePass){
		GenComprobanteDefaultExt.storePass = storePass;
	}
	
	public void setKeyPass(String keyPass){
		GenComprobanteDefaultExt.keyPass = keyPass;
	}

	/**
	 * xml is set only after the first hook of a genCFD run lets the run continue. Before that,
	 * these accessors throw NullPointerException.
	 */
	public String getDocumentSat(){
		return xml.getDocumentAsText();
	}
	
	public String getDocumentPrint(){
		return xml.getDocumentPrintAsText();
	}

	public void clear(){
		xml.clear();
	}

	public void setPrintXmlEnabled(boolean printEnabled){
		printXmlEnabled = printEnabled;
	}
    /**
     * Static, so it calls init to load the keystore name without an instance, then reads the
     * certificate for rfc from that keystore with the static passwords.
     */
    public static String getCertificado(String rfc) throws Exception{
    	init();
        return ComprobanteXMLExt.getCertificado(rfc, rootPath + store, storePass, keyPass);
    }

	public void setXmlP(XmlPrint xmlP) {
		this.xmlP = xmlP;
	}

	public XmlPrint getXmlP() {
		return xmlP;
	}
	
	/**
	 * Returns the SAT document as left by the stages of the last run, addendas included.
	 */
	public Document getDocument(){
		return xml.getDocument();
	}

	public boolean isIncrement() {
		return increment;
	}

	/**
	 * Read only by genCFD, both when creating the builder and when deciding whether to give back a
	 * folio on failure.
	 */
	public void setIncrement(boolean increment) {
		this.increment = increment;
	}
}
