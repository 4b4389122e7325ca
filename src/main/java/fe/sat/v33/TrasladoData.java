/*
 * Transferred-tax value object that converts itself to and from a JDOM Traslado element.
 * ImpuestosData calls getDom on each item and sums getImporte, and it builds one instance per
 * Traslado child through setInstance.
 */
package fe.sat.v33;

import fe.sat.XmlUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class TrasladoData
implements Traslado
{
   private static final long serialVersionUID = 3L;

   private Catalogo impuesto;

   private String tipoFactor;

   private Double tasaOCuota;

   private Double importe;

    public Catalogo getImpuesto(){return this.impuesto;}

    public String getTipoFactor(){return this.tipoFactor;}

    public Double getTasaOCuota(){return this.tasaOCuota;}

    public Double getImporte(){return this.importe;}

   public void setImpuesto(Catalogo value){this.impuesto = value;}

    public void setTipoFactor(String value){this.tipoFactor = value;}

   public void setTasaOCuota(Double value){this.tasaOCuota = value;}
   
   public void setImporte(Double value){this.importe = value;}

    @Override
    public Element getDom(Element parent) throws Exception {
        // impuesto must be non-null, because its clave is written. The new element takes the
        // parent's namespace and is returned for the caller to attach.
        Namespace ns = parent.getNamespace();
        Element ts = new Element("Traslado", ns);

        // Four attributes are written: the catalog key, the rate, the factor type and the amount.
        // Each is passed to XmlUtils with Traslado's getter name.
        XmlUtils.setValidAttributte(ts, getImpuesto().getClave(), Traslado.class, "getImpuesto");
        XmlUtils.setValidAttributte(ts, getTasaOCuota(), Traslado.class, "getTasaOCuota");
        XmlUtils.setValidAttributte(ts, getTipoFactor(), Traslado.class, "getTipoFactor");
        XmlUtils.setValidAttributte(ts, getImporte(), Traslado.class, "getImporte");

        return (ts);
    }

    @Override
    public void setInstance(Element instance) throws Exception {
        // On a Traslado element, all four attributes are read. Any other name nulls impuesto,
        // tasaOCuota and tipoFactor but sets importe to 0.0, so the unboxing sum in
        // ImpuestosData.getDom still works on the instance.
        if ("Traslado".equals(instance.getName())) {
            // The CatalogoData pairs the Impuesto key with a description that XmlUtils returns for
            // Catalogo's getDescripcion together with "CatImpuesto".
            setImpuesto(new CatalogoData(
                    (String) XmlUtils.getAttributeValue(instance, Traslado.class, "getImpuesto"),
                    (String) XmlUtils.getAttributeValue(instance, Catalogo.class, "getDescripcion",
                    "CatImpuesto")));
            // These casts need XmlUtils to return a Double or a String; any other type throws
            // ClassCastException.
            setTasaOCuota((Double) XmlUtils.getAttributeValue(instance, Traslado.class, "getTasaOCuota"));
            setTipoFactor((String) XmlUtils.getAttributeValue(instance, Traslado.class, "getTipoFactor"));
            setImporte((Double) XmlUtils.getAttributeValue(instance, Traslado.class, "getImporte"));
        } else {
            setImpuesto(null);
            setTasaOCuota(null);
            setTipoFactor(null);
            setImporte(0.0);
        }
    }
}
