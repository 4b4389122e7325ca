package fe.sat.complementos.v33;

import fe.sat.v33.Comprobante;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Complemento de un comprobante 3.3 que arma su propio elemento bajo Complemento y se lee de vuelta
 * con getInstance; gemela de fe.sat.ComplementoFe.
 */
public interface ComplementoFe {

	public String getSchemaLocation();

	public Namespace getNamespace();

	public String getVersion();

	public String getName();

	/**
	 * Receives the 3.3 Comprobante, so the complement can read data from the comprobante while
	 * building its element.
	 */
	public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws Exception;

	public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception;

	public ComplementoFe getInstance(Element e) throws Exception;
}
