package fe.sat;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Complemento que arma su propio elemento bajo Complemento y se lee de vuelta con getInstance.
 */
public interface ComplementoFe {

	/**
	 * AddendaData returns "" here and NO_NAMESPACE from getNamespace.
	 */
	public String getSchemaLocation();

	public Namespace getNamespace();

	public String getVersion();

	public String getName();

	public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws Exception;

	public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception;

	/**
	 * May fill and return this rather than a new object, as AddendaData does.
	 */
	public ComplementoFe getInstance(Element e) throws Exception;
}
