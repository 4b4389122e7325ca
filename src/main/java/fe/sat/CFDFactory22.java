/*
 * Converts between the invoice model (Comprobante and its parts) and a version 2.2 Comprobante XML
 * tree built with JDOM, in both directions. A build runs a fixed chain of private set* steps.
 * setConceptos clones the partly built tree into a print copy, and later steps write to one or
 * both trees, so the step order matters. Both trees and the shared number format live in fields
 * that each build overwrites. Reading goes the other way: buildComprobante parses input and get*
 * helpers turn attributes and children back into *Data objects.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.AddendaData;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.GenComplementoSat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * An instance keeps only the trees of its most recent build, so a new build replaces the doc and
 * docPrint that an earlier caller may still read through the getters.
 */
public class CFDFactory22 implements SatDocumentFactory {

	/**
	 * Namespace of every element this class creates; the readers instead use the namespace of the
	 * parsed root, passed down as a parameter.
	 */
	private Namespace ns = Namespace.getNamespace("http://www.dravotra.gob.mx/cfd/2");
	/**
	 * Declared on the root only to carry the schemaLocation attribute.
	 */
	private Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Shared formatter for the decimals written through XmlUtils; each build sets it to 2 to 6
	 * fraction digits without grouping, so 1234.5 is written with two decimals and no thousands
	 * separator, and 0.1234567 is rounded to six decimals.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp", "MX"));
	/**
	 * Unmarked tree of the current build, replaced by a fresh root at the start of each build.
	 */
	private Document doc;
	/**
	 * Print copy of the tree, created inside setConceptos and null before that step of a build.
	 */
	private Document docPrint;

	/**
	 *
	 * Genera la versión impresa de un Comprobante (Factura) con datos de prueba
	 * (sello, certificado, aprobación, etc.)
	 */
	public Document buildComprobanteDocDummy(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		// The cast requires a ComprobanteData; the placeholder values are written into the
		// caller's own object, so they remain on it after this method returns.
		ComprobanteData cmpd = (ComprobanteData) comp;
		// Current time in the same pattern that getDate parses when reading, with no time zone
		// part.
		cmpd.getDatosComprobante().setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		cmpd.getDatosComprobante().setFolio("0");
		cmpd.getDatosComprobante().setSello("00000000000000000==");
		cmpd.getDatosComprobante().setNoCertificado("01234567890123456789");
		cmpd.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST");
		cmpd.getDatosComprobante().setAnoAprobacion("2012");
		cmpd.getDatosComprobante().setNoAprobacion("1111111");
		cmpd.getDatosComprobante().setMetodoDePago("Efectivo");
		cmpd.getDatosComprobante().setNumCtaPago("NO IDENTIFICADO");
		cmpd.getDatosComprobante().setLugarExpedicion("Mexico,D.F.");
		// Replaces any regime list with one entry, so the mandatory regime check in setEmisor
		// passes.
		cmpd.getEmisor().setRegimen(new String[]{"Régimen General de Ley Personas Morales"});
		// The result is the print copy, which carries the print marker attribute.
		return buildComprobanteDocPrint(cmpd);
	}

	/**
	 *
	 * Genera un Documento de Comprobante (Factura)
	 *
	 */
	@Override
	public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		// Clearing docPrint first means that a failure before setConceptos leaves getDocumentPrint
		// returning null rather than the copy from the previous build.
		docPrint = null;
		// The formatter settings are restated on every build because nf is shared by all set*
		// steps.
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
		// A fresh root discards any earlier tree; every step below appends children to it, so the
		// order of elements in the output follows the order of the calls.
		doc = new Document(new Element("Comprobante", ns));

		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		doc.getRootElement().setAttribute(new Attribute("schemaLocation",
				"http://www.dravotra.gob.mx/cfd/2 http://www.dravotra.gob.mx/sitio_internet/cfd/2/cfdv22.xsd", nsXsi));

		// The root attributes, Emisor and Receptor are written before the clone in setConceptos,
		// so the print copy inherits all three.
		setDatosComprobante(doc, comp);
		setEmisor(doc, comp);
		setReceptor(doc, comp);
		// This step creates docPrint, so it must come before every step that writes to the print
		// copy.
		setConceptos(doc, comp);
		setImpuestos(doc, comp);
		setComplemento(doc, comp);
		// Each setComplemento call writes only the document it is given.
		setComplemento(docPrint, comp);
		// AdditionalData and the commission blocks go only to the print copy.
		setAdditional(docPrint, comp);
		// Addenda are appended to both trees, after every other child.
		setAddendas(doc, comp);
		setAddendas(docPrint, comp);
		// Comment0 and then Comment9999 entries are appended inside the print copy's Conceptos,
		// after its Concepto children.
		setComments0(docPrint, comp);
		setComments9999(docPrint, comp);
		// The unmarked tree is returned; the print copy from this same build stays reachable
		// through getDocumentPrint.
		return doc;
	}
	/**
	 * Version de CFD para impresión.
	 */
	public Document buildComprobanteDocPrint(Comprobante comp) throws ComprobanteException, ComplementoException, Exception {
		// Runs the same step chain as buildComprobanteDoc; it differs only in the print attribute
		// on the copy and in which tree is returned.
		docPrint = null;
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
		doc = new Document(new Element("Comprobante", ns));

		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		doc.getRootElement().setAttribute(new Attribute("schemaLocation",
				"http://www.dravotra.gob.mx/cfd/2 http://www.dravotra.gob.mx/sitio_internet/cfd/2/cfdv22.xsd", nsXsi));

		setDatosComprobante(doc, comp);
		setEmisor(doc, comp);
		setReceptor(doc, comp);
		setConceptos(doc, comp);
		setImpuestos(doc, comp);
		setComplemento(doc, comp);
		// docPrint is null until setConceptos runs (it is reset at the start of this method), so
		// this attribute can only be set after the clone exists. The "print" marker goes only on
		// the print copy.
		docPrint.getRootElement().setAttribute("print", "print");
		setComplemento(docPrint, comp);
		setAdditional(docPrint, comp);
		setAddendas(doc, comp);
		setAddendas(docPrint, comp);
		setComments0(docPrint, comp);
		setComments9999(docPrint, comp);
		// Both trees stay in the fields, so getDocument afterwards returns the unmarked tree of
		// this same build.
		return docPrint;
	}

	/**
	 * Adds comp's leading comments under the Conceptos element of the given tree, and is called
	 * only with docPrint. When there are comments but no Conceptos, the null parent fails inside
	 * setItemComments, and the error is rewrapped here.
	 */
	private boolean setComments0(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			Element csp = doc.getRootElement().getChild("Conceptos", ns);
			setItemComments(csp, comp.getComments0(), "Comment0");
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	/**
	 * Works like setComments0 for the trailing comments, tagged Comment9999; because it runs
	 * second, these elements follow the Comment0 ones.
	 */
	private boolean setComments9999(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			Element csp = doc.getRootElement().getChild("Conceptos", ns);
			setItemComments(csp, comp.getComments9999(), "Comment9999");
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	/**
	 * Writes the header fields as attributes of the root. Each value goes to
	 * XmlUtils.setValidAttributte with this class name and a getter name, and amounts pass through
	 * nf first.
	 */
	private boolean setDatosComprobante(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.DatosComprobante";

		try {
			DatosComprobante dc = comp.getDatosComprobante();
			Element r = doc.getRootElement();

			String ser = dc.getSerie();

			// The version attribute is always the 2.2 constant, whatever the source object holds.
			r.setAttribute("version", DatosComprobante.VERSION_2_2);

			//Para el caso de la serie de EdoCta, no debe de ir el atributo
			if (!dc.getEsEdoCta() && ser != null && !ser.equals(""))
				XmlUtils.setValidAttributte(r, ser, clase, "getSerie");

			XmlUtils.setValidAttributte(r, dc.getFolio(), clase, "getFolio");
			XmlUtils.setValidAttributte(r, dc.getFecha(), clase, "getFecha");
			XmlUtils.setValidAttributte(r, dc.getSello(), clase, "getSello");
			XmlUtils.setValidAttributte(r, dc.getNoAprobacion(), clase, "getNoAprobacion");
			XmlUtils.setValidAttributte(r, dc.getAnoAprobacion(), clase, "getAnoAprobacion");
			XmlUtils.setValidAttributte(r, dc.getFormaDePago(), clase, "getFormaDePago");
			XmlUtils.setValidAttributte(r, dc.getNoCertificado(), clase, "getNoCertificado");
			XmlUtils.setValidAttributte(r, dc.getCertificado(), clase, "getCertificado");
			XmlUtils.setValidAttributte(r, dc.getCondicionesDePago(), clase, "getCondicionesDePago");
			XmlUtils.setValidAttributte(r, nf.format(dc.getSubTotal()), clase, "getSubTotal");
			XmlUtils.setValidAttributte(r, nf.format(dc.getDescuento()), clase, "getDescuento");
			XmlUtils.setValidAttributte(r, dc.getMotivoDescuento(), clase, "getMotivoDescuento");
			XmlUtils.setValidAttributte(r, nf.format(dc.getTipoDeCambio()), clase, "getTipoDeCambio");
			XmlUtils.setValidAttributte(r, dc.getMoneda(), clase, "getMoneda");
			XmlUtils.setValidAttributte(r, nf.format(dc.getTotal()), clase, "getTotal");
			// Maps the free-text type to schema values by substring, ignoring case. 'Factura
			// Electronica' becomes ingreso, 'Nota de Credito' becomes egreso, and anything else is
			// written unchanged. FACTURA is tested first, so text containing both words becomes
			// ingreso. A null type throws and ends as a ComprobanteException.
			if (dc.getTipoDeComprobante().toUpperCase().indexOf("FACTURA") >= 0)
				XmlUtils.setValidAttributte(r, "ingreso", clase, "getTipoDeComprobante");
			else if (dc.getTipoDeComprobante().toUpperCase().indexOf("CREDITO") >= 0)
				XmlUtils.setValidAttributte(r, "egreso", clase, "getTipoDeComprobante");
			else
				XmlUtils.setValidAttributte(r, dc.getTipoDeComprobante(), clase, "getTipoDeComprobante");

			XmlUtils.setValidAttributte(r, dc.getMetodoDePago(), clase, "getMetodoDePago");
			XmlUtils.setValidAttributte(r, dc.getLugarExpedicion(), clase, "getLugarExpedicion");
			XmlUtils.setValidAttributte(r, dc.getNumCtaPago(), clase, "getNumCtaPago");
			XmlUtils.setValidAttributte(r, dc.getFolioFiscalOrig(), clase, "getFolioFiscalOrig");
			XmlUtils.setValidAttributte(r, dc.getSerieFolioFiscalOrig(), clase, "getSerieFolioFiscalOrig");
			XmlUtils.setValidAttributte(r, dc.getFechaFolioFiscalOrig(), clase, "getFechaFolioFiscalOrig");
			// This amount is a nullable Double, so it goes through getNumberFormat, which passes
			// null on instead of formatting it.
			XmlUtils.setValidAttributte(r, getNumberFormat(dc.getMontoFolioFiscalOrig()), clase, "getMontoFolioFiscalOrig");

			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	/**
	 * Builds the whole Emisor element before attaching it to the root, so a failure midway leaves
	 * no partial Emisor in the tree. Its children come in this order: DomicilioFiscal, then the
	 * optional ExpedidoEn, then one RegimenFiscal per regime.
	 */
	private boolean setEmisor(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.Emisor";
		try {
			Element e = new Element("Emisor", ns);
			// Hyphens and spaces are stripped from the RFC, so 'ABC-123 456' becomes 'ABC123456'.
			// A null RFC throws here.
			XmlUtils.setValidAttributte(e, comp.getEmisor().getRFCEmisor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCEmisor");
			XmlUtils.setValidAttributte(e, comp.getEmisor().getNombreEmisor(), clase, "getNombreEmisor");

			clase = "fe.sat.DireccionFiscal";
			DireccionFiscal12 df = comp.getEmisor().getDireccionFiscalEmisor();
			Element d = new Element("DomicilioFiscal", ns);
			e.addContent(d);
			XmlUtils.setValidAttributte(d, df.getCalle(), clase, "getCalle");
			XmlUtils.setValidAttributte(d, df.getNoExterior(), clase, "getNoExterior");
			XmlUtils.setValidAttributte(d, df.getNoInterior(), clase, "getNoInterior");
			XmlUtils.setValidAttributte(d, df.getColonia(), clase, "getColonia");
			XmlUtils.setValidAttributte(d, df.getLocalidad(), clase, "getLocalidad");
			XmlUtils.setValidAttributte(d, df.getReferencia(), clase, "getReferencia");
			XmlUtils.setValidAttributte(d, df.getMunicipio(), clase, "getMunicipio");
			XmlUtils.setValidAttributte(d, df.getEstado(), clase, "getEstado");
			XmlUtils.setValidAttributte(d, df.getPais(), clase, "getPais");
			XmlUtils.setValidAttributte(d, df.getCP(), clase, "getCP");

			clase = "fe.sat.Direccion";
			Direccion12 de = comp.getEmisor().getExpedidoEn();

			// ExpedidoEn is written only when its country is non-blank after trimming; a null
			// country or a null ExpedidoEn object throws and aborts the whole Emisor.
			if (!de.getPais().trim().equals("")) {
				Element ee = new Element("ExpedidoEn", ns);
				e.addContent(ee);
				XmlUtils.setValidAttributte(ee, de.getCalle(), clase, "getCalle");
				XmlUtils.setValidAttributte(ee, de.getNoExterior(), clase, "getNoExterior");
				XmlUtils.setValidAttributte(ee, de.getNoInterior(), clase, "getNoInterior");
				XmlUtils.setValidAttributte(ee, de.getColonia(), clase, "getColonia");
				XmlUtils.setValidAttributte(ee, de.getLocalidad(), clase, "getLocalidad");
				XmlUtils.setValidAttributte(ee, de.getReferencia(), clase, "getReferencia");
				XmlUtils.setValidAttributte(ee, de.getMunicipio(), clase, "getMunicipio");
				XmlUtils.setValidAttributte(ee, de.getEstado(), clase, "getEstado");
				XmlUtils.setValidAttributte(ee, de.getPais(), clase, "getPais");
				XmlUtils.setValidAttributte(ee, de.getCP(), clase, "getCP");
			}

			//1:OBLIGATORIO
			if (comp.getEmisor().getRegimen() == null)
				throw new ComprobanteException("El régimen fiscal es obligatorio");
			// An empty regime array passes the null check and writes no RegimenFiscal element.
			for (String reg : comp.getEmisor().getRegimen()) {
				Element rf = new Element("RegimenFiscal", ns);
				XmlUtils.setValidAttributte(rf, reg, "fe.sat.Emisor12", "getRegimen");
				e.addContent(rf);
			}

			doc.getRootElement().addContent(e);
			resp = true;
		} catch (Exception ex) {
			// Every error, including the regime check above, gets an 'Emisor: ' prefix, so that
			// check's message reads 'Emisor: El régimen fiscal es obligatorio'; no stack trace is
			// printed.
			throw new ComprobanteException("Emisor: " + ex.getMessage());
		}
		return resp;
	}

	/**
	 * Same pattern as setEmisor for the buyer: the Domicilio child is always added, and the
	 * finished Receptor element is attached to the root last.
	 */
	private boolean setReceptor(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.Receptor";
		try {
			Element e = new Element("Receptor", ns);
			// The same RFC cleanup as for the issuer: hyphens and spaces are removed.
			XmlUtils.setValidAttributte(e, comp.getReceptor().getRFCReceptor().replaceAll("-", "").replaceAll(" ", ""), clase, "getRFCReceptor");
			XmlUtils.setValidAttributte(e, comp.getReceptor().getNombreReceptor(), clase, "getNombreReceptor");

			Direccion12 de = comp.getReceptor().getDireccionReceptor();

			clase = "fe.sat.Direccion";
			Element d = new Element("Domicilio", ns);
			e.addContent(d);
			XmlUtils.setValidAttributte(d, de.getCalle(), clase, "getCalle");
			XmlUtils.setValidAttributte(d, de.getNoExterior(), clase, "getNoExterior");
			XmlUtils.setValidAttributte(d, de.getNoInterior(), clase, "getNoInterior");
			XmlUtils.setValidAttributte(d, de.getColonia(), clase, "getColonia");
			XmlUtils.setValidAttributte(d, de.getLocalidad(), clase, "getLocalidad");
			XmlUtils.setValidAttributte(d, de.getReferencia(), clase, "getReferencia");
			XmlUtils.setValidAttributte(d, de.getMunicipio(), clase, "getMunicipio");
			XmlUtils.setValidAttributte(d, de.getEstado(), clase, "getEstado");
			XmlUtils.setValidAttributte(d, de.getPais(), clase, "getPais");
			XmlUtils.setValidAttributte(d, de.getCP(), clase, "getCP");

			doc.getRootElement().addContent(e);
			resp = true;
		} catch (Exception ex) {
			// The message gets a 'Receptor: ' prefix, and nothing is printed.
			throw new ComprobanteException("Receptor: " + ex.getMessage());
		}
		return resp;
	}

	/**
	 * One loop fills two parallel Conceptos elements. cs holds the plain concepts for doc, and csp
	 * holds print copies that also carry comments, a position and Param columns. The method then
	 * clones doc into docPrint, so the print tree shares everything written before this call and
	 * nothing written after it.
	 */
	private boolean setConceptos(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.Concepto";
		try {
			Concepto[] ci = comp.getConceptos();
			// Having no concepts is an error; the specific exception is caught below and
			// rewrapped, so callers see a plain ComprobanteException with this message. A null
			// array also ends up there.
			if (ci.length == 0)
				throw new SinConceptosComprobanteException("Debe existir al menos un Concepto");
			Element cs = new Element("Conceptos", ns);
			Element csp = new Element("Conceptos", ns);
			for (int i = 0; i < ci.length; i++) {
				Element c = new Element("Concepto", ns);
				XmlUtils.setValidAttributte(c, nf.format(ci[i].getCantidad()), clase, "getCantidad");
				XmlUtils.setValidAttributte(c, ci[i].getUnidad(), clase, "getUnidad");
				XmlUtils.setValidAttributte(c, ci[i].getNoIdentificacion(), clase, "getNoIdentificacion");
				XmlUtils.setValidAttributte(c, ci[i].getDescripcion(), clase, "getDescripcion");
				XmlUtils.setValidAttributte(c, nf.format(ci[i].getPrecioUnitario()), clase, "getPrecioUnitario");
				XmlUtils.setValidAttributte(c, nf.format(ci[i].getPrecioTotal()), clase, "getPrecioTotal");

				// Customs data, property account, complement marker and parts are added before the
				// clone is taken, so both versions carry them.
				setInformacionAduanera(c, ci[i].getInformacionAduanera());
				setCuentaPredial(c, ci[i].getCuentaPredial());
				setComplementoConcepto(c, ci[i].getComplementoConcepto());
				setPartes(c, ci[i].getPartes());

				// The clone is taken before comments and extra columns are added, so those go only
				// to the print version.
				Element cp = setItemComments((Element) c.clone(), ci[i].getComments(), "Comment");
				// This position attribute exists only on the print copy, and getConceptos does not
				// read it back.
				cp.setAttribute("posicion", ci[i].getPosition());

				// Extra columns become Param0, Param1 and so on, in array order;
				// getAdditionalColumns reads them back by the Param prefix.
				String[] add = ci[i].getAdditionalColumns();
				if (add != null) {
					for (int p = 0; p < add.length; p++) {
						cp.addContent(new Element("Param" + p, ns).addContent(add[p]));
					}
				}
				cs.addContent(c);
				csp.addContent(cp);
			}
			//Se debe generar al Print antes de setearConcetos
			docPrint = (Document) doc.clone();
			// The clone receives csp and doc receives cs, so neither tree gets the other's
			// Conceptos.
			docPrint.getRootElement().addContent(csp);

			doc.getRootElement().addContent(cs);
			// Runs on the finished print copy to attach Param children to its customs elements.
			setInfoAduaneraAdditional(docPrint, comp);
			resp = true;
		} catch (Exception ex) {
			// Only the message is kept; if the failure came before the clone, docPrint stays null.
			throw new ComprobanteException(ex.getMessage());
		}
		return resp;
	}

	/**
	 * Adds one InformacionAduanera child per non-null entry; a null array adds nothing, and null
	 * entries are skipped. Both concepts and parts use this method.
	 */
	private void setInformacionAduanera(Element c, InformacionAduanera[] ias) throws ComprobanteException {
		String clase = "fe.sat.InformacionAduanera";
		if (ias != null)
			for (InformacionAduanera ia : ias) {
				if (ia != null) {
					Element e = new Element("InformacionAduanera", ns);
					XmlUtils.setValidAttributte(e, ia.getNumero(), clase, "getNumero");
					XmlUtils.setValidAttributte(e, ia.getFecha(), clase, "getFecha");
					XmlUtils.setValidAttributte(e, ia.getAduana(), clase, "getAduana");
					c.addContent(e);
				}
			}
	}

	/**
	 * Pairs each Concepto of the print tree with comp's concept at the same index, and each of its
	 * direct InformacionAduanera children with the entry at the same index. Entries of type
	 * InformacionAduaneraData2 get their params as Param0, Param1 and so on. Customs elements
	 * inside Parte are not visited, because only direct children are listed.
	 */
	private void setInfoAduaneraAdditional(Document docPrint, Comprobante comp) {
		try {
			int conceptoIdx = 0;
			for (Iterator it = docPrint.getRootElement().getChild("Conceptos", ns).getChildren("Concepto", ns).iterator(); it.hasNext();) {
				Element concepto = (Element) it.next();
				int infoAduanaIdx = 0;

				for (Iterator itia = concepto.getChildren("InformacionAduanera", ns).iterator(); itia.hasNext();) {
					Element ia = (Element) itia.next();
					if (comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx] instanceof InformacionAduaneraData2) {
						InformacionAduaneraData2 iad = (InformacionAduaneraData2) comp.getConceptos()[conceptoIdx].getInformacionAduanera()[infoAduanaIdx];
						for (int i = 0; i < iad.getParams().length; i++) {
							ia.addContent(new Element("Param" + i, ns).addContent(iad.getParams()[i]));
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

	/**
	 * Writes CuentaPredial only for a non-null, non-empty number; otherwise the concept gets no
	 * such element.
	 */
	private void setCuentaPredial(Element c, CuentaPredial cp) throws ComprobanteException {
		String clase = "fe.sat.CuentaPredial";
		if (cp != null && cp.getNumero() != null && !cp.getNumero().equals("")) {
			Element e = new Element("CuentaPredial", ns);
			XmlUtils.setValidAttributte(e, cp.getNumero(), clase, "getNumero");
			c.addContent(e);
		}
	}

	private void setComplementoConcepto(Element c, ComplementoConcepto[] cc) throws ComprobanteException {
		String clase = "fe.sat.ComplementoConcepto";
		if (cc != null && cc.length > 0) {
			Element e = new Element("ComplementoConcepto", ns);
			c.addContent(e);
		}
	}

	/**
	 * Adds one Parte child per entry, each with its own customs children. A null array throws, and
	 * setConceptos turns that into a ComprobanteException.
	 */
	private void setPartes(Element c, ParteSat[] ps) throws ComprobanteException {
		String clase = "fe.sat.ParteSat";
		for (int i = 0; i < ps.length; i++) {
			Element e = new Element("Parte", ns);
			XmlUtils.setValidAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");
			XmlUtils.setValidAttributte(e, ps[i].getUnidad(), clase, "getUnidad");
			XmlUtils.setValidAttributte(e, ps[i].getNoIdentificacion(), clase, "getNoIdentificacion");
			XmlUtils.setValidAttributte(e, ps[i].getDescripcion(), clase, "getDescripcion");
			XmlUtils.setValidAttributte(e, nf.format(ps[i].getValorUnitario()), clase, "getValorUnitario");
			XmlUtils.setValidAttributte(e, nf.format(ps[i].getImporte()), clase, "getImporte");
			XmlUtils.setValidAttributte(e, nf.format(ps[i].getCantidad()), clase, "getCantidad");

			setInformacionAduanera(e, ps[i].getInformacionAduanera());

			c.addContent(e);
		}
	}

	/**
	 * Appends one element per comment, named by the caller (Comment, Comment0 or Comment9999),
	 * with the text as content and the position in posicion. It returns the same element for
	 * chaining, and a null array adds nothing.
	 */
	private Element setItemComments(Element c, CommentFE[] ci, String name) throws ComprobanteException {
		if (ci != null)
			for (int i = 0; i < ci.length; i++) {
				try {
					Element cc = new Element(name, ns).addContent(ci[i].getComment());
					cc.setAttribute("posicion", ci[i].getPosition());
					c.addContent(cc);
				} catch (Exception ex) {
					throw new ComprobanteException(ex.getMessage());
				}
			}
		return c;
	}

	/**
	 * Adds Traslados to the tree's Impuestos element and creates Impuestos when it is missing.
	 * Because setRetenciones runs first, a Retenciones element, when present, comes before
	 * Traslados inside Impuestos.
	 */
	private boolean setTraslados(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.Traslado";
		try {
			double tTraslados = 0;
			//Si no está inicializado tendremos que crearlo
			Element im = doc.getRootElement().getChild("Impuestos", ns);
			if (im == null) {
				im = new Element("Impuestos", ns);
				doc.getRootElement().addContent(im);
			}

			Traslado[] t = comp.getImpuestos().getTraslados();
			Element tsp = new Element("Traslados", ns);
			for (int i = 0; i < t.length; i++) {
				double impTras = t[i].getImporteImpuesto();
				tTraslados += impTras;
				Element ts = new Element("Traslado", ns);
				XmlUtils.setValidAttributte(ts, t[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
				XmlUtils.setValidAttributte(ts, nf.format(t[i].getTasa()), clase, "getTasa");
				XmlUtils.setValidAttributte(ts, nf.format(impTras), clase, "getImporteImpuesto");

				// Only entries with a non-negative amount get a Traslado element. The total
				// still adds every entry's amount.
				if (impTras >= 0)
					tsp.addContent(ts);
			}
			clase = "fe.sat.Impuestos";
			// totalTraslados and the Traslados element are written only when at least one entry
			// was kept, so an empty or all-negative list leaves Impuestos without them.
			if (!tsp.getChildren().isEmpty()) {

				XmlUtils.setValidAttributte(im, nf.format(tTraslados), clase, "getTotalTraslados");
				im.addContent(tsp);
			}

		} catch (Exception ex) {
			throw new ComprobanteException(ex.getMessage());
		}
		// true is reached only when nothing threw; errors leave by exception, so callers never
		// receive false.
		resp = true;
		return resp;
	}

	/**
	 * Same shape as setTraslados, but every entry is kept whatever its sign, and no rate is
	 * written. totalRetenciones is the plain sum, so amounts 10.0 and 5.5 give 15.50 after
	 * formatting.
	 */
	private boolean setRetenciones(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		String clase = "fe.sat.Retencion";
		try {
			double tRetenciones = 0;
			//Si no está inicializado tendremos que crearlo
			Element im = doc.getRootElement().getChild("Impuestos", ns);
			if (im == null) {
				im = new Element("Impuestos", ns);
				doc.getRootElement().addContent(im);
			}

			Retencion[] r = comp.getImpuestos().getRetenciones();
			Element rsp = new Element("Retenciones", ns);
			for (int i = 0; i < r.length; i++) {
				double impRet = r[i].getImporteImpuesto();
				tRetenciones += impRet;
				Element rs = new Element("Retencion", ns);
				XmlUtils.setValidAttributte(rs, r[i].getDescripcionImpuesto(), clase, "getDescripcionImpuesto");
				XmlUtils.setValidAttributte(rs, nf.format(impRet), clase, "getImporteImpuesto");

				rsp.addContent(rs);
			}
			clase = "fe.sat.Impuestos";
			// With an empty array, neither the total nor the Retenciones element is written,
			// although Impuestos itself may already have been added.
			if (!rsp.getChildren().isEmpty()) {
				XmlUtils.setValidAttributte(im, nf.format(tRetenciones), clase, "getTotalRetenciones");
				im.addContent(rsp);
			}
		} catch (Exception ex) {
			throw new ComprobanteException(ex.getMessage());
		}
		resp = true;
		return resp;
	}

	/**
	 * Writes taxes to both trees, so it needs the docPrint created by setConceptos. Only the
	 * results for doc go into the return value, while the calls for docPrint can still throw.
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
	 * Only the doc argument gets the complement.
	 */
	private boolean setComplemento(Document doc, Comprobante comp) throws ComplementoException,Exception {
		boolean resp = true;
		String clase = "fe.sat.Complemento";
		GenComplementoSat gcpl = new GenComplementoSat();
		resp = gcpl.genComplemento(comp, doc);
		return resp;
	}

	/**
	 * Builds the AdditionalData block on the tree it is given, which is always docPrint. Entrega
	 * comes first, then Params and Personals from the helpers; for AdditionalData2 the commission
	 * blocks are added as root-level siblings. The block is attached to the root before it is
	 * filled, so it stays even if a later step fails.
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
			// Without an Entrega receptor, the Entrega element is left empty but still present. A
			// null value is left out, as JDOM takes no null attribute.
			if (add.getEntrega() != null) {
				if (add.getEntrega().getRFCReceptor() != null)
					ent.setAttribute("rfc", add.getEntrega().getRFCReceptor());
				if (add.getEntrega().getNombreReceptor() != null)
					ent.setAttribute("nombre", add.getEntrega().getNombreReceptor());

				// A present Entrega needs an address object; if it is null, the call below throws
				// after the empty Domicilio is attached, and the error is caught at the end of the
				// method.
				Direccion12 diren = add.getEntrega().getDireccionReceptor();
				Element d = new Element("Domicilio", ns);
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
			// The commission blocks go on the root, not inside AdditionalData.
			if (add instanceof AdditionalData2)
				doComisiones(doc, add);
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * For each addenda whose getOtraAddenda value is a GenAddendaFE, appends to the root the
	 * element that generator builds; other addenda are skipped. A null array, or an addenda that
	 * is not an AddendaData, throws, and the error is printed and swallowed.
	 */
	private boolean setAddendas(Document doc, Comprobante comp) throws ComprobanteException {
		boolean resp = false;
		try {
			Addenda[] addendas = comp.getAddenda();
			//Agregamos Addenda traducida
			Namespace ns = doc.getRootElement().getNamespace();
			Element ae = doc.getRootElement().getChild("Addenda", ns);
			if (ae == null)
				ae = new Element("Addenda", ns);

			for (Addenda addenda : addendas) {
				Object add = ((AddendaData) addenda).getOtraAddenda();
				if (add instanceof GenAddendaFE) {
					doc.getRootElement().addContent(((GenAddendaFE) add).getAddendaDoc(ns, addenda));
				}
			}
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Writes Params with one Param0, Param1 and so on child per string, in array order. Params is
	 * attached before the loop, so a null array leaves an empty Params element, and the error is
	 * printed, not thrown.
	 */
	private boolean setParams(Element e, Additional additional) {
		boolean resp = false;
		try {
			additional.getParam();
			Element paramS = new Element("Params", ns);
			e.addContent(paramS);
			for (int i = 0; i < additional.getParam().length; i++) {
				paramS.addContent(new Element("Param" + i, ns).addContent(additional.getParam()[i]));
			}
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Same as setParams for the personal strings, which are named Data0, Data1 and so on under
	 * Personals.
	 */
	private boolean setPersonal(Element e, Additional additional) {
		boolean resp = false;
		try {
			Element paramS = new Element("Personals", ns);
			e.addContent(paramS);
			for (int i = 0; i < additional.getPersonal().length; i++) {
				paramS.addContent(new Element("Data" + i, ns).addContent(additional.getPersonal()[i]));
			}
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Appends three root-level blocks from AdditionalData2: ComisionesImpuestos and
	 * TotalesImpuestos, both built from ComisionesImpuesto entries, and ComisionesDetalle. Values
	 * become text by string concatenation rather than nf, so numbers keep Java's default form
	 * instead of the 2-to-6-decimal format. Nothing is caught here; from setAdditional, any throw
	 * is printed and swallowed there.
	 */
	public boolean doComisiones(Document doc, Additional myAdditional) {
		boolean resp = false;
		AdditionalData2 myAdd = (AdditionalData2) myAdditional;
		ComisionesImpuesto[] ci = myAdd.getComisionesImpuesto();
		Element e = new Element("ComisionesImpuestos", ns);
		for (int i = 0; i < ci.length; i++) {
			Element ec = new Element("Comision", ns);
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		ci = myAdd.getTotalesImpuesto();
		e = new Element("TotalesImpuestos", ns);
		for (int i = 0; i < ci.length; i++) {
			Element ec = new Element("Totales", ns);
			ec.setAttribute("tasa", "" + ci[i].getTasa());
			ec.setAttribute("subtotal", "" + ci[i].getSubtotal());
			ec.setAttribute("iva", "" + ci[i].getIva());
			ec.setAttribute("total", "" + ci[i].getTotal());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		ComisionesDetalle[] cd = myAdd.getComisionesDetalle();
		e = new Element("ComisionesDetalle", ns);
		for (int i = 0; i < cd.length; i++) {
			Element ec = new Element("Comision", ns);
			ec.setAttribute("pedido", "" + cd[i].getPedido());
			ec.setAttribute("oc", "" + cd[i].getOC());
			ec.setAttribute("cantidad", "" + cd[i].getCantidad());
			ec.setAttribute("descripcion", "" + cd[i].getDescipcion());
			ec.setAttribute("precioUnitario", "" + cd[i].getPrecioUnitario());
			ec.setAttribute("importe", "" + cd[i].getImporte());
			ec.setAttribute("iva", "" + cd[i].getIVA());
			ec.setAttribute("total", "" + cd[i].getTotal());
			ec.setAttribute("tasa", "" + cd[i].getTasa());
			ec.setAttribute("metodoPago", "" + cd[i].getMetodoPago());
			ec.setAttribute("cuentaPago", "" + cd[i].getCuentaPago());
			e.addContent(ec);
		}
		doc.getRootElement().addContent(e);
		resp = true;
		return resp;
	}

	/**
	 * Formats a nullable amount with nf, or returns null when the value is absent.
	 */
	private String getNumberFormat(Double val) {
		String resp = null;
		if (val != null)
			resp = nf.format(val);
		return resp;
	}

	@Override
	public Document getDocument() {
		// The unmarked tree of the last build, or null before any build.
		return doc;
	}

	@Override
	public Document getDocumentPrint() {
		// The print copy of the last build; it is null before any build, or when the last build
		// failed before setConceptos.
		return docPrint;
	}

	@Override
	public Comprobante buildComprobante(byte[] b) throws ComprobanteException, JDOMException, IOException {
		return buildComprobante(new ByteArrayInputStream(b));
	}

	@Override
	public Comprobante buildComprobante(InputStream in) throws ComprobanteException, JDOMException, IOException {
		// Parses with the builder that skips external entities and DTDs, then reads the resulting
		// tree.
		SAXBuilder sax = newSecureBuilder();
		return buildComprobante(sax.build(in));
	}

	@Override
	public Comprobante buildComprobante(Document doc) throws ComprobanteException {
		// Every child lookup uses the root's own namespace, so any namespace URI is accepted as
		// long as the children share it. A Conceptos child is required, and Emisor and Receptor
		// must be present because their readers descend into them directly.
		Namespace ns = doc.getRootElement().getNamespace();

		ComprobanteData cmp = new ComprobanteData();
		DatosComprobanteData dcd = getDatosComprobante(doc);
		Emisor12Data emi = getEmisor(doc);
		Receptor12Data rec = getReceptor(doc);
		// Comment0, Concepto and Comment9999 are read separately by element name, so their order
		// within Conceptos does not matter.
		ArrayList<CommentFEData> comm0 = getComments0(doc.getRootElement().getChild("Conceptos", ns), ns);
		ArrayList<ConceptoData> cons = getConceptos((doc.getRootElement().getChild("Conceptos", ns)).getChildren("Concepto", ns).iterator(), ns);
		ArrayList<CommentFEData> comm9999 = getComments9999(doc.getRootElement().getChild("Conceptos", ns), ns);
		ImpuestosData imp = getImpuestos(doc.getRootElement().getChild("Impuestos", ns), ns);

		AdditionalData addData = getAdditionalData(doc.getRootElement(), ns);
		Addenda[] addendas = getAddendas(doc.getRootElement(), ns);

		cmp.setDatosComprobante(dcd);
		cmp.setEmisor(emi);
		cmp.setReceptor(rec);
		cmp.setComments0(comm0.toArray(cmp.getComments0()));
		cmp.setConceptos(cons.toArray(cmp.getConceptos()));
		cmp.setComments9999(comm9999.toArray(cmp.getComments9999()));
		cmp.setImpuestos(imp);
		cmp.setAdditional(addData);
		// A missing or empty Addenda element leaves the model's own default addenda in place.
		if (addendas != null && addendas.length > 0) {
			cmp.setAddenda(addendas);
		}
		return cmp;
	}

	private Addenda[] getAddendas(Element e, Namespace ns) throws ComprobanteException {
		Addenda[] addendas = new Addenda[0];
		Element ae = e.getChild("Addenda", ns);
		if (ae != null && ae.getChildren() != null) {
			for (Iterator it = ae.getChildren().iterator(); it.hasNext();) {
				Element ase = (Element) it.next();
				Namespace ans = ase.getNamespace();
				String clase = ans.getURI().replaceAll("http://", "").replaceAll("https://", "").replaceAll("/", ".").replaceAll(" ", "_");
			}
		}
		return addendas;
	}

	/**
	 * Reads AdditionalData back: the text of every child of Params and of Personals, in document
	 * order and whatever the child's name, plus the Entrega receptor with its address. Each block
	 * is optional, and a missing one keeps the default of a new AdditionalData.
	 */
	private AdditionalData getAdditionalData(Element e, Namespace ns) throws ComprobanteException {
		AdditionalData addData = new AdditionalData();

		if (e.getChild("AdditionalData", ns) != null && e.getChild("AdditionalData", ns).getChild("Params", ns) != null) {
			ArrayList<String> vParams = new ArrayList<String>();
			for (Iterator it = e.getChild("AdditionalData", ns).getChild("Params", ns).getChildren().iterator(); it.hasNext();) {
				Element pe = (Element) it.next();
				vParams.add(pe.getValue());
			}
			addData.setParam(vParams.toArray(addData.getParam()));
		}
		if (e.getChild("AdditionalData", ns) != null && e.getChild("AdditionalData", ns).getChild("Personals", ns) != null) {
			ArrayList<String> vParams = new ArrayList<String>();
			for (Iterator it = e.getChild("AdditionalData", ns).getChild("Personals", ns).getChildren().iterator(); it.hasNext();) {
				Element pe = (Element) it.next();
				vParams.add(pe.getValue());
			}
			addData.setPersonal(vParams.toArray(addData.getPersonal()));
		}
		if (e.getChild("AdditionalData", ns) != null && e.getChild("AdditionalData", ns).getChild("Entrega", ns) != null) {
			Receptor12Data en = new Receptor12Data();
			Direccion12Data dir = new Direccion12Data();
			en.setDireccionReceptor(dir);

			Element ee = e.getChild("AdditionalData", ns).getChild("Entrega", ns);
			// A missing attribute gives null, the same absence that setAdditional produces when it
			// skips a null value.
			en.setRFCReceptor(ee.getAttributeValue("rfc"));
			en.setNombreReceptor(ee.getAttributeValue("nombre"));
			// The address is read from the Domicilio child, the same name setAdditional writes.
			if (ee.getChild("Domicilio", ns) != null) {
				dir.setCalle(ee.getChild("Domicilio", ns).getAttributeValue("calle"));
				dir.setNoExterior(ee.getChild("Domicilio", ns).getAttributeValue("noExterior"));
				dir.setNoInterior(ee.getChild("Domicilio", ns).getAttributeValue("noInterior"));
				dir.setColonia(ee.getChild("Domicilio", ns).getAttributeValue("colonia"));
				dir.setLocalidad(ee.getChild("Domicilio", ns).getAttributeValue("localidad"));
				dir.setMunicipio(ee.getChild("Domicilio", ns).getAttributeValue("municipio"));
				dir.setEstado(ee.getChild("Domicilio", ns).getAttributeValue("estado"));
				dir.setPais(ee.getChild("Domicilio", ns).getAttributeValue("pais"));
				dir.setCP(ee.getChild("Domicilio", ns).getAttributeValue("cp"));
			}
			addData.setEntrega(en);
		}
		return addData;
	}

	/**
	 * Reads Traslados and Retenciones back. The totals are recomputed by summing each element's
	 * amount, not read from the total attributes, so amounts 16.00 and 8.00 give 24.0. A missing
	 * or empty amount counts as 0.
	 */
	private ImpuestosData getImpuestos(Element ime, Namespace ns) throws ComprobanteException {
		ImpuestosData imp = new ImpuestosData();
		String clase = "fe.sat.Traslado";
		if (ime != null && ime.getChild("Traslados", ns) != null) {
			ArrayList<TrasladoData> vt = new ArrayList<TrasladoData>();
			double tTra = 0;
			for (Iterator it = ime.getChild("Traslados", ns).getChildren("Traslado", ns).iterator(); it.hasNext();) {
				TrasladoData td = new TrasladoData();
				Element t = (Element) it.next();
				td.setDescripcionImpuesto(getAttValue(t, "getDescripcionImpuesto", clase));
				td.setTasa(getDouble(getAttValue(t, "getTasa", clase)));
				td.setImporteImpuesto(getDouble(getAttValue(t, "getImporteImpuesto", clase)));
				vt.add(td);
				tTra += td.getImporteImpuesto();
			}
			imp.setTraslados(vt.toArray(imp.getTraslados()));
			imp.setTotalTraslados(tTra);
		}
		clase = "fe.sat.Retencion";
		if (ime != null && ime.getChild("Retenciones", ns) != null) {
			ArrayList<RetencionData> vr = new ArrayList<RetencionData>();
			double tRet = 0;
			for (Iterator it = ime.getChild("Retenciones", ns).getChildren("Retencion", ns).iterator(); it.hasNext();) {
				RetencionData rd = new RetencionData();
				Element r = (Element) it.next();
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
	 * Collects the Comment0 children of Conceptos, with their text and posicion attribute, in
	 * document order.
	 */
	private ArrayList<CommentFEData> getComments0(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		if (conceptos.getChildren("Comment0", ns) != null) {
			for (Iterator comms = conceptos.getChildren("Comment0", ns).iterator(); comms.hasNext();) {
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
	 * Same as getComments0 for the Comment children of a single Concepto.
	 */
	private ArrayList<CommentFEData> getCommentsN(Element concepto, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		if (concepto.getChildren("Comment", ns) != null) {
			for (Iterator comms = concepto.getChildren("Comment", ns).iterator(); comms.hasNext();) {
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
	 * Same as getComments0 for the Comment9999 children.
	 */
	private ArrayList<CommentFEData> getComments9999(Element conceptos, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> con = new ArrayList<CommentFEData>();
		if (conceptos.getChildren("Comment9999", ns) != null) {
			for (Iterator comms = conceptos.getChildren("Comment9999", ns).iterator(); comms.hasNext();) {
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
	 * Turns each Concepto element into a ConceptoData. Numeric attributes go through getDouble, so
	 * missing ones read as 0.
	 */
	private ArrayList<ConceptoData> getConceptos(Iterator cons, Namespace ns) throws ComprobanteException {
		ArrayList<ConceptoData> con = new ArrayList<ConceptoData>();
		String clase = "fe.sat.Concepto";
		while (cons.hasNext()) {
			Element ce = (Element) cons.next();
			ConceptoData c = new ConceptoData();
			c.setCantidad(getDouble(getAttValue(ce, "getCantidad", clase)));
			c.setDescripcion(getAttValue(ce, "getDescripcion", clase));
			c.setNoIdentificacion(getAttValue(ce, "getNoIdentificacion", clase));
			c.setPrecioTotal(getDouble(getAttValue(ce, "getPrecioTotal", clase)));
			c.setPrecioUnitario(getDouble(getAttValue(ce, "getPrecioUnitario", clase)));
			c.setUnidad(getAttValue(ce, "getUnidad", clase));

			c.setInformacionAduanera(getInfoAduanera(ce.getChildren("InformacionAduanera", ns).iterator(), ns));
			c.setComments(getComments(ce.getChildren("Comment", ns).iterator(), ns));

			// Param columns exist only in print trees, so an unmarked tree gives an empty array
			// here.
			c.setAdditionalColumns(getAdditionalColumns(ce.getChildren().iterator(), ns));

			// Never null: an absent CuentaPredial gives an empty CuentaPredialData.
			c.setCuentaPredial(getCuentaPredial(ce.getChild("CuentaPredial", ns), ns));
			c.setPartes(getParteSatData(ce.getChildren("Parte", ns).iterator(), ns));

			// Replaces the comments set above with every Comment child of the concept.
			c.setComments(getCommentsN(ce, ns).toArray(c.getComments()));
			con.add(c);
		}
		return con;
	}

	/**
	 * Reads the Parte children into ParteSatData objects, each with its own customs entries; a
	 * concept with no parts gives an empty array.
	 */
	private ParteSatData[] getParteSatData(Iterator it, Namespace ns) throws ComprobanteException {
		ParteSatData[] prt = new ParteSatData[0];
		String clase = "fe.sat.ParteSat";
		ArrayList<ParteSatData> arr = new ArrayList<ParteSatData>();
		while (it.hasNext()) {
			Element pt = (Element) it.next();
			ParteSatData psd = new ParteSatData();
			psd.setCantidad(getDouble(getAttValue(pt, "getCantidad", clase)));
			psd.setDescripcion(getAttValue(pt, "getDescripcion", clase));
			psd.setImporte(getDouble(getAttValue(pt, "getImporte", clase)));

			psd.setInformacionAduanera(getInfoAduanera(pt.getChildren("InformacionAduanera", ns).iterator(), ns));

			psd.setNoIdentificacion(getAttValue(pt, "getNoIdentificacion", clase));
			psd.setUnidad(getAttValue(pt, "getUnidad", clase));
			psd.setValorUnitario(getDouble(getAttValue(pt, "getValorUnitario", clase)));

			arr.add(psd);
		}
		return arr.toArray(prt);
	}

	/**
	 * Returns a new object even when e is null, so callers always get a value, with the number
	 * left unset in that case.
	 */
	private CuentaPredialData getCuentaPredial(Element e, Namespace ns) throws ComprobanteException {
		CuentaPredialData cpd = new CuentaPredialData();
		String clase = "fe.sat.CuentaPredial";
		if (e != null) {
			cpd.setNumero(getAttValue(e, "getNumero", clase));
		}
		return cpd;
	}

	private CommentFEData[] getComments(Iterator it, Namespace ns) throws ComprobanteException {
		ArrayList<CommentFEData> arr = new ArrayList<CommentFEData>();

		if (it.hasNext()) {
			Element cm = (Element) it.next();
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
	 * Keeps the text of every child whose name starts with Param, in document order; other
	 * children such as Parte or Comment are ignored.
	 */
	private String[] getAdditionalColumns(Iterator it, Namespace ns) throws ComprobanteException {
		ArrayList<String> arr = new ArrayList<String>();
		while (it.hasNext()) {
			Element e = (Element) it.next();
			if (e.getName().startsWith("Param"))
				arr.add(e.getValue());
		}
		return arr.toArray(new String[0]);
	}

	/**
	 * Reads customs entries as plain InformacionAduaneraData; the Param children written by
	 * setInfoAduaneraAdditional are not read back.
	 */
	private InformacionAduaneraData[] getInfoAduanera(Iterator it, Namespace ns) throws ComprobanteException {
		String clase = "fe.sat.InformacionAduanera";
		ArrayList<InformacionAduaneraData> arr = new ArrayList<InformacionAduaneraData>();

		while (it.hasNext()) {
			InformacionAduaneraData ia = new InformacionAduaneraData();
			Element ie = (Element) it.next();

			ia.setNumero(getAttValue(ie, "getNumero", clase));
			ia.setAduana(getAttValue(ie, "getAduana", clase));
			ia.setFecha(getAttValue(ie, "getFecha", clase));
			arr.add(ia);
		}
		return arr.toArray(new InformacionAduaneraData[0]);
	}

	/**
	 * Reads the buyer's RFC, name and Domicilio. A Receptor element is required, because the
	 * address lookup descends into it directly.
	 */
	private Receptor12Data getReceptor(Document doc) throws ComprobanteException {
		Namespace ns = doc.getRootElement().getNamespace();

		Receptor12Data rec = new Receptor12Data();
		String clase = "fe.sat.Receptor";
		Element e = doc.getRootElement().getChild("Receptor", ns);
		rec.setRFCReceptor(getAttValue(e, "getRFCReceptor", clase));
		rec.setNombreReceptor(getAttValue(e, "getNombreReceptor", clase));
		rec.setDireccionReceptor(getDireccion(doc.getRootElement().getChild("Receptor", ns).getChild("Domicilio", ns), ns));
		return rec;
	}

	/**
	 * Reads the issuer, its regimes from the Regimen attribute of each RegimenFiscal child, and
	 * both addresses. Without any RegimenFiscal, the regime list keeps its default, and a missing
	 * ExpedidoEn gives an empty Direccion12Data.
	 */
	private Emisor12Data getEmisor(Document doc) throws ComprobanteException {
		Namespace ns = doc.getRootElement().getNamespace();
		Emisor12Data emi = new Emisor12Data();
		String clase = "fe.sat.Emisor";
		Element e = doc.getRootElement().getChild("Emisor", ns);
		emi.setRFCEmisor(getAttValue(e, "getRFCEmisor", clase));
		emi.setNombreEmisor(getAttValue(e, "getNombreEmisor", clase));
		if (doc.getRootElement().getChild("Emisor", ns).getChild("RegimenFiscal", ns) != null) {
			ArrayList<String> regs = new ArrayList<String>();
			for (Iterator it = doc.getRootElement().getChild("Emisor", ns).getChildren("RegimenFiscal", ns).iterator(); it.hasNext();) {
				Element r = (Element) it.next();
				regs.add(r.getAttributeValue("Regimen"));
			}
			emi.setRegimen(regs.toArray(emi.getRegimen()));
		}
		emi.setDireccionFiscalEmisor(getDireccionFiscal(doc.getRootElement().getChild("Emisor", ns).getChild("DomicilioFiscal", ns), ns));
		emi.setExpedidoEn(getDireccion(doc.getRootElement().getChild("Emisor", ns).getChild("ExpedidoEn", ns), ns));
		return emi;
	}

	/**
	 * An absent element gives an empty Direccion12Data rather than null.
	 */
	private Direccion12Data getDireccion(Element e, Namespace ns) throws ComprobanteException {
		Direccion12Data dir = new Direccion12Data();
		if (e != null) {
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

	/**
	 * Same as getDireccion for the fiscal address type.
	 */
	private DireccionFiscal12Data getDireccionFiscal(Element e, Namespace ns) throws ComprobanteException {
		DireccionFiscal12Data dir = new DireccionFiscal12Data();
		if (e != null) {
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
	 * Reads the header attributes of the root, with the version taken as written.
	 * FechaFolioFiscalOrig goes through getDate, so a missing or unparseable value becomes the
	 * current time.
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
		dcd.setFechaFolioFiscalOrig(getDate(getAttValue(e, "getFechaFolioFiscalOrig", clase)));
		dcd.setFolio(getAttValue(e, "getFolio", clase));
		dcd.setFolioFiscalOrig(getAttValue(e, "getFolioFiscalOrig", clase));
		dcd.setFormaDePago(getAttValue(e, "getFormaDePago", clase));
		dcd.setLugarExpedicion(getAttValue(e, "getLugarExpedicion", clase));
		dcd.setMetodoDePago(getAttValue(e, "getMetodoDePago", clase));
		dcd.setMoneda(getAttValue(e, "getMoneda", clase));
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
		// CadenaOriginal is set from Print/Cadena only when both elements exist; otherwise it
		// stays unset.
		if (doc.getRootElement().getChild("Print", ns) != null && doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns) != null)
			dcd.setCadenaOriginal(doc.getRootElement().getChild("Print", ns).getChild("Cadena", ns).getText());

		return dcd;
	}

	@Override
	public String doc2str_iso88591(Document doc) throws IOException {
		// Names ISO-8859-1 as the output encoding, but the result is a Java String, so converting
		// it to bytes in that encoding is left to the caller.
		XMLOutputter xout = new XMLOutputter();
		xout.setFormat(xout.getFormat().setEncoding("ISO-8859-1"));
		return xout.outputString(doc);
	}

	@Override
	public Document str2doc(String str) throws JDOMException, IOException {
		// The text is parsed as characters, whatever encoding its declaration names.
		return newSecureBuilder().build(new StringReader(str));
	}

	@Override
	public Document str2doc(byte[] bytes) throws JDOMException, IOException {
		// Goes through the stream overload, so the parser detects the encoding from the bytes and
		// the XML declaration.
		return str2doc(new ByteArrayInputStream(bytes));
	}

	@Override
	public Document str2doc(InputStream in) throws JDOMException, IOException {
		SAXBuilder sax = newSecureBuilder();
		return sax.build(in);
	}

	// Parser que no resuelve entidades ni DTD externos
	private static SAXBuilder newSecureBuilder() {
		SAXBuilder sax = new SAXBuilder();
		// The features are applied to the SAX reader when build runs; the load-external-dtd
		// feature is a Xerces feature name.
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return sax;
	}

	private static String getString(String field) {
		// Used by getComments: trims the text and collapses its whitespace, and null gives the
		// empty string.
		return getString(field, true);
	}

	/**
	 * With trim set, the text is trimmed and its inner whitespace runs are collapsed through
	 * JDOM's getTextNormalize, so '  a   b ' becomes 'a b'. Null input gives the empty string, and
	 * failures are printed.
	 */
	private static String getString(String field, boolean trim) {
		String resp = "";
		if (field != null) {
			try {
				if (trim)
					resp = field.trim();
				resp = new Element("Normalized").addContent(resp).getTextNormalize();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return resp;
	}

	/**
	 * Looks up the attribute under the name that XmlUtils.getNombreAnotacion returns for the class
	 * and getter pair, the same pair that the writers pass. A null element gives the empty string,
	 * and a missing attribute gives null.
	 */
	private static String getAttValue(Element e, String name, String clase) throws ComprobanteException {
		String resp = "";
		if (e != null) {
			resp = e.getAttributeValue(XmlUtils.getNombreAnotacion(clase, name));
		}
		return resp;
	}

	/**
	 * Null, empty and unparseable text all give 0, and parse errors are printed to standard
	 * output. For example, '16.00' gives 16.0 and 'abc' gives 0.
	 */
	private static double getDouble(String val) {
		double resp = 0;
		if (val != null && !val.equals("")) {
			try {
				resp = Double.parseDouble(val);
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}

	/**
	 * Parses the same pattern that buildComprobanteDocDummy writes; null, empty or unparseable
	 * text gives the current time instead.
	 */
	private static Date getDate(String val) {
		Date resp = new Date();
		if (val != null && !val.equals("")) {
			try {
				resp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(val);
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
		return resp;
	}
}
