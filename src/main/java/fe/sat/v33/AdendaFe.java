/*
 * Declares an addenda that can write itself into a JDOM element, rebuild itself from one, and act
 * on the finished document through doPost.
 */
package fe.sat.v33;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public interface AdendaFe {
    public Element getAdendaDom(Comprobante cmp, Element eAdenda) throws Exception;

    public String getAdendaStr(Comprobante cmp, Element eAdenda) throws Exception;

    public AdendaFe getInstance(Element e) throws Exception;

    public Namespace getNamespace();

    public boolean isStrict();
    
    public String getName();

    public String getVersion();

    /**
     * Receives the comprobante and the whole document, not only the addenda element.
     */
    public void doPost(Comprobante cmp, Document doc) throws Exception;
    
}
