package fe.sat;

import org.jdom.Element;

/**
 * Adenda que arma su elemento bajo Addenda y se lee de vuelta del elemento Addenda con getInstance,
 * que regresa null si no es suya.
 */
public interface AdendaFe {

	public Element getAdendaDom(Comprobante cmp, Element eAdenda) throws Exception;

	public AdendaFe getInstance(Element e) throws Exception;
}
