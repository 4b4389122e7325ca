package fe.sat.complementos;

import fe.sat.ComplementoConcepto;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Complemento de concepto que arma su propio elemento bajo ComplementoConcepto y se lee de vuelta
 * con getInstance.
 */
public interface ComplementoConceptoFe extends ComplementoConcepto {

	public Namespace getNamespace();

	/**
	 * The parent passed in is the concept's ComplementoConcepto element, the same one getInstance
	 * later receives.
	 */
	public Element getComplementoDom(ComplementoConcepto cc, Element eComplementoConcepto) throws Exception;

	/**
	 * e es el elemento ComplementoConcepto del concepto.
	 */
	public ComplementoConceptoFe getInstance(Element e) throws Exception;
}
