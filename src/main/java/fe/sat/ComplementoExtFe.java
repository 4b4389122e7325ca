package fe.sat;

import org.jdom.Element;

/**
 * Complemento extendido: al armar su elemento recibe también su propia instancia.
 */
public interface ComplementoExtFe extends ComplementoFe {

	public Element getComplementoDom(Comprobante cmp, ComplementoFe complemento, Element eComplemento) throws Exception;
}
