package fe.sat.amece;

import fe.amece.AddendaData;
import fe.sat.ComplementoFe;
import fe.sat.Comprobante;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Complemento detallista (AMECE 8.1): los mismos datos de la addenda requestForPayment, escritos en
 * un elemento detallista de su propio namespace dentro de Complemento.
 */
public class Amece81DetallistaData extends AddendaData {

	private static final long serialVersionUID = 1L;
	private static final String name = "Complemento Detallista";
	private static final String schemaLocation = "http://www.dravotra.gob.mx/detallista http://www.dravotra.gob.mx/sitio_internet/cfd/detallista/detallista.xsd";
	private static final Namespace namespace = Namespace.getNamespace("detallista", "http://www.dravotra.gob.mx/detallista");
	private static final Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	@Override
	public String getSchemaLocation() {
		return schemaLocation;
	}

	@Override
	public Namespace getNamespace() {
		return namespace;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * El requestForPayment que arma AddendaXML en este namespace, renombrado detallista.
	 */
	@Override
	public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws Exception {
		// The parent builds requestForPayment under eComplemento in this namespace. Only that
		// child is taken and renamed.
		Element det = super.getComplementoDom(cmp, eComplemento).getChild("requestForPayment", getNamespace());
		// Detached so the element is not left in the tree the parent built as well as returned.
		det.detach();
		det.setName("detallista");
		det.addNamespaceDeclaration(nsXsi);
		// schemaLocation goes on detallista itself, in the xsi namespace declared just above.
		det.setAttribute("schemaLocation", getSchemaLocation(), nsXsi);
		return det;
	}

	/**
	 * Recibe el elemento Complemento; el detallista se lee como el requestForPayment de una Addenda.
	 */
	@Override
	public ComplementoFe getInstance(Element e) throws Exception {
		Element det = e.getChild("detallista", getNamespace());
		if (det == null)
			return this;
		// A clone, so the input keeps its detallista element.
		Element rfp = ((Element) det.clone()).setName("requestForPayment");
		// Wraps the copy as Complemento/Addenda/requestForPayment, the shape the parent's
		// getInstance reads.
		return super.getInstance(new Element("Complemento").addContent(new Element("Addenda", getNamespace()).addContent(rfp)));
	}
}
