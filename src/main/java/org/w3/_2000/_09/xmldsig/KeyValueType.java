package org.w3._2000._09.xmldsig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Valor de la llave publica; su contenido es el elemento RSAKeyValue.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "KeyValueType", propOrder = { "content" })
public class KeyValueType {

	// A list even though RSAKeyValue is the only declared element. Each item must be a JAXBElement
	// named RSAKeyValue, as createKeyValueTypeRSAKeyValue builds.
	@XmlElementRef( name = "RSAKeyValue", namespace = "http://www.w3.org/2000/09/xmldsig#", type = JAXBElement.class )
    protected List<JAXBElement<?>> content;

    /**
     * Gets the value of the content property. Returns the live list, so items are added with
     * <CODE>getContent().add(newItem)</CODE>.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link RSAKeyValueType }{@code >}
     * 
     */
    public List<JAXBElement<?>> getContent() {
        // Never null; created empty on first access.
        if (content == null) {
            content = new ArrayList<JAXBElement<?>>();
        }
        return this.content;
    }

}
