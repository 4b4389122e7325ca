package fe.sat.complementos.v33;

import fe.sat.v33.Comprobante;

import org.jdom.Element;

/**
 * Complemento extendido: al armar su elemento recibe también su propia instancia. CFDIFactory33
 * lee con este tipo las clases de fe.sat.ComplementoMap, que sirven también al de 3.2.
 */
public interface ComplementoExtFe extends ComplementoFe {

	/**
	 * Adds an extra argument; the two-argument getComplementoDom inherited from ComplementoFe must
	 * still be implemented.
	 */
	public Element getComplementoDom(Comprobante cmp, ComplementoFe complemento, Element eComplemento) throws Exception;
}
