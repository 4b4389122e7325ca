/*
 * Builds fuel account statement XML inside the document's Addenda element, using an ecc namespace
 * declared on the root element. doComplemento reads the voucher's first complement as a
 * ComplmentoECCData2 and writes one EstadoDeCuentaCombustible element per statement, with its
 * totals and optional Params. It hands each statement's concept lines to doConceptos, then calls
 * doComisiones once with the last statement element. The three fields are shared state that
 * doComplemento configures, so doConceptos and doComisiones rely on it having run first on the
 * same instance.
 */
package fe.sat.complementos.v33;

import fe.sat.ComprobanteException;
import fe.sat.XmlUtils;
import fe.sat.complementos.ECCException;
import fe.sat.v33.Comprobante;

import java.text.NumberFormat;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Genera el complemento para estados de cuenta de combustible.
 *
 */
@Deprecated
public class GenComplementoECC{

	/**
	 * Namespace of the document root, set in doComplemento; doComisiones builds its commission and
	 * total elements in this namespace, not in nse.
	 */
	private Namespace ns;
	/**
	 * Amount formatter shared by all three methods; its grouping and two-decimal settings are
	 * applied only when doComplemento runs.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("sp","MX"));
	/**
	 * The ecc namespace, assigned in doComplemento and used for every statement, concept, tax and
	 * Params element.
	 */
	private Namespace nse = null;

	/**
	 * Genera el estado de cuenta de combustible dentro de la Addenda del documento.
	 * @param cfd 
	 * @param doc
	 * @param additional
	 * @throws ECCException
	 * @throws ComprobanteException
	 */
	public void doComplemento(Comprobante cfd, Document doc, boolean additional) throws ECCException, ComprobanteException {
		
		// These settings apply to every amount this instance formats: no grouping and exactly two
		// decimals, so 1234.5 becomes "1234.50", with a decimal point whatever the default locale.
		this.nf.setGroupingUsed(false);
		this.nf.setMaximumFractionDigits(2);
		this.nf.setMinimumFractionDigits(2);
		this.ns = doc.getRootElement().getNamespace();

		// Only the first entry of the complement list is read, and it must be a ComplmentoECCData2
		// or the cast throws; an empty list makes get(0) throw.
		ComplmentoECCData2 eccd2 = (ComplmentoECCData2) cfd.getComplementos().get(0);		
		EstadoDeCuentaCombustible[] ecc = eccd2.edocta2;

		// Reuses an Addenda that already exists, otherwise appends a new one to the root, so
		// several complements share one Addenda.
		Element epadre = doc.getRootElement().getChild("Addenda", ns);
		if (epadre == null) {
			epadre=new Element("Addenda",ns);
			doc.getRootElement().addContent(epadre);
		}
		
		
		Namespace nsXsi = doc.getRootElement().getNamespace("xsi");
		this.nse =Namespace.getNamespace("ecc","http://www.dravotra.gob.mx/ecc");
		
		
		// Declaring nse on the root lets the ecc prefix be declared once there, instead of on each
		// ecc element below.
		doc.getRootElement().addNamespaceDeclaration(this.nse);
		
		epadre = doc.getRootElement().getChild("Addenda",doc.getRootElement().getNamespace());
		if (epadre==null)
			epadre = new Element("Addenda", doc.getRootElement().getNamespace());
		String locations = doc.getRootElement().getAttribute("schemaLocation", nsXsi).getValue();
		// Each statement gets its own EstadoDeCuentaCombustible element.
		Element e = new Element("EstadoDeCuentaCombustible", this.nse);
		epadre.addContent(e);
		// With three statements, i=0 fills the element created above, and i=1 and i=2 each append
		// a fresh one, giving exactly three; with no statements, one empty element stays in the
		// Addenda and still receives the commissions.
		for (int i = 0; i<ecc.length; i++) {
			if (i > 0)
				epadre.addContent(e = new Element("EstadoDeCuentaCombustible", this.nse));
			EstadoDeCuentaCombustibleData2 edata = (EstadoDeCuentaCombustibleData2)ecc[i];
			XmlUtils.setValidAttributte(e, edata.getTipoOperacion(), EstadoDeCuentaCombustible.class, "getTipoOperacion");
			XmlUtils.setValidAttributte(e, edata.getNumeroDeCuenta(), EstadoDeCuentaCombustible.class, "getNumeroDeCuenta");
			// Totals go through nf, so 1500 is written as "1500.00".
			XmlUtils.setValidAttributte(e, this.nf.format(edata.getSubTotal()), EstadoDeCuentaCombustible.class, "getSubTotal");
			XmlUtils.setValidAttributte(e, this.nf.format(edata.getTotal()), EstadoDeCuentaCombustible.class, "getTotal");
			// The caller decides whether extra parameters are written; each one becomes a child
			// named by its index, so two values give Param0 and Param1.
			if (additional) {
				Element ep = new Element("Params", this.nse);
				for(int p = 0; p<edata.getParams().length; p++ )
					ep.addContent(new Element("Param" + p, this.nse).addContent(edata.getParams()[p]));
				e.addContent(ep);
			}
			// Concept lines are added after the statement's attributes and Params, so they follow
			// them inside the element.
			this.doConceptos(e, edata, additional);
		}
		// Commissions are written once, after all statements, into the last statement's element.
		this.doComisiones(e, eccd2);
				
	}
	
	
	/**
	 * 
	 * @param edata
	 * @param additional
	 * @throws ECCException
	 * @throws ComprobanteException
	 */
	private void doConceptos(Element e, EstadoDeCuentaCombustibleData2 edata, boolean additional) throws ECCException, ComprobanteException {

		// Each statement's element gets one Conceptos child, which getChild below finds.
		e.addContent(new Element("Conceptos", this.nse));
		
		// Each concept becomes one ConceptoEstadoDeCuentaCombustible; text fields pass unchanged,
		// while quantity, unit value and amount are formatted by nf.
		for(int i=0; i < edata.getEccConceptoData().length; i++) {
			ConceptoEstadoDeCuentaCombustibleData2 cecc = edata.getEccConceptoData()[i];
			Element ec = new Element("ConceptoEstadoDeCuentaCombustible", this.nse);
			
			XmlUtils.setValidAttributte(ec, cecc.getIdentificador(), ConceptoEstadoDeCuentaCombustible.class, "getIdentificador");
			XmlUtils.setValidAttributte(ec, cecc.getFecha(), ConceptoEstadoDeCuentaCombustible.class, "getFecha");
			XmlUtils.setValidAttributte(ec, cecc.getRfc(), ConceptoEstadoDeCuentaCombustible.class, "getRfc");
			XmlUtils.setValidAttributte(ec, cecc.getClaveEstacion(), ConceptoEstadoDeCuentaCombustible.class, "getClaveEstacion");
			XmlUtils.setValidAttributte(ec, this.nf.format(cecc.getCantidad()), ConceptoEstadoDeCuentaCombustible.class, "getCantidad");
			XmlUtils.setValidAttributte(ec, cecc.getNombreCombustible(), ConceptoEstadoDeCuentaCombustible.class, "getNombreCombustible");
			XmlUtils.setValidAttributte(ec, cecc.getFolioOperacion(), ConceptoEstadoDeCuentaCombustible.class, "getFolioOperacion");
			XmlUtils.setValidAttributte(ec, this.nf.format(cecc.getValorUnitario()), ConceptoEstadoDeCuentaCombustible.class, "getValorUnitario");
			XmlUtils.setValidAttributte(ec, this.nf.format(cecc.getImporte()), ConceptoEstadoDeCuentaCombustible.class, "getImporte");

			// Only the first transfer entry of each concept is written, so an empty traslados
			// array makes the index throw; the rate is also formatted by nf, so 0.16 gives "0.16".
			ec.addContent(
				new Element("Traslados", nse)
					.addContent(new Element("Traslado", this.nse)
						.setAttribute("impuesto", cecc.getTraslados()[0].getImpuesto().getDescripcion())
						.setAttribute("tasa", this.nf.format(cecc.getTraslados()[0].getTasaOCuota()))
						.setAttribute("importe", this.nf.format(cecc.getTraslados()[0].getImporte()))
					)
			);
			
			// Same index-named Param children as at statement level, but nested in the concept
			// element.
			if (additional) {
				Element ep = new Element("Params", this.nse);
				for(int p = 0; p < cecc.getParams().length; p++ )
					ep.addContent(new Element("Param" + p, this.nse).addContent(cecc.getParams()[p]));
				ec.addContent(ep);
			}
			// getChild returns the Conceptos element added at the start of this call, so each
			// concept lands in its own statement's list.
			e.getChild("Conceptos",this.nse).addContent(ec);
		}
	}	
	
	/**
	 * 
	 * @param epadre
	 * @param eccd2
	 * @return
	 */
	public boolean doComisiones(Element epadre, ComplmentoECCData2 eccd2) {
		// Commission values are turned into text by string concatenation rather than nf, so they
		// do not get the two-decimal format used elsewhere.
		ComisionesImpuesto[] ci = eccd2.getComisionesImpuesto();
		Element e = new Element("ComisionesImpuestos", this.ns);
		for(int i=0; i<ci.length; i++) {
			Element ec = new Element("Comision", this.ns);
			ec.setAttribute("tasa", ci[i].getTasa()+"");
			ec.setAttribute("subtotal", ci[i].getSubtotal()+"");
			ec.setAttribute("iva", ci[i].getIva()+"");
			ec.setAttribute("total", ci[i].getTotal()+"");
			e.addContent(ec);
		}
		epadre.addContent(e);
			
		// The ci variable is reused because tax totals come back in the same ComisionesImpuesto
		// shape; each becomes a Totales element.
		ci = eccd2.getTotalesImpuesto();
		e = new Element("TotalesImpuestos", this.ns);
		for(int i=0; i<ci.length ; i++) {
			Element ec = new Element("Totales", this.ns);
			ec.setAttribute("tasa", ci[i].getTasa()+"");
			ec.setAttribute("subtotal", ci[i].getSubtotal()+"");
			ec.setAttribute("iva", ci[i].getIva()+"");
			ec.setAttribute("total", ci[i].getTotal()+"");
			e.addContent(ec);
		}
		epadre.addContent(e);

		// Each detail line becomes a Comision element with eleven attributes, all converted by
		// concatenation.
		ComisionesDetalle[] cd = eccd2.getComisionesDetalle();
		e = new Element("ComisionesDetalle", this.ns);
		for(int i=0; i<cd.length; i++) {
			Element ec = new Element("Comision", this.ns);
			ec.setAttribute("pedido", cd[i].getPedido()+"");
			ec.setAttribute("oc", cd[i].getOC()+"");
			ec.setAttribute("cantidad", cd[i].getCantidad()+"");
			ec.setAttribute("descripcion", cd[i].getDescipcion()+"");
			ec.setAttribute("precioUnitario", cd[i].getPrecioUnitario()+"");
			ec.setAttribute("importe", cd[i].getImporte()+"");
			ec.setAttribute("iva", cd[i].getIVA()+"");
			ec.setAttribute("total", cd[i].getTotal()+"");
			ec.setAttribute("tasa", cd[i].getTasa()+"");
			ec.setAttribute("metodoPago", cd[i].getMetodoPago()+"");
			ec.setAttribute("cuentaPago", cd[i].getCuentaPago()+"");
			e.addContent(ec);
		}
		epadre.addContent(e);
		
	
		// No path returns false; failures surface only as exceptions.
		return true;
	}	
	
}
