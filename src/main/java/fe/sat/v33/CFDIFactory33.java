/*
 * Turns a Comprobante object model into JDOM XML, and parses such XML back into ComprobanteData.
 * Building fills two documents side by side through the same set* helpers. One is the plain XML.
 * The other is a print copy whose root carries print="print", which isPrint checks to add catalog
 * descriptions, addresses, positions, comments and AdditionalData. Both documents live in instance
 * fields that every build replaces, so getDocument and getDocumentPrint return the last build's
 * output and an instance runs one build at a time. Reading parses with external entities disabled
 * and maps attributes through names XmlUtils derives from a class and getter, with addenda handled
 * by GenAddenda under rootPath.
 */
package fe.sat.v33;

import fe.amece.v33.Addenda;
import fe.amece.v33.AddendaData;
import fe.sat.CommentFE;
import fe.sat.CommentFEData;
import fe.sat.ComplementoConcepto;
import fe.sat.ComplementoMap;
import fe.sat.ComprobanteException;
import fe.sat.Direccion12;
import fe.sat.Direccion12Data;
import fe.sat.DireccionFiscal12;
import fe.sat.DireccionFiscal12Data;
import fe.sat.SinConceptosComprobanteException;
import fe.sat.XmlUtils;
import fe.sat.complementos.ComplementoConceptoFe;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;
import fe.sat.complementos.v33.ComisionesDetalle;
import fe.sat.complementos.v33.ComisionesImpuesto;
import fe.sat.complementos.v33.ComplementoExtFe;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.complementos.v33.GenComplementoSat;
import fe.sat.complementos.v33.ImpuestosLocalesComplementoData;
import fe.xml.CharUnicode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The overridden members come from SatDocumentFactory: buildComprobanteDoc, getDocument,
 * getDocumentPrint, the byte[], InputStream and Document forms of buildComprobante,
 * doc2str_iso88591 and the three str2doc overloads. Everything else is a helper or an extra entry
 * point.
 */
public class CFDIFactory33 implements SatDocumentFactory {

	/**
	 * Every element the builders create uses this cfdi-prefixed namespace. The readers instead
	 * take the namespace of the parsed root, so they look children up under whatever URI the input
	 * root declares.
	 */
	private Namespace ns  = Namespace.getNamespace("cfdi","http://www.dravotra.gob.mx/cfd/3");
	/**
	 * Declared on each built root so the schemaLocation attribute can be written with the xsi
	 * prefix.
	 */
	private Namespace nsXsi  = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Formats only the Total attribute. The constructors limit it to 2 to 6 fraction digits with
	 * no grouping, so a total of 1160 is written with two zero decimals, and 12.3456789 is rounded
	 * to six decimals ending in 345679, using this locale's decimal separator.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp","MX"));
	private DecimalFormat df = new DecimalFormat("###0.######");
	/**
	 * Outputs of the last buildComprobanteDoc call: doc is the plain XML and docPrint the print
	 * variant. Both are null until the first build and replaced on every later one.
	 * setComplementoConcepto also reads doc's namespace while a build is running.
	 */
	private Document doc,docPrint;
	private ArrayList<AdendaFe> vAdd = new ArrayList<AdendaFe>();
	/**
	 * Configuration directory handed to every GenAddenda created in this class. The one-argument
	 * constructor and setRootPath replace it.
	 */
	private String rootPath = "./config/";
	/**
	 * Parses the Fecha attribute when reading. The pattern has no zone, so values are taken in the
	 * JVM default time zone. SimpleDateFormat keeps parse state, so this instance must not parse
	 * from two threads at once.
	 */
	private SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	public static void main(String[] args) throws Exception {
		CFDIFactory33 cf = new CFDIFactory33();
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream("/Users/usuario/Desktop/ComprobanteData.ser"));
		ComprobanteData c = (ComprobanteData)ois.readObject();		
		ois.close();
		
		// Test Lugar Expedicion Null
		((DatosComprobanteData)c.getDatosComprobante()).setLugarExpedicion(null);
		
		// TEST CfDIFactory33 
		((DatosComprobanteData)c.getDatosComprobante()).setCertificado("1");
		((DatosComprobanteData)c.getDatosComprobante()).setNoCertificado("12345678901234567890");
		((AdditionalData)c.getAdditional()).setPlantilla("GRUPO");
		Document doc = cf.buildComprobanteDocConAddendaDummy(c);

		XMLOutputter xout = new XMLOutputter();

		xout.setFormat(Format.getPrettyFormat());
		String str = xout.outputString(doc);

		System.out.println(str);

		str = new CharUnicode().getTextEncoded(str);
	}
	
	/**
	 * Both constructors configure nf the same way. This one keeps the default ./config/ addenda
	 * directory.
	 */
	public CFDIFactory33() {
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
	}
	public CFDIFactory33(String rootPath) {
		this.rootPath = rootPath;
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
	}
	/**
	 * Ejecuta el postproceso de las adendas del comprobante sobre el documento
	 * @param comp
	 * @param doc
	 */
	public void doPostAddenda(Comprobante comp, Document doc) throws Exception {
		GenAddenda add = new GenAddenda(doc, rootPath);
		// Gives each adenda of the comprobante a doPost pass over the given document, in list
		// order. A null list does nothing.
		if ( comp.getAdendas() != null) {
			for (AdendaFe madd : comp.getAdendas() ) {
				if (madd instanceof AdendaFe) {
					madd.doPost(comp, doc);
				}
			}
		}
	}

	/**
	 * Genera el documento impreso con datos dummy e incluye las addendas
	 * @param comp  Comprobante CFDI
	 * @return Documento impreso con addendas
	 * @throws Exception
	 */
	public Document buildComprobanteDocConAddendaDummy(Comprobante comp) throws Exception {
		// Builds with placeholder defaults first. mDoc is the print document, so the addenda below
		// are applied to it and not to the plain XML.
		Document mDoc = buildComprobanteDocDummy(comp);
		GenAddenda add = new GenAddenda(mDoc, rootPath);
		// Two addenda mechanisms run in this order: AdendaFe objects through addNewAdenda, then
		// Addenda entries through genAddenda. Each Addenda must be an AddendaData, or the cast
		// throws ClassCastException.
		if ( comp.getAdendas() != null) {
			for (AdendaFe madd : comp.getAdendas() ) {
				add.addNewAdenda(madd,comp);
			}
		}
		if ( comp.getAddenda() != null) {
			for (Addenda ad : comp.getAddenda() ) {
				add.genAddenda((AddendaData)ad, false);
			}
		}

		return mDoc;

	}
	/**
	 * Precarga datos dummy si el Comprobante trae valores nulos o cadenas vacías,
	 * con fines de pruebas y presentación.
	 * 
	 * @return Regresa el Document impreso
	 */
	public Document buildComprobanteDocDummy(Comprobante comp) throws
	ComprobanteException, ComplementoException, Exception {

		// Works only on ComprobanteData with DatosComprobanteData and EmisorData parts, since the
		// casts below throw otherwise. The defaults are written into the caller's object, so they
		// remain after the call.
		ComprobanteData cmpd   = (ComprobanteData)comp;

		// Each check treats null or an empty value as missing and only then writes a placeholder,
		// so values the caller already set are kept. For example, a set NoCertificado survives,
		// while a null Sello gets the fixed dummy sello.
		if ( cmpd.getDatosComprobante().getFecha() == null ||  "".equals( cmpd.getDatosComprobante().getFecha() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setFecha( new java.util.Date() );

		if ( cmpd.getDatosComprobante().getSello() == null ||  "".equals( cmpd.getDatosComprobante().getSello() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setSello( "00000000000000000==" );

		if ( cmpd.getDatosComprobante().getNoCertificado() == null ||  "".equals( cmpd.getDatosComprobante().getNoCertificado() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setNoCertificado( "01234567890123456789" );

		if ( cmpd.getDatosComprobante().getCertificado() == null ||  "".equals( cmpd.getDatosComprobante().getCertificado() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setCertificado( "TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST" );
		
		if ( cmpd.getDatosComprobante().getMetodoDePago() == null ||  "".equals( cmpd.getDatosComprobante().getMetodoDePago() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setMetodoDePago( new CatalogoData( "PUE" , "Pago en una sola exhibici\u00c3\u00b3n" ));
		
		if ( cmpd.getDatosComprobante().getMoneda() == null ||  "".equals( cmpd.getDatosComprobante().getMoneda() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setMoneda( new CatalogoData( "MXN" , "MXN" ));

		if ( cmpd.getDatosComprobante().getTipoDeComprobante() == null ||  "".equals( cmpd.getDatosComprobante().getTipoDeComprobante() ) ) 
			((DatosComprobanteData)cmpd.getDatosComprobante()).setTipoDeComprobante( new CatalogoData( "I" , "ingreso" ));

		// RegimenFiscal is checked only for null, not for an empty value.
		if ( cmpd.getEmisor().getRegimenFiscal() == null ) 
			((EmisorData)cmpd.getEmisor()).setRegimenFiscal( new CatalogoData( "601", "General de Ley Personas Morales"));

		// Runs a full build of both documents and hands back the print one.
		return buildComprobanteDocPrint(cmpd);
	}

	/**
	 * Genera el documento XML con addenda
	 * @param comp  Comprobante CFDI
	 * @return Documento CFDI con addenda
	 * @throws Exception
	 */
	public Document buildComprobanteDocConAddenda(Comprobante comp)  throws
	ComprobanteException, ComplementoException, Exception {
		// Here the addenda are added to the plain XML held in doc. The print document built
		// alongside it gets none of them.
		doc = buildComprobanteDoc(comp);
		GenAddenda add = new GenAddenda(doc, rootPath);
		if ( comp.getAdendas() != null) {
			for (AdendaFe madd : comp.getAdendas() ) {
				add.addNewAdenda(madd,comp);
			}
		}
		if ( comp.getAddenda() != null) {
			for (Addenda ad : comp.getAddenda() ) {
				add.genAddenda((AddendaData)ad, false);
			}
		}
		
		return doc;
		
	}

	@Override
	public Document buildComprobanteDoc(Comprobante comp) throws
	ComprobanteException, ComplementoException, Exception {
		// Fresh roots on every call discard the previous documents. The print root is told apart
		// only by its print attribute, which isPrint and the inline checks read in each helper.
		doc         = new Document(new Element("Comprobante",ns));
		docPrint = new Document(new Element("Comprobante",ns).setAttribute("print","print"));
		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		doc.getRootElement().setAttribute(new Attribute("schemaLocation","http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv33.xsd",nsXsi));
		docPrint.getRootElement().addNamespaceDeclaration(nsXsi);
		docPrint.getRootElement().setAttribute(new Attribute("schemaLocation","http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv33.xsd",nsXsi));
		// Each section is written to both documents in the order the root's children will appear:
		// relacionados, emisor, receptor, conceptos, impuestos, complemento, addendas. A helper
		// that throws stops the build, leaving both fields partly filled.
		setDatosComprobante(doc,comp);
		setDatosComprobante(docPrint,comp);
		setCfdiRelacionados(doc,comp);
		setCfdiRelacionados(docPrint,comp);
		setEmisor(doc,comp);
		setEmisor(docPrint,comp);
		setReceptor(doc,comp);
		setReceptor(docPrint,comp);
		setConceptos(doc,comp);
		setConceptos(docPrint,comp);
		setImpuestos(doc,comp);
		setImpuestos(docPrint,comp);
		setComplemento(doc,comp);
		setComplemento(docPrint,comp);
		setAddendas(doc,comp);
		setAddendas(docPrint,comp);
		// Only the print document gets AdditionalData and the Comment0 and Comment9999 lists. The
		// comment elements are appended inside Conceptos after every Concepto, so setConceptos
		// must have run first.
		setAdditional(docPrint,comp);
		setComments0(docPrint,comp);
		setComments9999(docPrint,comp);
		return doc;
	}

	/**
	 * Serializes with JDOM's default format, so the string's XML declaration names UTF-8 whatever
	 * the caller does with it afterwards.
	 */
	public String buildComprobanteDocAsString(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		XMLOutputter x = new XMLOutputter();
		return x.outputString( buildComprobanteDoc( comp) );
	}

	public String buildComprobanteDocAsString(Comprobante comp, String encoding) throws ComprobanteException, ComplementoException, Exception {
		XMLOutputter xout = new XMLOutputter();
		// getFormat returns a copy, so the format is set back; its encoding is the one named in
		// the XML declaration of the returned string.
		xout.setFormat(xout.getFormat().setEncoding(encoding));
		return xout.outputString( buildComprobanteDoc( comp) );
	}

	public String buildComprobanteDocAsStringISO_8859_1(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		XMLOutputter xout = new XMLOutputter();
		// Same as the encoding overload, with ISO-8859-1 fixed.
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
		return xout.outputString( buildComprobanteDoc( comp) );
	}

	public String toCharUnicode(String str) {
		return new CharUnicode().getTextEncoded(str);
	}

	/**
	 * Genera el documento XML impreso que incluye la addenda
	 * @param comp  Comprobante CFDI
	 * @return Documento CFDI que incluye la misma información impresa 
	 * @throws Exception
	 */
	public Document buildComprobanteDocPrintConAddenda(Comprobante comp) throws
	ComprobanteException, ComplementoException, Exception {
		// Addenda are applied to the print document returned by the build. A caller reading
		// getDocument afterwards sees the plain XML without them.
		docPrint = buildComprobanteDocPrint(comp);
		GenAddenda add = new GenAddenda(docPrint, rootPath);
		if ( comp.getAdendas() != null) {
			for (AdendaFe madd : comp.getAdendas() ) {
				add.addNewAdenda(madd,comp);
			}
		}
		if ( comp.getAddenda() != null) {
			for (Addenda ad : comp.getAddenda() ) {
				add.genAddenda((AddendaData)ad, false);
			}
		}
				
		return docPrint;
	}



	public Document buildComprobanteDocPrint(Comprobante comp) throws
	ComprobanteException, ComplementoException, Exception {
		// Builds both documents but returns only the print one; getDocument still exposes the
		// plain one afterwards.
		buildComprobanteDoc(comp);
		return docPrint;
	}

	private boolean setComments0(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			// Comment0 elements go under Conceptos of the given document. Any failure, including a
			// missing Conceptos, is rethrown as ComprobanteException that keeps only the message.
			Namespace ns = doc.getRootElement().getNamespace();
			Element csp = doc.getRootElement().getChild("Conceptos",ns);
			setItemComments(csp,comp.getComments0(),"Comment0");
			resp = true;
		} catch (Exception ex) {
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	private boolean setComments9999(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			Namespace ns = doc.getRootElement().getNamespace();
			Element csp = doc.getRootElement().getChild("Conceptos",ns);
			// Same as setComments0 for the Comment9999 list. Both sets end up after the Concepto
			// elements, Comment0 first, because buildComprobanteDoc calls the two in that order.
			setItemComments(csp,comp.getComments9999(),"Comment9999");
			resp = true;
		} catch (Exception ex) {
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	private boolean setDatosComprobante(Document doc, Comprobante comp) throws Exception {
		boolean resp = false;
		DatosComprobante dc = comp.getDatosComprobante();
		Element r = doc.getRootElement();
		String ser  = dc.getSerie();
		// Each value goes through XmlUtils, which takes the attribute name from the given class
		// and getter. Catalog fields contribute only their clave here, and a null catalog passes
		// null.
		XmlUtils.setValidAttributte(r, comp.getVersion(), Comprobante.class, "getVersion"); 
		XmlUtils.setValidAttributte(r,      ser, DatosComprobante.class, "getSerie");          
		XmlUtils.setValidAttributte(r,   dc.getFolio(), DatosComprobante.class, "getFolio");         
		XmlUtils.setValidAttributte(r, dc.getFecha(), DatosComprobante.class, "getFecha");         
		XmlUtils.setValidAttributte(r, dc.getSello(), DatosComprobante.class, "getSello");         
		XmlUtils.setValidAttributte(r, (dc.getFormaDePago() == null ?null:dc.getFormaDePago().getClave()), DatosComprobante.class, "getFormaDePago");    
		XmlUtils.setValidAttributte(r, dc.getNoCertificado(), DatosComprobante.class, "getNoCertificado");
		XmlUtils.setValidAttributte(r, dc.getCertificado(), DatosComprobante.class, "getCertificado");
		XmlUtils.setValidAttributte(r, dc.getCondicionesDePago(), DatosComprobante.class, "getCondicionesDePago");
		XmlUtils.setValidAttributte(r, dc.getSubTotal(), DatosComprobante.class, "getSubTotal");
		XmlUtils.setValidAttributte(r, dc.getDescuento(), DatosComprobante.class, "getDescuento");
		XmlUtils.setValidAttributte(r, (dc.getMoneda() == null ? null:dc.getMoneda().getClave()), DatosComprobante.class, "getMoneda");
		XmlUtils.setValidAttributte(r, dc.getTipoDeCambio(), DatosComprobante.class, "getTipoDeCambio");
		XmlUtils.setValidAttributte(r, nf.format(dc.getTotal()), DatosComprobante.class, "getTotal");
		// mapea descripciones conocidas del tipo de comprobante a su clave
		if (dc.getTipoDeComprobante() != null && dc.getTipoDeComprobante().getDescripcion() != null && 
				dc.getTipoDeComprobante().getDescripcion().toUpperCase().indexOf("FACTURA")>=0) 
			XmlUtils.setValidAttributte(r, "I", DatosComprobante.class, "getTipoDeComprobante");    
		else if (dc.getTipoDeComprobante() != null && dc.getTipoDeComprobante().getDescripcion() != null && 
				dc.getTipoDeComprobante().getDescripcion().toUpperCase().indexOf("CREDITO")>=0)    
			XmlUtils.setValidAttributte(r, "E", DatosComprobante.class, "getTipoDeComprobante");    
		else if ( dc.getTipoDeComprobante() != null && dc.getTipoDeComprobante().getDescripcion() != null && 
				dc.getTipoDeComprobante().getDescripcion().toUpperCase().contains("NOMINA")||
				dc.getTipoDeComprobante() != null && dc.getTipoDeComprobante().getDescripcion() != null && 
				dc.getTipoDeComprobante().getDescripcion().toUpperCase().contains("N\u00c3\u0093MINA") )
			XmlUtils.setValidAttributte(r, "N", DatosComprobante.class, "getTipoDeComprobante");    
		else
			XmlUtils.setValidAttributte(r, (dc.getTipoDeComprobante()  == null ?  null : dc.getTipoDeComprobante().getClave() ), DatosComprobante.class, "getTipoDeComprobante");    

		XmlUtils.setValidAttributte(r, (dc.getMetodoDePago() == null ? null:dc.getMetodoDePago().getClave()), DatosComprobante.class, "getMetodoDePago");
		XmlUtils.setValidAttributte(r, (dc.getLugarExpedicion() == null ? null:dc.getLugarExpedicion().getClave()), DatosComprobante.class, "getLugarExpedicion");
		XmlUtils.setValidAttributte(r, dc.getConfirmacion(), DatosComprobante.class, "getConfirmacion");
		// In the print document, catalog descriptions are added under their own Cat* attribute
		// names. getDatosComprobante reads these directly to rebuild each CatalogoData.
		if ( isPrint(doc) ) {		
			XmlUtils.setValidAttributte(r, (dc.getFormaDePago() == null ? null:dc.getFormaDePago().getDescripcion()), Catalogo.class, "getDescripcion", "CatFormaDePago");
			XmlUtils.setValidAttributte(r, (dc.getLugarExpedicion() == null ? null:dc.getLugarExpedicion().getDescripcion()), Catalogo.class, "getDescripcion", "CatLugarExpedicion");
			XmlUtils.setValidAttributte(r, (dc.getMetodoDePago() == null ? null:dc.getMetodoDePago().getDescripcion()), Catalogo.class, "getDescripcion", "CatMetodoDePago");
			XmlUtils.setValidAttributte(r, (dc.getMoneda() == null ? null:dc.getMoneda().getDescripcion()), Catalogo.class, "getDescripcion", "CatMoneda");
			XmlUtils.setValidAttributte(r, (dc.getTipoDeComprobante() == null ? null:dc.getTipoDeComprobante().getDescripcion()), Catalogo.class, "getDescripcion", "CatTipoDeComprobante");
		}
		resp = true;
		return resp;
	}
	
	private boolean setCfdiRelacionados(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		// Nothing is written unless there is at least one related UUID. A null or empty list
		// yields no element and a false result.
		if (comp.getCfdiRelacionados() != null && comp.getCfdiRelacionados().getCfdiRelacionado() != null && comp.getCfdiRelacionados().getCfdiRelacionado().size() > 0 ) {
			try {
				
				Element e = new Element("CfdiRelacionados",ns);
				
				XmlUtils.setValidAttributte(e, 
						( comp.getCfdiRelacionados() != null && comp.getCfdiRelacionados().getTipoRelacion() != null ? comp.getCfdiRelacionados().getTipoRelacion().getClave() :null) , 
						CfdiRelacionados.class, "getTipoRelacion");
				// The print copy also carries the relation description, set through the
				// four-argument form without an explicit attribute name.
				if ( isPrint(doc) ) {
					XmlUtils.setValidAttributte(e, 
							( comp.getCfdiRelacionados() != null && comp.getCfdiRelacionados().getTipoRelacion() != null ? comp.getCfdiRelacionados().getTipoRelacion().getDescripcion() :null) , 
								Catalogo.class, "getDescripcion");				
				}
				
				List<CfdiRelacionado> lst = comp.getCfdiRelacionados().getCfdiRelacionado();
				if (lst != null && lst.size() > 0) { 
					// One CfdiRelacionado child per UUID, in list order. The result becomes true
					// once any is written.
					for (CfdiRelacionado cfdi : lst) {
						Element ecr = new Element("CfdiRelacionado" ,ns);
						XmlUtils.setValidAttributte(ecr, cfdi.getUuid(), CfdiRelacionado.class,"getUuid");
						e.addContent(ecr);
						resp = true;
					}
					
				}
				// Appended after the header attributes and before Emisor, which setEmisor adds
				// next.
				doc.getRootElement().addContent(e);
			} catch (Exception ex) {
				throw new ComprobanteException("Emisor: " + ex.getMessage());
			}
		
		}
		return resp;
	}
	
	private boolean isPrint(Document doc) {
		return "print".equals( doc.getRootElement().getAttributeValue("print"));
	}

	private boolean setEmisor(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {

			// The Emisor element is added even when the comprobante has no emisor; in that case it
			// has no attributes.
			Element e = new Element("Emisor",ns);
			if(comp.getEmisor()!=null){
				
				XmlUtils.setValidAttributte(e, 
						(comp.getEmisor() == null ? null:comp.getEmisor().getRfc()), Emisor.class,"getRfc");
				
				XmlUtils.setValidAttributte(e, 
						(comp.getEmisor() == null ? null:comp.getEmisor().getNombre()), Emisor.class, "getNombre");

				XmlUtils.setValidAttributte(e, 
						(comp.getEmisor() == null ? null:
						(comp.getEmisor().getRegimenFiscal() == null ? null:comp.getEmisor().getRegimenFiscal().getClave())), Emisor.class,"getRegimenFiscal");
			
				// Addresses appear only in the print document. ExpedidoEn needs a country: getPais
				// is trimmed, so a null value throws and the call fails as ComprobanteException,
				// while a blank value just skips the element.
				if ( "print".equals(doc.getRootElement().getAttributeValue("print")) ) {
					if ( comp.getEmisor() != null && comp.getEmisor().getRegimenFiscal() != null && comp.getEmisor().getRegimenFiscal().getDescripcion() != null) 
						XmlUtils.setValidAttributte(e , comp.getEmisor().getRegimenFiscal().getDescripcion(), Catalogo.class, "getDescripcion", "CatRegimenFiscal");
					
					Direccion12 df = comp.getEmisor().getDireccionFiscalEmisor();
					if (df != null) {
	
						Element d = new Element("DomicilioFiscal",ns);
						e.addContent(d);
						
						XmlUtils.setValidAttributte(d, df.getCalle(), Direccion12.class, "getCalle");
						XmlUtils.setValidAttributte(d, df.getNoExterior(), Direccion12.class, "getNoExterior");
						XmlUtils.setValidAttributte(d, df.getNoInterior(), Direccion12.class, "getNoInterior");
						XmlUtils.setValidAttributte(d, df.getColonia(), Direccion12.class, "getColonia");
						XmlUtils.setValidAttributte(d, df.getLocalidad(), Direccion12.class, "getLocalidad");
						XmlUtils.setValidAttributte(d, df.getReferencia(), Direccion12.class, "getReferencia");
						XmlUtils.setValidAttributte(d, df.getMunicipio(), Direccion12.class, "getMunicipio");
						XmlUtils.setValidAttributte(d, df.getEstado(), Direccion12.class, "getEstado");
						XmlUtils.setValidAttributte(d, df.getPais(), Direccion12.class, "getPais");
						XmlUtils.setValidAttributte(d, df.getCP(), Direccion12.class, "getCP");
					}
	
					Direccion12 de = comp.getEmisor().getExpedidoEn();
					if (de != null && !de.getPais().trim().equals("")) {
						Element ee = new Element("ExpedidoEn",ns);
						e.addContent(ee);
						XmlUtils.setValidAttributte(ee, de.getCalle(), Direccion12.class, "getCalle");
						XmlUtils.setValidAttributte(ee, de.getNoExterior(), Direccion12.class, "getNoExterior");
						XmlUtils.setValidAttributte(ee, de.getNoInterior(), Direccion12.class, "getNoInterior");
						XmlUtils.setValidAttributte(ee, de.getColonia(), Direccion12.class, "getColonia");
						XmlUtils.setValidAttributte(ee, de.getLocalidad(), Direccion12.class, "getLocalidad");
						XmlUtils.setValidAttributte(ee, de.getReferencia(), Direccion12.class, "getReferencia");
						XmlUtils.setValidAttributte(ee, de.getMunicipio(), Direccion12.class, "getMunicipio");
						XmlUtils.setValidAttributte(ee, de.getEstado(), Direccion12.class, "getEstado");
						XmlUtils.setValidAttributte(ee, de.getPais(), Direccion12.class, "getPais");
						XmlUtils.setValidAttributte(ee, de.getCP(), Direccion12.class, "getCP");
					}
				}
			}
			doc.getRootElement().addContent(e);
			resp = true;
		} catch (Exception ex) {
			throw new ComprobanteException("Emisor: " + ex.getMessage());
		}
		return resp;
	}

	private boolean setReceptor(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		// With no receptor, nothing is written and false is returned, whereas setEmisor always
		// adds its element.
		if ( comp.getReceptor() != null ) {
			try {
				Element e = new Element("Receptor",ns);
				XmlUtils.setValidAttributte(e, comp.getReceptor() == null ? null: comp.getReceptor().getRfc(), Receptor.class, "getRfc");
				XmlUtils.setValidAttributte(e, comp.getReceptor() == null ? null: comp.getReceptor().getNombre(), Receptor.class, "getNombre");
				XmlUtils.setValidAttributte(e, comp.getReceptor() == null ? null: ( comp.getReceptor().getResidenciaFiscal() == null ? null : comp.getReceptor().getResidenciaFiscal().getClave()) , Receptor.class, "getResidenciaFiscal");
				XmlUtils.setValidAttributte(e, comp.getReceptor() == null ? null: comp.getReceptor().getNumRegIdTrib(), Receptor.class, "getNumRegIdTrib");
				XmlUtils.setValidAttributte(e, comp.getReceptor() == null ? null: ( comp.getReceptor().getUsoCFDI() == null ? null :          comp.getReceptor().getUsoCFDI().getClave()) , Receptor.class, "getUsoCFDI");
				
				// Print-only extras: the ResidenciaFiscal and UsoCFDI descriptions and the
				// receptor's Domicilio, all of which getReceptor reads back.
				if ( "print".equals(doc.getRootElement().getAttributeValue("print")) ) {
					XmlUtils.setValidAttributte(e,            comp.getReceptor() == null ? null: ( comp.getReceptor().getResidenciaFiscal() == null ? null :          comp.getReceptor().getResidenciaFiscal().getDescripcion()) , Catalogo.class, "getDescripcion", "CatResidenciaFiscal");
					XmlUtils.setValidAttributte(e,            comp.getReceptor() == null ? null: ( comp.getReceptor().getUsoCFDI() == null ? null :          comp.getReceptor().getUsoCFDI().getDescripcion()) , Catalogo.class, "getDescripcion", "CatUsoCFDI");
					if ( comp.getReceptor().getDireccionReceptor() != null) {
						Direccion12 de = comp.getReceptor().getDireccionReceptor();
						Element d = new Element("Domicilio",ns);
						e.addContent(d);
						
						XmlUtils.setValidAttributte(d, de.getCalle(), Direccion12.class, "getCalle");
						XmlUtils.setValidAttributte(d, de.getNoExterior(), Direccion12.class, "getNoExterior");
						XmlUtils.setValidAttributte(d, de.getNoInterior(), Direccion12.class, "getNoInterior");
						XmlUtils.setValidAttributte(d, de.getColonia(), Direccion12.class, "getColonia");
						XmlUtils.setValidAttributte(d, de.getLocalidad(), Direccion12.class, "getLocalidad");
						XmlUtils.setValidAttributte(d, de.getReferencia(), Direccion12.class, "getReferencia");
						XmlUtils.setValidAttributte(d, de.getMunicipio(), Direccion12.class, "getMunicipio");
						XmlUtils.setValidAttributte(d, de.getEstado(), Direccion12.class, "getEstado");
						XmlUtils.setValidAttributte(d, de.getPais(), Direccion12.class, "getPais");
						XmlUtils.setValidAttributte(d, de.getCP(), Direccion12.class, "getCP");
					}
				}
				doc.getRootElement().addContent(e);
				resp = true;
			} catch (Exception ex) {
				// The wrapped message names the original exception class. ex.getCause(), not ex
				// itself, is passed on as the cause.
				throw new ComprobanteException("Receptor: " + ex.getClass().getName() + " - " + ex.getMessage(),ex.getCause());
			}
		}
		return resp;
	}

	private boolean setConceptos(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			// A null or empty list throws SinConceptosComprobanteException. The catch below turns
			// it into a ComprobanteException whose message starts with that class name, so callers
			// only ever see the general type.
			if (comp.getConceptos() == null || comp.getConceptos().size() == 0) {
				throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");
			}
			List<Concepto> cons = comp.getConceptos();
			Element cs = new Element("Conceptos",ns);

			for (Concepto ci : cons){
				// Children of each Concepto follow a fixed order: Impuestos, InformacionAduanera,
				// CuentaPredial, ComplementoConcepto, Parte, and then, in print only, Comment and
				// Param elements.
				Element c = new Element("Concepto",ns);

				XmlUtils.setValidAttributte(c, ci.getClaveProdServ() == null ?null:ci.getClaveProdServ().getClave(), Concepto.class, "getClaveProdServ");
				XmlUtils.setValidAttributte(c,  ci.getNoIdentificacion(), Concepto.class, "getNoIdentificacion");
				XmlUtils.setValidAttributte(c,  ci.getCantidad(), Concepto.class, "getCantidad");
				XmlUtils.setValidAttributte(c,  ci.getClaveUnidad() == null ? null:  ci.getClaveUnidad().getClave(), Concepto.class, "getClaveUnidad");
				XmlUtils.setValidAttributte(c,  ci.getUnidad(), Concepto.class, "getUnidad");
				XmlUtils.setValidAttributte(c,  ci.getDescripcion(), Concepto.class, "getDescripcion");
				XmlUtils.setValidAttributte(c,  ci.getValorUnitario(), Concepto.class, "getValorUnitario");
				XmlUtils.setValidAttributte(c,  ci.getImporte(), Concepto.class, "getImporte");
				XmlUtils.setValidAttributte(c,  ci.getDescuento(), Concepto.class, "getDescuento");
				// The print flag is passed down so each concept Traslado and Retencion can also
				// carry its tax description.
				setImpuestosConcepto(c,ci.getImpuestos(),this.isPrint(doc));
				setInformacionAduanera(c,ci.getInformacionAduanera());
				setCuentaPredial(c,ci.getCuentaPredial());
				setComplementoConcepto(c,ci.getComplementoConcepto());
				setPartes(c,ci.getPartes());
				if ( "print".equals(doc.getRootElement().getAttributeValue("print")) ) {
					XmlUtils.setValidAttributte(c,           ci.getClaveProdServ() == null ? null:           ci.getClaveProdServ().getDescripcion(),           Catalogo.class, "getDescripcion", "CatClaveProdServ");
					XmlUtils.setValidAttributte(c,           ci.getClaveUnidad() == null ? null:           ci.getClaveUnidad().getDescripcion(), Catalogo.class, "getDescripcion", "CatClaveUnidad");
					setItemComments(c,ci.getComments(),"Comment");
					// posicion is written only when set. getConceptos reads it back only from
					// print input.
					if ( ci.getPosition() != null) 
						c.setAttribute("posicion", ci.getPosition());
					// Additional columns become numbered elements, so [A, B] yields Param0 holding
					// A and Param1 holding B. getAdditionalColumns later collects any child whose
					// name starts with Param.
					int p = 0;
					List<String> add = ci.getAdditionalColumns();
					if (add != null) 
						for (String str: add ) 
							c.addContent(new Element("Param" + p++,ns).addContent(str));
				}
				cs.addContent(c);
			}
			doc.getRootElement().addContent(cs);
			resp = true;
		} catch (Exception ex) {
			// The stack trace is printed to standard output before the exception is wrapped.
			ex.printStackTrace(System.out);
			throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
		}
		return resp;
	}

	private void setImpuestosConcepto(Element c, ImpuestosConcepto ic, boolean print)  throws ComprobanteException {
// A null tax set writes nothing. Otherwise an Impuestos element is always added, even if both
// lists are null. A non-null but empty list still adds an empty Traslados or Retenciones wrapper.
if (ic!=null){
		Element e = new Element("Impuestos",ns);
		if(ic.getTraslados()!=null){
			Element trs = new Element("Traslados", ns);
			for(TrasladoConcepto tra : ic.getTraslados()){
				Element et = new Element("Traslado", ns);
				XmlUtils.setValidAttributte(et, tra.getBase(), TrasladoConcepto.class,"getBase");
				XmlUtils.setValidAttributte(et, (tra.getImpuesto() == null ? null :tra.getImpuesto().getClave()), TrasladoConcepto.class,"getImpuesto");
				XmlUtils.setValidAttributte(et, tra.getTasaOCuota(), TrasladoConcepto.class,"getTasaOCuota");
				XmlUtils.setValidAttributte(et, tra.getTipoFactor(), TrasladoConcepto.class,"getTipoFactor");
				XmlUtils.setValidAttributte(et, tra.getImporte(), TrasladoConcepto.class,"getImporte");
				// Print documents also get the tax description as CatImpuesto, which
				// getImpuestosConcepto reads back.
				if(print){
					XmlUtils.setValidAttributte(et, tra.getImpuesto() == null ? null : tra.getImpuesto().getDescripcion(), Catalogo.class,"getDescripcion", "CatImpuesto");	
				}
				trs.addContent(et);
			}
			e.addContent(trs);		
		}

		if(ic.getRetenciones()!=null){
			Element ers = new Element("Retenciones",ns);
			for(RetencionConcepto ret: ic.getRetenciones()){	
				Element er= new Element("Retencion",ns);			
				XmlUtils.setValidAttributte(er, ret.getBase(), RetencionConcepto.class,"getBase");
				XmlUtils.setValidAttributte(er, (ret.getImpuesto() == null ? null :ret.getImpuesto().getClave()), RetencionConcepto.class,"getImpuesto");
				XmlUtils.setValidAttributte(er, ret.getTasaOCuota(), RetencionConcepto.class,"getTasaOCuota");
				XmlUtils.setValidAttributte(er, ret.getTipoFactor(), RetencionConcepto.class,"getTipoFactor");
				XmlUtils.setValidAttributte(er, ret.getImporte(), RetencionConcepto.class,"getImporte");
				if(print){
					XmlUtils.setValidAttributte(er, ret.getImpuesto() == null ? null : ret.getImpuesto().getDescripcion(), Catalogo.class,"getDescripcion", "CatImpuesto");					
				}
				ers.addContent(er);
			}
			e.addContent(ers);
		}
		
		c.addContent(e);		
		}	
	}
	
	private void setInformacionAduanera(Element c, List<InformacionAduanera> ias) throws ComprobanteException {
		// Null entries are skipped. Each other entry gives one InformacionAduanera child carrying
		// only the pedimento number.
		if (ias != null) {
			for(InformacionAduanera ia : ias) {
				if (ia != null) {
					Element e = new Element("InformacionAduanera",ns);
					
					XmlUtils.setValidAttributte(e, ia.getNumeroPedimento(), InformacionAduanera.class, "getNumeroPedimento", false);
					
					c.addContent(e);
				}
			}
		}
	}

	/**
	 * Agrega los parámetros adicionales de la Información Aduanera
	 * a cada concepto del documento impreso
	 * @param docPrint
	 * @param comp
	 */
	private void setInfoAduaneraAdditional(Document docPrint, Comprobante comp) {
		try {
			int conceptoIdx=0;
			for (Iterator it = docPrint.getRootElement().getChild("Conceptos", ns).getChildren("Concepto", ns).iterator(); it.hasNext(); ) {
				Element concepto = (Element) it.next();
				int infoAduanaIdx=0;
				for (Iterator itia = concepto.getChildren("InformacionAduanera", ns).iterator(); itia.hasNext(); ) {
					Element ia = (Element) itia.next();
					if (comp.getConceptos().get(conceptoIdx).getInformacionAduanera().get(infoAduanaIdx) instanceof InformacionAduaneraData) {
						InformacionAduaneraData iad = (InformacionAduaneraData)comp.getConceptos().get(conceptoIdx).getInformacionAduanera().get(infoAduanaIdx) ;
						for (int i=0; i< iad.getParams().size(); i++) {
							ia.addContent(new Element("Param" + i, ns).addContent(iad.getParams().get(i)));
						}
					}
					infoAduanaIdx++;
				}
				conceptoIdx++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setCuentaPredial(Element c, CuentaPredial cp) throws ComprobanteException {
		String clase = "fe.sat.v33.CuentaPredial";
		// Only a non-empty numero produces a CuentaPredial element. Its attribute name is looked
		// up from the class named by the string.
		if (cp != null && cp.getNumero() != null && !cp.getNumero().equals("")) {
			Element e = new Element("CuentaPredial",ns);
			XmlUtils.setValidAttributte(e, cp.getNumero(), clase, "getNumero");
			c.addContent(e);
		}
	}
	private void setComplementoConcepto(Element c, List<ComplementoConcepto> cc) throws ComprobanteException, Exception {
		// Only ComplementoConceptoFe instances are written, and all of them share one
		// ComplementoConcepto child created on first use. Each getComplementoDom call receives
		// that container, and the element it returns is appended to it. The namespace comes from
		// this.doc, so buildComprobanteDoc must have assigned doc first.
		if (cc != null && cc.size() > 0) {
			for (ComplementoConcepto cfe : cc) {
				if (cfe instanceof ComplementoConceptoFe) {
					Namespace ns = this.doc.getRootElement().getNamespace();
					Element ecc = c.getChild("ComplementoConcepto",ns);
					if (ecc == null) {
						ecc = new Element("ComplementoConcepto",ns);
						c.addContent(ecc);
					}
					Element nc = ((ComplementoConceptoFe)cfe).getComplementoDom(cfe,c.getChild("ComplementoConcepto",ns));
					ecc.addContent(nc);
				}
			}
		}		
	}
	private void setPartes(Element c, List<Parte> ps) throws ComprobanteException {
		if (ps != null) {
			for(Parte parte: ps) {
			// Each Parte is written with its own InformacionAduanera children, built by the same
			// helper as the concept's.
			Element e = new Element("Parte",ns);
			XmlUtils.setValidAttributte(e, parte.getClaveProdServ() == null ? null : parte.getClaveProdServ().getClave(), Parte.class, "getClaveProdServ");
			XmlUtils.setValidAttributte(e, parte.getNoIdentificacion(), Parte.class, "getNoIdentificacion");
			XmlUtils.setValidAttributte(e, parte.getCantidad(), Parte.class, "getCantidad");
			XmlUtils.setValidAttributte(e, parte.getUnidad(), Parte.class, "getUnidad");
			XmlUtils.setValidAttributte(e, parte.getDescripcion(), Parte.class, "getDescripcion");
			XmlUtils.setValidAttributte(e, parte.getValorUnitario(), Parte.class, "getValorUnitario");
			XmlUtils.setValidAttributte(e, parte.getImporte(), Parte.class, "getImporte");
			setInformacionAduanera(e,parte.getInformacionAduanera());
			c.addContent(e);
			}
		}
	}

	private Element setItemComments(Element c, List<CommentFE> ci, String name) {
		// Adds one element, named by name, per comment, each with a posicion attribute. A comment
		// that fails is printed and skipped, and the rest still go in. Returns the element it was
		// given.
		if (ci != null) {
			for (CommentFE cife : ci) {
				try {
					Element cc = new Element(name, ns).addContent(cife.getComment());
					cc.setAttribute("posicion",cife.getPosition());
					c.addContent(cc);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return c;
	}

	private boolean setTraslados(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		// Runs only with a non-empty traslados list. Impuestos is reused if setRetenciones already
		// created it, so retenciones come before traslados inside it.
		if(comp.getImpuestos()!=null && comp.getImpuestos().getTraslados() != null && comp.getImpuestos().getTraslados().size() > 0){
			try {
				double tTraslados = 0.0;
				Element im = doc.getRootElement().getChild("Impuestos",ns);
				if (im == null) {
					im = new Element("Impuestos",ns);
					doc.getRootElement().addContent(im);
				}
				List<Traslado> td = comp.getImpuestos().getTraslados();
				if(td != null){
					Element tsp = new Element("Traslados",ns);

					for(Traslado t : td){
						// The total is accumulated over the whole list; importes of 16.0 and 8.0
						// give 24.0. A Traslado with a negative importe is still counted but is
						// left out of the Traslados element.
						double impTras= t.getImporte();
						tTraslados+=impTras;

						Element ts=new Element("Traslado",ns);
						XmlUtils.setValidAttributte(ts, (t.getImpuesto() == null ? null : t.getImpuesto().getClave()), Traslado.class,"getImpuesto");
						XmlUtils.setValidAttributte(ts, t.getTasaOCuota(), Traslado.class,"getTasaOCuota");
						XmlUtils.setValidAttributte(ts, t.getTipoFactor(), Traslado.class,"getTipoFactor");
						XmlUtils.setValidAttributte(ts, impTras, Traslado.class,"getImporte");
						if(isPrint(doc)){
							XmlUtils.setValidAttributte(ts, (t.getImpuesto() == null ? null : t.getImpuesto().getDescripcion()), Catalogo.class,"getDescripcion", "CatImpuesto");	
						}
						if (impTras >= 0) {
							tsp.addContent(ts);
						}
					}

					// The total attribute and the Traslados wrapper are added only if at least one
					// Traslado was kept.
					if(!tsp.getChildren().isEmpty()){
						XmlUtils.setValidAttributte(im, tTraslados, Impuestos.class,"getTotalTraslados");
						im.addContent(tsp);
					}
				}
				resp = true;
			}
			catch (Exception ex) {
				throw new ComprobanteException(ex.getMessage());
			}
		}
		return resp;
	}

	private boolean setRetenciones(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		if(comp.getImpuestos()!=null && comp.getImpuestos().getRetenciones() != null && comp.getImpuestos().getRetenciones().size() > 0){
			try {
				//Valida que Retenciones no sea 0 o nulo.
				if( comp.getImpuestos().getTotalRetenciones() == null || comp.getImpuestos().getTotalRetenciones().doubleValue() == 0)
					throw new Exception("Total Retenciones no puede ser 0 o nulo");
				
				// The total written is the sum of the listed importes: 100.0 and 50.0 give 150.0.
				// The TotalRetenciones value checked above only has to be non-null and non-zero;
				// otherwise the call fails as ComprobanteException.
				double tRetenciones = 0.0;
				Element im = doc.getRootElement().getChild("Impuestos",ns);
				if (im == null) {
					im = new Element("Impuestos",ns);
					doc.getRootElement().addContent(im);
				}
				List<Retencion> rd = comp.getImpuestos().getRetenciones();
				if (rd != null) {
					Element rsp = new Element("Retenciones",ns);
					for(Retencion r : rd){
						double impRet= r.getImporte();
						tRetenciones+=impRet;

						Element rs=new Element("Retencion",ns);
						XmlUtils.setValidAttributte(rs, (r.getImpuesto() == null ? null : r.getImpuesto().getClave()), Retencion.class,"getImpuesto");
						XmlUtils.setValidAttributte(rs, impRet, Retencion.class,"getImporte");
						if(isPrint(doc)){
							XmlUtils.setValidAttributte(rs, (r.getImpuesto() == null ? null : r.getImpuesto().getDescripcion()), Catalogo.class,"getDescripcion", "CatImpuesto");	
						}
						// Comprobante-level Retencion elements carry only impuesto and importe.
						// The per-concept ones also carry base, rate and factor.
						rsp.addContent(rs);
					}
					if (!rsp.getChildren().isEmpty()) {
						XmlUtils.setValidAttributte(im, tRetenciones, Impuestos.class,"getTotalRetenciones");
						im.addContent(rsp);
					}
				}
				resp = true;
			}catch (Exception ex) {
				throw new ComprobanteException(ex.getMessage());
			}
		}
		return resp;	
	}

	private boolean setImpuestos(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		// Retenciones run first so they come first within Impuestos. The result is true only when
		// both helpers wrote something.
		resp = setRetenciones(doc, comp);
		resp &= setTraslados(doc, comp);		
		return resp;
	}

	private boolean setComplemento(Document doc, Comprobante comp) throws ComplementoException, Exception {
		boolean resp = true;
		
		// Complement generation is delegated to GenComplementoSat for whichever document is
		// passed, and its result is returned as is.
		GenComplementoSat gcpl = new GenComplementoSat();
		resp =  gcpl.genComplemento(comp, doc);

		return resp;
	}


	private boolean setAdditional(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			Additional add       = comp.getAdditional();
			// Without additional data the print document gets no AdditionalData element, and the
			// call still counts as a success.
			if (add == null) 
				return true;
			// Atributos de Entrega
			Element ent          = new Element("Entrega",ns);
			// Entrega is the first child of AdditionalData and is added even when there is no
			// entrega data. Params and Personals follow it.
			Element ae = new Element("AdditionalData", ns);
			ae.addContent(ent);
			doc.getRootElement().addContent(ae);
			
			setParams(ae,add);
			setPersonal(ae,add);
			// Entrega and address fields are written only when non-null, under fixed lowercase
			// attribute names that getAdditionalData reads back.
			if (add.getEntrega() != null) {
				if (add.getEntrega().getRfc() != null) 
					ent.setAttribute("rfc", add.getEntrega().getRfc());
				
				if (add.getEntrega().getNombre() != null) 
					ent.setAttribute("nombre", add.getEntrega().getNombre());
				
				Direccion12 diren = add.getEntrega().getDireccionReceptor();
				if (diren != null) {
					Element d = new Element("DomicilioFiscal",ns);
					ent.addContent(d);
					
					if (diren.getCalle() != null) 
						d.setAttribute("calle", diren.getCalle());
					
					if (diren.getNoExterior() != null) 
						d.setAttribute("noExterior", diren.getNoExterior());
					
					if (diren.getNoInterior() != null) 
						d.setAttribute("noInterior", diren.getNoInterior());
					
					if (diren.getColonia() != null) 
						d.setAttribute("colonia", diren.getColonia());
					
					if (diren.getLocalidad() != null) 
						d.setAttribute("localidad", diren.getLocalidad());
					
					if (diren.getMunicipio() != null) 
						d.setAttribute("municipio", diren.getMunicipio());
					
					if (diren.getEstado() != null) 
						d.setAttribute("estado", diren.getEstado());
					
					if (diren.getPais() != null) 
						d.setAttribute("pais", diren.getPais());
					
					if (diren.getCP() != null) 
						d.setAttribute("cp", diren.getCP());
					
				}
			}

			DireccionFiscal12 dirFiscal  = add.getDirFiscal();
			if (dirFiscal != null) {	
				Element d = new Element("DirFiscal",ns);
				ae.addContent(d);
				
				if (dirFiscal.getCalle() != null) 
					d.setAttribute("calle", dirFiscal.getCalle());
				
				if (dirFiscal.getNoExterior() != null) 
					d.setAttribute("noExterior", dirFiscal.getNoExterior());
				
				if (dirFiscal.getNoInterior() != null) 
					d.setAttribute("noInterior", dirFiscal.getNoInterior());
				
				if (dirFiscal.getColonia() != null) 
					d.setAttribute("colonia", dirFiscal.getColonia());
				
				if (dirFiscal.getLocalidad() != null) 
					d.setAttribute("localidad", dirFiscal.getLocalidad());
				
				if (dirFiscal.getMunicipio() != null) 
					d.setAttribute("municipio", dirFiscal.getMunicipio());
				
				if (dirFiscal.getEstado() != null) 
					d.setAttribute("estado", dirFiscal.getEstado());
				
				if (dirFiscal.getPais() != null) 
					d.setAttribute("pais", dirFiscal.getPais());
				
				if (dirFiscal.getCP() != null) 
					d.setAttribute("cp", dirFiscal.getCP());
				
			}

			// These four attributes are skipped when null or empty, and getAdditionalData likewise
			// ignores empty values.
			if (add.getPlantilla() != null && !"".equals(add.getPlantilla()) ) ae.setAttribute("plantilla",add.getPlantilla());	
			if (add.getFormatoCantidad() != null && !"".equals(add.getFormatoCantidad()) ) ae.setAttribute("formatoCantidad",add.getFormatoCantidad());	
			if (add.getFolioErp() != null && !"".equals(add.getFolioErp()) ) ae.setAttribute("folioErp",add.getFolioErp());	
			if (add.getNombreArchivo() != null && !"".equals(add.getNombreArchivo()) ) ae.setAttribute("nombreArchivo",add.getNombreArchivo());	

			// Comision data goes straight under the print root, not inside AdditionalData.
			if( add instanceof AdditionalData2 ) {
				doComisiones(doc,add);
			}
			
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;

	}


	private boolean setAddendas(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			// Each addenda must be an AddendaData. Those whose getOtraAddenda object is a
			// GenAddendaFE contribute the element it builds, appended directly to the root.
			// Errors, including a failed cast, are printed and make the method return false.
			List<Addenda> addendas = comp.getAddenda();
			if (addendas != null) {
				Namespace ns = doc.getRootElement().getNamespace();
				Element ae = doc.getRootElement().getChild("Addenda",ns);
				if (ae == null) ae = new Element("Addenda",ns); 
				for (Addenda addenda : addendas) {
					Object add = ((AddendaData)addenda).getOtraAddenda();
					if (add instanceof GenAddendaFE) {
						doc.getRootElement().addContent(((GenAddendaFE)add).getAddendaDoc(ns, addenda));
					}
				}
			}			
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;

	}

	private boolean setParams(Element e, Additional additional) {
		boolean resp         = false;
		try {
			// The Params wrapper is attached before the loop, so a null param array leaves an
			// empty Params element and a false result. Values become Param0, Param1 and so on in
			// array order.
			String[]   params = additional.getParam();
			Element   paramS  = new Element("Params",ns);
			e.addContent(paramS);
			for (int i=0; i< additional.getParam().length; i++) {
				paramS.addContent(new Element("Param"+i,ns).addContent(additional.getParam()[i]));
			}
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	private boolean setPersonal(Element e, Additional additional) {
		boolean resp         = false;
		try {
			// Same layout as setParams, with elements Data0, Data1 and so on under Personals.
			Element   paramS  = new Element("Personals",ns);
			e.addContent(paramS);
			for (int i=0; i< additional.getPersonal().length; i++) {
				paramS.addContent(new Element("Data"+i,ns).addContent(additional.getPersonal()[i]));
			}
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Genera la información de Comisiones que se incluye dentro de Additional de acuerdo
	 * al Tipo AdditionalData2.
	 * 
	 * @param doc
	 * @param myAdditional
	 * @return
	 */
	public boolean doComisiones(Document doc, Additional myAdditional) {
		// Expects an AdditionalData2 with three non-null arrays; otherwise the cast or a loop
		// throws, which setAdditional catches. Appends ComisionesImpuestos, TotalesImpuestos and
		// ComisionesDetalle to the root in that order. Values become text through string
		// concatenation, not through nf.
		boolean resp = false;
		AdditionalData2 myAdd = (AdditionalData2)myAdditional;
		ComisionesImpuesto[] ci = myAdd.getComisionesImpuesto();
		Element e = new Element("ComisionesImpuestos",ns);
		for (int i=0;i< ci.length;i++) {
			Element ec = new Element("Comision",ns);
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		ci = myAdd.getTotalesImpuesto();
		e = new Element("TotalesImpuestos",ns);
		for (int i=0;i< ci.length;i++) {
			Element ec = new Element("Totales",ns);
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		ComisionesDetalle[] cd = myAdd.getComisionesDetalle();
		e = new Element("ComisionesDetalle",ns);
		for (int i=0;i< cd.length;i++) {
			Element ec = new Element("Comision",ns);
			ec.setAttribute("pedido", "" + cd[i].getPedido());
			ec.setAttribute("oc", "" + cd[i].getOC());
			ec.setAttribute("cantidad", "" + cd[i].getCantidad());
			ec.setAttribute("descripcion", "" + cd[i].getDescipcion());
			ec.setAttribute("precioUnitario", "" + cd[i].getPrecioUnitario());
			ec.setAttribute("importe", "" + cd[i].getImporte());
			ec.setAttribute("iva", "" + cd[i].getIVA());
			ec.setAttribute("total", "" + cd[i].getTotal());
			ec.setAttribute("tasa", "" + cd[i].getTasa());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		
		resp = true;
		return resp;
	}


	private String getNumberFormat(Double val) {
		String resp = null;
		if (val != null) {
			resp = nf.format(val);
		}
		return resp;
	}

	@Override
	public Document getDocument() {
		// Plain XML from the last build, or null before any build.
		return doc;
	}

	@Override
	public Document getDocumentPrint() {
		// Print variant from the last build, or null before any build.
		return docPrint;
	}

	public Comprobante buildComprobante(String str) throws ComprobanteException, JDOMException, IOException, Exception {
		// Encodes with the platform default charset before parsing.
		return buildComprobante(str.getBytes());
	}

	@Override
	public Comprobante buildComprobante(byte[] bytes) throws ComprobanteException, JDOMException, IOException, Exception {
		return buildComprobante(new ByteArrayInputStream(bytes));
	}
	
	@Override
	public Comprobante buildComprobante(InputStream in) throws ComprobanteException, JDOMException, IOException, Exception {
		// Non-validating parse with external entities and external DTD loading turned off.
		SAXBuilder sax = disableExternalEntities(new SAXBuilder(false));
		return buildComprobante(sax.build(in));
	}

	public Comprobante buildComprobanteConAdendas(byte[] dByte, List<AdendaFe> adds) throws ComprobanteException, Exception {
		SAXBuilder sax = disableExternalEntities(new SAXBuilder(false));
		// The parsed document is read into the comprobante and also given to GenAddenda for its
		// adendas.
		Document doc = sax.build(new ByteArrayInputStream(dByte));
		return buildComprobanteConAdendas(doc, adds);
	}

	public Comprobante buildComprobanteConAdendasISO8859_1(byte[] dByte, List<AdendaFe> adds) throws ComprobanteException, Exception {
		SAXBuilder sax = disableExternalEntities(new SAXBuilder(false));
		// The reader decodes the bytes as ISO-8859-1 before the parser sees them.
		Document doc = sax.build(new InputStreamReader(new ByteArrayInputStream(dByte),"ISO-8859-1"));
		return buildComprobanteConAdendas(doc, adds);
	}
	public Comprobante buildComprobanteConAdendas(String dStr, List<AdendaFe> adds) throws ComprobanteException, Exception {
		SAXBuilder sax = disableExternalEntities(new SAXBuilder(false));
		Document doc = sax.build(new ByteArrayInputStream(dStr.getBytes()));
		return buildComprobanteConAdendas(doc,adds);
	}

	public Comprobante buildComprobanteConAdendas(Document doc,List<AdendaFe> adds) throws ComprobanteException, Exception {
		// Requires buildComprobante to return ComprobanteData. The list that GenAddenda.getAdendas
		// returns for the requested adendas becomes the comprobante's adenda list.
		ComprobanteData cmp = (ComprobanteData) buildComprobante(doc);
		GenAddenda gadd = new GenAddenda(doc, rootPath);
		cmp.setAdendas( gadd.getAdendas(adds) );
		return cmp;
	}
	

	@Override
	public Comprobante buildComprobante(Document doc) throws   ComprobanteException, Exception {
		Namespace ns = doc.getRootElement().getNamespace();
		ComprobanteData cmp = new ComprobanteData();
		// A document counts as print input when its root has AdditionalData, which only print
		// builds add. This decides whether concept positions are read.
		boolean isPrint = ( doc.getRootElement().getChild("AdditionalData",ns) != null);
		
		// Emisor, Receptor and Conceptos must exist, because their Cat attributes or children are
		// read without null checks; a missing one throws NullPointerException.
		DatosComprobanteData dcd = getDatosComprobante(doc);

		EmisorData emi = getEmisor(doc);

		ReceptorData rec = getReceptor(doc);
		List<CommentFE> comm0 = getComments0(doc.getRootElement().getChild("Conceptos",ns),ns);

		// Comment0 and Comment9999 are read from Conceptos apart from the Concepto list, so their
		// place among its children does not matter.
		List<Concepto> cons = getConceptos(doc.getRootElement().getChild("Conceptos",ns).getChildren("Concepto",ns).iterator(),ns, isPrint);

		List<CommentFE> comm9999 = getComments9999(doc.getRootElement().getChild("Conceptos",ns),ns);

		// A missing Impuestos element gives an empty ImpuestosData, never null.
		ImpuestosData imp = getImpuestos(doc.getRootElement().getChild("Impuestos",ns),ns);
		
		AdditionalData    addData   = getAdditionalData(doc.getRootElement(),ns);
		List<Addenda>     addendas  = getAddendas(doc.getRootElement(),ns);
		List<ComplementoFe> complementos   = getComplementos(doc.getRootElement(),ns);
		// Adds the stamp's UUID and seal to dcd after the rest of the header has been read.
		setTimbreFiscal(doc,dcd);
		
		cmp.setDatosComprobante(dcd);
		cmp.setCfdiRelacionados(getCfdiRelacionados(doc.getRootElement().getChild("CfdiRelacionados",ns),ns));
		cmp.setEmisor(emi);
		cmp.setReceptor(rec);
		cmp.setComments0(comm0);
		cmp.setConceptos(cons);
		cmp.setComments9999(comm9999);
		cmp.setImpuestos(imp);
		cmp.setAdditional(addData);
		cmp.setComplemementosFe(complementos);
		// Addenda are set only when the list has entries.
		if(addendas!=null && addendas.size()>0)
			cmp.setAddenda(addendas);
		return cmp;
	}
	/**
	 * Regresa el ArrayList con los complementosFe presentes en el XML
	 * @param e
	 * @param ns
	 * @return
	 */
	private List<ComplementoFe> getComplementos(Element e, Namespace ns) throws ComprobanteException, Exception {
		ArrayList<ComplementoFe> vComp = new ArrayList<ComplementoFe>();
		// Each Complemento child is dispatched by namespace. ImpuestosLocales and AddendaData are
		// handled here and receive the whole Complemento element; the TimbreFiscalDigital is read by
		// setTimbreFiscal; any other namespace goes to ComplementoMap.
		if (e.getChild("Complemento", ns) != null && e.getChild("Complemento",ns).getChildren() != null) {
			for (Iterator<Element> it = e.getChild("Complemento",ns).getChildren().iterator(); it.hasNext(); ) {
				Element ec = it.next();
				Namespace nsc = ec.getNamespace();
				// A new instance is created only to obtain each namespace for comparison. A
				// matching complemento builds its data from the whole Complemento element, and the
				// loop moves on to the next child.
				if (nsc.equals( new ImpuestosLocalesComplementoData().getNamespace())) {
					vComp.add( new ImpuestosLocalesComplementoData().getInstance(e.getChild("Complemento",ns)));
					continue;
				}
				if (nsc.equals( new AddendaData().getNamespace())) {
					vComp.add( new AddendaData().getInstance(e.getChild("Complemento",ns)));
					continue;
				}
				if (!"TimbreFiscalDigital".equals(ec.getName()))
					fillComplemento(ec, nsc, vComp);
			}
		}
		return vComp;
	}
	
	@SuppressWarnings("unchecked")
	private void fillComplemento(Element ec, Namespace nsc, ArrayList<ComplementoFe> vComp) throws Exception {

		Class<ComplementoExtFe> clazz = null;
		// ComplementoMap supplies the class for the namespace. It is instantiated through its
		// no-argument constructor, and getInstance parses the single child element. An unmapped
		// namespace throws ComplementoException, which stops the whole buildComprobante call.
		clazz = (Class<ComplementoExtFe>)ComplementoMap.getClassByNamespace(nsc);
		if (clazz != null) {
			ComplementoFe cf = clazz.getDeclaredConstructor().newInstance().getInstance(ec); 
			vComp.add( cf);
		} else {
			throw new ComplementoException("Clase para el ComplementoFe con Namespace"+ nsc + " no encontrada");
		}
	}

	private void setTimbreFiscal(Document doc,DatosComprobanteData dcd)  {
		// The tfd namespace is fixed here, independent of the root's namespace, so a
		// TimbreFiscalDigital under another URI is not found.
		Namespace tfd =  Namespace.getNamespace("tfd","http://www.dravotra.gob.mx/TimbreFiscalDigital");
		Namespace ns  = doc.getRootElement().getNamespace();
		// The UUID and SelloSAT come from the TimbreFiscalDigital in the tfd namespace. If there
		// is no stamp, both are left unset.
		if (doc.getRootElement().getChild("Complemento", ns) != null && doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd) != null) {
			dcd.setUuid(
					doc.getRootElement().getChild("Complemento", ns). getChild("TimbreFiscalDigital",tfd).getAttributeValue("UUID"));
			dcd.setSelloTimbre(
					doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital",tfd).getAttributeValue("SelloSAT"));		}
		
	}

	private List<Addenda> getAddendas(Element e,Namespace ns) throws ComprobanteException {
		List<Addenda>   addendas = new ArrayList<Addenda>();
		
		return addendas;
	}
	

	private AdditionalData getAdditionalData(Element e,Namespace ns) throws ComprobanteException {
		// Always returns an object; with no AdditionalData element it keeps its defaults.
		AdditionalData addData  = new AdditionalData();
		
		if ( e.getChild("AdditionalData",ns) != null ) {
			if ( 		e.getChild("AdditionalData",ns).getAttributeValue("plantilla") != null &&
					! ""  .equals(			e.getChild("AdditionalData",ns).getAttributeValue("plantilla"))){
				addData.setPlantilla(		e.getChild("AdditionalData",ns).getAttributeValue("plantilla"));
			}
			if ( 		e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad") != null &&
					! ""  .equals(			e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad"))){
				addData.setFormatoCantidad(		e.getChild("AdditionalData",ns).getAttributeValue("formatoCantidad"));
			}
			if ( 		e.getChild("AdditionalData",ns).getAttributeValue("folioErp") != null &&
					! ""  .equals(			e.getChild("AdditionalData",ns).getAttributeValue("folioErp"))){
				addData.setFolioErp(		e.getChild("AdditionalData",ns).getAttributeValue("folioErp"));
			}
			if ( 		e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo") != null &&
					! ""  .equals(			e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo"))){
				addData.setNombreArchivo(		e.getChild("AdditionalData",ns).getAttributeValue("nombreArchivo"));
			}
			if ( 		e.getChild("AdditionalData",ns).getChild("Params",ns) != null ) {
				ArrayList<String> vParams = new ArrayList<String>();
				for (Iterator it = e.getChild("AdditionalData",ns).getChild("Params",ns).getChildren().iterator(); it.hasNext(); ) {
					Element pe = (Element) it.next();
					vParams.add(pe.getValue());
				}
				// Values are taken in document order, whatever their Param index, so Param0 a and
				// Param1 b give {a, b}. toArray fills the current param array when it is large
				// enough, setting the slot after the last value to null, and otherwise allocates a
				// new one.
				addData.setParam( vParams.toArray(addData.getParam() ) );
			}
			if ( 		e.getChild("AdditionalData",ns).getChild("Personals",ns) != null ) {
				ArrayList<String> vParams = new ArrayList<String>();
				for (Iterator it = e.getChild("AdditionalData",ns).getChild("Personals",ns).getChildren().iterator(); it.hasNext(); ) {
					Element pe = (Element) it.next();
					vParams.add(pe.getValue());
				}
				addData.setPersonal( vParams.toArray(addData.getPersonal() ) );
			}
			if ( 		e.getChild("AdditionalData",ns).getChild("Entrega",ns) != null ) {
				// An Entrega element always yields a ReceptorData with an address object attached,
				// even when DomicilioFiscal is absent and every address field stays unset.
				ReceptorData en = new ReceptorData();
				Direccion12Data dir = new Direccion12Data();
				en.setDireccionReceptor(dir);
				Element ee = e.getChild("AdditionalData",ns).getChild("Entrega",ns);
				en.setRfc(ee.getAttributeValue("rfc"));
				en.setNombre(ee.getAttributeValue("nombre"));
				if ( ee.getChild("DomicilioFiscal",ns) != null ) {
					dir.setCalle(ee.getChild("DomicilioFiscal",ns).getAttributeValue("calle"));
					dir.setNoExterior(ee.getChild("DomicilioFiscal",ns).getAttributeValue("noExterior"));
					dir.setNoInterior(ee.getChild("DomicilioFiscal",ns).getAttributeValue("noInterior"));
					dir.setColonia(ee.getChild("DomicilioFiscal",ns).getAttributeValue("colonia"));
					dir.setLocalidad(ee.getChild("DomicilioFiscal",ns).getAttributeValue("localidad"));
					dir.setMunicipio(ee.getChild("DomicilioFiscal",ns).getAttributeValue("municipio"));
					dir.setEstado(ee.getChild("DomicilioFiscal",ns).getAttributeValue("estado"));
					dir.setPais(ee.getChild("DomicilioFiscal",ns).getAttributeValue("pais"));
					dir.setCP(ee.getChild("DomicilioFiscal",ns).getAttributeValue("cp"));
				}
				addData.setEntrega(en);
			}
			if ( 		e.getChild("AdditionalData",ns).getChild("DirFiscal",ns) != null ) {
				// DirFiscal maps to a DireccionFiscal12Data using the same lowercase names that
				// setAdditional writes.
				DireccionFiscal12Data dir = new DireccionFiscal12Data();
				addData.setDirFiscal(dir);;
				Element ee = e.getChild("AdditionalData",ns).getChild("DirFiscal",ns);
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
		return addData;
	}

	private ImpuestosData getImpuestos(Element ime,Namespace ns) throws ComprobanteException {
		ImpuestosData imp = new ImpuestosData();
		String clase = "fe.sat.v33.Traslado";
		// Totals are recomputed from the child importes rather than read from Impuestos
		// attributes; traslados of 16.0 and 8.0 give 24.0.
		if(ime != null &&  ime.getChild("Traslados",ns) != null){
			ArrayList<Traslado> vt = new ArrayList<Traslado>();
			double tTra = 0.0;
			for(Iterator it = ime.getChild("Traslados",ns).getChildren("Traslado",ns).iterator(); it.hasNext();){
				TrasladoData td = new TrasladoData();
				Element t = (Element) it.next();
				String val = getAttValue(t, "getImpuesto", clase);
				// Each traslado catalog entry uses the code as both its clave and its description.
				td.setImpuesto( new CatalogoData(val,val)); 
				String toc = getAttValue(t, "getTasaOCuota", clase);
				// An absent or empty TasaOCuota becomes null. A non-numeric one makes parseDouble
				// throw NumberFormatException out of the whole read.
				td.setTasaOCuota( (toc != null && !toc.isEmpty()? Double.valueOf(Double.parseDouble(toc)):null));
				// getDouble turns a missing or unreadable importe into 0.0, which adds nothing to
				// the total.
				td.setImporte(getDouble(getAttValue(t, "getImporte", clase)));
				td.setTipoFactor(getAttValue(t, "getTipoFactor", clase));
				vt.add(td);
				tTra+=td.getImporte();
			}
			imp.setTraslados(vt);
			imp.setTotalTraslados(tTra);		
		}
		clase = "fe.sat.v33.Retencion";
		if(ime != null &&  ime.getChild("Retenciones",ns) != null){
			ArrayList<Retencion> vr = new ArrayList<Retencion>();
			double tRet = 0.0;
			for(Iterator it = ime.getChild("Retenciones",ns).getChildren("Retencion",ns).iterator(); it.hasNext();){
				RetencionData rd = new RetencionData();
				Element r = (Element) it.next();
				String cod = getAttValue(r, "getImpuesto", clase);
				// Retenciones take their description from the CatImpuesto attribute, which only
				// print output has, so plain input gives a null description.
				String des = r.getAttributeValue("CatImpuesto");
				rd.setImpuesto( new CatalogoData(cod, des));
				rd.setImporte(getDouble(getAttValue(r, "getImporte", clase)));
				vr.add(rd);
				tRet+=rd.getImporte();
			}
			imp.setRetenciones(vr);
			imp.setTotalRetenciones(tRet);
		}
		
		return imp;
	}

	private List<CommentFE> getComments0(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFE> con = new ArrayList<CommentFE>();
		// Each Comment0 element gives its full text and its posicion attribute, in document order.
		if ( conceptos.getChildren("Comment0",ns) != null ) {
			for(Iterator comms = conceptos.getChildren("Comment0",ns).iterator(); comms.hasNext();){ 
				Element ce = (Element) comms.next();
				CommentFEData c = new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}
	
	/**
	 * Reads every Comment child of one Concepto, text plus posicion, with no trimming.
	 */
	private List<CommentFE> getCommentsN(Element concepto, Namespace ns) throws ComprobanteException {
		List<CommentFE> con = new ArrayList<CommentFE>();
		if ( concepto.getChildren("Comment",ns) != null ) {
			for(Iterator comms = concepto.getChildren("Comment",ns).iterator(); comms.hasNext();){ 
				Element ce = (Element) comms.next();
				CommentFEData c = new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}

	private ArrayList<CommentFE> getComments9999(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFE> con = new ArrayList<CommentFE>();
		if ( conceptos.getChildren("Comment9999",ns) != null ) {
			for(Iterator comms = conceptos.getChildren("Comment9999",ns).iterator(); comms.hasNext();){ 
				Element ce = (Element) comms.next();
				CommentFEData c = new CommentFEData();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		return con;
	}

	private List<Concepto> getConceptos(Iterator cons,Namespace ns, boolean isPrint) throws Exception   {
		List<Concepto> con = new ArrayList<Concepto>();
		String clase = "fe.sat.v33.Concepto";

		while(cons.hasNext()){
			Element ce = (Element) cons.next();
			ConceptoData c = new ConceptoData();
			// Numbers go through getDouble, so an absent Cantidad, Importe, ValorUnitario or
			// Descuento reads as 0.0 rather than null.
			c.setCantidad(getDouble(getAttValue(ce, "getCantidad", clase)));
			c.setDescripcion(getAttValue(ce, "getDescripcion", clase));
			c.setNoIdentificacion(getAttValue(ce, "getNoIdentificacion", clase));
			c.setImporte(getDouble(getAttValue(ce, "getImporte", clase)));
			c.setValorUnitario(getDouble(getAttValue(ce, "getValorUnitario", clase)));
			c.setUnidad(getAttValue(ce, "getUnidad", clase));
			
			// Catalog fields pair the clave attribute with the Cat* description that only print
			// documents carry; on plain input the description is null.
			String cod = getAttValue(ce, "getClaveUnidad", clase);
			String des = ce.getAttributeValue("CatClaveUnidad");
			c.setClaveUnidad(new CatalogoData(cod,des)); 

			String codPS = getAttValue(ce, "getClaveProdServ", clase);
			String desPS = ce.getAttributeValue("CatClaveProdServ");
			c.setClaveProdServ(new CatalogoData(codPS,desPS)); 

			c.setDescuento(getDouble(getAttValue(ce, "getDescuento", clase)));
			// ImpuestosConcepto is null when the Concepto has no Impuestos child, matching
			// setImpuestosConcepto, which writes nothing for null.
			if(ce.getChild("Impuestos",ns) != null)
				c.setImpuestosConcepto(getImpuestosConcepto(ce.getChild("Impuestos",ns),ns));
			else
				c.setImpuestosConcepto(null);
			if (isPrint) 
				c.setPosition(ce.getAttributeValue("posicion"));
			c.setInformacionAduanera( getInfoAduanera( ce.getChildren("InformacionAduanera",ns).iterator(),ns));
			c.setComments( getComments(ce.getChildren("Comment",ns).iterator(),ns) );
			c.setAdditionalColumns(getAdditionalColumns(ce.getChildren().iterator(),ns));
			c.setCuentaPredial(getCuentaPredial(ce.getChild("CuentaPredial",ns),ns));
			c.setPartes(getParteSatData(ce.getChildren("Parte",ns).iterator(),ns));
			// This call comes last, so the comments kept are every Comment child as read by
			// getCommentsN.
			c.setComments(getCommentsN(ce, ns));
			c.setComplementoConcepto(getComplementoConcepto(ce,ns));
			con.add(c);
		}
		return con;
	}

	private ImpuestosConceptoData getImpuestosConcepto(Element ime, Namespace ns)
			throws ComprobanteException {
		ImpuestosConceptoData imp = new ImpuestosConceptoData();
		String clase = "fe.sat.v33.TrasladoConcepto";
		if(ime != null &&  ime.getChild("Traslados",ns) != null){
			ArrayList<TrasladoConcepto> vt = new ArrayList<TrasladoConcepto>();
			double tTra = 0.0;
			for(Iterator it = ime.getChild("Traslados",ns).getChildren("Traslado",ns).iterator(); it.hasNext();){
				TrasladoConceptoData td = new TrasladoConceptoData();
				Element t = (Element) it.next();
				String cod = getAttValue(t, "getImpuesto", clase);
				String des = t.getAttributeValue("CatImpuesto");
				td.setImpuesto( new CatalogoData(cod,des));
				String toc = getAttValue(t, "getTasaOCuota", clase);
				// As with comprobante-level traslados, an empty or absent rate is stored as null.
				td.setTasaOCuota( (toc != null && !toc.isEmpty()? Double.valueOf(Double.parseDouble(toc)):null));
				td.setImporte(getDouble(getAttValue(t, "getImporte", clase)));
				td.setTipoFactor(getAttValue(t, "getTipoFactor", clase));
				td.setBase(getDouble(getAttValue(t, "getBase", clase)));
				vt.add(td);
				tTra+=td.getImporte();
			}
			imp.setTraslados(vt);
		}
		clase = "fe.sat.v33.RetencionConcepto";
		if(ime != null &&  ime.getChild("Retenciones",ns) != null){
			ArrayList<RetencionConcepto> vr = new ArrayList<RetencionConcepto>();
			double tRet = 0.0;
			for(Iterator it = ime.getChild("Retenciones",ns).getChildren("Retencion",ns).iterator(); it.hasNext();){
				RetencionConceptoData rd = new RetencionConceptoData();
				Element r = (Element) it.next();
				String cod = getAttValue(r, "getImpuesto", clase);
				String des = r.getAttributeValue("CatImpuesto");
				rd.setImpuesto( new CatalogoData(cod,des));	 
				// A retention rate is read through getDouble and narrowed to float, so an absent
				// rate becomes 0.0f rather than null.
				rd.setTasaOCuota((float)getDouble(getAttValue(r, "getTasaOCuota", clase)));
				rd.setImporte(getDouble(getAttValue(r, "getImporte", clase)));
				rd.setTipoFactor(getAttValue(r, "getTipoFactor", clase));
				rd.setBase(getDouble(getAttValue(r, "getBase", clase)));
				vr.add(rd);
				tRet+=rd.getImporte();
			}
			imp.setRetenciones(vr);
		}
		
		return imp;
	}

	private List<ComplementoConcepto> getComplementoConcepto(Element e, Namespace ns) throws ComprobanteException,Exception {
		ArrayList<ComplementoConcepto> vComp = new ArrayList<ComplementoConcepto>();
		// Only the AcreditamientoIEPS namespace is recognised; children in any other namespace are
		// ignored. A match builds its data from the whole ComplementoConcepto element.
		if (e.getChild("ComplementoConcepto", ns) != null && e.getChild("ComplementoConcepto",ns).getChildren() != null) {
			for (Iterator<Element> it = e.getChild("ComplementoConcepto",ns).getChildren().iterator(); it.hasNext(); ) {
				Element ec = it.next();
				Namespace nsc = ec.getNamespace();
				if (nsc.equals( new AcreditamientoIEPSData().getNamespace())) {
					vComp.add( new AcreditamientoIEPSData().getInstance(e.getChild("ComplementoConcepto",ns)));
				}
			}
		}
		return vComp;
	}


	private List<Parte> getParteSatData(Iterator  it, Namespace ns) throws ComprobanteException {
		String clase = "fe.sat.v33.Parte";
		List<Parte> arr = new ArrayList<Parte>();
		while ( it.hasNext() ) {
			Element pt = (Element) it.next();
			ParteData psd = new ParteData();
			// Parte catalog keys get a null description, since the builder writes no Cat attribute
			// for them.
			psd.setClaveProdServ(new CatalogoData(getAttValue(pt, "getClaveProdServ", clase), null));
			psd.setCantidad(getDouble(getAttValue(pt, "getCantidad", clase)));
			psd.setDescripcion(getAttValue(pt, "getDescripcion", clase));
			psd.setImporte(getDouble(getAttValue(pt, "getImporte", clase)));
			psd.setInformacionAduanera( getInfoAduanera( pt.getChildren("InformacionAduanera",ns).iterator(),ns));
			psd.setNoIdentificacion(getAttValue(pt, "getNoIdentificacion", clase));
			psd.setUnidad(getAttValue(pt, "getUnidad", clase));
			psd.setValorUnitario(getDouble(getAttValue(pt, "getValorUnitario", clase)));
			arr.add(psd);
		}
		return arr;
	}
	
	private CuentaPredialData getCuentaPredial(Element e, Namespace ns) throws ComprobanteException {
		CuentaPredialData cpd = new CuentaPredialData();
		String clase = "fe.sat.v33.CuentaPredial";
		// A missing CuentaPredial still gives a CuentaPredialData, with numero left unset.
		if (e != null) {
			cpd.setNumero(getAttValue(e, "getNumero", clase));
		}
		return cpd;
	}

	private List<CommentFE> getComments(Iterator it, Namespace ns) throws ComprobanteException  {
		ArrayList<CommentFE> arr = new ArrayList<CommentFE>();
		// Takes only the first Comment. posicion and folioERP are trimmed and whitespace-collapsed
		// by getString, and an absent attribute becomes an empty string.
		if (it.hasNext() ) {
			Element cm = (Element)it.next();
			String val = cm.getValue();
			CommentFEData cfe = new CommentFEData();
			cfe.setComment(val);
			cfe.setPosition(getString(cm.getAttributeValue("posicion")));
			cfe.setFolioERP(getString(cm.getAttributeValue("folioERP")));
			arr.add(cfe);
		}
		return arr;
	}


	private List<String> getAdditionalColumns(Iterator it, Namespace ns) throws ComprobanteException {
		ArrayList<String> arr = new ArrayList<String>();
		// Collects the text of every child whose name starts with Param, in document order,
		// matching how setConceptos writes additional columns.
		while (it.hasNext()) {
			Element e = (Element)it.next();
			String val = e.getValue();
			if (e.getName().startsWith("Param")) {
				arr.add(val);
			}
		}
		return arr;
	}

	private List<InformacionAduanera> getInfoAduanera(Iterator it, Namespace ns) throws ComprobanteException {
		String     clase = "fe.sat.v33.InformacionAduanera";
		List<InformacionAduanera> arr   = new ArrayList<InformacionAduanera>();

		while ( it.hasNext() ) {
			InformacionAduaneraData ia = new InformacionAduaneraData();
			Element ie = (Element)it.next();
			
			// Only the pedimento number is read; it is stored through setNumero.
			ia.setNumero(getAttValue(ie, "getNumeroPedimento", clase));
			arr.add(ia);
		}
		return arr;
	}



	/**
	 * Null when the document has no CfdiRelacionados.
	 */
	private CfdiRelacionadosData getCfdiRelacionados(Element e, Namespace ns) throws ComprobanteException {
		CfdiRelacionadosData crd = null;
		if (e != null) {
			crd = new CfdiRelacionadosData();
			// The relation description comes from a CatDescripcion attribute. Each CfdiRelacionado
			// child adds one UUID, in document order.
			crd.setTipoRelacion(new CatalogoData(getAttValue(e, "getTipoRelacion", "fe.sat.v33.CfdiRelacionados"), e.getAttributeValue("CatDescripcion")));
			List<CfdiRelacionado> lst = new ArrayList<CfdiRelacionado>();
			for (Iterator it = e.getChildren("CfdiRelacionado",ns).iterator(); it.hasNext(); ) {
				CfdiRelacionadoData cr = new CfdiRelacionadoData();
				cr.setUuid(getAttValue((Element)it.next(), "getUuid", "fe.sat.v33.CfdiRelacionado"));
				lst.add(cr);
			}
			crd.setCfdiRelacionado(lst);
		}
		return crd;
	}

	private ReceptorData getReceptor(Document doc) throws ComprobanteException {
		Namespace ns = doc.getRootElement().getNamespace();
		ReceptorData rec = new ReceptorData ();
		String clase = "fe.sat.v33.Receptor";
		
		Element e = doc.getRootElement().getChild("Receptor",ns);
		// getAttValue tolerates a missing Receptor, but the Cat attributes below are read
		// directly, so the element must exist.
		rec.setRfc(getAttValue(e, "getRfc", clase));
		rec.setNombre(getAttValue(e, "getNombre", clase));
		rec.setNumRegIdTrib(getAttValue(e, "getNumRegIdTrib", clase));
		
		String cod = getAttValue(e, "getResidenciaFiscal", clase);
		String des = e.getAttributeValue("CatResidenciaFiscal");
		rec.setResidenciaFiscal(new CatalogoData(cod,des)); 

		String codU = getAttValue(e, "getUsoCFDI", clase);
		String desU = e.getAttributeValue("CatUsoCFDI");
		rec.setUsoCFDI(new CatalogoData(codU,desU)); 
		
		
		// Domicilio exists only in print output, so plain input leaves the address null.
		if ( e.getChild("Domicilio",ns) != null ) {
			rec.setDireccionReceptor(getDireccion(e.getChild("Domicilio",ns),ns));
		} else {rec.setDireccionReceptor(null); }
		
		return rec;
	}
	
	
	private EmisorData getEmisor(Document doc) throws ComprobanteException {
		Namespace ns = doc.getRootElement().getNamespace();
		EmisorData emi = new EmisorData ();
		String clase = "fe.sat.v33.Emisor";
		Element e = doc.getRootElement().getChild("Emisor",ns);
		emi.setRfc(getAttValue(e, "getRfc", clase));
		emi.setNombre(getAttValue(e, "getNombre", clase));
		
		String cod = getAttValue(e, "getRegimenFiscal", clase);
		String des = e.getAttributeValue("CatRegimenFiscal");
		emi.setRegimenFiscal(new CatalogoData(cod,des)); 
		
		// DomicilioFiscal and ExpedidoEn are print-only too; each is null when absent.
		if ( e.getChild("DomicilioFiscal",ns) != null ) {
			emi.setDireccionFiscalEmisor( getDireccion(e.getChild("DomicilioFiscal",ns),ns));
		} else {emi.setDireccionFiscalEmisor(null); }
		
		if ( e.getChild("ExpedidoEn",ns) != null ) {
			emi.setExpedidoEn( getDireccion(e.getChild("ExpedidoEn",ns),ns));
		} else {emi.setExpedidoEn(null); }
		
		return emi;
	}

	private Direccion12Data getDireccion(Element e, Namespace ns) throws ComprobanteException {
		Direccion12Data dir = null;
		// Attribute names come from the fe.sat.Direccion getters. An element lacking an attribute
		// leaves that field null.
		String clase = "fe.sat.Direccion";
		if (e != null ) {
			dir = new Direccion12Data();
			dir.setCalle(getAttValue(e, "getCalle", clase));
			dir.setColonia(getAttValue(e, "getColonia", clase));
			dir.setCP(getAttValue(e, "getCP", clase));
			dir.setEstado(getAttValue(e, "getEstado", clase));
			dir.setLocalidad(getAttValue(e, "getLocalidad", clase));
			dir.setMunicipio(getAttValue(e, "getMunicipio", clase));
			dir.setNoExterior(getAttValue(e, "getNoExterior", clase));
			dir.setNoInterior(getAttValue(e, "getNoInterior", clase));
			dir.setPais(getAttValue(e, "getPais", clase));
			dir.setReferencia(getAttValue(e, "getReferencia", clase));
		}
		return dir;
	}



	private DireccionFiscal12Data getDireccionFiscal(Element e, Namespace ns) throws ComprobanteException {
		DireccionFiscal12Data dir = null;
		String clase = "fe.sat.DireccionFiscal";
		if (e != null) {
			dir = new DireccionFiscal12Data();
			dir.setCalle(getAttValue(e, "getCalle", clase));
			dir.setColonia(getAttValue(e, "getColonia", clase));
			dir.setCP(getAttValue(e, "getCP", clase));
			dir.setEstado(getAttValue(e, "getEstado", clase));
			dir.setLocalidad(getAttValue(e, "getLocalidad", clase));
			dir.setMunicipio(getAttValue(e, "getMunicipio", clase));
			dir.setNoExterior(getAttValue(e, "getNoExterior", clase));
			dir.setNoInterior(getAttValue(e, "getNoInterior", clase));
			dir.setPais(getAttValue(e, "getPais", clase));
			dir.setReferencia(getAttValue(e, "getReferencia", clase));
		}
		return dir;
	}

	private DatosComprobanteData getDatosComprobante(Document doc) throws ComprobanteException, ParseException {
		DatosComprobanteData dcd = new DatosComprobanteData ();
		String clase = "fe.sat.v33.DatosComprobante";
		
		Element e = doc.getRootElement();
		dcd.setCertificado(getAttValue(e, "getCertificado", clase));
		dcd.setCondicionesDePago(getAttValue(e, "getCondicionesDePago", clase));
		dcd.setDescuento(getDouble(getAttValue(e, "getDescuento", clase)));
		
		
		// Fecha must match the yyyy-MM-dd'T'HH:mm:ss pattern of sdf; a malformed value throws
		// ParseException out of buildComprobante.
		dcd.setFecha(sdf.parse(getAttValue(e, "getFecha", clase)));
		dcd.setFolio(getAttValue(e, "getFolio", clase));
		
		String cod = getAttValue(e, "getFormaDePago", clase);
		String des = e.getAttributeValue("CatFormaDePago");
		dcd.setFormaDePago(new CatalogoData(cod,des)); 

		cod = getAttValue(e, "getLugarExpedicion", clase);
		des = e.getAttributeValue("CatLugarExpedicion");
		dcd.setLugarExpedicion(new CatalogoData(cod,des)); 

		cod = getAttValue(e, "getMetodoDePago", clase);
		des = e.getAttributeValue("CatMetodoDePago");
		dcd.setMetodoDePago(new CatalogoData(cod,des)); 

		cod = getAttValue(e, "getMoneda", clase);
		des = e.getAttributeValue("CatMoneda");
		dcd.setMoneda(new CatalogoData(cod,des)); 
		
		dcd.setSello(getAttValue(e, "getSello", clase));
		dcd.setSerie(getAttValue(e, "getSerie", clase));
		dcd.setSubTotal(getDouble(getAttValue(e, "getSubTotal", clase)));
		// TipoDeCambio is narrowed to float and reads as 0 when absent.
		dcd.setTipoDeCambio((float)getDouble(getAttValue(e, "getTipoDeCambio", clase)));
		
		cod = getAttValue(e, "getTipoDeComprobante", clase);
		des = e.getAttributeValue("CatTipoDeComprobante");
		dcd.setTipoDeComprobante(new CatalogoData(cod,des)); 

		// Total is parsed from its formatted text. The cadena original is taken from a
		// Print/Cadena child only when one exists.
		dcd.setTotal(getDouble(getAttValue(e, "getTotal", clase)));
		Namespace ns = doc.getRootElement().getNamespace();
		if ( doc.getRootElement().getChild("Print",ns) != null && doc.getRootElement().getChild("Print",ns).getChild("Cadena",ns) != null ) {
			dcd.setCadenaOriginal(doc.getRootElement().getChild("Print",ns).getChild("Cadena",ns).getText());
		}

		return dcd;
	}

	@Override
	public String doc2str_iso88591( Document doc) throws IOException {
		// Preparing output
		XMLOutputter xout = new XMLOutputter();
		return xout.outputString(doc);
	}

	@Override
	public Document str2doc( String str) throws JDOMException, IOException {
		// Preparing for parsing
		return str2doc(str.getBytes());
	}

	@Override
	public Document str2doc( byte[] bytes) throws JDOMException, IOException {
		return str2doc(new ByteArrayInputStream(bytes));
	}

	@Override
	public Document str2doc( InputStream in) throws JDOMException, IOException {
		// Preparing for parsing
		SAXBuilder sax = disableExternalEntities(new SAXBuilder());
		// The default builder is non-validating; external entities and DTD loading are turned off
		// as in the other parse paths.
		return sax.build(in);
	}

	// Evita la resolución de entidades y DTD externos al parsear
	private static SAXBuilder disableExternalEntities(SAXBuilder sax) {
		// The third feature name belongs to the Xerces parser. The builder stores the features and
		// applies them to the parser it creates at build time.
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return sax;
	}


	private static String getString(String field) {
		// Trims before normalizing.
		return getString(field,true);
	}
	
	private static String getString(String field, boolean trim) {
		String resp = "";
		if (field != null) {
			try {
				// Trims, then collapses runs of inner whitespace through JDOM's text
				// normalization, so "  a   b " becomes "a b". Null input gives an empty string.
				if (trim) resp = field.trim();
				resp = (new Element("Normalized")).addContent(resp).getTextNormalize();
			} catch (Exception ex) {
				System.out.println("Problemas con el campo: " + field);
				ex.printStackTrace();
			}
		}
		return resp;
	}


	private static String getAttValue(Element e, String name, String clase) throws ComprobanteException {
		// A null element gives an empty string, while a present element without the attribute
		// gives null. XmlUtils resolves the attribute name from the class name and getter, so both
		// must be passed exactly.
		String resp = "";
		if(e!=null) {
			resp = e.getAttributeValue(XmlUtils.getNombreAnotacion(clase, name));
		}
		return resp;
	}


	private static double getDouble(String val){
		// Null or empty input gives 0.0. An unparseable value is printed and also gives 0.0, so
		// 12.50 reads as 12.5 and abc as 0.0.
		double resp = 0.0;
		if (val!=null && !val.equals("")){
			try {
				resp = Double.parseDouble(val);
			}
			catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}

	private static Date getDate(String val) {
		Date resp =new Date();
		if (val != null && !val.equals("")){
			try {
				resp = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(val);
			}
			catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}

	private static Double getDoubleNull(String val){
		Double resp = null;
		if (val!=null && !val.equals("")){
			try {
				resp = Double.parseDouble(val);
			}
			catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}

	private static Date getDateNull(String val) {
		Date resp =null;
		if (val != null && !val.equals("")){
			try {
				resp = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(val);
			}
			catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Affects only GenAddenda objects created after the change.
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
}
