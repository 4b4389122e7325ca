/*
 * Writes fuel account statement data from the first complement of a Comprobante into the Addenda
 * of its XML document. doComplemento adds one EstadoDeCuentaCombustible element per statement in
 * the ecc namespace. It fills each element's attributes through setValidAttributte, which checks
 * every value against the RegistroSat annotation on the matching getter, and adds the concept
 * children through doConceptos. It then calls doComisiones to append commission and tax totals.
 * The fields ns and nse are set by doComplemento and read by the helpers, so doComplemento has to
 * run first.
 */
package fe.sat;

import fe.sat.complementos.ECCException;

import java.text.NumberFormat;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class GenComplementoECC {
	/**
	 * Root namespace of the document last passed to doComplemento; doComisiones builds its
	 * elements in it.
	 */
	private Namespace ns;
	/**
	 * Locale.US gives a '.' decimal separator whatever the default locale is; the settings applied
	 * in doComplemento stay on this instance.
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

	public GenComplementoECC() {
	}

	/**
	 * The ecc namespace, reassigned on each doComplemento call and used for every element that
	 * doComplemento and doConceptos create.
	 */
	private Namespace nse=null;
	
	/**
	 * @throws ECCException */
	public void doComplemento(Comprobante cfd, Document doc, boolean additional) throws ECCException {
		// No grouping, exactly two decimals and a '.': 1234.5 formats as "1234.50".
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		ns= doc.getRootElement().getNamespace();
		//Obtiene ComplemntoECCData2
		ComplmentoECCData2 eccd2= (ComplmentoECCData2)cfd.getComplementos().get(0);
		EstadoDeCuentaCombustible[] ecc=eccd2.edocta2;
		// Reuses an existing Addenda under the root, or appends a new one.
		Element epadre=doc.getRootElement().getChild("Addenda",ns);
		if(epadre==null) {
			epadre=new Element("Addenda",ns);
			doc.getRootElement().addContent(epadre);
		}
		
		
		Namespace nsXsi=doc.getRootElement().getNamespace("xsi");
		nse=
			Namespace.getNamespace("ecc","http://www.dravotra.gob.mx/ecc");
		// Declares the ecc prefix on the root so the child elements can use it.
		doc.getRootElement().addNamespaceDeclaration(nse);
		
		epadre=doc.getRootElement().getChild("Addenda",doc.getRootElement().getNamespace());
		if(epadre==null)
			epadre=new Element("Addenda",doc.getRootElement().getNamespace());
		
		// The root must carry an xsi:schemaLocation attribute; otherwise getAttribute returns null
		// and getValue throws NullPointerException.
		String loc= doc.getRootElement().getAttribute("schemaLocation",nsXsi).getValue();
		// The first element is added before the loop, so even an empty statement array leaves one
		// empty EstadoDeCuentaCombustible, and that element then receives the commissions.
		Element e= new  Element("EstadoDeCuentaCombustible",nse);
		epadre.addContent(e);
		for(int i=0; i<ecc.length; i++){
			// Each statement after the first gets its own element.
			if(i>0)
				epadre.addContent(e= new Element("EstadoDeCuentaCombustible",nse));
			EstadoDeCuentaCombustibleData2 edata=(EstadoDeCuentaCombustibleData2)ecc[i];
			// Attribute names come from the annotations, not from these getter names. Numeric
			// values are formatted first, so they are never blank; a total of 0 becomes "0.00".
			setValidAttributte(e,edata.getTipoOperacion(),"fe.sat.EstadoDeCuentaCombustible","getTipoOperacion");
			setValidAttributte(e,edata.getNumeroDeCuenta(),"fe.sat.EstadoDeCuentaCombustible","getNumeroDeCuenta");
			setValidAttributte(e,nf.format(edata.getSubTotal()),"fe.sat.EstadoDeCuentaCombustible","getSubTotal");
			setValidAttributte(e,nf.format(edata.getTotal()),"fe.sat.EstadoDeCuentaCombustible","getTotal");
			// When additional is set, each entry of getParams becomes a child Param0, Param1 and
			// so on, in array order, holding the string as text.
			if(additional){
				Element ep= new Element("Params",nse);
				for(int p=0; p<edata.getParams().length; p++)
					ep.addContent(new Element("Param"+p,nse).addContent(edata.getParams()[p]));
				e.addContent(ep);
			}
			doConceptos(e,edata,additional);
		}
		// Commission blocks go inside the last EstadoDeCuentaCombustible element, using the root
		// namespace rather than ecc.
		doComisiones(e, eccd2);
	}

	/**
	 * Adds a Conceptos container to e, then one ConceptoEstadoDeCuentaCombustible per concept,
	 * each with validated attributes, a Traslados block and optional Params.
	 */
	private void doConceptos(Element e, EstadoDeCuentaCombustibleData2 edata, boolean additional)
			throws ECCException {
		// Each statement's element gets its own Conceptos container.
		e.addContent(new Element("Conceptos",nse));
		for(int i=0; i<edata.getEccConceptoData().length; i++){
			ConceptoEstadoDeCuentaCombustibleData2 cecc= (ConceptoEstadoDeCuentaCombustibleData2)edata.getEccConceptoData()[i];
			Element ec= new Element("ConceptoEstadoDeCuentaCombustible",nse);
			setValidAttributte(ec,cecc.getIdentificador(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getIdentificador");
			setValidAttributte(ec,cecc.getFecha(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getFecha");
			setValidAttributte(ec,cecc.getRfc(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getRfc");
			setValidAttributte(ec,cecc.getClaveEstacion(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getClaveEstacion");
			setValidAttributte(ec,nf.format(cecc.getCantidad()),"fe.sat.ConceptoEstadoDeCuentaCombustible","getCantidad");
			setValidAttributte(ec,cecc.getNombreCombustible(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getNombreCombustible");
			setValidAttributte(ec,cecc.getFolioOperacion(),"fe.sat.ConceptoEstadoDeCuentaCombustible","getFolioOperacion");
			setValidAttributte(ec,nf.format(cecc.getValorUnitario()),"fe.sat.ConceptoEstadoDeCuentaCombustible","getValorUnitario");
			setValidAttributte(ec,nf.format(cecc.getImporte()),"fe.sat.ConceptoEstadoDeCuentaCombustible","getImporte");
			// Only the first traslado of each concept is written, so every concept needs at least
			// one; an empty array throws ArrayIndexOutOfBoundsException. The tax attributes bypass
			// setValidAttributte but get the same two-decimal format.
			ec.addContent(new Element("Traslados",nse)
					.addContent(
							new Element("Traslado",nse)
								.setAttribute("impuesto",cecc.getTraslados()[0].getDescripcionImpuesto())
								.setAttribute("tasa",nf.format(cecc.getTraslados()[0].getTasa()))
								.setAttribute("importe",nf.format(cecc.getTraslados()[0].getImporteImpuesto()))));
			if(additional){
				Element ep= new Element("Params",nse);
				for(int p=0; p<cecc.getParams().length; p++)
					ep.addContent(new Element("Param"+p,nse).addContent(cecc.getParams()[p]));
				ec.addContent(ep);
			}
			// Finds the Conceptos element added at the start of this call, because doComplemento
			// passes a fresh element for each statement.
			e.getChild("Conceptos",nse).addContent(ec);
		}
	}

	/**
	 * Looks up, by reflection, the RegistroSat annotation on the no-argument method metodo of
	 * class clase. A required value that is null or blank throws, while an optional blank value is
	 * skipped and no attribute is written. Otherwise the untrimmed length must lie within min and
	 * max when those are above zero; for example, min 3 rejects "AB". The value is then written
	 * under the annotation's nombre. Any failure, including its own ECCException, a missing class
	 * or method, or a getter without the annotation, is printed and rethrown as a new ECCException
	 * carrying only the message.
	 */
	private void setValidAttributte(Element e, String valor, String clase, String metodo)
			throws ECCException {
		try {
			RegistroSat rs = Class.forName(clase)
					.getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
			if(rs.obligatorio()==true){
				if(valor==null || valor.trim().equals(""))
					throw new ECCException("El attributo "+metodo+" en "+clase+" no puede ser nulo");
			}
			else{
				if(valor==null || valor.trim().equals(""))
					return;
			}

			if(rs.min()>0 &&  valor.length()<rs.min()){
				throw new ECCException("El attributo "+metodo+" en "+clase+" debe medir mas que "+rs.min()+", valor: '"+valor+"'");
			}
			if(rs.max()>0 &&  valor.length()>rs.max()){
				throw new ECCException("El attributo "+metodo+" en "+clase+" debe medir menos que "+rs.max()+", valor: '"+valor+"'");
			}
			if(rs.nombre().equals(""))
				throw new ECCException("Nombre de Tag xml no especificado para el attributo "+metodo+" en "+clase+" debe medir menos que "+rs.max()+", valor: '"+valor+"'");
				
			e.setAttribute(rs.nombre(),valor);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ECCException(ex.getMessage());
		}
	}

	/**
	 * Appends three containers in the root namespace to epadre. ComisionesImpuestos and
	 * TotalesImpuestos get one child per entry with tasa, subtotal, iva and total, and
	 * ComisionesDetalle gets the per-order details. Values become text by string concatenation
	 * rather than through nf, so they keep Java's default formatting. Empty arrays still add empty
	 * containers, and the method always returns true.
	 */
	public boolean doComisiones(Element epadre, ComplmentoECCData2 eccd2){
		boolean resp=false;
		ComisionesImpuesto[] ci=eccd2.getComisionesImpuesto();
		Element ec;
		Element e= new Element("ComisionesImpuestos",ns);
		for(int i=0; i<ci.length; i++){
			ec= new Element("Comision",ns);
			ec.setAttribute("tasa",""+ci[i].getTasa());
			ec.setAttribute("subtotal",""+ci[i].getSubtotal());
			ec.setAttribute("iva",""+ci[i].getIva());
			ec.setAttribute("total",""+ci[i].getTotal());
			e.addContent(ec);
		}
		epadre.addContent(e);
		
		// The totals reuse the ComisionesImpuesto type and the same four attributes.
		ci=eccd2.getTotalesImpuesto();
		ec=null;
		e= new Element("TotalesImpuestos",ns);
		for(int i=0; i<ci.length; i++){
			ec= new Element("Totales",ns);
			ec.setAttribute("tasa",""+ci[i].getTasa());
			ec.setAttribute("subtotal",""+ci[i].getSubtotal());
			ec.setAttribute("iva",""+ci[i].getIva());
			ec.setAttribute("total",""+ci[i].getTotal());
			e.addContent(ec);
		}
		epadre.addContent(e);
		
		ComisionesDetalle[] cd=eccd2.getComisionesDetalle();
		ec=null;
		e= new Element("ComisionesDetalle",ns);
		for(int i=0; i<cd.length; i++){
			ec= new Element("Comision",ns);
			ec.setAttribute("pedido",""+cd[i].getPedido());
			ec.setAttribute("oc",""+cd[i].getOC());
			ec.setAttribute("cantidad",""+cd[i].getCantidad());
			ec.setAttribute("descripcion",""+cd[i].getDescipcion());
			ec.setAttribute("precioUnitario",""+cd[i].getPrecioUnitario());
			ec.setAttribute("importe",""+cd[i].getImporte());
			ec.setAttribute("iva",""+cd[i].getIVA());
			ec.setAttribute("total",""+cd[i].getTotal());
			ec.setAttribute("tasa",""+cd[i].getTasa());
			ec.setAttribute("metodoPago",""+cd[i].getMetodoPago());
			ec.setAttribute("cuentaPago",""+cd[i].getCuentaPago());
			e.addContent(ec);
		}
		epadre.addContent(e);
		
		resp=true;
		return resp;
	}
}
