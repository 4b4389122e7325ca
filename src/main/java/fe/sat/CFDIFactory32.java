/*
 * Converts between a Comprobante object model and CFDI version 3.2 XML built with JDOM, in both
 * directions. The write path, buildComprobanteDoc, fills two documents kept in fields: doc, the
 * fiscal XML, and docPrint, a copy cloned from doc partway through that also carries concept
 * comments, positions, extra columns and AdditionalData. The set* helpers run in a fixed order
 * because the clone only exists once setConceptos has run, and later helpers write into both
 * documents. The read path, buildComprobante, parses XML with external entities disabled and turns
 * each part back into a ComprobanteData, reading positions only when AdditionalData marks the
 * input as a print copy. Addenda and complementos are handed to GenAddenda, GenComplementoSat and
 * the classes found through ComplementoMap.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.AddendaData;
import fe.amece.GenAddenda;
import fe.sat.complementos.ComplementoConceptoFe;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.GenComplementoSat;
import fe.sat.complementos.ImpuestosLocalesComplementoData;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;
import fe.xml.CharUnicode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CFDIFactory32 implements SatDocumentFactory{
    /**
     * Namespace of every element this class creates; the readers instead take the namespace from
     * the parsed root, so they accept whatever URI that root uses.
     */
    private  Namespace ns= Namespace.getNamespace("cfdi","http://www.dravotra.gob.mx/cfd/3");
    /**
     * Declared on the root only so the schemaLocation attribute can be written.
     */
    private  Namespace nsXsi=Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Formats amounts, rates and quantities of parts; its digit limits are set at the start of
     * each build (two to six decimals, no grouping), so a format call made before the first build
     * uses the locale defaults.
     */
    private  NumberFormat nf=NumberFormat.getNumberInstance(new Locale("sp", "MX"));
    /**
     * Used only for the exchange rate: up to six decimals, no grouping and no trailing zeros, so a
     * rate of 20 prints with no decimals and 13.5 keeps one digit.
     */
    private  DecimalFormat df= new DecimalFormat("###0.######");
	
  	/**
  	 * Fiscal document of the latest build; setComplementoConcepto also reads its root namespace
  	 * while a build is running.
  	 */
  	private Document doc;
  	/**
  	 * Print copy of the latest build; reset to null when a build starts and set by setConceptos.
  	 * One instance holds one build at a time, and each new build replaces both documents.
  	 */
  	private Document docPrint;

  	private ArrayList<AdendaFe>vAdd=new ArrayList<AdendaFe>(); 
  	/**
  	 * Directory handed to every GenAddenda this class creates.
  	 */
  	private String rootPath="./config/";
  	
  	/**
  	 * Runs ajustaCatalogos on a root holding a list of payment methods and prints the result,
  	 * which for the value below is 00,NO APLICA,03,01,NA,Abono a Cta. de Cheques,03: entries that
  	 * are two digits, or start with two digits and a space or dash, shrink to the digits and other
  	 * entries are only trimmed.
  	 */
  	public static void main(String[] args) throws Exception{
		Document doc1=new Document(new Element("Comprobante").setAttribute("metodoDePago", "00 ,NO APLICA,03, 01 - EFECTIVO ,NA, Abono a Cta. de Cheques, 03 Transferencia"));    		
		
		// Nulls are accepted for docPrint and comp because ajustaCatalogos reads and writes only
		// the first document.
		new CFDIFactory32().ajustaCatalogos(doc1,null,null);
		

		System.out.println("Metodo: "+doc1.getRootElement().getAttributeValue("metodoDePago"));
  		System.exit(0);
  		
  		CFDIFactory32 cf= new CFDIFactory32();
  		FileInputStream fis= new FileInputStream("C:/Users/usuario/Desktop/xml_Recibido.xml");
  		SAXBuilder sax=new SAXBuilder();
  		Document doc=sax.build(fis);
  		fis.close();
  		ComprobanteData c = (ComprobanteData) cf.buildComprobante(doc);
  		System.out.println(c.getAdditional().getEntrega().getDireccionReceptor().getCalle());

  		
  		c.getDatosComprobante().setCertificado("1");
  		c.getDatosComprobante().setNoCertificado("12345678901234567890");
  		c.getAdditional().setPlantilla("GRUPO");
  		
  		doc=cf.buildComprobanteDocDummy(c);
		XMLOutputter xout=new XMLOutputter();
		xout.getFormat();
		xout.setFormat(Format.getPrettyFormat());

		
		String str = xout.outputString(doc);
		
  		System.out.println(str);
 		str=new CharUnicode().getTextEncoded(str);
  	}
  
  	
  
	public CFDIFactory32(){
	}

	/**
	 * Sets the directory later passed to GenAddenda by the addenda methods.
	 */
	public CFDIFactory32(String rootPath){
		this.rootPath=rootPath;
	}
	
	/**
	 * Lets each AdendaFe2 in comp change the given document through doPost; other AdendaFe types
	 * and a null list are skipped. It acts on the document passed in, not on the doc or docPrint
	 * fields.
	 */
	public void doPostAddenda(Comprobante comp,Document doc)throws Exception{
		GenAddenda add=new GenAddenda(doc,rootPath);
		if(comp.getAdendas()!=null){
			for(AdendaFe madd:comp.getAdendas()){
				if(madd instanceof AdendaFe2)
					((AdendaFe2)madd).doPost(comp, doc);
			}
		}
	}
	
	/**
	 * Builds the print copy with fixed values in blank fields, then adds addenda to it: first
	 * every AdendaFe through addNewAdenda, then every Addenda entry through genAddenda. Each
	 * Addenda entry is cast to AddendaData, so any other implementation ends in a
	 * ClassCastException.
	 */
	public Document buildComprobanteDocConAddendaDummy(Comprobante comp)throws Exception{
		Document mDoc=buildComprobanteDocDummy(comp);
		GenAddenda add=new GenAddenda(mDoc, rootPath);  
		if(comp.getAdendas()!=null)
			for(AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd,comp);
			}
		if(comp.getAddenda()!=null){
			for(int i=0;i<comp.getAddenda().length;i++)
				add.genAddenda((AddendaData)comp.getAddenda()[i],false);
		}
		return mDoc;
	}
	
	/**
	 * Fills blank fields of comp in place, so the caller's object keeps these values after the
	 * call; comp must be a ComprobanteData or the cast throws. A null or empty fecha becomes the
	 * current local time in the yyyy-MM-dd'T'HH:mm:ss pattern, with no zone.
	 */
	public Document buildComprobanteDocDummy(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
		ComprobanteData cmpd=(ComprobanteData)comp;
		
		if(cmpd.getDatosComprobante().getFecha()==null || "".equals(cmpd.getDatosComprobante().getFecha()))
			cmpd.getDatosComprobante().setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		if(cmpd.getDatosComprobante().getSello()==null || "".equals(cmpd.getDatosComprobante().getSello()))
			cmpd.getDatosComprobante().setSello("00000000000000000==");
		if(cmpd.getDatosComprobante().getNoCertificado()==null || "".equals(cmpd.getDatosComprobante().getNoCertificado()))
			cmpd.getDatosComprobante().setNoCertificado("01234567890123456789");
		if(cmpd.getDatosComprobante().getCertificado()==null || "".equals(cmpd.getDatosComprobante().getCertificado()))
			cmpd.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST");
		if(cmpd.getDatosComprobante().getMetodoDePago()==null || "".equals(cmpd.getDatosComprobante().getMetodoDePago()))
			cmpd.getDatosComprobante().setMetodoDePago("01 - Efectivo");
		if(cmpd.getDatosComprobante().getLugarExpedicion()==null || "".equals(cmpd.getDatosComprobante().getLugarExpedicion()))
			cmpd.getDatosComprobante().setLugarExpedicion("Mexico,D.F.");

		// A null or empty regime array becomes a single fixed entry, so setEmisor always has at
		// least one RegimenFiscal to write.
		if(cmpd.getEmisor().getRegimen()==null  || cmpd.getEmisor().getRegimen().length==0)
			cmpd.getEmisor().setRegimen(new String[]{"R\u00c3\u00a9gimen General de Ley Personas Morales"});
			
		// Returns the print copy; the fiscal document built alongside it stays available through
		// getDocument.
		return buildComprobanteDocPrint(cmpd);
	}
	
	/**
	 * Same two addenda passes as buildComprobanteDocConAddendaDummy, but on the fiscal document,
	 * which is also stored in doc. These passes run after setAddendas has already added the
	 * GenAddendaFE addenda during the build.
	 */
	public Document buildComprobanteDocConAddenda(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
		doc=buildComprobanteDoc(comp);
		GenAddenda add=new GenAddenda(doc , rootPath);  
		if(comp.getAdendas()!=null)
			for(AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd,comp);
			}
		if(comp.getAddenda()!=null){
			for(int i=0;i<comp.getAddenda().length;i++)
				add.genAddenda((AddendaData)comp.getAddenda()[i],false);
		}
		return doc;
	}

  	/**
  	 * Builds the fiscal document and its print copy in one pass and returns the fiscal one;
  	 * getDocumentPrint gives the other. Header, Emisor and Receptor go into doc only, then
  	 * setConceptos clones doc into docPrint so the copy inherits them, and only after that can
  	 * setImpuestos and setComplemento write into both. Running either of those before setConceptos
  	 * would meet a null docPrint.
  	 */
  	@Override
	public Document buildComprobanteDoc(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
  		docPrint=null;
	   	// The digit limits live in the shared nf field and must be set before any step formats an
	   	// amount: 1234.5 gets two decimals, and 0.1234567 is rounded to six digits.
	   	nf.setMaximumFractionDigits(6);
	   	nf.setMinimumFractionDigits(2);
	   	nf.setGroupingUsed(false);
	   	
  		
  		// The root is created in the cfdi namespace so that every child built with ns shares its
  		// prefix.
  		doc=new Document(new Element("Comprobante",ns));
   	    doc.getRootElement().addNamespaceDeclaration(nsXsi);
  	
   	    // The value is a space-separated pair of namespace URI and schema location, the form
   	    // xsi:schemaLocation takes.
   	    doc.getRootElement().setAttribute(new  Attribute("schemaLocation", "http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv32.xsd",nsXsi));
  		setDatosComprobante(doc,comp);
  		setEmisor(doc,comp);
  		setReceptor(doc,comp);
  		setConceptos(doc,comp);
  		setImpuestos(doc,comp);
  		setComplemento(doc,comp);

  		// Rewrites metodoDePago on doc only; docPrint was cloned earlier and keeps the value as
  		// given.
  		ajustaCatalogos(doc,docPrint, comp);
  		// AdditionalData and the two comment lists below go into docPrint alone, so the fiscal
  		// document never carries them.
  		setAdditional(docPrint,comp);
  		// Both documents get the GenAddendaFE addenda; a null addenda array only prints a trace
  		// and the build goes on.
  		setAddendas(doc,comp);
  		setAddendas(docPrint,comp);
  		// Comment0 and Comment9999 end up after the Concepto children of the print copy's
  		// Conceptos element, since they are appended after setConceptos filled it.
  		setComments0(docPrint,comp);
  		setComments9999(docPrint,comp);
  		return doc;
  	}
  	
  	public String buildComprobanteDocAsString(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
  		// Serializes with JDOM's default raw format, so no indentation is added and the
  		// declaration names UTF-8.
  		return new XMLOutputter().outputString(buildComprobanteDoc(comp));
  	}
  	

  	public String buildComprobanteDocAsString(Comprobante comp,String encoding)throws ComprobanteException,ComplementoException,Exception{
		XMLOutputter xout=new XMLOutputter();
		// Only the encoding named in the declaration changes; the result is still a Java String,
		// and encoding it to bytes in that charset is left to the caller.
		xout.setFormat(xout.getFormat().setEncoding(encoding));
		return xout.outputString(buildComprobanteDoc(comp));
  	}
  	
  	public String buildComprobanteDocAsStringISO_8859_1(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
		XMLOutputter xout=new XMLOutputter();
		// Fixed to ISO-8859-1; as above, the caller still encodes the returned String.
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
		return xout.outputString(buildComprobanteDoc(comp));
  	}
  	
  	public String toCharUnicode(String str){
  		return new CharUnicode().getTextEncoded(str);
  	}
  	
	
	/**
	 * Builds the print copy, keeps it in docPrint and adds addenda to it with the same two
	 * GenAddenda passes used by the other ConAddenda methods.
	 */
	public Document buildComprobanteDocPrintConAddenda(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
		docPrint=buildComprobanteDocPrint(comp);
		GenAddenda add=new GenAddenda(docPrint, rootPath);  
		if(comp.getAdendas()!=null)
			for(AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd,comp);
			}
		if(comp.getAddenda()!=null){
			for(int i=0;i<comp.getAddenda().length;i++)
				add.genAddenda((AddendaData)comp.getAddenda()[i],false);
		}
		return docPrint;
	}
	
	/**
	 * Runs the same steps as buildComprobanteDoc and returns docPrint instead; doc is rebuilt as
	 * well, so getDocument afterwards gives the matching fiscal document.
	 */
	public Document buildComprobanteDocPrint(Comprobante comp)throws ComprobanteException,ComplementoException,Exception{
  		docPrint=null;
	   	nf.setMaximumFractionDigits(6);
	   	nf.setMinimumFractionDigits(2);
	   	nf.setGroupingUsed(false);
	   	
  		
  		doc=new Document(new Element("Comprobante",ns));
   	    doc.getRootElement().addNamespaceDeclaration(nsXsi);
  	
   	    doc.getRootElement().setAttribute(new  Attribute("schemaLocation", "http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv32.xsd",nsXsi));
  		setDatosComprobante(doc,comp);
  		setEmisor(doc,comp);
  		setReceptor(doc,comp);
  		setConceptos(doc,comp);
  		setImpuestos(doc,comp);
  		setComplemento(doc,comp);

  		ajustaCatalogos(doc,docPrint, comp);
  		setAdditional(docPrint,comp);
  		setAddendas(doc,comp);
  		setAddendas(docPrint,comp);
  		setComments0(docPrint,comp);
  		setComments9999(docPrint,comp);
  		return docPrint;
  	}
  	
  	/**
  	 * Reduces each comma-separated entry of the root's metodoDePago to its two-digit code when it
  	 * has one. An entry counts as a code when, once trimmed, it is exactly two digits or starts
  	 * with two digits followed by a space or dash; such entries keep only those digits, others
  	 * stay trimmed. For example '01 - Efectivo, 03' gives '01,03', and 'Cheque, 02Tarjeta' gives
  	 * 'Cheque,02Tarjeta' because no space or dash follows the digits. A missing value or one
  	 * shorter than two characters becomes '99'.
  	 */
  	private void ajustaCatalogos(Document doc, Document docPrint, Comprobante comp) {
  		String mdp=doc.getRootElement().getAttributeValue("metodoDePago");
  		String str="";
  		if(mdp!=null && mdp.length()>=2){			
  			String mdps[]=mdp.split(",");
  			for(String m:mdps){
  				// A two-character entry such as 'NA' takes this path, fails the digit test below
  				// and is kept as text.
  				boolean isNum=m.trim().length()==2;
  				if(isNum)
  					isNum&=Pattern.compile("^([0-9]{2})").matcher(m.trim()).find();
  				else
  					isNum=Pattern.compile("^([0-9]{2}[\\s-]{1})").matcher(m.trim()).find();
  				// The first kept entry has no leading comma and each later one is prefixed with
  				// ','. While str is still empty an empty entry adds nothing, so ',03' yields '03'.
  				if(!isNum)
  					str+=("".equals(str)?m.trim() : ","+m.trim());
  				else
  					str+=("".equals(str)?"" : ",")+ m.trim().substring(0, 2);
  			}			
  		}
  		else
  			str="99";
  		// The attribute is always rewritten, and a missing one is created with '99'.
  		doc.getRootElement().setAttribute("metodoDePago",str);
	}


	/**
	 * Appends Comment0 elements to the Conceptos child of the given document, looked up in that
	 * root's namespace. Failures of single comments are handled inside setItemComments; anything
	 * else is rethrown as ComprobanteException with only the message.
	 */
	private boolean setComments0(Document doc, Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		try{
  			Namespace ns=doc.getRootElement().getNamespace();  			
  			Element csp=doc.getRootElement().getChild("Conceptos",ns);    //<cfdi:Conceptos>
  			setItemComments(csp,comp.getComments0(),"Comment0");
  			resp=true;
  		}
  		catch(Exception ex){
  			throw new ComprobanteException(ex.getMessage());
  		}
  		return resp;
  	}
  	
	/**
	 * Same as setComments0 for the Comment9999 list; the element name is what lets getComments0
	 * and getComments9999 tell the two lists apart when reading.
	 */
	private boolean setComments9999(Document doc, Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		try{
  			Namespace ns=doc.getRootElement().getNamespace();  			
  			Element csp=doc.getRootElement().getChild("Conceptos",ns);    //<cfdi:Conceptos>
  			setItemComments(csp,comp.getComments9999(),"Comment9999");
  			resp=true;
  		}
  		catch(Exception ex){
  			throw new ComprobanteException(ex.getMessage());
  		}
  		return resp;
  	}
  	
	/**
	 * Writes the root attributes of the comprobante. Each value goes to
	 * XmlUtils.setValidAttributte with the class name in clase and a getter name, the same pair
	 * getAttValue hands to XmlUtils.getNombreAnotacion when reading back. Any exception, including
	 * a null tipoDeComprobante, is rethrown as ComprobanteException with only the original
	 * message.
	 */
	private  boolean setDatosComprobante(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.DatosComprobante";
  		try{
  			DatosComprobante dc=comp.getDatosComprobante();
  			Element r=doc.getRootElement();
  			String ser=dc.getSerie();
  			
  			// version is written directly from the constant, not through XmlUtils.
  			r.setAttribute("version",DatosComprobante.VERSION_3_2);

  			// Serie is skipped when null or empty and folio when blank after trimming; most other
  			// values are handed over even when null.
  			if(ser!=null && !ser.equals(""))
  				XmlUtils.setValidAttributte(r,ser, clase, "getSerie");
  			if(dc.getFolio()!=null && !"".equals(dc.getFolio().trim()))
  				XmlUtils.setValidAttributte(r,dc.getFolio(), clase, "getFolio");
  			XmlUtils.setValidAttributte(r,dc.getFecha(), clase, "getFecha");
  			XmlUtils.setValidAttributte(r,dc.getSello(), clase, "getSello");
  			XmlUtils.setValidAttributte(r,dc.getFormaDePago(), clase, "getFormaDePago");
  			XmlUtils.setValidAttributte(r,dc.getNoCertificado(), clase, "getNoCertificado");
  			XmlUtils.setValidAttributte(r,dc.getCertificado(), clase, "getCertificado");
  			XmlUtils.setValidAttributte(r,dc.getCondicionesDePago(), clase, "getCondicionesDePago");
  			// Subtotal, descuento and total pass through nf, so 100 becomes a two-decimal string
  			// and long fractions are rounded to six digits.
  			XmlUtils.setValidAttributte(r,nf.format(dc.getSubTotal()), clase, "getSubTotal");
  			XmlUtils.setValidAttributte(r,nf.format(dc.getDescuento()), clase, "getDescuento");
  			XmlUtils.setValidAttributte(r,dc.getMotivoDescuento(), clase, "getMotivoDescuento");
  			// The exchange rate is left out when zero or negative, such as the 0 that getDouble
  			// gives for a missing value on reading.
  			if(dc.getTipoDeCambio()>0)
  				XmlUtils.setValidAttributte(r,df.format(dc.getTipoDeCambio()), clase, "getTipoDeCambio");
  			XmlUtils.setValidAttributte(r,dc.getMoneda(), clase, "getMoneda");
  			XmlUtils.setValidAttributte(r,nf.format(dc.getTotal()), clase, "getTotal");
  			// The type is matched by substring, ignoring case: 'Factura' and 'Factura de credito'
  			// give ingreso because FACTURA is tested first, 'Nota de Credito' gives egreso, and
  			// anything else, such as 'traslado', is written unchanged.
  			if(dc.getTipoDeComprobante().toUpperCase().indexOf("FACTURA")>=0)
  				XmlUtils.setValidAttributte(r,"ingreso", clase, "getTipoDeComprobante");
  			else if(dc.getTipoDeComprobante().toUpperCase().indexOf("CREDITO")>=0)
  				XmlUtils.setValidAttributte(r,"egreso", clase, "getTipoDeComprobante");
  			else
  				XmlUtils.setValidAttributte(r,dc.getTipoDeComprobante(), clase, "getTipoDeComprobante");
  			XmlUtils.setValidAttributte(r,dc.getMetodoDePago(), clase, "getMetodoDePago");
  			XmlUtils.setValidAttributte(r,dc.getLugarExpedicion(), clase, "getLugarExpedicion");
  			XmlUtils.setValidAttributte(r,dc.getNumCtaPago(), clase, "getNumCtaPago");
  			XmlUtils.setValidAttributte(r,dc.getFolioFiscalOrig(), clase, "getFolioFiscalOrig");
  			XmlUtils.setValidAttributte(r,dc.getSerieFolioFiscalOrig(), clase, "getSerieFolioFiscalOrig");
  			XmlUtils.setValidAttributte(r,dc.getFechaFolioFiscalOrig(), clase, "getFechaFolioFiscalOrig");
  			// getNumberFormat turns a null amount into null instead of formatting it.
  			XmlUtils.setValidAttributte(r,getNumberFormat(dc.getMontoFolioFiscalOrig()), clase, "getMontoFolioFiscalOrig");
  			resp=true;  			
  		}
  		catch(Exception ex){
  			throw new ComprobanteException(ex.getMessage());
  		}
  		return resp;
  	}

  	/**
  	 * Builds the Emisor element with its address children and regimes, and appends it to the root
  	 * only after all children are built, so a failure leaves the root without Emisor. Every
  	 * exception is rethrown as ComprobanteException with 'Emisor: ' before the message.
  	 */
  	private  boolean setEmisor(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.Emisor12";
  		try{
  			Element e=new Element("Emisor",ns);
  			// Dashes and spaces are removed from the RFC before it is written, so 'ABC-010101 XY1'
  			// becomes 'ABC010101XY1'.
  			XmlUtils.setValidAttributte(e,comp.getEmisor().getRFCEmisor().replaceAll("-","").replaceAll(" ",""), clase, "getRFCEmisor");
  			XmlUtils.setValidAttributte(e,comp.getEmisor().getNombreEmisor(), clase, "getNombreEmisor");
  		
  			//Revisa Direccion Fiscal
  			DireccionFiscal12 df=comp.getEmisor().getDireccionFiscalEmisor();
  			if(df!=null){
  				// clase is switched so the address attributes are resolved against the
  				// fiscal-address class.
  				clase="fe.sat.DireccionFiscal12";
  				Element d=new Element("DomicilioFiscal",ns);
  				e.addContent(d);
  				XmlUtils.setValidAttributte(d,df.getCalle(), clase, "getCalle");
  				XmlUtils.setValidAttributte(d,df.getNoExterior(), clase, "getNoExterior");
  				XmlUtils.setValidAttributte(d,df.getNoInterior(), clase, "getNoInterior");
  				XmlUtils.setValidAttributte(d,df.getColonia(), clase, "getColonia");
  				XmlUtils.setValidAttributte(d,df.getLocalidad(), clase, "getLocalidad");
  				XmlUtils.setValidAttributte(d,df.getReferencia(), clase, "getReferencia");
  				XmlUtils.setValidAttributte(d,df.getMunicipio(), clase, "getMunicipio");
  				XmlUtils.setValidAttributte(d,df.getEstado(), clase, "getEstado");
  				XmlUtils.setValidAttributte(d,df.getPais(), clase, "getPais");
  				XmlUtils.setValidAttributte(d,df.getCP(), clase, "getCP");
  			}

  			//Revisa expedido en
  			Direccion12 de=comp.getEmisor().getExpedidoEn();
  				if(de!=null){
  					clase="fe.sat.Direccion12";
  					// ExpedidoEn is written only when the country is not blank; a null country
  					// throws and surfaces as an Emisor error.
  					if(!de.getPais().trim().equals("")){
  						Element ee=new Element("ExpedidoEn",ns);
  						e.addContent(ee);
  						XmlUtils.setValidAttributte(ee,de.getCalle(), clase, "getCalle");
  						XmlUtils.setValidAttributte(ee,de.getNoExterior(), clase, "getNoExterior");
  						XmlUtils.setValidAttributte(ee,de.getNoInterior(), clase, "getNoInterior");
  						XmlUtils.setValidAttributte(ee,de.getColonia(), clase, "getColonia");
  						XmlUtils.setValidAttributte(ee,de.getLocalidad(), clase, "getLocalidad");
  						XmlUtils.setValidAttributte(ee,de.getReferencia(), clase, "getReferencia");
  						XmlUtils.setValidAttributte(ee,de.getMunicipio(), clase, "getMunicipio");
  						XmlUtils.setValidAttributte(ee,de.getEstado(), clase, "getEstado");
  						XmlUtils.setValidAttributte(ee,de.getPais(), clase, "getPais");
  						XmlUtils.setValidAttributte(ee,de.getCP(), clase, "getCP");
  					}
  				}

  			//Revisa Regimen Fiscal
  			if(comp.getEmisor().getRegimen()==null){
  				throw new ComprobanteException("El r\u00ef\u00bf\u00bdgimen fiscal es obligatorio");
  			}
  	  		// One RegimenFiscal element per array entry, in array order; an empty array passes the
  	  		// null check above and yields none.
  	  		for(String reg:comp.getEmisor().getRegimen()){
  	  			Element rf=new Element("RegimenFiscal",ns);
  				XmlUtils.setValidAttributte(rf,reg, "fe.sat.Emisor12", "getRegimen");
  				e.addContent(rf);
  	  		}

  			doc.getRootElement().addContent(e);
  			resp=true;
  		}
  		catch(Exception ex){
  			throw new ComprobanteException("Emisor: "+ex.getMessage());
  		}
  		return resp;
  	}

  	/**
  	 * Builds the Receptor element as setEmisor does, with the RFC stripped of dashes and spaces
  	 * and an optional Domicilio child; errors come back as ComprobanteException prefixed
  	 * 'Receptor: '.
  	 */
  	private  boolean setReceptor(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.Receptor12";
  		try{
  			Element e=new Element("Receptor",ns);
  			XmlUtils.setValidAttributte(e,comp.getReceptor().getRFCReceptor().replaceAll("-","").replaceAll(" ",""), clase, "getRFCReceptor");
  			XmlUtils.setValidAttributte(e,comp.getReceptor().getNombreReceptor(), clase, "getNombreReceptor");

  			if(comp.getReceptor().getDireccionReceptor()!=null){
  				Direccion12 de=comp.getReceptor().getDireccionReceptor();
  				clase="fe.sat.Direccion12";
  				Element d=new Element("Domicilio",ns);
  				e.addContent(d);
  				XmlUtils.setValidAttributte(d,de.getCalle(), clase, "getCalle");
  				XmlUtils.setValidAttributte(d,de.getNoExterior(), clase, "getNoExterior");
  				XmlUtils.setValidAttributte(d,de.getNoInterior(), clase, "getNoInterior");
  				XmlUtils.setValidAttributte(d,de.getColonia(), clase, "getColonia");
  				XmlUtils.setValidAttributte(d,de.getLocalidad(), clase, "getLocalidad");
  				XmlUtils.setValidAttributte(d,de.getReferencia(), clase, "getReferencia");
  				XmlUtils.setValidAttributte(d,de.getMunicipio(), clase, "getMunicipio");
  				XmlUtils.setValidAttributte(d,de.getEstado(), clase, "getEstado");
  				XmlUtils.setValidAttributte(d,de.getPais(), clase, "getPais");
  				XmlUtils.setValidAttributte(d,de.getCP(), clase, "getCP");
  			}
  			doc.getRootElement().addContent(e);
  			resp=true;
  		}
  		catch(Exception ex){
  			throw new ComprobanteException("Receptor: "+ex.getMessage());
  		}
  		return resp;
  	}

  	/**
  	 * Builds two parallel Conceptos lists: cs for the fiscal document and csp for the print copy,
  	 * where each print concepto is a clone of the fiscal one plus Comment children, a posicion
  	 * attribute and Param children with the additional columns. It also creates docPrint by
  	 * cloning doc just before the fiscal list is attached. Every exception, including the
  	 * no-conceptos case, is printed to standard output and rethrown as ComprobanteException whose
  	 * message starts with the exception class name.
  	 */
  	private boolean setConceptos(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.Concepto";
  		try{
  			// The SinConceptosComprobanteException thrown here is caught below, so callers receive
  			// it wrapped in ComprobanteException, not as its own type.
  			if(comp.getConceptos()==null || comp.getConceptos().length==0 )  //Valida si tiene Conceptos
  				throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");

  			Concepto ci[]=comp.getConceptos();
  			Element cs=new Element("Conceptos",ns);

  			Element csp=new Element("Conceptos",ns);
  			for(int i=0;i<ci.length;i++){

  				Element c=new Element("Concepto",ns);
  				// A formatoCantidad pattern in Additional is applied with DecimalFormat, so '0.00'
  				// writes a quantity of 3 with two decimals; without a pattern the quantity is
  				// handed over unformatted.
  				if(comp.getAdditional()!=null && comp.getAdditional().getFormatoCantidad()!=null && !"".equals(comp.getAdditional().getFormatoCantidad()))
  					XmlUtils.setValidAttributte(c, new DecimalFormat(comp.getAdditional().getFormatoCantidad()).format(ci[i].getCantidad()), clase, "getCantidad");
  				else
  					XmlUtils.setValidAttributte(c,ci[i].getCantidad(), clase, "getCantidad");
  				XmlUtils.setValidAttributte(c,ci[i].getUnidad(), clase, "getUnidad");
  				XmlUtils.setValidAttributte(c,ci[i].getDescripcion(), clase, "getDescripcion");
  				XmlUtils.setValidAttributte(c,nf.format(ci[i].getPrecioUnitario()), clase, "getPrecioUnitario");
  				XmlUtils.setValidAttributte(c,nf.format(ci[i].getPrecioTotal()), clase, "getPrecioTotal");
  				XmlUtils.setValidAttributte(c,ci[i].getNoIdentificacion(), clase, "getNoIdentificacion");
  				// Customs data, property account, concept complements and parts are added before
  				// the clone below so that the print concepto carries them too.
  				setInformacionAduanera(c,ci[i].getInformacionAduanera());
  				setCuentaPredial(c,ci[i].getCuentaPredial());
  				setComplementoConcepto(c,ci[i].getComplementoConcepto());
  				setPartes(c,ci[i].getPartes());
  				
  				// The clone is taken only now, after all fiscal children exist; comments, posicion
  				// and Param children go into the clone alone.
  				Element cp=setItemComments((Element)c.clone(),ci[i].getComments(),"Comment");
  				if(ci[i].getPosition()!=null)
  					cp.setAttribute("posicion", ci[i].getPosition());

					// Additional columns are named by index, so ['a','b'] becomes Param0 holding
					// 'a' and Param1 holding 'b'; getAdditionalColumns reads back every child
					// whose name starts with Param, in document order.
					String add[]=ci[i].getAdditionalColumns();
					if(add!=null)
						for(int p=0;p<add.length;p++)
							cp.addContent((new Element("Param"+p,ns).addContent(add[p])));
					
				cs.addContent(c);
  				csp.addContent(cp);

  			}
			// Cloning before cs is attached keeps the fiscal Conceptos out of the print copy,
			// while the root attributes, Emisor and Receptor come along; setImpuestos and
			// setComplemento rely on this clone existing.
			docPrint=(Document)doc.clone();
			docPrint.getRootElement().addContent(csp);
			
			doc.getRootElement().addContent(cs);			
			// Runs on the print copy only after csp is attached, because it navigates to
			// docPrint's Conceptos element.
			setInfoAduaneraAdditional(docPrint,comp);
			
  			resp=true;
  		}
  		catch(Exception ex){
  			ex.printStackTrace(System.out);
  			throw new ComprobanteException(ex.getClass().getName()+" - "+ex.getMessage());
  		}
  		return resp;
  	}

  	/**
  	 * Adds one InformacionAduanera element per non-null entry, in array order; a null array adds
  	 * nothing. Used for both conceptos and parts.
  	 */
  	private void setInformacionAduanera(Element c,InformacionAduanera[] ias)throws ComprobanteException{
  		String clase="fe.sat.InformacionAduanera";
  		if(ias!=null){
  			for(InformacionAduanera ia: ias){
  				if(ia!=null){
  					Element e=new Element("InformacionAduanera",ns);
  					XmlUtils.setValidAttributte(e,ia.getNumero(), clase, "getNumero");
  					XmlUtils.setValidAttributte(e,ia.getFecha(), clase, "getFecha");
  					XmlUtils.setValidAttributte(e,ia.getAduana(), clase, "getAduana");
  					c.addContent(e);
  				}
  			}
  		}
  	}

  	/**
  	 * Walks the print conceptos and their InformacionAduanera children by position, pairing the
  	 * n-th element with the n-th entry of the matching concept's array. Only
  	 * InformacionAduaneraData2 entries add children, named Param0, Param1 and so on from their
  	 * params. Any exception is printed and swallowed, so params added before it stay and later
  	 * ones are missing.
  	 */
  	private void setInfoAduaneraAdditional(Document docPrint,Comprobante comp){
  		try{
  			int conceptoIdx=0;
  			
  			Iterator it=docPrint.getRootElement().getChild("Conceptos", ns).getChildren("Concepto",ns).iterator();
  			while(it.hasNext()){
  				Element concepto=(Element)it.next();
  				Iterator itia=concepto.getChildren("InformacionAduanera",ns).iterator();
  				
  				int infoAduanaIdx=0;
  				while(itia.hasNext()){
  		  			Element ia=(Element)itia.next();
  		  			if(comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx] instanceof InformacionAduaneraData2){
  		  				InformacionAduaneraData2 iad=(InformacionAduaneraData2)comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx];
  	  					for(int i=0;i<iad.getParams().length;i++)
  	  						ia.addContent((new Element("Param"+i,ns).addContent(iad.getParams()[i])));
  	  				}
  		  			infoAduanaIdx++;
  				}
  				conceptoIdx++;
  			}
  		}
  		catch(Exception ex){
  			ex.printStackTrace();
  		}
	}

  	
  	/**
  	 * Adds the element only when the account number is present and non-empty; a null object or
  	 * blank number adds nothing.
  	 */
  	private void setCuentaPredial(Element c,CuentaPredial cp)throws ComprobanteException{
  		String clase="fe.sat.CuentaPredial";
  		if(cp!=null && cp.getNumero()!=null && !cp.getNumero().equals("")){
  			Element e=new Element("CuentaPredial",ns);
  			XmlUtils.setValidAttributte(e,cp.getNumero(), clase, "getNumero");
  			c.addContent(e);
  		}
  	}

  	/**
  	 * Puts every ComplementoConceptoFe of the concept inside one ComplementoConcepto element,
  	 * created on first use; entries of other ComplementoConcepto types are skipped. Each
  	 * complement builds its own element through getComplementoDom, which also receives that
  	 * container.
  	 */
  	private void setComplementoConcepto(Element c,ComplementoConcepto[] cc)throws ComprobanteException,Exception{
  		String clase="fe.sat.ComplementoConcepto";
  		if(cc!=null &&  cc.length>0){
  			for(ComplementoConcepto cfe:cc){
  				if(cfe instanceof ComplementoConceptoFe){
  					// The container is looked up in the root namespace of the doc field, which at
  					// this point is the document being built.
  					Namespace ns=doc.getRootElement().getNamespace();
  					Element ecc=c.getChild("ComplementoConcepto", ns);
  					if(ecc==null){
  						ecc=new Element("ComplementoConcepto",ns);
  						c.addContent(ecc);
  					}
  					Element nc=((ComplementoConceptoFe)cfe).getComplementoDom(cfe,c.getChild("ComplementoConcepto", ns));
  					ecc.addContent(nc);
  				}
  			}
  		}
  	}

  	/**
  	 * Adds one Parte element per entry, with amounts formatted through nf and the part's own
  	 * customs data; ps must not be null, since its length is read directly.
  	 */
  	private void setPartes(Element c, ParteSat[] ps)throws ComprobanteException{
  		String clase="fe.sat.ParteSat";
  		for(int i=0;i<ps.length;i++){
  			Element e=new Element("Parte",ns);
  			XmlUtils.setValidAttributte(e,nf.format(ps[i].getCantidad()), clase, "getCantidad");
  			XmlUtils.setValidAttributte(e,ps[i].getUnidad(), clase, "getUnidad");
  			XmlUtils.setValidAttributte(e,ps[i].getNoIdentificacion(), clase, "getNoIdentificacion");
  			XmlUtils.setValidAttributte(e,ps[i].getDescripcion(), clase, "getDescripcion");
  			XmlUtils.setValidAttributte(e,nf.format(ps[i].getValorUnitario()), clase, "getValorUnitario");
  			XmlUtils.setValidAttributte(e,nf.format(ps[i].getImporte()), clase, "getImporte");
  			XmlUtils.setValidAttributte(e,nf.format(ps[i].getCantidad()), clase, "getCantidad");
  			setInformacionAduanera(e,ps[i].getInformacionAduanera());
  			c.addContent(e);
  		}
  	}

  	/**
  	 * Appends one element named by name per comment, holding the comment text and a posicion
  	 * attribute, and returns c so callers can use it inline. A comment that throws is printed and
  	 * skipped while the rest are still added; a null array leaves c unchanged.
  	 */
  	private Element setItemComments(Element c,CommentFE []ci,String name){
  		if(ci!=null){
  			for(int i=0;i<ci.length;i++){
  				try{
  					Element cc=new Element(name, ns).addContent(ci[i].getComment());
  					cc.setAttribute("posicion",ci[i].getPosition());
  					
  					c.addContent(cc);
  				}
  				catch(Exception ex){
  					ex.printStackTrace();
  				}
  			}
  		}
  		return c;
  	}

  	/**
  	 * Adds a Traslados list to the root's Impuestos element, creating Impuestos when none exists
  	 * yet. Each traslado gets description, rate and amount, the last two through nf, and the sum
  	 * of amounts goes on Impuestos through the getTotalTraslados mapping. Exceptions become
  	 * ComprobanteException with only the message.
  	 */
  	private  boolean setTraslados(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.Traslado";
  		try{
  			double tTraslados=0;

  			Element im=doc.getRootElement().getChild("Impuestos",ns); //<cfdi:Impuestos>
  			if(im==null){
  				im=new Element("Impuestos",ns);
  				doc.getRootElement().addContent(im);
  			}
  			
  			Traslado t[]=comp.getImpuestos().getTraslados();

  			Element tsp=new Element("Traslados",ns);
  			// With traslados of 16 and 0 the elements carry both amounts with two decimals and the
  			// total is 16 with two decimals.
  			for(int i=0;i<t.length;i++){
  				double impTras=t[i].getImporteImpuesto();
  				tTraslados+=impTras;

  				Element ts=new Element("Traslado",ns);
  				XmlUtils.setValidAttributte(ts,t[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
  				XmlUtils.setValidAttributte(ts,nf.format(t[i].getTasa()), clase, "getTasa");
  				XmlUtils.setValidAttributte(ts,nf.format(impTras), clase, "getImporteImpuesto");
  				// Only amounts of zero or more produce an element.
  				if(impTras>=0)
  					tsp.addContent(ts);
  			}
  			
  			clase="fe.sat.Impuestos";
  			// When no element was added, neither the list nor the total is written.
  			if(!tsp.getChildren().isEmpty()){
  				XmlUtils.setValidAttributte(im, nf.format(tTraslados), clase, "getTotalTraslados");
    			im.addContent(tsp);
  			}
  			
  		}
  		catch(Exception ex){
  			throw new ComprobanteException(ex.getMessage());
  		}
  		resp=true;
  		return resp;
  	}

  	/**
  	 * Same steps as setTraslados for retenciones, without a rate. setImpuestos calls it first, so
  	 * it is the one that creates Impuestos, and its Retenciones list comes before Traslados inside
  	 * it.
  	 */
  	private boolean setRetenciones(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		String clase="fe.sat.Retencion";
  		try{
  			double tRetenciones=0;
  			Element im=doc.getRootElement().getChild("Impuestos",ns); //<cfdi:Impuestos>
  			if(im==null){
  				im=new Element("Impuestos",ns);
  				doc.getRootElement().addContent(im);
  			}
  			
  			Retencion r[]=comp.getImpuestos().getRetenciones();

  			Element rsp=new Element("Retenciones",ns);
  			for(int i=0;i<r.length;i++){
  				double impRet=r[i].getImporteImpuesto();
  				tRetenciones+=impRet;

  				Element rs=new Element("Retencion",ns);
  				XmlUtils.setValidAttributte(rs,r[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
  				XmlUtils.setValidAttributte(rs,nf.format(impRet), clase, "getImporteImpuesto");
  				rsp.addContent(rs);
  			}
  			
  			clase="fe.sat.Impuestos";
  			// An empty array leaves Impuestos without a Retenciones child or total, but the
  			// Impuestos element itself stays in the document.
  			if(!rsp.getChildren().isEmpty()){
  				XmlUtils.setValidAttributte(im, nf.format(tRetenciones), clase, "getTotalRetenciones");
	  			im.addContent(rsp);
  			}
  		}
  		catch(Exception ex){
  			throw new ComprobanteException(ex.getMessage());
  		}
  		resp=true;
  		return resp;
  	}

  	/**
  	 * Writes taxes into the given document and into docPrint, so it depends on setConceptos having
  	 * created docPrint. Only the results for the first document make up the return value;
  	 * exceptions from either call propagate.
  	 */
  	private boolean setImpuestos(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		resp=setRetenciones(doc, comp);
  		setRetenciones(docPrint, comp);

  		resp&=setTraslados(doc, comp);
  		setTraslados(docPrint, comp);
  		return resp;
  	}

  	/**
  	 * Generates complementos twice with one GenComplementoSat, once per document, and combines
  	 * both results. The print attribute is set on docPrint's root between the calls, so it is
  	 * already present while the second generation runs and exists in the print copy only.
  	 */
  	private boolean setComplemento(Document doc,Comprobante comp)throws ComplementoException,Exception{
  		boolean resp=true;
  		String clase="fe.sat.Complemento";
  		
  		GenComplementoSat gcpl=new GenComplementoSat();
  		
  		resp=gcpl.genComplemento(comp, doc);
  		docPrint.getRootElement().setAttribute("print","print");
  		resp&=gcpl.genComplemento(comp, docPrint);
  		
  		return resp;  		
	}

  	/**
  	 * Writes AdditionalData into the given document, which buildComprobanteDoc passes as docPrint.
  	 * The element always holds Entrega, possibly empty, plus Params and Personals; DirFiscal and
  	 * the plantilla, formatoCantidad, folioErp and nombreArchivo attributes appear only when set.
  	 * A null Additional returns true and adds nothing; exceptions are printed and give false, a
  	 * result the build does not check.
  	 */
  	private  boolean setAdditional(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		try{
  			Additional add=comp.getAdditional();
  			if(add==null)  // Si no existe Addicional es correcto
  				return true;

  			Element ent=new Element("Entrega",ns);
  			Element ae=new  Element("AdditionalData",ns);
  			ae.addContent(ent);

  				// The element is attached before its children are filled, so a failure further
  				// down still leaves a partial AdditionalData in place.
  				doc.getRootElement().addContent(ae);

  				setParams(ae, add);
  				setPersonal(ae, add);

  				// Entrega attributes and the address attributes below are written only when
  				// non-null; an empty string is still written.
  				if(add.getEntrega()!=null){
  					if(add.getEntrega().getRFCReceptor()!=null)
  						ent.setAttribute("rfc",add.getEntrega().getRFCReceptor());
  					if(add.getEntrega().getNombreReceptor()!=null)
  						ent.setAttribute("nombre",add.getEntrega().getNombreReceptor());
  					Direccion12 diren=add.getEntrega().getDireccionReceptor();
  					if(diren!=null){
  						Element d=new Element("DomicilioFiscal",ns);
  						ent.addContent(d);
  						if(diren.getCalle()!=null)
  							d.setAttribute("calle",diren.getCalle());
  						if(diren.getNoExterior()!=null)
  							d.setAttribute("noExterior",diren.getNoExterior());
  						if(diren.getNoInterior()!=null)
  							d.setAttribute("noInterior",diren.getNoInterior());
  						if(diren.getColonia()!=null)
  							d.setAttribute("colonia",diren.getColonia());
  						if(diren.getLocalidad()!=null)
  							d.setAttribute("localidad",diren.getLocalidad());
  						if(diren.getMunicipio()!=null)
  							d.setAttribute("municipio",diren.getMunicipio());
  						if(diren.getEstado()!=null)
  							d.setAttribute("estado",diren.getEstado());
  						if(diren.getPais()!=null)
  							d.setAttribute("pais",diren.getPais());
  						if(diren.getCP()!=null)
  							d.setAttribute("cp",diren.getCP());
  					}
  				}
  				
  				// DirFiscal goes directly under AdditionalData, next to Entrega, with the same
  				// lower-case attribute names that getAdditionalData reads back.
  				DireccionFiscal12 dirFiscal=add.getDirFiscal();
  				if(dirFiscal!=null){
  					Element d=new Element("DirFiscal",ns);
  					ae.addContent(d);
	  				if(dirFiscal.getCalle()!=null)
	  					d.setAttribute("calle",dirFiscal.getCalle());
	  				if(dirFiscal.getNoExterior()!=null)
	  					d.setAttribute("noExterior",dirFiscal.getNoExterior());
	  				if(dirFiscal.getNoInterior()!=null)
	  					d.setAttribute("noInterior",dirFiscal.getNoInterior());
	  				if(dirFiscal.getColonia()!=null)
	  					d.setAttribute("colonia",dirFiscal.getColonia());
	  				if(dirFiscal.getLocalidad()!=null)
	  					d.setAttribute("localidad",dirFiscal.getLocalidad());
	  				if(dirFiscal.getMunicipio()!=null)
	  					d.setAttribute("municipio",dirFiscal.getMunicipio());
	  				if(dirFiscal.getEstado()!=null)
	  					d.setAttribute("estado",dirFiscal.getEstado());
	  				if(dirFiscal.getPais()!=null)
	  					d.setAttribute("pais",dirFiscal.getPais());
	  				if(dirFiscal.getCP()!=null)
	  					d.setAttribute("cp",dirFiscal.getCP());
  				}

  				if(add.getPlantilla()!=null && !"".equals(add.getPlantilla()))
  					ae.setAttribute("plantilla",add.getPlantilla());
  				if(add.getFormatoCantidad()!=null && !"".equals(add.getFormatoCantidad()))
  					ae.setAttribute("formatoCantidad",add.getFormatoCantidad());

  				if(add.getFolioErp()!=null && !"".equals(add.getFolioErp()))
  					ae.setAttribute("folioErp",add.getFolioErp());
  				
  				if(add.getNombreArchivo()!=null && !"".equals(add.getNombreArchivo()))
  					ae.setAttribute("nombreArchivo",add.getNombreArchivo());

  				// Only AdditionalData2 carries commission data; doComisiones adds its elements to
  				// the root, not under AdditionalData.
  				if(add instanceof AdditionalData2)
  					doComisiones(doc,add);
  				resp=true;
  		}
  		catch(Exception ex){
  			ex.printStackTrace();
  		}
  		return resp;
  	}
  	
  	/**
  	 * For each entry of comp's addenda array, adds the element built by the GenAddendaFE stored as
  	 * its otraAddenda; entries holding anything else add nothing. Each entry is cast to
  	 * AddendaData. A null array, a failed cast or any other exception is printed and gives false,
  	 * keeping elements already added.
  	 */
  	private  boolean setAddendas(Document doc,Comprobante comp)throws ComprobanteException{
  		boolean resp=false;
  		try{
  			Addenda addendas[]=comp.getAddenda(); 
  			// The namespace comes from the target document's root so the same method serves doc
  			// and docPrint.
  			Namespace ns=doc.getRootElement().getNamespace();  			
  			Element ae=doc.getRootElement().getChild("Addenda",ns);  
  			if(ae==null)
  				ae=new Element("Addenda",ns);
  			
  			for(Addenda addenda:addendas){
  	  			Object add=((AddendaData)addenda).getOtraAddenda();
  				if(add instanceof GenAddendaFE){
					doc.getRootElement().addContent(((GenAddendaFE)add).getAddendaDoc(ns,addenda));
				}				
  			}				
   			resp=true;  			
  		}
  		catch(Exception ex){
  			ex.printStackTrace();  			
  		}
  		return resp;
  	}

  	/**
  	 * Adds a Params element whose children Param0, Param1 and so on hold the values in order.
  	 * Params is attached before the loop, so a null param array leaves an empty Params in the
  	 * document and the method returns false after printing the trace.
  	 */
  	private  boolean setParams(Element e, Additional additional){
  		boolean resp=false;
  		try{
  			additional.getParam();
  			Element paramS=new Element("Params",ns);
  			e.addContent(paramS);
  			for(int i=0;i<additional.getParam().length;i++)
  				paramS.addContent((new Element("Param"+i,ns).addContent(additional.getParam()[i])));

  			resp=true;
  		}
  		catch(Exception ex){
  			ex.printStackTrace();
  		}
  		return resp;
  	}

  	/**
  	 * Same pattern as setParams for personal data, with children Data0, Data1 and so on;
  	 * getAdditionalData reads them back by position whatever their names.
  	 */
  	private  boolean setPersonal(Element e, Additional additional){
  		boolean resp=false;
  		try{
  			Element paramS=new Element("Personals",ns);
  			e.addContent(paramS);
  			for(int i=0;i<additional.getPersonal().length;i++)
  				paramS.addContent((new Element("Data"+i,ns).addContent(additional.getPersonal()[i])));

  			resp=true;
  		}
  		catch(Exception ex){
  			ex.printStackTrace();
  		}
  		return resp;
  	}


  	/**
  	 * Appends three root elements, ComisionesImpuestos, TotalesImpuestos and ComisionesDetalle,
  	 * with one child per array entry. Values are concatenated to empty strings rather than
  	 * formatted with nf, so each attribute holds the value's default string form. The cast
  	 * requires an AdditionalData2, and a null array throws; setAdditional catches that.
  	 */
  	public boolean doComisiones(Document doc,Additional myAdditional){
  		boolean resp=false;
  		AdditionalData2 myAdd=(AdditionalData2)myAdditional;
  		ComisionesImpuesto ci[]=myAdd.getComisionesImpuesto();
  		Element e=new Element("ComisionesImpuestos",ns);
  		
  		for(int i=0;i<ci.length;i++){
  			Element ec=new Element("Comision",ns);
  			ec.setAttribute("tasa", ""+ci[i].getTasa());
  			ec.setAttribute("subtotal", ""+ci[i].getSubtotal());
  			ec.setAttribute("iva", ""+ci[i].getIva());
  			ec.setAttribute("total", ""+ci[i].getTotal());
  			e.addContent(ec);
  		}
  		doc.getRootElement().addContent(e);
  		// Totals reuse the ComisionesImpuesto type and the same four attributes, under Totales
  		// children.
  		ci=myAdd.getTotalesImpuesto();
  		e=new Element("TotalesImpuestos",ns);
  		for(int i=0;i<ci.length;i++){
  			Element ec=new Element("Totales",ns);
  			ec.setAttribute("tasa", ""+ci[i].getTasa());
  			ec.setAttribute("subtotal", ""+ci[i].getSubtotal());
  			ec.setAttribute("iva", ""+ci[i].getIva());
  			ec.setAttribute("total", ""+ci[i].getTotal());
  			e.addContent(ec);
  		}
  		doc.getRootElement().addContent(e);
  		ComisionesDetalle cd[]=myAdd.getComisionesDetalle();
  		e=new Element("ComisionesDetalle",ns);
  		for(int i=0;i<cd.length;i++){
  			Element ec=new Element("Comision",ns);
  			ec.setAttribute("pedido", ""+cd[i].getPedido());
  			ec.setAttribute("oc", ""+cd[i].getOC());
  			ec.setAttribute("cantidad", ""+cd[i].getCantidad());
  			ec.setAttribute("descripcion", ""+cd[i].getDescipcion());
  			ec.setAttribute("precioUnitario",""+cd[i].getPrecioUnitario());
  			ec.setAttribute("importe", ""+cd[i].getImporte());
  			ec.setAttribute("iva", ""+cd[i].getIVA());
  			ec.setAttribute("total", ""+cd[i].getTotal());
  			ec.setAttribute("tasa", ""+cd[i].getTasa());
  			e.addContent(ec);
  		}
  		doc.getRootElement().addContent(e);
  		resp=true;
  		return resp;
  	}
  	
  	/**
  	 * Null-tolerant form of nf.format: null gives null, any other value the current nf digit
  	 * limits.
  	 */
  	private String getNumberFormat(Double val){
  		String resp=null;
  		if(val!=null)
  			resp=nf.format(val);
  		
  		return resp;
  	}
  	
  	/**
  	 * Fiscal document of the latest build on this instance, or null before any build.
  	 */
  	@Override
	public Document getDocument(){
  		return doc;
  	}

  	/**
  	 * Print copy of the latest build; null before any build.
  	 */
  	@Override
	public Document getDocumentPrint(){
  		return docPrint;
  	}

	/**
	 * The text is parsed as characters, whatever encoding its declaration names.
	 */
	public Comprobante buildComprobante(String str) throws ComprobanteException,JDOMException,IOException,Exception{
		// str2doc parses through a StringReader with external entities disabled before the
		// Document overload reads the model.
		return buildComprobante(str2doc(str));
	}	
	
  	/**
  	 * The bytes go to the InputStream overload, so the parser detects the encoding from the
  	 * byte-order mark or the XML declaration.
  	 */
  	@Override
	public Comprobante buildComprobante(byte[] bytes) throws ComprobanteException,JDOMException,IOException,Exception{
		return  buildComprobante(new ByteArrayInputStream(bytes));
	}	
  	
  	/**
  	 * Parses without validation and with external entities disabled, then reads the model from the
  	 * resulting Document.
  	 */
  	@Override
	public Comprobante buildComprobante(InputStream in)throws ComprobanteException,JDOMException,IOException,Exception{
		SAXBuilder sax=noExternalEntities(new SAXBuilder(false));
		return  buildComprobante(sax.build(in));
	}	
	
	/**
	 * Parses the bytes, reads the comprobante, then sets the adendas that GenAddenda resolves from
	 * adds against the parsed document.
	 */
	public Comprobante buildComprobanteConAdendas(byte[] dByte, List<AdendaFe>adds)throws ComprobanteException,Exception{
		SAXBuilder sax=noExternalEntities(new SAXBuilder(false));
		Document doc=sax.build(new ByteArrayInputStream(dByte));
		return buildComprobanteConAdendas(doc,adds);
	}
	
	/**
	 * Decodes the bytes as ISO-8859-1 through a Reader, so that charset applies whatever encoding
	 * the XML declaration names.
	 */
	public Comprobante buildComprobanteConAdendasISO8859_1(byte[] dByte, List<AdendaFe>adds)throws ComprobanteException,Exception{
		SAXBuilder sax=noExternalEntities(new SAXBuilder(false));
		Document doc=sax.build(new InputStreamReader(new ByteArrayInputStream(dByte),"ISO-8859-1"));
		return buildComprobanteConAdendas(doc,adds);
	}	
	
	/**
	 * Parses from characters, so the encoding named in the declaration plays no part.
	 */
	public Comprobante buildComprobanteConAdendas(String dStr, List<AdendaFe>adds)throws ComprobanteException,Exception{
		SAXBuilder sax=noExternalEntities(new SAXBuilder(false));
		Document doc=sax.build(new StringReader(dStr));
		return buildComprobanteConAdendas(doc,adds);
	}	
	
	public Comprobante buildComprobanteConAdendas(Document doc, List<AdendaFe>adds)throws ComprobanteException,Exception{
		ComprobanteData cmp=(ComprobanteData)buildComprobante(doc);
		GenAddenda gadd=new GenAddenda(doc, rootPath);
		cmp.setAdendas(gadd.getAdendas(adds));
		return cmp;
	}
	
  	/**
  	 * Reads each part of the document into a new ComprobanteData. The namespace is taken from the
  	 * root, so any root namespace is accepted as long as the children share it. The input counts
  	 * as a print copy when AdditionalData is present, and only then are concept positions read.
  	 * Conceptos must be present: its children are read without a null check.
  	 */
  	@Override
	public Comprobante buildComprobante(Document doc)throws ComprobanteException,Exception{
		Namespace ns=doc.getRootElement().getNamespace();  
		ComprobanteData cmp=new ComprobanteData();
		
		boolean isPrint=doc.getRootElement().getChild("AdditionalData", ns)!=null;
			
		DatosComprobanteData dcd=getDatosComprobante(doc);
		Emisor12Data emi=getEmisor(doc);
		Receptor12Data rec=getReceptor(doc);
		// Comment0 and Comment9999 children of Conceptos are read apart from the Concepto
		// children, so their position relative to them does not matter.
		ArrayList<CommentFEData> comm0=getComments0(doc.getRootElement().getChild("Conceptos", ns),ns);
		ArrayList<ConceptoData> cons=getConceptos(doc.getRootElement().getChild("Conceptos", ns).getChildren("Concepto",ns).iterator(),ns,isPrint);
		ArrayList<CommentFEData> comm9999=getComments9999(doc.getRootElement().getChild("Conceptos", ns),ns);
		ImpuestosData imp=getImpuestos(doc.getRootElement().getChild("Impuestos", ns),ns);
		
		
		AdditionalData addData=getAdditionalData(doc.getRootElement(),ns);
		
		Addenda addendas[]=getAddendas(doc.getRootElement(),ns);
		
		ComplementoFe complementos[]=getComplementos(doc.getRootElement(),ns);
		
		// The stamp's UUID and seal are added to the header data after the root attributes were
		// read.
		setTimbreFiscal(doc, dcd);
  		cmp.setDatosComprobante(dcd);
  		cmp.setEmisor(emi);
  		cmp.setReceptor(rec);
  		cmp.setComments0(comm0.toArray(cmp.getComments0()));
  		cmp.setConceptos(cons.toArray(cmp.getConceptos()));
  		cmp.setComments9999(comm9999.toArray(cmp.getComments9999()));
  		cmp.setImpuestos(imp);
  		cmp.setAdditional(addData);
  		cmp.setComplemementos(complementos);
  		// Addenda are set only when at least one was read, leaving the object's own value
  		// otherwise.
  		if(addendas!=null && addendas.length>0)
  			cmp.setAddenda(addendas);
  		return cmp;
	}
  	
  	/**
  	 * Builds one ComplementoFe per child of Complemento. The local-tax and AddendaData readers get
  	 * the whole Complemento element, while the rest get their own child. The TimbreFiscalDigital is
  	 * read by setTimbreFiscal. A namespace with no mapped class throws ComplementoException.
  	 */
  	private ComplementoFe[] getComplementos(Element e,Namespace ns)throws ComprobanteException,Exception{
  		ArrayList<ComplementoFe> vComp=new ArrayList<ComplementoFe>();
  		if(e.getChild("Complemento",ns)!=null && e.getChild("Complemento",ns).getChildren()!=null)
	  		for(Iterator<Element> it=e.getChild("Complemento",ns).getChildren().iterator();it.hasNext();){
	  			Element ec=it.next();
	  			Namespace nsc=ec.getNamespace();
	  			// Namespaces are compared with those of fresh instances; JDOM compares namespaces
	  			// by URI, so prefixes do not matter.
	  			if(nsc.equals(new ImpuestosLocalesComplementoData().getNamespace()))
	  				vComp.add(new ImpuestosLocalesComplementoData().getInstance(e.getChild("Complemento",ns)));
	  			else if(nsc.equals(new AddendaData().getNamespace()))
	  				vComp.add(new AddendaData().getInstance(e.getChild("Complemento",ns)));
	  			else if(!"TimbreFiscalDigital".equals(ec.getName()))
	  				fillComplemento(ec,nsc,vComp);
	  	  	}
  		return vComp.toArray(new ComplementoFe[0]);
  	}


  	/**
  	 * Instantiates the class ComplementoMap gives for the namespace through its no-argument
  	 * constructor and lets that instance parse the element; the parsed result, not the empty
  	 * instance, is collected. A namespace with no class stops reading with ComplementoException
  	 * naming it.
  	 */
  	@SuppressWarnings("unchecked")
	private void fillComplemento(Element ec, Namespace nsc,ArrayList<ComplementoFe> vComp) throws Exception{
		Class<ComplementoExtFe> cfe=(Class<ComplementoExtFe>) ComplementoMap.getClassByNamespace(nsc);	
		if(cfe!=null){
			ComplementoFe cf=cfe.getDeclaredConstructor().newInstance().getInstance(ec);
			vComp.add(cf);
		}
		else{
			throw new ComplementoException("Clase para el ComplementoFe con Namespace"+nsc+" no encontrada");
		}						 
	}


	/**
	 * Copies UUID and selloSAT from a TimbreFiscalDigital inside Complemento; without one, dcd is
	 * left as it was. Matching is by namespace URI, so the tfd prefix here need not equal the
	 * document's prefix.
	 */
	private void setTimbreFiscal(Document doc,DatosComprobanteData dcd){
		Namespace tfd=Namespace.getNamespace("tfd","http://www.dravotra.gob.mx/TimbreFiscalDigital");
		Namespace ns=doc.getRootElement().getNamespace();
		if(doc.getRootElement().getChild("Complemento",ns)!=null && 
				doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital", tfd)!=null){
			dcd.setUUID(doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("UUID"));
			dcd.setSelloTimbre(doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("selloSAT"));
		}
	}
	
	private Addenda[] getAddendas(Element e, Namespace ns)throws ComprobanteException{
		Addenda addendas[]=new Addenda[0];
		return addendas;
	}

	/**
	 * Reads back the AdditionalData element that setAdditional writes; without it an empty
	 * AdditionalData is returned rather than null. Empty attribute strings are treated like
	 * missing ones.
	 */
	private AdditionalData getAdditionalData(Element e, Namespace ns)throws ComprobanteException{
		AdditionalData addData=new AdditionalData();
		if(e.getChild("AdditionalData",ns)!=null){

			if(e.getChild("AdditionalData",ns).getAttributeValue("plantilla")!=null && !"".equals(e.getChild("AdditionalData",ns).getAttributeValue("plantilla")))
				addData.setPlantilla(e.getChild("AdditionalData",ns).getAttributeValue("plantilla"));
			if(e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad")!=null && !"".equals(e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad")))
				addData.setFormatoCantidad(e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad"));
			
			if(e.getChild("AdditionalData",ns).getAttributeValue("folioErp")!=null && !"".equals(e.getChild("AdditionalData",ns).getAttributeValue("folioErp")))
				addData.setFolioErp(e.getChild("AdditionalData",ns).getAttributeValue("folioErp"));
			
			if(e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo")!=null && !"".equals(e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo")))
				addData.setNombreArchivo(e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo"));
			
			

			
			// Every child of Params is taken in document order whatever its name, so Param0,
			// Param1 and so on map back to indexes 0, 1 and so on.
			if(e.getChild("AdditionalData",ns).getChild("Params",ns)!=null){
				ArrayList<String>vParams=new ArrayList<String>();
				for(Iterator<Element> it=e.getChild("AdditionalData",ns).getChild("Params",ns).getChildren().iterator();it.hasNext();){
					Element pe=it.next();
					vParams.add(pe.getValue());
				}
				addData.setParam(vParams.toArray(addData.getParam()));
			}
			if(e.getChild("AdditionalData",ns).getChild("Personals",ns)!=null){
				ArrayList<String>vParams=new ArrayList<String>();
				for(Iterator<Element> it=e.getChild("AdditionalData",ns).getChild("Personals",ns).getChildren().iterator();it.hasNext();){
					Element pe=it.next();
					vParams.add(pe.getValue());
				}
				addData.setPersonal(vParams.toArray(addData.getPersonal()));
			}
			// A Direccion12Data is attached even when DomicilioFiscal is absent, so a read Entrega
			// always has an address object, with null fields in that case.
			if(e.getChild("AdditionalData",ns).getChild("Entrega",ns)!=null){
				Receptor12Data en=new Receptor12Data();
				Direccion12Data dir=new Direccion12Data();
				en.setDireccionReceptor(dir);
				Element ee=e.getChild("AdditionalData",ns).getChild("Entrega",ns);
				en.setRFCReceptor(ee.getAttributeValue("rfc"));
				en.setNombreReceptor(ee.getAttributeValue("nombre"));
				if(ee.getChild("DomicilioFiscal",ns)!=null){
					ee=ee.getChild("DomicilioFiscal",ns);
					if(ee!=null){
						dir.setCalle(ee.getAttributeValue("calle"));
						dir.setNoExterior(ee.getAttributeValue("noExterior"));
						dir.setNoInterior(ee.getAttributeValue("noInterior"));
						dir.setColonia(ee.getAttributeValue("colonia"));
						dir.setLocalidad(ee.getAttributeValue("localidad"));
						dir.setMunicipio(ee.getAttributeValue("municipio"));
						dir.setEstado(ee.getAttributeValue("estado"));
						dir.setPais(ee.getAttributeValue("pais"));
						dir.setCP(ee.getAttributeValue("cp"));
					}
				}
				addData.setEntrega(en);
			}
			if(e.getChild("AdditionalData",ns).getChild("DirFiscal",ns)!=null){
				DireccionFiscal12Data dir=new DireccionFiscal12Data();
				addData.setDirFiscal(dir);
				Element ee=e.getChild("AdditionalData",ns).getChild("DirFiscal",ns);
				if(ee!=null){
					dir.setCalle(ee.getAttributeValue("calle"));
					dir.setNoExterior(ee.getAttributeValue("noExterior"));
					dir.setNoInterior(ee.getAttributeValue("noInterior"));
					dir.setColonia(ee.getAttributeValue("colonia"));
					dir.setLocalidad(ee.getAttributeValue("localidad"));
					dir.setMunicipio(ee.getAttributeValue("municipio"));
					dir.setEstado(ee.getAttributeValue("estado"));
					dir.setPais(ee.getAttributeValue("pais"));
					dir.setCP(ee.getAttributeValue("cp"));
				}
			}
		}
		return addData;
	}

	/**
	 * Reads traslados and retenciones and recomputes each total by summing the amounts read,
	 * ignoring the total attributes; traslados of 16 and 0 give a total of 16. A missing Impuestos
	 * element or list leaves that part at the ImpuestosData defaults, and unparseable numbers
	 * count as 0.
	 */
	private ImpuestosData getImpuestos(Element ime,Namespace ns) throws ComprobanteException{
		ImpuestosData imp=new ImpuestosData();
		String clase="fe.sat.Traslado";
		if(ime!=null && ime.getChild("Traslados", ns)!=null){
			ArrayList<TrasladoData> vt=new ArrayList<TrasladoData>();
			double tTra=0;
			for(Iterator<Element> it=ime.getChild("Traslados", ns).getChildren("Traslado",ns).iterator();it.hasNext();){
				TrasladoData td=new TrasladoData();
				Element t=it.next();
				td.setDescripcionImpuesto(getAttValue(t, "getDescripcionImpuesto",clase));
				td.setTasa(getDouble(getAttValue(t, "getTasa",clase)));
				td.setImporteImpuesto(getDouble(getAttValue(t, "getImporteImpuesto",clase)));
				vt.add(td);
				tTra+=td.getImporteImpuesto();				
			}
			imp.setTraslados(vt.toArray(imp.getTraslados()));
			imp.setTotalTraslados(tTra);
		}
		clase="fe.sat.Retencion";
		if(ime!=null && ime.getChild("Retenciones",ns)!=null){
			ArrayList<RetencionData>vr=new ArrayList<RetencionData>();
			double tRet=0;
			for(Iterator<Element>it=ime.getChild("Retenciones",ns).getChildren("Retencion",ns).iterator();it.hasNext();){
				RetencionData rd=new RetencionData();
				Element r=it.next();
				rd.setDescripcionImpuesto(getAttValue(r, "getDescripcionImpuesto",clase));
				rd.setImporteImpuesto(getDouble(getAttValue(r,"getImporteImpuesto",clase)));
				vr.add(rd);
				tRet+=rd.getImporteImpuesto();
			}
			imp.setRetenciones(vr.toArray(imp.getRetenciones()));
			imp.setTotalRetenciones(tRet);
		}
		return imp;
	}

	/**
	 * Reads the Comment0 children of Conceptos, keeping each element's full text and its posicion
	 * attribute, which is null when absent.
	 */
	private ArrayList<CommentFEData> getComments0(Element conceptos, Namespace ns) throws ComprobanteException{
		ArrayList<CommentFEData>con=new ArrayList<CommentFEData>();
		if(conceptos.getChildren("Comment0",ns)!=null){
			for(Iterator<Element> comms=conceptos.getChildren("Comment0",ns).iterator();comms.hasNext();){
				Element ce=comms.next();
				CommentFEData c=new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}
	
	/**
	 * Same reading for the Comment children of one Concepto; unlike getComments it keeps all of
	 * them and neither normalizes whitespace nor reads folioERP.
	 */
	private ArrayList<CommentFEData> getCommentsN(Element concepto, Namespace ns) throws ComprobanteException{
		ArrayList<CommentFEData>con=new ArrayList<CommentFEData>();
		if(concepto.getChildren("Comment",ns)!=null){
			for(Iterator<Element> comms=concepto.getChildren("Comment",ns).iterator();comms.hasNext();){
				Element ce=comms.next();
				CommentFEData c=new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}
	
	
	/**
	 * Same reading for the Comment9999 children of Conceptos.
	 */
	private ArrayList<CommentFEData> getComments9999(Element conceptos, Namespace ns) throws ComprobanteException{
		ArrayList<CommentFEData>con=new ArrayList<CommentFEData>();
		if(conceptos.getChildren("Comment9999",ns)!=null){
			for(Iterator<Element> comms=conceptos.getChildren("Comment9999",ns).iterator();comms.hasNext();){
				Element ce=comms.next();
				CommentFEData c=new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}

	/**
	 * Reads each Concepto into a ConceptoData. Numbers go through getDouble, so a missing or
	 * malformed cantidad becomes 0. Positions are read only for print copies, because setConceptos
	 * writes posicion only into docPrint.
	 */
	private ArrayList<ConceptoData> getConceptos(Iterator cons,Namespace ns, boolean isPrint) throws Exception{
		
		ArrayList<ConceptoData>con=new ArrayList<ConceptoData>();
		String clase="fe.sat.Concepto";
		while(cons.hasNext()){
			Element ce=(Element)cons.next();
			ConceptoData c=new ConceptoData();
			c.setCantidad(getDouble(getAttValue(ce, "getCantidad",clase)));
			c.setDescripcion(getAttValue(ce, "getDescripcion",clase));
			c.setNoIdentificacion(getAttValue(ce, "getNoIdentificacion",clase));
			c.setPrecioTotal(getDouble(getAttValue(ce, "getPrecioTotal",clase)));
			c.setPrecioUnitario(getDouble(getAttValue(ce, "getPrecioUnitario",clase)));
			c.setUnidad(getAttValue(ce, "getUnidad",clase));
			
			if(isPrint)
				c.setPosition(ce.getAttributeValue("posicion"));
		
			
			c.setInformacionAduanera(getInfoAduanera(ce.getChildren("InformacionAduanera",ns).iterator(),ns));
			// getComments returns at most the first Comment; getCommentsN below then replaces it
			// with all Comment children.
			c.setComments(getComments(ce.getChildren("Comment",ns).iterator(),ns));
			// All children are scanned and only those whose name starts with Param are kept, in
			// any namespace.
			c.setAdditionalColumns(getAdditionalColumns(ce.getChildren().iterator(),ns));
			c.setCuentaPredial(getCuentaPredial(ce.getChild("CuentaPredial", ns),ns));
			c.setPartes(getParteSatData(ce.getChildren("Parte", ns).iterator(),ns));
			c.setComments(getCommentsN(ce, ns).toArray(c.getComments()));
			c.setComplementoConcepto(getComplementoConcepto(ce,ns));
			con.add(c);
		}
		return con;
	}
	/**
	 * Recognizes only the IEPS crediting namespace: each matching child adds an instance built
	 * from the whole ComplementoConcepto element, and children in other namespaces are skipped
	 * without error.
	 */
	private ComplementoConceptoFe[] getComplementoConcepto(Element e, Namespace ns) throws ComprobanteException,Exception{
  		ArrayList<ComplementoConceptoFe> vComp=new ArrayList<ComplementoConceptoFe>();
  		if(e.getChild("ComplementoConcepto",ns)!=null && e.getChild("ComplementoConcepto",ns).getChildren()!=null)
	  		for(Iterator<Element> it=e.getChild("ComplementoConcepto",ns).getChildren().iterator();it.hasNext();){
	  			Element ec=it.next();
	  			Namespace nsc=ec.getNamespace();
	  			if(nsc.equals(new AcreditamientoIEPSData().getNamespace()))
	  				vComp.add(new AcreditamientoIEPSData().getInstance(e.getChild("ComplementoConcepto",ns)));
	  		}
  		return vComp.toArray(new ComplementoConceptoFe[0]);
	}
	/**
	 * Reads the Parte children with amounts through getDouble and with their own customs data.
	 */
	private ParteSatData[] getParteSatData(Iterator it, Namespace ns) throws ComprobanteException {
		ParteSatData[] prt=new ParteSatData[0];
		String clase="fe.sat.ParteSat";
		ArrayList<ParteSatData> arr=new ArrayList<ParteSatData>();
		while(it.hasNext()){
			Element pt=(Element)it.next();
			ParteSatData psd=new ParteSatData();
			psd.setCantidad(getDouble(getAttValue(pt,"getCantidad",clase)));
			psd.setDescripcion(getAttValue(pt,"getDescripcion",clase));
			psd.setImporte(getDouble(getAttValue(pt,"getImporte",clase)));
			psd.setInformacionAduanera(getInfoAduanera(pt.getChildren("InformacionAduanera",ns).iterator(),ns));
			psd.setNoIdentificacion(getAttValue(pt,"getNoIdentificacion",clase));
			psd.setUnidad(getAttValue(pt,"getUnidad",clase));
			psd.setValorUnitario(getDouble(getAttValue(pt,"getValorUnitario",clase)));
			arr.add(psd);
		}
		return arr.toArray(prt);
	}

	/**
	 * Always returns an object; without a CuentaPredial element its number is left unset.
	 */
	private CuentaPredialData getCuentaPredial(Element e, Namespace ns) throws ComprobanteException{
		CuentaPredialData cpd=new CuentaPredialData();
		String clase="fe.sat.CuentaPredial";
		if(e!=null)
			cpd.setNumero(getAttValue(e,"getNumero",clase));
		return cpd;
	}
	/**
	 * Reads at most the first Comment element: its text as is, plus posicion and folioERP through
	 * getString, which turns null into an empty string and collapses whitespace, so ' 1  2 '
	 * becomes '1 2'.
	 */
	private CommentFEData[] getComments(Iterator it,Namespace ns) throws ComprobanteException{
		ArrayList<CommentFEData> arr=new ArrayList<CommentFEData>();
		if(it.hasNext()){
			Element cm=(Element)it.next();
			String val=cm.getValue();
			CommentFEData cfe=new CommentFEData();			
			cfe.setComment(val);
			cfe.setPosition(getString(cm.getAttributeValue("posicion")));
			cfe.setFolioERP(getString(cm.getAttributeValue("folioERP")));
			arr.add(cfe);
		}
		return arr.toArray(new CommentFEData[0]);
	}
	/**
	 * Param children keep their document order, and each value is the element's full text.
	 */
	private String[] getAdditionalColumns(Iterator it,Namespace ns) throws ComprobanteException{
		ArrayList<String> arr=new ArrayList<String>();
		while(it.hasNext()){
			Element e=(Element)it.next();
			String val=e.getValue();
			if(e.getName().startsWith("Param"))
				arr.add(val);
		}
		return arr.toArray(new String[0]);
	}
	/**
	 * Reads numero, aduana and fecha as plain strings; fecha is not parsed into a date.
	 */
	private InformacionAduaneraData[] getInfoAduanera(Iterator it,Namespace ns) throws ComprobanteException{
		String clase="fe.sat.InformacionAduanera";
		ArrayList<InformacionAduaneraData> arr=new ArrayList<InformacionAduaneraData>();
		
		while(it.hasNext()){
			InformacionAduaneraData ia=new InformacionAduaneraData();
			Element ie=(Element)it.next();
			ia.setNumero(getAttValue(ie,"getNumero",clase));
			ia.setAduana(getAttValue(ie,"getAduana",clase));
			ia.setFecha(getAttValue(ie,"getFecha",clase));
			arr.add(ia);
		}
		return arr.toArray(new InformacionAduaneraData[0]);
	}

	/**
	 * Reads the RFC and name of Receptor and its optional Domicilio; the RFC is returned as
	 * stored, with no removal of dashes or spaces.
	 */
	private Receptor12Data getReceptor(Document doc) throws ComprobanteException{
		Namespace ns=doc.getRootElement().getNamespace();  
		Receptor12Data rec=new Receptor12Data();
		String clase="fe.sat.Receptor";
		Element e=doc.getRootElement().getChild("Receptor", ns);
		rec.setRFCReceptor(getAttValue(e, "getRFCReceptor",clase));
		rec.setNombreReceptor(getAttValue(e, "getNombreReceptor",clase));
		rec.setDireccionReceptor(getDireccion(doc.getRootElement().getChild("Receptor", ns).getChild("Domicilio",ns), ns));
		return rec;
	}
	
	
	/**
	 * Collects the Regimen attribute of every RegimenFiscal child in order, setting the array only
	 * when at least one exists. Fiscal address and ExpedidoEn are read only when their elements
	 * are present.
	 */
	private Emisor12Data getEmisor(Document doc) throws ComprobanteException{
		Namespace ns=doc.getRootElement().getNamespace();  
		Emisor12Data emi=new Emisor12Data();
		String clase="fe.sat.Emisor";
		Element e=doc.getRootElement().getChild("Emisor", ns);
		emi.setRFCEmisor(getAttValue(e, "getRFCEmisor",clase));
		emi.setNombreEmisor(getAttValue(e, "getNombreEmisor",clase));
		
		if(doc.getRootElement().getChild("Emisor", ns).getChild("RegimenFiscal",ns)!=null){
			ArrayList<String> regs=new ArrayList<String>();
			for(Iterator<Element> it=doc.getRootElement().getChild("Emisor", ns).getChildren("RegimenFiscal",ns).iterator();it.hasNext();){
				Element r=it.next();
				regs.add(r.getAttributeValue("Regimen"));
			}
			emi.setRegimen(regs.toArray(emi.getRegimen()));
		}

		if(doc.getRootElement().getChild("Emisor", ns).getChild("DomicilioFiscal",ns)!=null)
			emi.setDireccionFiscalEmisor(getDireccionFiscal(doc.getRootElement().getChild("Emisor", ns).getChild("DomicilioFiscal",ns), ns));
		if(doc.getRootElement().getChild("Emisor", ns).getChild("ExpedidoEn",ns)!=null)
			emi.setExpedidoEn(getDireccion(doc.getRootElement().getChild("Emisor", ns).getChild("ExpedidoEn",ns), ns));
		return emi;
	}

	/**
	 * Returns null for a null element, otherwise an address whose fields are read through the
	 * address mapping; missing attributes give null fields.
	 */
	private Direccion12Data getDireccion(Element e, Namespace ns) throws ComprobanteException{
		Direccion12Data dir=null;
		if(e!=null){
			dir=new Direccion12Data();
			String clase="fe.sat.Direccion";
			dir.setCalle(getAttValue(e, "getCalle",clase));
			dir.setColonia(getAttValue(e, "getColonia",clase));
			dir.setCP(getAttValue(e, "getCP",clase));
			dir.setEstado(getAttValue(e, "getEstado",clase));
			dir.setLocalidad(getAttValue(e, "getLocalidad",clase));
			dir.setMunicipio(getAttValue(e, "getMunicipio",clase));
			dir.setNoExterior(getAttValue(e, "getNoExterior",clase));
			dir.setNoInterior(getAttValue(e, "getNoInterior",clase));
			dir.setPais(getAttValue(e, "getPais",clase));
			dir.setReferencia(getAttValue(e, "getReferencia",clase));
		}
		return dir;
	}
	/**
	 * Same as getDireccion with the fiscal-address class and result type.
	 */
	private DireccionFiscal12Data getDireccionFiscal(Element e, Namespace ns) throws ComprobanteException{
		DireccionFiscal12Data dir=null;
		if(e!=null){
			dir=new DireccionFiscal12Data();
			String clase="fe.sat.DireccionFiscal";
			dir.setCalle(getAttValue(e, "getCalle",clase));
			dir.setColonia(getAttValue(e, "getColonia",clase));
			dir.setCP(getAttValue(e, "getCP",clase));
			dir.setEstado(getAttValue(e, "getEstado",clase));
			dir.setLocalidad(getAttValue(e, "getLocalidad",clase));
			dir.setMunicipio(getAttValue(e, "getMunicipio",clase));
			dir.setNoExterior(getAttValue(e, "getNoExterior",clase));
			dir.setNoInterior(getAttValue(e, "getNoInterior",clase));
			dir.setPais(getAttValue(e, "getPais",clase));
			dir.setReferencia(getAttValue(e, "getReferencia",clase));
		}
		return dir;
	}
	
	/**
	 * Reads the root attributes into header data. Numbers go through getDouble, so a missing
	 * subtotal, total, descuento or tipoDeCambio becomes 0.
	 */
	private DatosComprobanteData getDatosComprobante(Document doc) throws ComprobanteException{
		DatosComprobanteData dcd=new DatosComprobanteData();
		String clase="fe.sat.DatosComprobante";
		Element e=doc.getRootElement();
		dcd.setNoAprobacion(getAttValue(e, "getNoAprobacion",clase));
		dcd.setAnoAprobacion(getAttValue(e, "getAnoAprobacion",clase));
		dcd.setCertificado(getAttValue(e, "getCertificado",clase));
		dcd.setCondicionesDePago(getAttValue(e, "getCondicionesDePago",clase));
		dcd.setDescuento(getDouble(getAttValue(e, "getDescuento",clase)));
		dcd.setFecha(getAttValue(e, "getFecha",clase));
		// The date is set only when it parses, because getDate would otherwise return the current
		// time for a missing or malformed value.
		if(getDateNull(getAttValue(e, "getFechaFolioFiscalOrig",clase))!=null)
			dcd.setFechaFolioFiscalOrig(getDate(getAttValue(e, "getFechaFolioFiscalOrig",clase)));
		dcd.setFolio(getAttValue(e, "getFolio",clase));
		dcd.setFolioFiscalOrig(getAttValue(e, "getFolioFiscalOrig",clase));
		dcd.setFormaDePago(getAttValue(e, "getFormaDePago",clase));
		dcd.setLugarExpedicion(getAttValue(e, "getLugarExpedicion",clase));
		dcd.setMetodoDePago(getAttValue(e, "getMetodoDePago",clase));
		dcd.setMoneda(getAttValue(e, "getMoneda",clase));
		// Likewise the amount is set only when it parses, instead of the 0 getDouble gives for a
		// missing value.
		if(getDoubleNull(getAttValue(e, "getMontoFolioFiscalOrig",clase))!=null)
			dcd.setMontoFolioFiscalOrig(getDouble(getAttValue(e, "getMontoFolioFiscalOrig",clase)));
		dcd.setMotivoDescuento(getAttValue(e, "getMotivoDescuento",clase));
		dcd.setNumCtaPago(getAttValue(e, "getNumCtaPago",clase));
		dcd.setSello(getAttValue(e, "getSello",clase));
		dcd.setSerie(getAttValue(e, "getSerie",clase));
		dcd.setSerieFolioFiscalOrig(getAttValue(e, "getSerieFolioFiscalOrig",clase));
		dcd.setSubTotal(getDouble(getAttValue(e, "getSubTotal",clase)));
		dcd.setTipoDeCambio(getDouble(getAttValue(e, "getTipoDeCambio",clase)));
		dcd.setTipoDeComprobante(getAttValue(e, "getTipoDeComprobante",clase));
		dcd.setTotal(getDouble(getAttValue(e, "getTotal",clase)));
		dcd.setVersion(getAttValue(e, "getVersion",clase));
		
		Namespace ns=doc.getRootElement().getNamespace();  	
		// The cadena original comes from the text of Print/Cadena when both elements exist.
		if(doc.getRootElement().getChild("Print",ns)!=null && doc.getRootElement().getChild("Print",ns).getChild("Cadena",ns)!=null)
			dcd.setCadenaOriginal(doc.getRootElement().getChild("Print",ns).getChild("Cadena",ns).getText());
		
		return dcd;
	}

	/**
	 * The declaration names ISO-8859-1; the result is still a String the caller must encode.
	 */
	@Override
  	public String doc2str_iso88591(Document doc)throws IOException{		
		XMLOutputter xout=new XMLOutputter();
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
	 	return xout.outputString(doc);
	}	


	/**
	 * Parses characters through a StringReader, so the encoding named in the declaration has no
	 * effect; external entities are disabled.
	 */
	@Override	
	public Document str2doc(String str)throws JDOMException,IOException{
		return noExternalEntities(new SAXBuilder()).build(new StringReader(str));
	}
	
 
	/**
	 * Delegates to the InputStream overload, which lets the parser detect the encoding from the
	 * bytes.
	 */
	@Override	
	public Document str2doc(byte[] bytes)throws JDOMException,IOException{
		return str2doc(new ByteArrayInputStream(bytes));		
	}

	@Override	
	public Document str2doc(InputStream in)throws JDOMException,IOException{
		SAXBuilder sax=noExternalEntities(new SAXBuilder());
		return sax.build(in);
	}

	// Keeps the parser from resolving external entities and DTDs in incoming XML
	private static SAXBuilder noExternalEntities(SAXBuilder sax){
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// With expansion off, JDOM keeps entity references in the tree as reference nodes instead
		// of replacing them with their text.
		sax.setExpandEntities(false);
		return sax;
	}

  	/**
  	 * Trims and normalizes whitespace; null becomes an empty string.
  	 */
  	private static String getString(String field){
  		return getString(field,true);
  	}

  	private static String getString(String field,boolean trim){
  		String resp="";
  		if(field!=null)
  			try{
  				if(trim)
  					resp=field.trim();
  				// getTextNormalize collapses runs of whitespace into single spaces, so 'a  \n b'
  				// becomes 'a b'.
  				resp=new Element("Normalized").addContent(resp).getTextNormalize();
  			}
  			catch(Exception ex){
  				System.out.println("Problemas con el campo: "+field);
  				ex.printStackTrace();
  			}
  		return resp;
  	}

  	/**
  	 * Resolves the attribute name from the class and getter name through
  	 * XmlUtils.getNombreAnotacion, then reads it. A null element gives an empty string while a
  	 * missing attribute gives null, so callers meet two different empty values.
  	 */
  	private static String getAttValue(Element e,String name,String clase) throws ComprobanteException{
  		String resp="";
  		if(e!=null)
  			resp=e.getAttributeValue(XmlUtils.getNombreAnotacion(clase, name));
  		return resp;	
  	}
  	
  	/**
  	 * Missing, empty or malformed input gives 0; a malformed value such as '12,5' also prints a
  	 * stack trace to standard output.
  	 */
  	private static double getDouble(String val){
  		double resp=0;
  		if(val!=null && !val.equals(""))
  			try{
  				resp=Double.parseDouble(val);
  			}
  			catch(Exception ex){
  				ex.printStackTrace(System.out);
  			}
  		return resp;
  	}
  	
  	/**
  	 * Parses yyyy-MM-dd'T'HH:mm:ss in the default time zone; missing or unparseable input returns
  	 * the current time.
  	 */
  	private static Date getDate(String val){
  		Date resp=new Date();
  		if(val!=null && !val.equals(""))
  			try{
  				resp=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);
  			}
  			catch(Exception ex){
  				ex.printStackTrace(System.out);
  			}
  		return resp;
  	}
  	
  	/**
  	 * Like getDouble but null instead of 0, which lets callers tell a missing value from a real
  	 * zero.
  	 */
  	private static Double getDoubleNull(String val){
  		Double resp=null;
  		if(val!=null && !val.equals(""))
  			try{
  				resp=Double.parseDouble(val);
  			}
  			catch(Exception ex){
  				ex.printStackTrace(System.out);
  			}
  		return resp;
  	}
  	
  	/**
  	 * Like getDate but null when missing or unparseable; getDatosComprobante uses it to decide
  	 * whether to call getDate.
  	 */
  	private static Date getDateNull(String val){
  		Date resp=null;
  		if(val!=null && !val.equals(""))
  			try{
  				resp=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);
  			}
  			catch(Exception ex){
  				ex.printStackTrace(System.out);
  			}
  		return resp;
  	}
  	

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Affects only GenAddenda instances created after the change.
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}	
	
}
