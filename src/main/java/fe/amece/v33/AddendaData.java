package fe.amece.v33;

import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.v33.Comprobante;

import org.jdom.Element;

/**
 * La AddendaData AMECE como Addenda y complemento del comprobante 3.3: se escribe y se lee de vuelta
 * igual que en fe.amece.AddendaData, que no usa el comprobante.
 */
public class AddendaData extends fe.amece.AddendaData implements Addenda, ComplementoFe {

    /**
     * Separate from the parent's id. Each class in the hierarchy versions its own serialized
     * fields.
     */
    private static final long serialVersionUID = 3L;

    @Override
    public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws Exception {
        // The cast selects the parent overload. The parent ignores the comprobante, so null is
        // enough.
        return getComplementoDom((fe.sat.Comprobante) null, eComplemento);
    }

    @Override
    public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception {
        return getComplementoStr((fe.sat.Comprobante) null, eComplemento);
    }

    @Override
    public AddendaData getInstance(Element e) throws Exception {
        super.getInstance(e);
        return this;
    }
}
