package fe.sat.v33;

import fe.amece.v33.Addenda;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Contract for building, attaching and reading back retailer addendas on a 3.3 comprobante.
 */
public interface GenAddendaFE {
    boolean genAddenda(Addenda a) throws Exception;
    boolean postAddenda(Comprobante comp) throws Exception;
    Element getAddendaDoc(Namespace ns,Addenda a) throws Exception;
    Addenda getAddendaData( Element ad ) throws Exception;
}
