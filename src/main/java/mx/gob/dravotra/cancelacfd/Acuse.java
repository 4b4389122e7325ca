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
 * Acuse de la cancelacion que regresa el servicio: el estatus de cada UUID, y el codigo de
 * estatus de la solicitud cuando esta se rechaza completa.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "Acuse", propOrder = { "folios", "signature" })
public class Acuse {

	// There is no wrapper element: each Folios element of the acuse becomes one list item, in
	// document order.
	@XmlElement( name = "Folios" )
    protected List<Folios> folios;

	// Signature must carry the XML-DSig namespace to bind to SignatureType; no other member of
	// Acuse names its namespace.
	@XmlElement( name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#" )
    protected SignatureType signature;

	// CodEstatus is optional and stays null when the service sends none.
	@XmlAttribute( name = "CodEstatus" )
    protected String codEstatus;

	// Fecha is required by the schema and binds as a dateTime to XMLGregorianCalendar.
	@XmlAttribute( name = "Fecha", required = true )
    @XmlSchemaType( name = "dateTime" )
    protected XMLGregorianCalendar fecha;

	// RfcEmisor is optional and stays null when absent.
	@XmlAttribute( name = "RfcEmisor" )
    protected String rfcEmisor;

    /**
     * Gets the value of the folios property. Returns the live list, so items are added with
     * <CODE>getFolios().add(newItem)</CODE>.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Acuse.Folios }
     * 
     */
    public List<Folios> getFolios() {
        // Created empty on first access, so the getter never returns null, even for an acuse with
        // no Folios. There is no setter; callers change the list in place.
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
     * Obtiene el valor de la propiedad codEstatus.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCodEstatus() {
        return codEstatus;
    }

    /**
     * Define el valor de la propiedad codEstatus.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCodEstatus( String value ) {
        this.codEstatus = value;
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
     * Estatus de un UUID de la solicitud.
     */
    @XmlAccessorType( XmlAccessType.FIELD )
    @XmlType( name = "", propOrder = { "uuid", "estatusUUID" })
    public static class Folios {

    	// UUID comes before EstatusUUID when written, as propOrder sets. Either one stays null
    	// when its element is missing.
    	@XmlElement( name = "UUID" )
        protected String uuid;

    	@XmlElement( name = "EstatusUUID" )
        protected String estatusUUID;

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

        /**
         * Obtiene el valor de la propiedad estatusUUID.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getEstatusUUID() {
            return estatusUUID;
        }

        /**
         * Define el valor de la propiedad estatusUUID.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setEstatusUUID( String value ) {
            this.estatusUUID = value;
        }

    }

}
