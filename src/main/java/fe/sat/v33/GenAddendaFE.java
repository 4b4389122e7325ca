package fe.sat.v33;

import fe.amece.v33.Addenda;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Contract for building and attaching retailer addendas on a 3.3 comprobante.
 */
public interface GenAddendaFE {
    boolean genAddenda(Addenda a) throws Exception;
    /**
     * The namespace comes from the caller rather than from the addenda.
     */
    Element getAddendaDoc(Namespace ns,Addenda a) throws Exception;
}
