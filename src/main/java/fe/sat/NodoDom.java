package fe.sat;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Nodo del modelo que sabe escribirse como elemento bajo parent y leerse de vuelta de su elemento.
 */
public interface NodoDom extends Serializable {

	public Element getDom(Element parent) throws Exception;

	/**
	 * Fills this node from its element, the reverse of getDom.
	 */
	public void setInstance(Element instance) throws Exception;
}
