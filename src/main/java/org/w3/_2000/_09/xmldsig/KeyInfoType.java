package org.w3._2000._09.xmldsig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * Informacion de la llave de la firma. Su contenido son los elementos KeyName, KeyValue y
 * X509Data, como {@link JAXBElement} creados por el {@link ObjectFactory}.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "KeyInfoType", propOrder = { "content" })
public class KeyInfoType {

	// A mixed list of KeyName, KeyValue and X509Data. Each item's JAXBElement name is what tells
	// the three apart, and they are written in list order.
	@XmlElementRefs( {
		@XmlElementRef( name = "KeyName", namespace = "http://www.w3.org/2000/09/xmldsig#", type = JAXBElement.class ),
		@XmlElementRef( name = "KeyValue", namespace = "http://www.w3.org/2000/09/xmldsig#", type = JAXBElement.class ),
		@XmlElementRef( name = "X509Data", namespace = "http://www.w3.org/2000/09/xmldsig#", type = JAXBElement.class )
	})
    protected List<JAXBElement<?>> content;

	// Id is optional and written only when set.
	@XmlAttribute( name = "Id" )
    protected String id;

    /**
     * Gets the value of the content property. Returns the live list, so items are added with
     * <CODE>getContent().add(newItem)</CODE>.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link KeyValueType }{@code >}
     * {@link JAXBElement }{@code <}{@link X509DataType }{@code >}
     * 
     */
    public List<JAXBElement<?>> getContent() {
        // Never null. Items should come from the ObjectFactory, so they carry the KeyInfo scope
        // declared there.
        if (content == null) {
            content = new ArrayList<JAXBElement<?>>();
        }
        return this.content;
    }

    /**
     * Define el valor de la propiedad id.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setId( String value ) {
        this.id = value;
    }

}
