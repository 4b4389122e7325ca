package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Referencia firmada: sus transformaciones, el algoritmo de digestion y el valor de la digestion
 * (bytes ya decodificados de Base64).
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "ReferenceType", propOrder = { "transforms", "digestMethod", "digestValue" })
public class ReferenceType {

	// Transforms is optional; when null, the element is left out.
	@XmlElement( name = "Transforms" )
    protected ArrayOfTransformType transforms;

	@XmlElement( name = "DigestMethod", required = true )
    protected DigestMethodType digestMethod;

	// Raw digest bytes that JAXB writes as Base64. Passing text that is already encoded would
	// encode it twice.
	@XmlElement( name = "DigestValue", required = true )
    protected byte[] digestValue;

	// Id is optional and omitted when null.
	@XmlAttribute( name = "Id" )
    protected String id;

	// The field is uri, but the XML attribute is URI. It is written only when set.
	@XmlAttribute( name = "URI" )
    @XmlSchemaType( name = "anyURI" )
    protected String uri;

    /**
     * Define el valor de la propiedad transforms.
     * 
     * @param value allowed object is {@link ArrayOfTransformType }
     * 
     */
    public void setTransforms( ArrayOfTransformType value ) {
        this.transforms = value;
    }

    /**
     * Define el valor de la propiedad digestMethod.
     * 
     * @param value allowed object is {@link DigestMethodType }
     * 
     */
    public void setDigestMethod( DigestMethodType value ) {
        this.digestMethod = value;
    }

    /**
     * Define el valor de la propiedad digestValue.
     * 
     * @param value allowed object is byte[]
     */
    public void setDigestValue( byte[] value ) {
        this.digestValue = value;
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

    /**
     * Define el valor de la propiedad uri.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setURI( String value ) {
        this.uri = value;
    }

}
