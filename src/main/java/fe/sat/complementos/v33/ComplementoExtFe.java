package fe.sat.complementos.v33;

import fe.sat.v33.Comprobante;

import org.jdom.Element;

/**
 * Complemento extendido: al armar su elemento recibe también su propia instancia. Las clases de
 * fe.sat.ComplementoMap que lee CFDIFactory33 son de este tipo.
 */
public interface ComplementoExtFe extends ComplementoFe {

	public Element getComplementoDom(Comprobante cmp, ComplementoFe complemento, Element eComplemento) throws Exception;
}
