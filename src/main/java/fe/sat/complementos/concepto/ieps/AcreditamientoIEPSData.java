/*
 * Concept-level complement for IEPS crediting that carries a single TAR key. getComplementoDom
 * builds an acreditamientoIEPS element in its own namespace with version and TAR attributes, and
 * getInstance reads the TAR back from a parent element, so a value written by one can be restored
 * by the other.
 */
package fe.sat.complementos.concepto.ieps;

import fe.sat.ComplementoConcepto;
import fe.sat.RegistroSat;
import fe.sat.XmlUtils;
import fe.sat.complementos.ComplementoConceptoFe;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Complemento de concepto para el acreditamiento del IEPS: la clave TAR del concepto.
 */
public class AcreditamientoIEPSData implements ComplementoConceptoFe {

	private static final String version = "1.0";
	private String schemaLocation = "http://www.dravotra.gob.mx/acreditamiento http://www.dravotra.gob.mx/sitio_internet/cfd/acreditamiento/AcreditamientoIEPS10.xsd";
	private Namespace namespace = Namespace.getNamespace("aieps", "http://www.dravotra.gob.mx/acreditamiento");
	/**
	 * Declared on the element itself so that the schemaLocation attribute set below has its xsi
	 * prefix bound.
	 */
	private Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	private String tar = "";

	@Override
	public Namespace getNamespace() {
		return namespace;
	}

	@RegistroSat(nombre="version",obligatorio=true)
	public String getVersion() {
		return version;
	}

	@RegistroSat(nombre="TAR",obligatorio=true)
	public String getTAR() {
		return tar;
	}

	public void setTAR(String tar) {
		this.tar = tar;
	}

	/**
	 * Lleva su schemaLocation en el propio elemento, como los complementos de Comprobante.
	 */
	@Override
	public Element getComplementoDom(ComplementoConcepto cc, Element eComplementoConcepto) throws Exception {
		Element e = new Element("acreditamientoIEPS", getNamespace());
		e.addNamespaceDeclaration(nsXsi);
		e.setAttribute("schemaLocation", schemaLocation, nsXsi);
		XmlUtils.setValidAttributte(e, getVersion(), AcreditamientoIEPSData.class, "getVersion");
		XmlUtils.setValidAttributte(e, getTAR(), AcreditamientoIEPSData.class, "getTAR");
		return e;
	}

	@Override
	public ComplementoConceptoFe getInstance(Element e) throws Exception {
		// Looks only for a direct child of e. When there is none, TAR keeps its current value and
		// the same instance is returned; a child without a TAR attribute sets it to null.
		Element ea = e.getChild("acreditamientoIEPS", getNamespace());
		if (ea != null)
			setTAR(ea.getAttributeValue("TAR"));
		return this;
	}
}
