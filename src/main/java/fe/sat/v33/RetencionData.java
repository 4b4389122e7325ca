/*
 * Withheld-tax value object that converts itself to and from a JDOM Retencion element.
 * ImpuestosData calls its getDom and setInstance for each withholding.
 */
package fe.sat.v33;

import fe.sat.XmlUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class RetencionData
implements Retencion
{
   private static final long serialVersionUID = 3L;
   private Catalogo  impuesto;
   private Double   importe;

    public Catalogo getImpuesto(){return this.impuesto;}
   
    public Double getImporte(){return this.importe;}
   
    public void setImpuesto(Catalogo value){this.impuesto = value;}
   
    public void setImporte(Double value){this.importe = value;}


    /**
     * Se obtiene el nodo correspondiente a la Retencion aplicada.
     */
    @Override
    public Element getDom(Element parent) throws Exception {
        // impuesto must be non-null, because its clave is the value written. The new element takes
        // the parent's namespace and is returned without being attached.
        Namespace ns = parent.getNamespace();
        Element rs = new Element("Retencion", ns);

        // Only the catalog key is written; setInstance recovers the description separately when
        // reading.
        XmlUtils.setValidAttributte(rs, getImpuesto().getClave(), Retencion.class, "getImpuesto");
        XmlUtils.setValidAttributte(rs, getImporte(), Retencion.class, "getImporte");

        return (rs);
    }
    
    @Override
    public void setInstance(Element instance) throws Exception {
        // Any other element name sets impuesto to null and importe to 0.0 rather than null.
        if ("Retencion".equals(instance.getName())) {
            // Builds a CatalogoData from the Impuesto attribute's key and from a description that
            // XmlUtils returns for Catalogo's getDescripcion together with "CatImpuesto".
            setImpuesto(new CatalogoData((String) XmlUtils.getAttributeValue(instance,
                    Retencion.class, "getImpuesto"), (String) XmlUtils.getAttributeValue(instance,
                    Catalogo.class, "getDescripcion", "CatImpuesto")));
            setImporte((Double) XmlUtils.getAttributeValue(instance, Retencion.class, "getImporte"));
        } else {
            setImpuesto(null);
            setImporte(0.0);
        }
    }
}
