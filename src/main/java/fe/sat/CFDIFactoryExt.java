/*
 * Turns a Comprobante object model into JDOM XML and reads such XML back into data objects. A
 * build starts a new root in the cfdi namespace, and the set* steps then append the header
 * attributes, issuer, receiver, concepts, taxes and complements in that order. setConceptos clones
 * the tree built so far into a second, print document, and later steps add print-only extras to
 * that copy alone: positions, comments, extra columns, AdditionalData and commission totals. The
 * reading side, entered through buildComprobante, walks the elements back into *Data objects. It
 * resolves attribute names through XmlUtils from the same class and getter strings the writing
 * side passes. The doc, docPrint and number-format fields carry state between steps, so one
 * instance should run only one build at a time.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.AddendaData;
import fe.amece.GenAddenda;
import fe.sat.amece.Amece81DetallistaData;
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
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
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
 * Keeps the two documents of the most recent build in fields, so getDocument and getDocumentPrint
 * report the last build, and every build overwrites both.
 */
public class CFDIFactoryExt implements SatDocumentFactory {

	/**
	 * doc is the plain tree that buildComprobanteDoc returns. docPrint is reset to null at the
	 * start of each build and exists only once setConceptos has cloned doc, so any step that
	 * writes docPrint must run after setConceptos.
	 */
	private Document doc, docPrint;
	
	private ArrayList<AdendaFe> vAdd = new ArrayList<AdendaFe>();
	/**
	 * Base directory handed to every GenAddenda created here. It is relative, so it resolves
	 * against the process working directory.
	 */
	private String rootPath = "./config/";
	
	/**
	 * Namespace of the root and of every element this class creates when writing. The reading
	 * methods instead take the namespace from the parsed root.
	 */
	private Namespace ns = Namespace.getNamespace("cfdi", "http://www.dravotra.gob.mx/cfd/3");
	/**
	 * Declared on the root only so that it can carry the schemaLocation attribute.
	 */
	private Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Shared formatter for every amount and quantity written. Each build sets it to at least two
	 * and at most six fraction digits with no grouping, so a value of 12345.5 gets two fraction
	 * digits and no thousands separator, and 0.1234567 is rounded to its first six fraction
	 * digits.
	 */
	private NumberFormat nf =  NumberFormat.getNumberInstance(new Locale("sp", "MX"));
	
	
	/**
	 * Sample entry point that parses a saved XML file and prints the delivery street taken from
	 * its AdditionalData. It then overwrites the certificate fields and the template name,
	 * rebuilds the document with placeholder defaults and prints it indented.
	 */
	public static void main( String[] args) throws Exception {
	
		CFDIFactoryExt cf = new CFDIFactoryExt();
		
		FileInputStream fis = new FileInputStream("C:/Users/usuario/Desktop/xml_Recibido.xml");
		
		SAXBuilder sax= new SAXBuilder();
		Document doc = sax.build(fis);
		fis.close();
		// The parsed result is cast to ComprobanteData, which is what buildComprobante always
		// returns.
		ComprobanteData c = (ComprobanteData) cf.buildComprobante(doc);
		
		System.out.println(c.getAdditional().getEntrega().getDireccionReceptor().getCalle());
		
		c.getDatosComprobante().setCertificado("1");
		c.getDatosComprobante().setNoCertificado("12345678901234567890");
		c.getAdditional().setPlantilla("GRUPO");
		
		// buildComprobanteDocDummy returns the print document, so the printed output includes
		// AdditionalData and the concept positions.
		doc  = cf.buildComprobanteDocDummy(c);
		
		XMLOutputter xout = new XMLOutputter();
		xout.getFormat();
		xout.setFormat(Format.getPrettyFormat());
		String str = xout.outputString(doc);
		
		System.out.println(str);
		
		str = new CharUnicode().getTextEncoded(str);
	}
	
	/**
	 * Lets each AdendaFe2 among the comprobante's adendas post-process the finished document
	 * through doPost. Plain AdendaFe entries are skipped, and a null adenda list does nothing.
	 */
	public void doPostAddenda(Comprobante comp, Document doc) throws Exception {
		GenAddenda add = new GenAddenda(doc, rootPath);
		if ( comp.getAdendas() != null ) {
			for (AdendaFe madd:comp.getAdendas()){
				if ( madd instanceof AdendaFe2 )
					((AdendaFe2)madd).doPost(comp, doc);
			}
		}
	}

	

	/**
	 * Builds the placeholder-filled print document, then grafts addenda onto it: first every
	 * AdendaFe through addNewAdenda, then every legacy Addenda through genAddenda with false. mDoc
	 * is the same object held in docPrint, so the grafted addenda also show through
	 * getDocumentPrint.
	 */
	public Document buildComprobanteDocConAddendaDummy(Comprobante comp) throws Exception {
		
		Document mDoc = buildComprobanteDocDummy(comp);
		
		GenAddenda add = new GenAddenda(mDoc, rootPath);

		if ( comp.getAdendas() != null ) {
			for (AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd, comp);
			}
		}
		
		// Each legacy Addenda must be an AddendaData, or the cast fails and the exception leaves
		// the method.
		if ( comp.getAddenda() != null ) {
			for (int i=0;i<comp.getAddenda().length;i++){
				add.genAddenda((AddendaData)comp.getAddenda()[i], false);
			}
		}
		
		return mDoc;
	}

	/**
	 * Fills empty header fields with fixed placeholder values so that a document can be rendered
	 * before it is sealed, then returns the print document. Null and "" both count as missing. The
	 * input must be a ComprobanteData and is changed in place, so the caller's object keeps the
	 * placeholders afterwards.
	 */
	public Document buildComprobanteDocDummy(Comprobante comp) throws ComprobanteException, ComplementoException, Exception
	{
		ComprobanteData cmpd = (ComprobanteData)comp;
		
		// A missing date becomes the current local time in the yyyy-MM-dd'T'HH:mm:ss pattern, with
		// no time zone and no fraction of a second.
		if ( cmpd.getDatosComprobante().getFecha() == null || "".equals(cmpd.getDatosComprobante().getFecha() ))
			cmpd.getDatosComprobante().setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		
		if ( cmpd.getDatosComprobante().getSello() == null || "".equals(cmpd.getDatosComprobante().getSello() ))
			cmpd.getDatosComprobante().setSello("00000000000000000==");
		
		if ( cmpd.getDatosComprobante().getNoCertificado() == null || "".equals(cmpd.getDatosComprobante().getNoCertificado() ))
			cmpd.getDatosComprobante().setNoCertificado("01234567890123456789");
		
		if ( cmpd.getDatosComprobante().getCertificado() == null || "".equals(cmpd.getDatosComprobante().getCertificado() ))
			cmpd.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST");

		if ( cmpd.getDatosComprobante().getMetodoDePago() == null || "".equals(cmpd.getDatosComprobante().getMetodoDePago() ))
			cmpd.getDatosComprobante().setMetodoDePago("Efectivo");
		
		if ( cmpd.getDatosComprobante().getNumCtaPago() == null || "".equals(cmpd.getDatosComprobante().getNumCtaPago() ))
			cmpd.getDatosComprobante().setNumCtaPago("NO IDENTIFICADO");
		
		if ( cmpd.getDatosComprobante().getLugarExpedicion() == null || "".equals(cmpd.getDatosComprobante().getLugarExpedicion()))
			cmpd.getDatosComprobante().setLugarExpedicion("Mexico,D.F.");

		// An empty regime array also counts as missing. Without this default, setEmisor would
		// accept the empty array and write no RegimenFiscal element.
		if ( cmpd.getEmisor().getRegimen() == null || cmpd.getEmisor().getRegimen().length == 0  )
			cmpd.getEmisor().setRegimen(new String[]{"Régimen General de Ley Personas Morales"});
		
		return buildComprobanteDocPrint(cmpd);
	}



	/**
	 * Grafts addenda in the same order as the dummy variant, but onto the plain document. The
	 * result is also kept in doc, and docPrint receives none of these addenda.
	 */
	public Document buildComprobanteDocConAddenda(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {

		doc = buildComprobanteDoc(comp);
		
		// GenAddenda works on the document it is given, so every addition lands in doc itself.
		GenAddenda add = new GenAddenda(doc, rootPath);

		if ( comp.getAdendas() != null ) {
			for (AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd, comp);
			}
		}
		
		if ( comp.getAddenda() != null ) {
			for (int i=0;i<comp.getAddenda().length;i++){
				add.genAddenda((AddendaData)comp.getAddenda()[i], false);
			}
		}
		
		return doc;

	}

	
	
	/**
	 * Builds both documents in one pass and returns the plain one; the print copy is available
	 * afterwards through getDocumentPrint. The header, issuer and receiver steps write doc only.
	 * setConceptos then clones doc into docPrint, and the tax and complement steps write both. The
	 * remaining steps write docPrint only, except setAddendas, which runs on each.
	 */
	public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException, ComplementoException, Exception
	{
		// Cleared so that a print tree from an earlier build cannot survive a build in which
		// setConceptos throws.
		docPrint = null;

		// Set on every build because nf is a shared field; every amount attribute written by the
		// steps below depends on these settings.
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);

		// The root is created anew each time, so the result of any earlier build held in doc is
		// dropped.
		doc = new Document(new Element("Comprobante", ns));
		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		
		doc.getRootElement().setAttribute(new Attribute("schemaLocation", "http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv32.xsd", nsXsi));
		
		// The order matters. setConceptos clones doc, so the header, issuer and receiver must
		// already be in it. setImpuestos and setComplemento write into docPrint, which stays null
		// until setConceptos has run.
		setDatosComprobante(doc, comp);
		setEmisor(doc, comp);
		setReceptor(doc, comp);
		setConceptos(doc, comp);
		setImpuestos(doc, comp);
		setComplemento(doc, comp);
		// Marks the print copy with print="print"; the plain document never carries this
		// attribute.
		docPrint.getRootElement().setAttribute("print", "print");
		// AdditionalData exists only in the print copy, and buildComprobante uses its presence to
		// recognize a print XML when reading.
		setAdditional(docPrint, comp);
		setAddendas(doc, comp);
		setAddendas(docPrint, comp);
		// Comment0 and Comment9999 go into the print copy's Conceptos element after all the
		// Concepto children, Comment0 first.
		setComments0(docPrint, comp);
		setComments9999(docPrint, comp);
		return doc;
	}




	/**
	 * Serializes the plain document with JDOM's default output format, which adds no indentation.
	 */
	public String buildComprobanteDocAsString(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		return new XMLOutputter().outputString(buildComprobanteDoc(comp));
	}

	/**
	 * The encoding sets the name in the XML declaration and which characters the outputter writes
	 * as character references. The return value is still a Java String, so no bytes are produced
	 * here.
	 */
	public String buildComprobanteDocAsString(Comprobante comp, String encoding) throws ComprobanteException, ComplementoException, Exception {
		XMLOutputter xout = new XMLOutputter();
		xout.setFormat(xout.getFormat().setEncoding(encoding));
		return xout.outputString(buildComprobanteDoc(comp));
	}

	/**
	 * Same as the encoding overload, with the encoding fixed to ISO-8859-1.
	 */
	public String buildComprobanteDocAsStringISO_8859_1(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		XMLOutputter xout = new XMLOutputter();
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
		return xout.outputString(buildComprobanteDoc(comp));
	}

	public String toCharUnicode(String str) {
		
		return new CharUnicode().getTextEncoded(str);
	}

	/**
	 * Builds the print document and grafts addenda onto it, adendas before legacy Addenda. The
	 * grafted result stays in docPrint.
	 */
	public Document buildComprobanteDocPrintConAddenda(Comprobante comp ) throws ComprobanteException, ComplementoException, Exception {
		
		docPrint = buildComprobanteDocPrint(comp);

		GenAddenda add = new GenAddenda(docPrint, rootPath);

		
		if ( comp.getAdendas() != null ) {
			for (AdendaFe madd:comp.getAdendas()){
				add.addNewAdenda(madd, comp);
			}
		}
		
		if ( comp.getAddenda() != null ) {
			for (int i=0;i<comp.getAddenda().length;i++){
				add.genAddenda((AddendaData)comp.getAddenda()[i], false);
			}
		}
		
		return docPrint;
	}



	/**
	 * Runs the same steps as buildComprobanteDoc but returns docPrint and does not set the
	 * print="print" marker. doc is rebuilt as a side effect and holds the plain form afterwards.
	 */
	public Document buildComprobanteDocPrint(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {

		docPrint = null;
		
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
		
		doc = new Document(new Element("Comprobante", ns));
		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		
		doc.getRootElement().setAttribute(new Attribute("schemaLocation", "http://www.dravotra.gob.mx/cfd/3 http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv32.xsd", nsXsi));
		
		setDatosComprobante(doc, comp);
		setEmisor(doc, comp);
		setReceptor(doc, comp);
		setConceptos(doc, comp);
		setImpuestos(doc, comp);
		setComplemento(doc, comp);
		setAdditional(docPrint, comp);
		setAddendas(doc, comp);
		setAddendas(docPrint, comp);
		setComments0(docPrint, comp);
		setComments9999(docPrint, comp);
		return docPrint;
	}

	/**
	 * Looks up Conceptos in whatever namespace the given root uses. Any failure is rethrown as a
	 * ComprobanteException carrying only the message, and the returned flag is true whenever
	 * nothing was thrown.
	 */
	private boolean setComments0(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		try {
			Namespace ns = doc.getRootElement().getNamespace();
			Element csp = doc.getRootElement().getChild("Conceptos", ns);
			setItemComments(csp, comp.getComments0(), "Comment0");

			resp = true;
		}catch (Exception ex){
			throw new ComprobanteException(ex.getMessage());
		}
		
		return resp;
	}

	/**
	 * Same as setComments0, but for the Comment9999 list. Because it runs later, its elements
	 * follow the Comment0 elements.
	 */
	private boolean setComments9999(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		try {
			Namespace ns = doc.getRootElement().getNamespace();
			Element csp = doc.getRootElement().getChild("Conceptos", ns);
			setItemComments(csp, comp.getComments9999(), "Comment9999");

			resp = true;
		}catch (Exception ex){
			throw new ComprobanteException(ex.getMessage());
		}
		
		return resp;
	}
	
	/**
	 * Writes the header fields as attributes on the root. Each XmlUtils.setAttributte call names
	 * the data class and the getter, the same pair that getAttValue resolves through
	 * XmlUtils.getNombreAnotacion when reading. Changing either string on one side only breaks the
	 * round trip.
	 */
	private boolean setDatosComprobante( Document doc, Comprobante comp) throws ComprobanteException{
		boolean resp = false;
		String clase="fe.sat.DatosComprobante";
		try {

			DatosComprobante dc = comp.getDatosComprobante();
			Element r = doc.getRootElement();

			String ser = dc.getSerie();
			
			// The version attribute is always DatosComprobante.VERSION_3_2, whatever version the
			// input carries.
			r.setAttribute("version", DatosComprobante.VERSION_3_2);
			
			
			// Serie and Folio are written only when present. Folio is tested after trimming, so "
			// " is left out, while a Serie of "  " is still written.
			if (ser!=null && !ser.equals(""))
				XmlUtils.setAttributte(r, ser, clase, "getSerie");
			
			if ( dc.getFolio()!=null && !"".equals(dc.getFolio().trim()))
				XmlUtils.setAttributte(r,dc.getFolio(), clase, "getFolio");
		
			XmlUtils.setAttributte(r, dc.getFecha(), clase, "getFecha");

			XmlUtils.setAttributte(r, dc.getSello(), clase, "getSello");

			XmlUtils.setAttributte(r, dc.getFormaDePago(), clase, "getFormaDePago");

			XmlUtils.setAttributte( r,dc.getNoCertificado(), clase, "getNoCertificado");

			XmlUtils.setAttributte(r, dc.getCertificado(), clase, "getCertificado");

			XmlUtils.setAttributte(r, dc.getCondicionesDePago(), clase, "getCondicionesDePago");

			// SubTotal and Descuento are always written through nf, so a zero discount appears as
			// zero with two fraction digits.
			XmlUtils.setAttributte(r, nf.format(dc.getSubTotal()), clase, "getSubTotal");

			XmlUtils.setAttributte(r, nf.format(dc.getDescuento()), clase, "getDescuento");

			XmlUtils.setAttributte(r, dc.getMotivoDescuento(), clase, "getMotivoDescuento");
			
			// An exchange rate of zero or less is treated as absent, and the attribute is omitted.
			if ( dc.getTipoDeCambio()>0 )
				XmlUtils.setAttributte( r, nf.format(dc.getTipoDeCambio()), clase, "getTipoDeCambio");

			XmlUtils.setAttributte( r,dc.getMoneda(), clase, "getMoneda");

			XmlUtils.setAttributte( r,nf.format(dc.getTotal()), clase, "getTotal");

			// Maps the free-text type. Text containing FACTURA in any case becomes ingreso;
			// otherwise text containing CREDITO becomes egreso; anything else is copied as given.
			// "Nota de Credito" uppercases to NOTA DE CREDITO and yields egreso, and because
			// FACTURA is tested first, "Factura de credito" yields ingreso. A null type fails here
			// and surfaces as a ComprobanteException.
			if ( dc.getTipoDeComprobante().toUpperCase().indexOf("FACTURA")>=0 )
				XmlUtils.setAttributte( r, "ingreso", clase, "getTipoDeComprobante");
			else if ( dc.getTipoDeComprobante().toUpperCase().indexOf("CREDITO")>=0 )
				XmlUtils.setAttributte( r, "egreso", clase, "getTipoDeComprobante");
			else
				XmlUtils.setAttributte( r, dc.getTipoDeComprobante(), clase, "getTipoDeComprobante");


			XmlUtils.setAttributte( r,dc.getMetodoDePago(), clase, "getMetodoDePago");

			XmlUtils.setAttributte( r,dc.getLugarExpedicion(), clase, "getLugarExpedicion");

			XmlUtils.setAttributte( r, dc.getNumCtaPago(), clase, "getNumCtaPago");
			
			XmlUtils.setAttributte( r, dc.getFolioFiscalOrig(), clase, "getFolioFiscalOrig");
			XmlUtils.setAttributte( r, dc.getSerieFolioFiscalOrig(), clase, "getSerieFolioFiscalOrig");
			XmlUtils.setAttributte( r, dc.getFechaFolioFiscalOrig(), clase, "getFechaFolioFiscalOrig");
			// getNumberFormat turns a null amount into null instead of formatting it.
			XmlUtils.setAttributte( r, getNumberFormat(dc.getMontoFolioFiscalOrig()), clase, "getMontoFolioFiscalOrig");
			
			resp = true;
		}
		catch (Exception ex){
			// Only the message is kept; the original exception type and stack trace are not passed
			// on.
			throw new ComprobanteException(ex.getMessage());
		}
		
		
		return resp;
	}


	/**
	 * Builds Emisor with its DomicilioFiscal, an optional ExpedidoEn and one RegimenFiscal per
	 * regime. The element is appended to the root only after all its children succeed, so a
	 * failure leaves no partial Emisor in doc.
	 */
	private boolean setEmisor( Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		String clase="fe.sat.Emisor12";
		
		try{
			
			Element e = new Element("Emisor", ns);

			// Every hyphen and space is removed from the RFC, so "ABC-010101 XY1" becomes
			// ABC010101XY1. A null RFC fails here.
			XmlUtils.setAttributte( e, comp.getEmisor().getRFCEmisor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCEmisor");
	
			XmlUtils.setAttributte( e, comp.getEmisor().getNombreEmisor(), clase, "getNombreEmisor");
	
	
			// clase is switched so that the address attributes resolve against the address type's
			// annotation names.
			clase="fe.sat.DireccionFiscal12";
			
			DireccionFiscal12 df = comp.getEmisor().getDireccionFiscalEmisor();
			
			Element d = new Element("DomicilioFiscal", ns);
			e.addContent(d);

			XmlUtils.setAttributte(d, df.getCalle(),clase, "getCalle");
	
			XmlUtils.setAttributte( d, df.getNoExterior(),clase, "getNoExterior");
			
			XmlUtils.setAttributte( d, df.getNoInterior(),clase, "getNoInterior");
	
			XmlUtils.setAttributte( d, df.getColonia(),clase, "getColonia");
	
			XmlUtils.setAttributte( d, df.getLocalidad(),clase, "getLocalidad");
			
			XmlUtils.setAttributte( d, df.getReferencia(),clase, "getReferencia");
	
			XmlUtils.setAttributte( d, df.getMunicipio(),clase, "getMunicipio");
	
			XmlUtils.setAttributte( d, df.getEstado(),clase, "getEstado");
	
			XmlUtils.setAttributte(d, df.getPais(),clase, "getPais");
	
			XmlUtils.setAttributte( d, df.getCP(),clase, "getCP");
	
			clase="fe.sat.Direccion12";
			
			Direccion12 de = comp.getEmisor().getExpedidoEn();
			
			// getExpedidoEn must not return null. An empty or blank country skips the whole
			// ExpedidoEn element, even when the other fields are filled.
			if ( !de.getPais().trim().equals("") ) {		// Si no existe no creamos el nodo
				Element ee = new Element("ExpedidoEn", ns);
				e.addContent(ee);
		
				XmlUtils.setAttributte(ee, de.getCalle(),clase, "getCalle");
		
				XmlUtils.setAttributte( ee, de.getNoExterior(),clase, "getNoExterior");
				
				XmlUtils.setAttributte( ee, de.getNoInterior(),clase, "getNoInterior");
		
				XmlUtils.setAttributte( ee, de.getColonia(),clase, "getColonia");
		
				XmlUtils.setAttributte( ee, de.getLocalidad(),clase, "getLocalidad");
				
				XmlUtils.setAttributte( ee, de.getReferencia(),clase, "getReferencia");
		
				XmlUtils.setAttributte( ee, de.getMunicipio(),clase, "getMunicipio");
		
				XmlUtils.setAttributte( ee, de.getEstado(),clase, "getEstado");
		
				XmlUtils.setAttributte(ee, de.getPais(),clase, "getPais");
		
				XmlUtils.setAttributte( ee, de.getCP(),clase, "getCP");
			}
			
	
			// A null regime array aborts the Emisor, but an empty array passes and produces no
			// RegimenFiscal element.
			if ( comp.getEmisor().getRegimen() == null )
				throw new ComprobanteException("El régimen fiscal es obligatorio");
			
			for (String reg:comp.getEmisor().getRegimen()){
				Element rf = new Element("RegimenFiscal", ns);
				XmlUtils.setAttributte( rf,reg,"fe.sat.Emisor12", "getRegimen");		// Solo es para que compare con el ID de Anotaciones
				e.addContent(rf);
			}
	
			doc.getRootElement().addContent(e);
		
			resp = true;
		}catch(Exception ex){
			// The message is prefixed with "Emisor: " so the caller can tell which section failed.
			throw new ComprobanteException("Emisor: "+ ex.getMessage());
		}
		
		return resp;
	}
	
	/**
	 * Builds Receptor with an optional Domicilio, using the same RFC cleanup as the issuer and the
	 * same append-after-success order.
	 */
	private boolean setReceptor( Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase="fe.sat.Receptor12";
		
		
			try{
				
				Element e = new Element("Receptor", ns);
				
				XmlUtils.setAttributte( e, comp.getReceptor().getRFCReceptor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCReceptor");
		
				XmlUtils.setAttributte(  e, comp.getReceptor().getNombreReceptor(), clase, "getNombreReceptor");
		
				// With a null address, no Domicilio element is created at all.
				if ( comp.getReceptor().getDireccionReceptor() != null) {
		
					Direccion12 de = comp.getReceptor().getDireccionReceptor();
					
					clase="fe.sat.Direccion12";
					
					Element d = new Element("Domicilio", ns);
					e.addContent(d);
			
					XmlUtils.setAttributte( d, de.getCalle(), clase, "getCalle");
			
					XmlUtils.setAttributte(d, de.getNoExterior(),clase, "getNoExterior");
					
					XmlUtils.setAttributte( d, de.getNoInterior(),clase, "getNoInterior");
			
					XmlUtils.setAttributte( d, de.getColonia(),clase, "getColonia");
			
					XmlUtils.setAttributte( d, de.getLocalidad(),clase, "getLocalidad");
					
					XmlUtils.setAttributte( d, de.getReferencia(),clase, "getReferencia");
			
					XmlUtils.setAttributte( d, de.getMunicipio(),clase, "getMunicipio");
			
					XmlUtils.setAttributte( d, de.getEstado(),clase, "getEstado");
			
					XmlUtils.setAttributte(d, de.getPais(),clase, "getPais");
			
					XmlUtils.setAttributte( d, de.getCP(),clase, "getCP");
				}
	
				doc.getRootElement().addContent(e);
				
				resp = true;
			}catch(Exception ex){
				// The message is prefixed with "Receptor: " to name the failing section.
				throw new ComprobanteException("Receptor: "+ex.getMessage());
			}
		
		return resp;
	}
	
	
	/**
	 * Writes each concept twice: a plain Concepto for doc and an enriched clone for the print
	 * copy. The clone is taken after customs data, property account, concept complements and parts
	 * are attached, so both copies carry those children. Comments, posicion and ParamN columns go
	 * on the clone only.
	 */
	private boolean setConceptos(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase="fe.sat.Concepto";
		try{
			
			// A null or empty concept array is rejected with SinConceptosComprobanteException,
			// which the catch below wraps into a ComprobanteException whose message includes the
			// class name.
			if ( comp.getConceptos()  == null  || comp.getConceptos().length == 0) throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");

			Concepto[] ci = comp.getConceptos();
			Element cs = new Element("Conceptos", ns);
			Element csp = new Element("Conceptos", ns);
			
			for (int i=0;i<ci.length;i++){
				
				Element c = new Element("Concepto", ns);
				
				// A non-empty formatoCantidad from Additional is used as a DecimalFormat pattern,
				// for the quantity only. For example, the pattern 0.000 writes a quantity of 2
				// with three fraction digits. Otherwise nf applies.
				if ( comp.getAdditional() != null && comp.getAdditional().getFormatoCantidad() != null && !"".equals(comp.getAdditional().getFormatoCantidad()) )
					XmlUtils.setAttributte(c, new DecimalFormat(comp.getAdditional().getFormatoCantidad()).format(ci[i].getCantidad()), clase, "getCantidad");
				else
					XmlUtils.setAttributte(c, nf.format(ci[i].getCantidad()), clase, "getCantidad");
				
				XmlUtils.setAttributte( c, ci[i].getUnidad(), clase, "getUnidad");
		
				XmlUtils.setAttributte( c, ci[i].getDescripcion(), clase, "getDescripcion");
		
				XmlUtils.setAttributte( c, nf.format(ci[i].getPrecioUnitario()), clase, "getPrecioUnitario");
		
					XmlUtils.setAttributte( c, nf.format(ci[i].getPrecioTotal()), clase, "getPrecioTotal");
		
				XmlUtils.setAttributte( c, ci[i].getNoIdentificacion(), clase, "getNoIdentificacion");
				
				
				setInformacionAduanera(c, ci[i].getInformacionAduanera() );
				
				setCuentaPredial(c, ci[i].getCuentaPredial() );
				
				setComplementoConcepto(c, ci[i].getComplementoConcepto() );
				
				setPartes(c, ci[i].getPartes());
				
				// Cloning comes before the comments are added, so the plain Concepto never gets
				// Comment children.
				Element cp = setItemComments((Element)c.clone(), ci[i].getComments(), "Comment");
				
				// posicion is copied only when the concept has one set.
				if (ci[i].getPosition() != null)
					cp.setAttribute("posicion",ci[i].getPosition());
				
				// Extra columns become Param0, Param1 and so on, in array order.
				// getAdditionalColumns reads back every child whose name starts with Param.
				String add[] = ci[i].getAdditionalColumns();
				
				if ( add != null ) {
					for (int p=0;p<add.length;p++){
						cp.addContent(new Element("Param"+p, ns).addContent(add[p]));
					}
				}
				
				cs.addContent(c);
				csp.addContent(cp);
			}
			
			// The clone captures the header, Emisor and Receptor. The print Conceptos is then
			// attached only to docPrint, and the plain one only to doc.
			docPrint = (Document)doc.clone();		
			docPrint.getRootElement().addContent(csp);
			doc.getRootElement().addContent(cs);
			
			// Runs after docPrint has its Conceptos element, because it walks those elements.
			setInfoAduaneraAdditional(docPrint, comp);
			
			resp = true;
		}catch(Exception ex){
			// The stack trace is printed to standard output before the exception is wrapped with
			// its class name and message.
			ex.printStackTrace(System.out);
			throw new ComprobanteException(ex.getClass().getName()+" - "+ex.getMessage());
		}
		
		return resp;
	}
	
	/**
	 * Adds one InformacionAduanera element per non-null entry, in array order; a null array adds
	 * nothing.
	 */
	private void setInformacionAduanera(Element c, InformacionAduanera ias[]) throws ComprobanteException {
		String clase="fe.sat.InformacionAduanera";
		if (ias != null) {
			for (InformacionAduanera ia: ias){
				if (ia != null) {
					Element e = new Element("InformacionAduanera", ns);
					XmlUtils.setAttributte(e, ia.getNumero(), clase, "getNumero");
					XmlUtils.setAttributte(e, ia.getFecha(), clase, "getFecha");
					XmlUtils.setAttributte(e, ia.getAduana(), clase, "getAduana");
					c.addContent(e);
				}
			}
		}
	}
	
	/**
	 * Adds ParamN children to the print InformacionAduanera elements whose source entry is an
	 * InformacionAduaneraData2. It pairs the n-th Concepto element with the n-th source concept,
	 * and the n-th InformacionAduanera element with the n-th array entry, so the elements must map
	 * one to one onto those array positions. Any exception is printed and ignored, and elements
	 * after it get no params.
	 */
	private void setInfoAduaneraAdditional(Document docPrint, Comprobante comp) {
		try {
			int conceptoIdx = 0;
			for (Iterator it = docPrint.getRootElement().getChild("Conceptos", ns).getChildren("Concepto", ns).iterator();it.hasNext();){
				Element concepto = (Element)it.next();
				int infoAduanaIdx = 0;
				for (Iterator itia = concepto.getChildren("InformacionAduanera", ns).iterator();itia.hasNext();){
					Element ia = (Element)itia.next();
					
					if ( comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx] instanceof InformacionAduaneraData2) {
						InformacionAduaneraData2 iad = (InformacionAduaneraData2)comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx];
						for (int i=0;i<iad.getParams().length;i++)
							ia.addContent(new Element("Param"+i, ns).addContent(iad.getParams()[i]));
					}
					infoAduanaIdx++;
				}
				conceptoIdx++;
			}
			
		}catch (Exception ex) {ex.printStackTrace();}
		
	}
	
	/**
	 * Writes CuentaPredial only when a number is present; a null account or a null or "" number
	 * adds nothing.
	 */
	private void setCuentaPredial(Element c, CuentaPredial cp) throws ComprobanteException {
		String clase="fe.sat.CuentaPredial";
		if (cp != null)
			if (cp.getNumero() != null && !cp.getNumero().equals("")){
				Element e = new Element("CuentaPredial", ns);
				XmlUtils.setAttributte(e, cp.getNumero(), clase, "getNumero");
				c.addContent(e);
			}
	}
	
	/**
	 * Collects every ComplementoConceptoFe into a single ComplementoConcepto child, created on
	 * first use and reused afterwards; other ComplementoConcepto kinds are skipped. Each generated
	 * element comes from getComplementoDom, given the current container, and is appended to that
	 * container.
	 */
	private void setComplementoConcepto(Element c, ComplementoConcepto cc[]) throws ComprobanteException, Exception {
		String clase="fe.sat.ComplementoConcepto";
		
		if ( cc != null && cc.length>0 )
			for (ComplementoConcepto cfe: cc){
	
				if ( cfe instanceof ComplementoConceptoFe) {
					// Uses the root namespace of the doc field, which during a build is the cfdi
					// namespace of the document being built.
					Namespace ns = doc.getRootElement().getNamespace();
					
					Element ecc = c.getChild("ComplementoConcepto", ns);
					
					if ( ecc == null ) {
						ecc = new Element("ComplementoConcepto", ns);
						c.addContent(ecc);
					}
					
					Element nc = ((ComplementoConceptoFe)cfe).getComplementoDom(cfe, c.getChild("ComplementoConcepto", ns));
					ecc.addContent(nc);
				}
			}
	}
	
	/**
	 * Adds one Parte per entry, with amounts formatted through nf and the part's own customs data.
	 * The array must not be null; an empty array adds nothing.
	 */
	private void setPartes(Element c, ParteSat[] ps) throws ComprobanteException {
		String clase="fe.sat.ParteSat";
		
		for(int i = 0; i< ps.length; i++){
			
			Element e = new Element("Parte", ns);
			
			XmlUtils.setAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");
			
			XmlUtils.setAttributte(e, ps[i].getUnidad(), clase, "getUnidad");

			XmlUtils.setAttributte(e, ps[i].getNoIdentificacion(), clase, "getNoIdentificacion");
			
			XmlUtils.setAttributte(e, ps[i].getDescripcion(), clase, "getDescripcion");
			
			XmlUtils.setAttributte(e, nf.format(ps[i].getValorUnitario()), clase, "getValorUnitario");
			
			XmlUtils.setAttributte(e, nf.format(ps[i].getImporte()), clase, "getImporte");

			XmlUtils.setAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");
			
			setInformacionAduanera(e, ps[i].getInformacionAduanera());
			
			c.addContent(e);
		}
		
	}
	
	/**
	 * Appends one element named name per comment, carrying the comment text and a posicion
	 * attribute, and returns c so that calls can be chained. A comment that throws, for example
	 * one with a null position, is printed and skipped, and the rest are still added.
	 */
	private Element setItemComments(Element c, CommentFE[] ci, String name){

		if ( ci != null )
			for (int i=0;i<ci.length;i++){
				try {
					Element cc = new Element(name, ns).addContent(ci[i].getComment());
					cc.setAttribute("posicion",ci[i].getPosition());
					c.addContent(cc); 
				}catch (Exception ex) {ex.printStackTrace();}
				
			}
		
		return c;
	
	}

	/**
	 * Lists each transfer whose amount is zero or more and sums the amounts of all transfers into
	 * the total attribute on Impuestos. For example, amounts of 16 and 1.6 give a total of 17.6,
	 * written through nf. Impuestos is found or created on the root, so calling this after
	 * setRetenciones adds to the same element.
	 */
	private boolean setTraslados(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase="fe.sat.Traslado";
		
		try{
			double tTraslados = 0;
			Element im = doc.getRootElement().getChild("Impuestos", ns);
			
			// Impuestos is created even when there are no taxes, so after setImpuestos both
			// documents always carry an Impuestos element.
			if ( im == null ) {
				im = new Element("Impuestos", ns);
				doc.getRootElement().addContent(im);
			}
			
			Traslado t[] = comp.getImpuestos().getTraslados();
	
			Element tsp = new Element("Traslados", ns);
		
			for (int i=0;i<t.length;i++){
				
				double impTras = t[i].getImporteImpuesto();
				
				tTraslados += impTras;
				
				Element ts = new Element("Traslado", ns);
				
				XmlUtils.setAttributte(ts, t[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
		
				XmlUtils.setAttributte(ts, nf.format(t[i].getTasa()), clase, "getTasa");
		
				XmlUtils.setAttributte(ts, nf.format(impTras), clase, "getImporteImpuesto");
		
				
				if (impTras >= 0)
					tsp.addContent(ts);
			
			}
	
			clase="fe.sat.Impuestos";
	
			// The total attribute and the Traslados group are added only when at least one
			// Traslado was listed.
			if (! tsp.getChildren().isEmpty() ) {
				XmlUtils.setAttributte(im, nf.format(tTraslados), clase, "getTotalTraslados");
				im.addContent(tsp);
			}
		
		}catch (Exception ex){
			
			throw new ComprobanteException(ex.getMessage());
		}
		
		resp = true;
			
		return resp;
	}

	/**
	 * Follows the same pattern for withholdings, with no rate attribute and no filtering, so every
	 * Retencion is listed.
	 */
	private boolean setRetenciones(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase="fe.sat.Retencion";
		
		try{
			
			double tRetenciones = 0;
			
			Element im = doc.getRootElement().getChild("Impuestos", ns);
			
			if ( im == null ) {
				im = new Element("Impuestos", ns);
				doc.getRootElement().addContent(im);
			}
			
			Retencion r[] = comp.getImpuestos().getRetenciones();
	
			Element rsp = new Element("Retenciones", ns);
		
			for (int i=0;i<r.length;i++){
	
				double impRet = r[i].getImporteImpuesto();
				
				tRetenciones += impRet;
				
				Element rs = new Element("Retencion", ns);
				
				XmlUtils.setAttributte(rs, r[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
		
				XmlUtils.setAttributte(rs, nf.format(impRet), clase, "getImporteImpuesto");
				
				rsp.addContent(rs);
			}
	
			clase="fe.sat.Impuestos";
	
			if (! rsp.getChildren().isEmpty() ) {
				XmlUtils.setAttributte(im, nf.format(tRetenciones), clase, "getTotalRetenciones");
				im.addContent(rsp);
			}
			
		}catch (Exception ex){
			throw new ComprobanteException(ex.getMessage());
		}
		
		resp = true;
		
		return resp;
	}

	/**
	 * Withholdings are written before transfers in both documents, so Retenciones precedes
	 * Traslados inside Impuestos. The returned flag reflects only the doc calls; the results of
	 * the docPrint calls are ignored, although their exceptions still propagate.
	 */
	private boolean setImpuestos(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		resp = setRetenciones(doc, comp);
		setRetenciones(docPrint, comp);
		
		resp &= setTraslados(doc, comp);
		setTraslados(docPrint, comp);
		
		return resp;
	}

	/**
	 * Asks GenComplementoSat to append the complements to doc and then to docPrint. The flag is
	 * true only if both calls report success.
	 */
	private boolean setComplemento(Document doc, Comprobante comp) throws ComplementoException, Exception {
		boolean resp = true;
		String clase="fe.sat.Complemento";
		
		GenComplementoSat gcpl = new GenComplementoSat();
		resp = gcpl.genComplemento(comp, doc);
		resp &= gcpl.genComplemento(comp, docPrint);
		
		return resp;
	}

	/**
	 * Builds AdditionalData on the given document, which in a build is the print copy. Entrega
	 * comes first, then Params and Personals, then the optional attributes. Any exception is
	 * printed and false is returned, so a bad Additional never aborts the build. With a null
	 * Additional, the element is still added, holding only an empty Entrega, Params and Personals.
	 */
	private boolean setAdditional(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		try {
		
			Additional add = comp.getAdditional();
			
			Element ent = new Element("Entrega", ns);
			
			Element ae = new Element("AdditionalData", ns);
			ae.addContent(ent);
			
			doc.getRootElement().addContent(ae);
			
			setParams(ae, add);
	
			setPersonal(ae, add);
			
			// With no Entrega, an empty Entrega element stays in place. With an Entrega, its
			// address must not be null; a null value is left out, as JDOM takes no null attribute.
			if ( add.getEntrega() != null ) {
				
				if ( add.getEntrega().getRFCReceptor() != null )
					ent.setAttribute("rfc", add.getEntrega().getRFCReceptor());
				if ( add.getEntrega().getNombreReceptor() != null )
					ent.setAttribute("nombre", add.getEntrega().getNombreReceptor());

				Direccion12 diren = add.getEntrega().getDireccionReceptor();
				
				Element d = new Element("DomicilioFiscal", ns);
				ent.addContent(d);

				if ( diren.getCalle() != null )
					d.setAttribute("calle", diren.getCalle());
				if ( diren.getNoExterior() != null )
					d.setAttribute("noExterior", diren.getNoExterior());
				if ( diren.getNoInterior() != null )
					d.setAttribute("noInterior", diren.getNoInterior());
				if ( diren.getColonia() != null )
					d.setAttribute("colonia", diren.getColonia());
				if ( diren.getLocalidad() != null )
					d.setAttribute("localidad", diren.getLocalidad());
				if ( diren.getMunicipio() != null )
					d.setAttribute("municipio", diren.getMunicipio());
				if ( diren.getEstado() != null )
					d.setAttribute("estado", diren.getEstado());
				if ( diren.getPais() != null )
					d.setAttribute("pais", diren.getPais());
				if ( diren.getCP() != null )
					d.setAttribute("cp", diren.getCP());
				
			}
		
			
			// Each optional attribute is written only when non-empty, which matches what
			// getAdditionalData reads back.
			if ( add.getPlantilla() != null  && !"".equals(add.getPlantilla()) )
				ae.setAttribute("plantilla", add.getPlantilla());

			if ( add.getFormatoCantidad() != null  && !"".equals(add.getFormatoCantidad()) )
				ae.setAttribute("formatoCantidad", add.getFormatoCantidad());

			if ( add.getFolioErp() != null  && !"".equals(add.getFolioErp()) )
				ae.setAttribute("folioErp", add.getFolioErp());
			
			if ( add.getNombreArchivo() != null  && !"".equals(add.getNombreArchivo()) )
				ae.setAttribute("nombreArchivo", add.getNombreArchivo());
			
			// Si es AdditionalData2 agregar comisiones y totales
			if ( add instanceof AdditionalData2) {
				// The commission and tax-total elements go directly under the root, not inside
				// AdditionalData.
				doComisiones(doc, add);
			}
		
			resp = true;
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
		return resp;
	}

	/**
	 * For each Addenda whose getOtraAddenda is a GenAddendaFE, appends to the root the element
	 * that getAddendaDoc builds in the root's namespace. Entries must be AddendaData. Failures are
	 * printed and yield false.
	 */
	private boolean setAddendas(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		
		try {
			Addenda addendas[] = comp.getAddenda();

			Namespace ns = doc.getRootElement().getNamespace();
			Element ae = doc.getRootElement().getChild("Addenda", ns);
			if (ae == null) ae = new Element("Addenda", ns);
			for (Addenda addenda: addendas){
				Object add = ((AddendaData)addenda).getOtraAddenda();
				if ( add instanceof GenAddendaFE )
					doc.getRootElement().addContent(((GenAddendaFE)add).getAddendaDoc(ns, addenda));
			}
			
			resp = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Adds a Params element with children Param0, Param1 and so on, in array order. Params is
	 * attached before the loop, so a null array leaves an empty Params element and a printed
	 * exception.
	 */
	private boolean setParams(Element e, Additional additional) {
		boolean resp = false;
		
		try {

			additional.getParam();
			
			Element paramS = new Element("Params", ns);
			e.addContent(paramS);
			
			for (int i = 0; i< additional.getParam().length; i++){
				paramS.addContent(new Element("Param"+i, ns).addContent(additional.getParam()[i]));
			}
			
			resp = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Follows the same pattern, with Personals and children Data0, Data1 and so on.
	 */
	private boolean setPersonal(Element e, Additional additional) {
		boolean resp = false;

		try {

			Element paramS = new Element("Personals", ns);
			e.addContent(paramS);
			
			for (int i = 0; i< additional.getPersonal().length; i++){
				paramS.addContent(new Element("Data"+i, ns).addContent(additional.getPersonal()[i]));
			}

			resp = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resp;
	}
	
	
	/**
	 * Writes ComisionesImpuestos, TotalesImpuestos and ComisionesDetalle under the root from an
	 * AdditionalData2; any other Additional fails the cast. Values are written by string
	 * concatenation rather than through nf, so their text follows Java's string conversion of each
	 * getter's type. A null array throws; when called from setAdditional, that exception is caught
	 * there.
	 */
	public boolean doComisiones(Document doc, Additional myAdditional) {
		boolean resp = false;
		
		AdditionalData2 myAdd = (AdditionalData2)myAdditional;

		// Escribir en el XML
		Element ec, e;
		
		ComisionesImpuesto[] ci = myAdd.getComisionesImpuesto();
		
		e = new Element("ComisionesImpuestos", ns);
		for (int i=0;i<ci.length;i++) {
			ec = new Element("Comision", ns);
			ec.setAttribute("tasa", (""+ci[i].getTasa()));
			ec.setAttribute("subtotal", (""+ci[i].getSubtotal()));
			ec.setAttribute("iva", (""+ci[i].getIva()));
			ec.setAttribute("total", (""+ci[i].getTotal()));
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		
		
		// Totals use the same ComisionesImpuesto type and attribute set, but are written as
		// Totales elements.
		ci = myAdd.getTotalesImpuesto();
		
		e = new Element("TotalesImpuestos", ns);
		for (int i=0;i<ci.length;i++) {
			ec = new Element("Totales", ns);
			ec.setAttribute("tasa", (""+ci[i].getTasa()));
			ec.setAttribute("subtotal", (""+ci[i].getSubtotal()));
			ec.setAttribute("iva", (""+ci[i].getIva()));
			ec.setAttribute("total", (""+ci[i].getTotal()));
			e.addContent(ec);
		}
		
		doc.getRootElement().addContent(e);

		
		ComisionesDetalle[] cd = myAdd.getComisionesDetalle();
		
		e = new Element("ComisionesDetalle", ns);
		for (int i=0;i<cd.length;i++) {
			ec = new Element("Comision", ns);
			ec.setAttribute("pedido", ""+cd[i].getPedido());
			ec.setAttribute("oc", ""+cd[i].getOC());
			ec.setAttribute("cantidad", ""+cd[i].getCantidad());
			ec.setAttribute("descripcion", ""+cd[i].getDescipcion());
			ec.setAttribute("precioUnitario", ""+cd[i].getPrecioUnitario());
			ec.setAttribute("importe", ""+cd[i].getImporte());
			ec.setAttribute("iva", ""+cd[i].getIVA());
			ec.setAttribute("total", ""+cd[i].getTotal());
			ec.setAttribute("tasa", ""+cd[i].getTasa());
			e.addContent(ec);
		}
		
		
		doc.getRootElement().addContent(e);
		
		
		
		resp = true;
		return resp;
	}



	
	/**
	 * Returns null for a null amount instead of formatting it; otherwise formats through nf as
	 * configured by the last build.
	 */
	private String getNumberFormat(Double val) {
		
		String resp = null;
		
		if (val !=null)
			resp = nf.format(val);
		
		return resp;
	}


	/**
	 * Returns the plain document from the most recent build, or null before any build.
	 */
	public Document getDocument() {
		
		return doc;
	}

	/**
	 * Returns the print document of the last build; it is null if no build ran or if setConceptos
	 * failed.
	 */
	public Document getDocumentPrint() {
		
		return docPrint;
	}

	/**
	 * The text is parsed as characters, whatever encoding its declaration names.
	 */
	public Comprobante buildComprobante(String str) throws ComprobanteException, JDOMException, IOException, Exception {
		
		// Parses through str2doc, so the same parser settings apply as for bytes and streams.
		return buildComprobante(str2doc(str));
	}


	/**
	 * Bytes are parsed as a stream, so the encoding named in the XML declaration decides how they
	 * are decoded.
	 */
	public Comprobante buildComprobante(byte[] bytes) throws ComprobanteException, JDOMException, IOException, Exception {
		
		return buildComprobante(new ByteArrayInputStream(bytes));
	}


	public Comprobante buildComprobante(InputStream in) throws ComprobanteException, JDOMException, IOException, Exception {
		SAXBuilder sax= newSaxBuilder();
		return buildComprobante(sax.build(in));
	}

	/**
	 * Parses the bytes and reads the comprobante, then has GenAddenda match the given adenda types
	 * against the same parsed document. The result carries the adendas that GenAddenda returns.
	 */
	public Comprobante buildComprobanteConAdendas(byte[] dByte, List<AdendaFe> adds) throws ComprobanteException, Exception {
		SAXBuilder sax= newSaxBuilder();
		Document doc = sax.build(new ByteArrayInputStream(dByte));
		
		return buildComprobanteConAdendas(doc, adds);
	}
	
	public Comprobante buildComprobanteConAdendas(String dStr, List<AdendaFe> adds) throws ComprobanteException, Exception {
		SAXBuilder sax= newSaxBuilder();
		Document doc = sax.build(new StringReader(dStr));
		
		return buildComprobanteConAdendas(doc, adds);
	}
	
	/**
	 * The same parsed document is handed to buildComprobante and to GenAddenda, so both read the
	 * same tree.
	 */
	public Comprobante buildComprobanteConAdendas(Document doc, List<AdendaFe> adds) throws ComprobanteException, Exception {

		ComprobanteData cmp = (ComprobanteData)buildComprobante(doc);
		
		GenAddenda gadd = new GenAddenda(doc, rootPath);
		
		cmp.setAdendas(gadd.getAdendas(adds));
		
		return cmp;
	}
	
	/**
	 * Reads a comprobante XML in whatever namespace its root uses. Emisor, Receptor and Conceptos
	 * elements are required. A missing Impuestos, AdditionalData or Complemento just leaves
	 * defaults. A print document is recognized by its AdditionalData child, which turns on reading
	 * the concept positions.
	 */
	public Comprobante buildComprobante(Document doc) throws ComprobanteException, Exception {

		Namespace ns = doc.getRootElement().getNamespace();
		ComprobanteData cmp = new ComprobanteData();
		
		boolean isPrint = (doc.getRootElement().getChild("AdditionalData", ns) != null);		// XML con formato de impresion
		
		DatosComprobanteData dcd = getDatosComprobante(doc);
		
		

		Emisor12Data emi = getEmisor(doc);

		Receptor12Data rec = getReceptor(doc);

		// Comment0 and Comment9999 are read from the Conceptos element itself; a plain document
		// has none, and both lists come back empty.
		ArrayList<CommentFEData> comm0 = getComments0(doc.getRootElement().getChild("Conceptos", ns),ns);
		
		ArrayList<ConceptoData> cons = getConceptos(doc.getRootElement().getChild("Conceptos",ns).getChildren("Concepto", ns).iterator(),ns, isPrint);

		ArrayList<CommentFEData> comm9999 = getComments9999(doc.getRootElement().getChild("Conceptos", ns),ns);
		
		// Impuestos may be absent, in which case getImpuestos returns an empty ImpuestosData.
		ImpuestosData imp = getImpuestos(doc.getRootElement().getChild("Impuestos",ns), ns);

		AdditionalData addData = getAdditionalData(doc.getRootElement(),ns);

		Addenda[] addendas = getAddendas(doc.getRootElement(),ns);
		
		
		ComplementoFe complementos[] = getComplementos(doc.getRootElement(),ns);

		
		// Runs last and adds the UUID and the stamp seal to the header data.
		setTimbreFiscal(doc, dcd);
		
		

		cmp.setDatosComprobante(dcd);
		cmp.setEmisor(emi);

		cmp.setReceptor(rec);

		// The lists are turned into arrays using the arrays currently held by cmp as type
		// templates.
		cmp.setComments0(comm0.toArray(cmp.getComments0()));
		cmp.setConceptos(cons.toArray(cmp.getConceptos()));
		cmp.setComments9999(comm9999.toArray(cmp.getComments9999()));
				
		cmp.setImpuestos(imp);

		cmp.setAdditional(addData);
		
		cmp.setComplemementos(complementos);
		
		// An empty addenda result leaves the Comprobante's addenda untouched.
		if ( addendas != null && addendas.length >0)
			cmp.setAddenda(addendas);

		return cmp;
	}

	/**
	 * Checks the namespace of each Complemento child. For each recognized namespace, it builds a
	 * complement from the whole Complemento element through getInstance. Children in other
	 * namespaces, such as the stamp, add nothing here.
	 */
	private ComplementoFe[] getComplementos(Element e, Namespace ns) throws ComprobanteException, Exception {
		ArrayList<ComplementoFe> vComp = new ArrayList<ComplementoFe>();
	
		if ( e.getChild("Complemento", ns) != null && e.getChild("Complemento", ns).getChildren() != null ){
			for (Iterator<Element> it = e.getChild("Complemento", ns).getChildren().iterator();it.hasNext();){
				Element ec = it.next();
				
				Namespace nsc = ec.getNamespace();
				
				if ( nsc.equals(new ImpuestosLocalesComplementoData().getNamespace()))
					vComp.add(new ImpuestosLocalesComplementoData().getInstance(e.getChild("Complemento", ns)));
				else if ( nsc.equals(new Amece81DetallistaData().getNamespace()))
					vComp.add(new Amece81DetallistaData().getInstance(e.getChild("Complemento", ns)));
				else if ( nsc.equals(new AddendaData().getNamespace()))
					vComp.add(new AddendaData().getInstance(e.getChild("Complemento", ns)));
				
			}
		}
		
		return vComp.toArray(new ComplementoFe[0]);
	}

	/**
	 * Copies the UUID and selloSAT attributes of TimbreFiscalDigital, in the tfd namespace, into
	 * the header. Nothing changes unless both Complemento and the stamp element exist; an absent
	 * attribute sets null.
	 */
	private void setTimbreFiscal(Document doc, DatosComprobanteData dcd) {
		Namespace tfd = Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital");
		
		Namespace ns = doc.getRootElement().getNamespace();
		
		if ( doc.getRootElement().getChild("Complemento", ns) != null && doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd) != null ){
			dcd.setUUID(doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("UUID"));
			dcd.setSelloTimbre(doc.getRootElement().getChild("Complemento", ns).getChild("TimbreFiscalDigital", tfd).getAttributeValue("selloSAT"));
		}
		
	}

	/**
	 * Always returns an empty array, so buildComprobante never sets addenda from parsed XML.
	 */
	private Addenda[] getAddendas(Element e, Namespace ns) throws ComprobanteException {
		Addenda addendas[] = new Addenda[0];
		
		
		
		return addendas;
	}

	/**
	 * Returns a new AdditionalData, left at its defaults when the root has no AdditionalData. It
	 * mirrors what setAdditional writes.
	 */
	private AdditionalData getAdditionalData(Element e, Namespace ns) throws ComprobanteException {
		AdditionalData addData = new AdditionalData();
		
		if ( e.getChild("AdditionalData", ns) != null ) {
			
			if ( e.getChild("AdditionalData", ns).getAttributeValue("plantilla") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("plantilla")) ) 
				addData.setPlantilla(e.getChild("AdditionalData", ns).getAttributeValue("plantilla"));

			if ( e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad")) ) 
				addData.setFormatoCantidad(e.getChild("AdditionalData", ns).getAttributeValue("formatoCantidad"));

			if ( e.getChild("AdditionalData", ns).getAttributeValue("folioErp") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("folioErp")) ) 
				addData.setFolioErp(e.getChild("AdditionalData", ns).getAttributeValue("folioErp"));
			
			if ( e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo") != null && !"".equals(e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo")) ) 
				addData.setNombreArchivo(e.getChild("AdditionalData", ns).getAttributeValue("nombreArchivo"));
			
	
			// Param values are collected from every child of Params, in document order, whatever
			// each child is named.
			if ( e.getChild("AdditionalData", ns).getChild("Params", ns) != null ){
				
				ArrayList<String> vParams = new ArrayList<String>();
				
				for (Iterator it = e.getChild("AdditionalData", ns).getChild("Params", ns).getChildren().iterator();it.hasNext();){
					Element pe = (Element)it.next();	
					vParams.add(pe.getValue());
				}
				addData.setParam(vParams.toArray(addData.getParam()));
			}
			
			
			if ( e.getChild("AdditionalData", ns).getChild("Personals", ns) != null ){
				
				ArrayList<String> vParams = new ArrayList<String>();
				
				for (Iterator it = e.getChild("AdditionalData", ns).getChild("Personals", ns).getChildren().iterator();it.hasNext();){
					Element pe = (Element)it.next();	
					vParams.add(pe.getValue());
				}
				addData.setPersonal(vParams.toArray(addData.getPersonal()));
			}
			
			// Entrega always gets an address object, which stays empty when DomicilioFiscal is
			// missing. rfc and nombre are null when those attributes are absent.
			if ( e.getChild("AdditionalData", ns).getChild("Entrega", ns) != null ){
	
				Receptor12Data en = new Receptor12Data();
				Direccion12Data dir = new Direccion12Data();
				en.setDireccionReceptor(dir);
				
				Element ee = e.getChild("AdditionalData", ns).getChild("Entrega", ns);
				
				en.setRFCReceptor(ee.getAttributeValue("rfc"));
				en.setNombreReceptor(ee.getAttributeValue("nombre"));
				
				if ( ee.getChild("DomicilioFiscal", ns) != null ){
					dir.setCalle(ee.getChild("DomicilioFiscal", ns).getAttributeValue("calle"));
					dir.setNoExterior(ee.getChild("DomicilioFiscal", ns).getAttributeValue("noExterior"));
					dir.setNoInterior(ee.getChild("DomicilioFiscal", ns).getAttributeValue("noInterior"));
					dir.setColonia(ee.getChild("DomicilioFiscal", ns).getAttributeValue("colonia"));
					dir.setLocalidad(ee.getChild("DomicilioFiscal", ns).getAttributeValue("localidad"));
					dir.setMunicipio(ee.getChild("DomicilioFiscal", ns).getAttributeValue("municipio"));
					dir.setEstado(ee.getChild("DomicilioFiscal", ns).getAttributeValue("estado"));
					dir.setPais(ee.getChild("DomicilioFiscal", ns).getAttributeValue("pais"));
					dir.setCP(ee.getChild("DomicilioFiscal", ns).getAttributeValue("cp"));
				}
				
				addData.setEntrega(en);
			}
		}
		
		return addData;
	}

	/**
	 * Rebuilds transfers and withholdings and recomputes each total from the item amounts instead
	 * of reading the total attributes; two transfers of 16 and 1.6 give 17.6. A missing group
	 * leaves its defaults.
	 */
	private ImpuestosData getImpuestos(Element ime, Namespace ns) throws ComprobanteException {
		ImpuestosData imp = new ImpuestosData();
		
		String clase = "fe.sat.Traslado";
		
		if ( ime!=null && ime.getChild("Traslados", ns) != null ) {
			
			ArrayList<TrasladoData> vt = new ArrayList<TrasladoData>();
			
			double tTra = 0;
			
			// Only Traslado children count, and missing or unparsable numbers become 0 through
			// getDouble.
			for(Iterator it= ime.getChild("Traslados", ns).getChildren("Traslado", ns).iterator();it.hasNext();){
				TrasladoData td = new TrasladoData();
				Element t = (Element)it.next();
				
				td.setDescripcionImpuesto(getAttValue(t, "getDescripcionImpuesto", clase));
				td.setTasa(getDouble(getAttValue(t, "getTasa", clase)));
				td.setImporteImpuesto(getDouble(getAttValue(t, "getImporteImpuesto", clase)));
				
				vt.add(td);
				
				tTra += td.getImporteImpuesto();
			}
			
			imp.setTraslados(vt.toArray(imp.getTraslados()));
			imp.setTotalTraslados(tTra);
		}
		
		clase="fe.sat.Retencion";
		
		if ( ime!=null && ime.getChild("Retenciones", ns) != null ) {
			
			ArrayList<RetencionData> vr = new ArrayList<RetencionData>();
			
			double tRet = 0;
			
			for(Iterator it= ime.getChild("Retenciones", ns).getChildren("Retencion", ns).iterator();it.hasNext();){
				RetencionData rd = new RetencionData();
				Element r = (Element)it.next();
				
				rd.setDescripcionImpuesto(getAttValue(r, "getDescripcionImpuesto", clase));
				rd.setImporteImpuesto(getDouble(getAttValue(r, "getImporteImpuesto", clase)));

				vr.add(rd);
				
				tRet += rd.getImporteImpuesto();
			}
			
			imp.setRetenciones(vr.toArray(imp.getRetenciones()));
			imp.setTotalRetenciones(tRet);
		}
		
		return imp;
	}

	/**
	 * Returns every Comment0 child of Conceptos with its text and posicion; posicion is null when
	 * the attribute is absent, and an element without comments gives an empty list.
	 */
	private ArrayList<CommentFEData> getComments0(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		
		if (conceptos.getChildren("Comment0", ns)!=null){
			Iterator comms = conceptos.getChildren("Comment0", ns).iterator();
			
			while(comms.hasNext()){
				CommentFEData c = new CommentFEData();
				Element ce = (Element)comms.next();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		
		return con;
	}
	
	/**
	 * Does the same for the Comment children of one Concepto.
	 */
	private ArrayList<CommentFEData> getCommentsN(Element concepto, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		
		if (concepto.getChildren("Comment", ns)!=null){
			Iterator comms = concepto.getChildren("Comment", ns).iterator();
			
			while(comms.hasNext()){
				CommentFEData c = new CommentFEData();
				Element ce = (Element)comms.next();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		
		return con;
	}


	/**
	 * Does the same for the Comment9999 children of Conceptos.
	 */
	private ArrayList<CommentFEData> getComments9999(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		
		if (conceptos.getChildren("Comment9999", ns)!=null){
			Iterator comms = conceptos.getChildren("Comment9999", ns).iterator();
			
			while(comms.hasNext()){
				CommentFEData c = new CommentFEData();
				Element ce = (Element)comms.next();
				c.setComment(ce.getValue());
				c.setPosition(ce.getAttributeValue("posicion"));
				con.add(c);
			}
		}
		
		return con;
	}

	/**
	 * Reads each Concepto into a ConceptoData in document order, with numbers taken through
	 * getDouble so that absent ones become 0. posicion is read only for print documents.
	 */
	private ArrayList<ConceptoData> getConceptos(Iterator cons, Namespace ns, boolean isPrint) throws Exception {
		ArrayList<ConceptoData> con = new ArrayList<ConceptoData>();
		String clase = "fe.sat.Concepto";
		while(cons.hasNext()){
			Element ce = (Element)cons.next();
			
			ConceptoData c = new ConceptoData();
			
			c.setCantidad(getDouble(getAttValue(ce,"getCantidad", clase)));
			
			c.setDescripcion(getAttValue(ce,"getDescripcion", clase));
			
			c.setNoIdentificacion(getAttValue(ce,"getNoIdentificacion", clase));
			
			c.setPrecioTotal(getDouble(getAttValue(ce,"getPrecioTotal", clase)));
			
			c.setPrecioUnitario(getDouble(getAttValue(ce,"getPrecioUnitario", clase)));
			
			c.setUnidad(getAttValue(ce,"getUnidad", clase));
			
			//Solo si es XML print
			if ( isPrint )
				c.setPosition(ce.getAttributeValue("posicion"));
			
			c.setInformacionAduanera(getInfoAduanera(ce.getChildren("InformacionAduanera", ns).iterator(), 
															ns));
			c.setComments(getComments(ce.getChildren("Comment", ns).iterator()
					, ns));
			// Every direct child whose name starts with Param becomes an additional column.
			c.setAdditionalColumns(getAdditionalColumns(ce.getChildren().iterator()
					, ns));
			
			c.setCuentaPredial(getCuentaPredial(ce.getChild("CuentaPredial",ns),ns));
			
			c.setPartes(getParteSatData(ce.getChildren("Parte", ns).iterator(), ns));		
			
			// The comments end up as the full list from getCommentsN, which replaces the value set
			// a few steps earlier.
			c.setComments(getCommentsN(ce, ns).toArray(c.getComments()));
			
			//Se obtiene el complemento concepto de cada concepto
			c.setComplementoConcepto(getComplementoConcepto(ce, ns));
			
			con.add(c);
		}
		
		return con;
	}
	
	/**
	 * Only the AcreditamientoIEPS namespace is recognized. Each matching child adds an instance
	 * built from the whole ComplementoConcepto element.
	 */
	private ComplementoConceptoFe[] getComplementoConcepto(Element e, Namespace ns) throws ComprobanteException, Exception {
		ArrayList<ComplementoConceptoFe> vComp = new ArrayList<ComplementoConceptoFe>();
	
		if ( e.getChild("ComplementoConcepto", ns) != null && e.getChild("ComplementoConcepto", ns).getChildren() != null ){
			for (Iterator<Element> it = e.getChild("ComplementoConcepto", ns).getChildren().iterator();it.hasNext();){
				Element ec = it.next();
				
				Namespace nsc = ec.getNamespace();
				
				if ( nsc.equals(new AcreditamientoIEPSData().getNamespace()))
					vComp.add(new AcreditamientoIEPSData().getInstance(e.getChild("ComplementoConcepto", ns)));
				
			}
		}
		
		return vComp.toArray(new ComplementoConceptoFe[0]);
	}

	/**
	 * Reads each Parte, with amounts taken through getDouble and its own customs entries; with no
	 * Parte children, an empty array is returned.
	 */
	private ParteSatData[] getParteSatData(Iterator it,
			Namespace ns) throws ComprobanteException {
		ParteSatData[] prt = new ParteSatData[0];
		
		String clase="fe.sat.ParteSat";
		ArrayList<ParteSatData> arr = new ArrayList<ParteSatData>();
		
		if (it.hasNext()) {
			while(it.hasNext()){
				Element pt = (Element)it.next();
				
				ParteSatData psd = new ParteSatData();
				
				psd.setCantidad(getDouble(getAttValue(pt,"getCantidad", clase)));
				psd.setDescripcion(getAttValue(pt,"getDescripcion", clase));
				
				psd.setImporte(getDouble(getAttValue(pt,"getImporte", clase)));
				
				psd.setInformacionAduanera(getInfoAduanera(pt.getChildren("InformacionAduanera", ns).iterator(), ns));
				
				psd.setNoIdentificacion(getAttValue(pt,"getNoIdentificacion", clase));
				
				psd.setUnidad(getAttValue(pt,"getUnidad", clase));
				
				psd.setValorUnitario(getDouble(getAttValue(pt,"getValorUnitario", clase)));
				
				arr.add(psd);
			}
		}
		
		return arr.toArray(prt);
	}

	/**
	 * Always returns an object; without a CuentaPredial element, the number stays unset.
	 */
	private CuentaPredialData getCuentaPredial(Element e, Namespace ns) throws ComprobanteException {
		CuentaPredialData cpd = new CuentaPredialData();
		String clase = "fe.sat.CuentaPredial";

		if (e!= null)
			cpd.setNumero(getAttValue(e,"getNumero",clase));
		
		return cpd;
	}

	/**
	 * Builds comments with their text, and with posicion and folioERP passed through getString, so
	 * absent attributes become "" and runs of whitespace collapse to one space.
	 */
	private CommentFEData[] getComments(Iterator it,
			Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> arr = new ArrayList<CommentFEData>();
		
		if (it.hasNext()){
			Element cm = (Element)it.next();
			String val = cm.getValue();
			
			CommentFEData cfe = new CommentFEData();
			cfe.setComment(val);
			
			cfe.setPosition(getString(cm.getAttributeValue("posicion")));
			cfe.setFolioERP(getString(cm.getAttributeValue("folioERP")));
	
			arr.add(cfe);
		}
		
		return arr.toArray(new CommentFEData[0]);
	}
	
	/**
	 * Keeps the text of each element whose name starts with Param, in order. For a concept with
	 * Param0 "A", Param1 "B" and a Comment, the result is A then B.
	 */
	private String[] getAdditionalColumns(Iterator it,
			Namespace ns) throws ComprobanteException {
		
		ArrayList<String> arr = new ArrayList<String>();
		
		while (it.hasNext()){
			Element e = (Element)it.next();
			String val = e.getValue();
			
			if ( e.getName().startsWith("Param"))
				arr.add(val);
		}
		
		return arr.toArray(new String[0]);
	}

	/**
	 * Creates one InformacionAduaneraData per element, with numero, aduana and fecha kept as raw
	 * attribute strings, null when absent.
	 */
	private InformacionAduaneraData[] getInfoAduanera(Iterator it, Namespace ns) throws ComprobanteException {
		String clase="fe.sat.InformacionAduanera";
		
		ArrayList<InformacionAduaneraData> arr = new ArrayList<InformacionAduaneraData>();
		
		while(it.hasNext()){
			InformacionAduaneraData ia = new InformacionAduaneraData();
			Element ie = (Element)it.next();
			ia.setNumero(getAttValue(ie,"getNumero", clase));	
			ia.setAduana(getAttValue(ie,"getAduana", clase));
			ia.setFecha(getAttValue(ie,"getFecha", clase));

			arr.add(ia);
		}
	
		return arr.toArray(new InformacionAduaneraData[0]);
	}

	/**
	 * Requires a Receptor element. Domicilio is optional, and an empty address is returned when it
	 * is missing.
	 */
	private Receptor12Data getReceptor(Document doc) throws ComprobanteException {

		Namespace ns = doc.getRootElement().getNamespace();
		Receptor12Data rec = new Receptor12Data();
		String clase = "fe.sat.Receptor";

		Element e = doc.getRootElement().getChild("Receptor", ns);
 		
		rec.setRFCReceptor(getAttValue(e, "getRFCReceptor", clase));

		rec.setNombreReceptor(getAttValue(e, "getNombreReceptor",clase));

		rec.setDireccionReceptor(getDireccion(doc.getRootElement().getChild("Receptor", ns).getChild("Domicilio", ns),ns));

		return rec;
	}

	/**
	 * Regimes come from the Regimen attribute of each RegimenFiscal child; with none, the regime
	 * array keeps its default. A missing ExpedidoEn gives an empty address.
	 */
	private Emisor12Data getEmisor(Document doc) throws ComprobanteException {
		
		Namespace ns = doc.getRootElement().getNamespace();
		Emisor12Data emi = new Emisor12Data();
		String clase = "fe.sat.Emisor";
		
		Element e = doc.getRootElement().getChild("Emisor", ns);
		
		emi.setRFCEmisor(getAttValue(e, "getRFCEmisor", clase));
		emi.setNombreEmisor(getAttValue(e, "getNombreEmisor",clase));


		if ( doc.getRootElement().getChild("Emisor", ns).getChild("RegimenFiscal", ns) !=null) {
			ArrayList<String> regs = new ArrayList<String>();
			for (Iterator it = doc.getRootElement().getChild("Emisor", ns).getChildren("RegimenFiscal", ns).iterator();it.hasNext();){
				Element r = (Element)it.next();
				// The attribute name Regimen is read literally here, not resolved through
				// getAttValue.
				regs.add(r.getAttributeValue("Regimen"));
			}
			emi.setRegimen(regs.toArray(emi.getRegimen()));
		}
		emi.setDireccionFiscalEmisor(getDireccionFiscal(doc.getRootElement().getChild("Emisor", ns).getChild("DomicilioFiscal", ns),ns));
		emi.setExpedidoEn(getDireccion(doc.getRootElement().getChild("Emisor", ns).getChild("ExpedidoEn", ns),ns));

		return emi;
	}

	private Direccion12Data getDireccion(Element e, Namespace ns) throws ComprobanteException {
		
		Direccion12Data dir = new Direccion12Data();
		
		if ( e !=null ) {
			
			String clase = "fe.sat.Direccion";
			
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
		
		DireccionFiscal12Data dir = new DireccionFiscal12Data();
		
		if ( e !=null ) {
			
			String clase = "fe.sat.DireccionFiscal";
			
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

	/**
	 * Reads the header attributes from the root. Numbers that are absent become 0 through
	 * getDouble.
	 */
	private DatosComprobanteData getDatosComprobante(Document doc) throws ComprobanteException {
		
		DatosComprobanteData dcd = new DatosComprobanteData();
		String clase = "fe.sat.DatosComprobante";
		Element e = doc.getRootElement();
		
		dcd.setNoAprobacion(getAttValue(e, "getNoAprobacion", clase));

		dcd.setAnoAprobacion(getAttValue(e, "getAnoAprobacion", clase));
		
		dcd.setCertificado(getAttValue(e, "getCertificado", clase));
		
		dcd.setCondicionesDePago(getAttValue(e, "getCondicionesDePago", clase));
		
		dcd.setDescuento(getDouble(getAttValue(e, "getDescuento", clase)));
		
		dcd.setFecha(getAttValue(e, "getFecha", clase));
		
		// The date is tested first with getDateNull, so an absent or unparsable date leaves the
		// field unset instead of becoming the current time.
		if ( getDateNull(getAttValue(e, "getFechaFolioFiscalOrig", clase)) != null )
			dcd.setFechaFolioFiscalOrig(getDate(getAttValue(e, "getFechaFolioFiscalOrig", clase)));
		
		dcd.setFolio(getAttValue(e, "getFolio", clase));

		dcd.setFolioFiscalOrig(getAttValue(e, "getFolioFiscalOrig", clase));
		
		dcd.setFormaDePago(getAttValue(e, "getFormaDePago", clase));
		
		dcd.setLugarExpedicion(getAttValue(e, "getLugarExpedicion", clase));
		
		dcd.setMetodoDePago(getAttValue(e, "getMetodoDePago", clase));
		
		dcd.setMoneda(getAttValue(e, "getMoneda", clase));
		
		// The amount is tested with getDoubleNull first, so an absent one stays unset instead of
		// becoming 0.
		if ( getDoubleNull(getAttValue(e, "getMontoFolioFiscalOrig", clase)) != null )
			dcd.setMontoFolioFiscalOrig(getDouble(getAttValue(e, "getMontoFolioFiscalOrig", clase)));
		
		dcd.setMotivoDescuento(getAttValue(e, "getMotivoDescuento", clase));
		
		dcd.setNumCtaPago(getAttValue(e, "getNumCtaPago", clase));
		
		dcd.setSello(getAttValue(e, "getSello", clase));
		
		dcd.setSerie(getAttValue(e, "getSerie", clase));

		dcd.setSerieFolioFiscalOrig(getAttValue(e, "getSerieFolioFiscalOrig", clase));
		
		dcd.setSubTotal(getDouble(getAttValue(e, "getSubTotal", clase)));
	
		dcd.setTipoDeCambio(getDouble(getAttValue(e, "getTipoDeCambio", clase)));
		
		dcd.setTipoDeComprobante(getAttValue(e, "getTipoDeComprobante", clase));
		
		dcd.setTotal(getDouble(getAttValue(e, "getTotal", clase)));
		
		dcd.setVersion(getAttValue(e, "getVersion", clase));
		
		Namespace ns = doc.getRootElement().getNamespace();
		
		// The cadena original is taken from the text of Print/Cadena when both elements exist.
		if ( doc.getRootElement().getChild("Print", ns) != null && doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns) != null )
			dcd.setCadenaOriginal(doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns).getText());
		
		return dcd;
	}

	
	/**
	 * Serializes any document with an ISO-8859-1 declaration; the result is a String, so the
	 * caller produces the bytes.
	 */
	public String doc2str_iso88591(Document doc) throws IOException {
		XMLOutputter xout = new XMLOutputter();
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
		return xout.outputString(doc);
	}

	/**
	 * The text is parsed as characters, whatever encoding its declaration names.
	 */
	public Document str2doc(String str) throws JDOMException, IOException {
	
		return newSaxBuilder().build(new StringReader(str));
	}

	/**
	 * Bytes go through the stream overload, so the encoding in the declaration governs how they
	 * are decoded.
	 */
	public Document str2doc(byte[] bytes) throws JDOMException, IOException {
		return str2doc(new ByteArrayInputStream(bytes));
	}

	public Document str2doc(InputStream in) throws JDOMException, IOException {
		SAXBuilder sax = newSaxBuilder();
		return sax.build(in);
	}

	// Parser que no carga entidades ni DTD externos
	private static SAXBuilder newSaxBuilder() {
		// Every reading entry point and str2doc get their builder here, so they all share these
		// settings.
		SAXBuilder sax = new SAXBuilder();
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return sax;
	}


	/**
	 * Trims and normalizes the text, so "  a   b " becomes "a b", and null becomes "".
	 */
	private static String getString(String field) {
		return getString(field, true);
	}

	private static String getString(String field, boolean trim) {
		
		String resp = "";
		if (field != null){
			try{
				if (trim) resp = field.trim();
				
				// The text goes through a throwaway JDOM Element so that getTextNormalize can
				// collapse internal runs of whitespace into single spaces.
				resp = new Element("Normalized").addContent(resp).getTextNormalize();
				
			}catch(Exception ex){
				// If JDOM refuses the text, the failure is printed and the trimmed but
				// un-normalized text is returned.
				System.out.println("Problemas con el campo: "+field);
				ex.printStackTrace();
			}
		}
		
		return resp;
	}
	

	/**
	 * Resolves the attribute name from the class and getter strings through
	 * XmlUtils.getNombreAnotacion. Returns "" when the element is null but null when the attribute
	 * is absent, so callers can see either.
	 */
	private static String getAttValue(Element e, String name,String clase) throws ComprobanteException {
		
		String resp = "";
		
		if (e!=null) resp = e.getAttributeValue(XmlUtils.getNombreAnotacion(clase, name));

		return resp;
	}
	
	/**
	 * Returns 0 for null or "". Unparsable text prints a stack trace and also gives 0. Parsing
	 * uses Double.parseDouble, which expects a dot as the decimal mark.
	 */
	private static double getDouble(String val) {
		double resp = 0;
		if (val !=null && !val.equals(""))
			try {resp = Double.parseDouble(val);}catch(Exception ex) {ex.printStackTrace(System.out);}
	
		return resp;
	}
	
	/**
	 * Returns the current time when the value is empty or fails to parse, which is why callers
	 * test with getDateNull first.
	 */
	private static Date getDate(String val) {
		Date resp = new Date();
		if (val !=null && !val.equals(""))
			try {resp= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);}
			catch(Exception ex) {ex.printStackTrace(System.out);}
	
		return resp;
	}
	
	/**
	 * Returns null for an absent or unparsable value, so callers can tell a missing number apart
	 * from 0.
	 */
	private static Double getDoubleNull(String val) {
		Double resp = null;

		if (val !=null && !val.equals(""))
			try {resp = Double.parseDouble(val);}catch(Exception ex) {ex.printStackTrace(System.out);}

		return resp;
	}
	
	/**
	 * Returns null for an absent or unparsable date, using the same pattern that
	 * buildComprobanteDocDummy writes.
	 */
	private static Date getDateNull(String val) {
		Date resp = null;

		if (val !=null && !val.equals(""))
			try {resp= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);}
			catch(Exception ex) {ex.printStackTrace(System.out);}

		return resp;
	}


	public String getRootPath() {
		return rootPath;
	}


	/**
	 * A new path affects only GenAddenda instances created after the change.
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
	
}
