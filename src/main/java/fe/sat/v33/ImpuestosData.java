/*
 * Converts a document-level tax summary to and from an Impuestos XML element with JDOM. getDom
 * writes a Retenciones block and then a Traslados block. Each block is built from the items' own
 * getDom, and each total attribute is the sum of the items' importes. setInstance does the
 * reverse: it reads both totals as stored and rebuilds the two lists from RetencionData and
 * TrasladoData children. For every attribute, XmlUtils receives the interface and the getter name.
 */
package fe.sat.v33;

import fe.sat.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

public class ImpuestosData implements Impuestos
{
    private static final long serialVersionUID = 3L;
    private Double totalTraslados;
    private Double totalRetenciones;
    private List<Traslado> traslados;
    private List<Retencion> retenciones;

    public Double getTotalTraslados(){return this.totalTraslados;}

    public Double getTotalRetenciones(){return this.totalRetenciones;}

    public java.util.List<Traslado> getTraslados(){return this.traslados;}

    public java.util.List<Retencion> getRetenciones(){return this.retenciones;}

    public void setTotalTraslados(Double value){totalTraslados = value;}

    public void setTotalRetenciones(Double value){totalRetenciones = value;}

    public void setTraslados(java.util.List<Traslado> value){traslados = value;}

    public void setRetenciones(java.util.List<Retencion> value){retenciones = value;}


    /**
     * Builds the element in the parent's namespace but does not add it to the parent; the caller
     * attaches it. The totals come from the item lists, so the stored totalTraslados and
     * totalRetenciones fields are not used here. For example, retentions with importes 10.5 and
     * 4.5 give a Retenciones block with two children and a total of 15.0.
     */
    public Element getDom(Element parent) throws Exception {

        double tRetenciones = 0.0;
        Namespace ns = parent.getNamespace();
        Element im = new Element("Impuestos", ns);

        /* Lista de impuestos retenidos */
        java.util.List<Retencion> rd = getRetenciones();
        Element rsp = new Element("Retenciones", ns);
        if (rd != null) {
            for (Retencion r : rd) {
                // Each importe is unboxed into the running sum, so every Retencion in the list
                // needs a non-null importe.
                tRetenciones += r.getImporte();
                rsp.addContent(r.getDom(im));
            }
        }
        // A null or empty list writes neither the container nor its total. When there is at least
        // one child, the total is set before the block is added, and Retenciones is placed ahead
        // of Traslados.
        if (!rsp.getChildren().isEmpty()) {
            XmlUtils.setValidAttributte(im, Double.valueOf(tRetenciones), Impuestos.class, "getTotalRetenciones");
            im.addContent(rsp);
        }

        /* Lista de impuestos trasladados */
        double tTraslados = 0.0;
        java.util.List<Traslado> td = getTraslados();
        Element tsp = new Element("Traslados", ns);
        if (td != null) {
            for (Traslado t : td) {
                // Same pattern as for retentions: every Traslado needs a non-null importe, and
                // each item is built with the Traslados block as its namespace source.
                tTraslados += t.getImporte();
                tsp.addContent(t.getDom(tsp));
            }
        }
        if (!tsp.getChildren().isEmpty()) {
            XmlUtils.setValidAttributte(im, Double.valueOf(tTraslados), Impuestos.class, "getTotalTraslados");
            im.addContent(tsp);
        }

        return (im);
    }
    
    
    /**
     * Any element not named Impuestos clears all four fields. A missing Retenciones or Traslados
     * container sets that list to null. A container with no matching children gives an empty list,
     * so the two cases stay distinct after reading.
     */
    @SuppressWarnings("unchecked")
    public void setInstance(Element parent) throws Exception {
        if ("Impuestos".equals(parent.getName())) {
            
            // Children are looked up in the Impuestos element's own namespace, so items in any
            // other namespace are skipped.
            Namespace ns = parent.getNamespace();                        
            
            /* Obtiene el total de retenciones. */
            setTotalRetenciones((Double) XmlUtils.getAttributeValue(parent, Impuestos.class, "getTotalRetenciones"));
            /* Obtiene el total de traslados. */
            setTotalTraslados((Double) XmlUtils.getAttributeValue(parent, Impuestos.class, "getTotalTraslados"));
            
            /* Se obtiene del nodo de retenciones del comprobante la lista de retenciones aplicadas. */
            Element ers = parent.getChild("Retenciones", ns);
            // Only children named Retencion are read, in document order, and each is parsed by a
            // fresh RetencionData.
            if (ers != null) {
                List<Retencion> arr = new ArrayList<Retencion>();
                for (Iterator it = ers.getChildren("Retencion", ns).iterator(); it.hasNext(); ) {
                    Element er = (Element) it.next();
                    RetencionData rd = new RetencionData();
                    rd.setInstance(er);
                    arr.add(rd);
                }
                setRetenciones(arr);
            } else setRetenciones(null);
            
            /* Se obtiene del nodo de traslados del comprobante la lista de traslados aplicadas. */
            Element ets = parent.getChild("Traslados", ns);
            // Same as for retentions: each Traslado child, in order, goes through a fresh
            // TrasladoData.
            if (ets != null) {
                List<Traslado> arr = new ArrayList<Traslado>();
                for (Iterator it = ets.getChildren("Traslado", ns).iterator(); it.hasNext(); ) {
                    Element et = (Element) it.next();
                    TrasladoData td = new TrasladoData();
                    td.setInstance(et);
                    arr.add(td);
                }
                setTraslados(arr);
            } else setTraslados(null);
            
        } else {
            /* Borra los datos de la instancia, ya que la estructura es incorrecta. */
            setTotalRetenciones(null);
            setTotalTraslados(null);
            setTraslados(null);
            setRetenciones(null);
        }
    }
}
