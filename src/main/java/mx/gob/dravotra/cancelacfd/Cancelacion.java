package mx.gob.dravotra.cancelacfd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3._2000._09.xmldsig.SignatureType;

/**
 * Cancellation request. Folio elements are written before the XML digital signature, following
 * propOrder. Fecha is a required xs:dateTime attribute.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "Cancelacion", propOrder = { "folios", "signature" })
public class Cancelacion {

	@XmlElement( name = "Folios" )
    protected List<Folios> folios;
	
	// The signature lives in the W3C xmldsig namespace rather than in the package namespace, so it
	// must be marshalled with that namespace.
	@XmlElement( name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#" )
    protected SignatureType signature;
	
	@XmlAttribute( name = "RfcEmisor" )
    protected String rfcEmisor;
	
	@XmlAttribute( name = "Fecha", required = true )
    @XmlSchemaType( name = "dateTime" )
    protected XMLGregorianCalendar fecha;

    /**
     * Gets the value of the folios property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the folios property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFolios().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Cancelacion.Folios }
     * 
     * 
     */
    public List<Folios> getFolios() {
        // Created lazily, so a request with no folios yields an empty list instead of null.
        if (folios == null) {
            folios = new ArrayList<Folios>();
        }
        return this.folios;
    }

    /**
     * Obtiene el valor de la propiedad signature.
     * 
     * @return possible object is {@link SignatureType }
     * 
     */
    public SignatureType getSignature() {
        return signature;
    }

    /**
     * Define el valor de la propiedad signature.
     * 
     * @param value allowed object is {@link SignatureType }
     * 
     */
    public void setSignature( SignatureType value ) {
        this.signature = value;
    }

    /**
     * Obtiene el valor de la propiedad rfcEmisor.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRfcEmisor() {
        return rfcEmisor;
    }

    /**
     * Define el valor de la propiedad rfcEmisor.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setRfcEmisor( String value ) {
        this.rfcEmisor = value;
    }

    /**
     * Obtiene el valor de la propiedad fecha.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getFecha() {
        return fecha;
    }

    /**
     * Define el valor de la propiedad fecha.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setFecha( XMLGregorianCalendar value ) {
        this.fecha = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="UUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType( XmlAccessType.FIELD )
    @XmlType( name = "", propOrder = { "uuid" })
    public static class Folios {

    	@XmlElement( name = "UUID" )
        protected String uuid;

        /**
         * Obtiene el valor de la propiedad UUID.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getUUID() {
            return uuid;
        }

        /**
         * Define el valor de la propiedad UUID.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setUUID( String value ) {
            this.uuid = value;
        }

    }

}
