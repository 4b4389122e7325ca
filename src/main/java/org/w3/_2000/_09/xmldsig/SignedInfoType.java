package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Parte firmada de la firma. El esquema del servicio admite una sola referencia.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "SignedInfoType", propOrder = { "canonicalizationMethod", "signatureMethod", "reference" })
public class SignedInfoType {

	// Written in the order CanonicalizationMethod, SignatureMethod, Reference. A member left null
	// is simply omitted when marshalling.
	@XmlElement( name = "CanonicalizationMethod", required = true )
    protected CanonicalizationMethodType canonicalizationMethod;

	@XmlElement( name = "SignatureMethod", required = true )
    protected SignatureMethodType signatureMethod;

	// A single ReferenceType rather than a list, so at most one Reference element is written.
	@XmlElement( name = "Reference", required = true )
    protected ReferenceType reference;

	// Id is optional.
	@XmlAttribute( name = "Id" )
    protected String id;

    /**
     * Define el valor de la propiedad canonicalizationMethod.
     * 
     * @param value allowed object is {@link CanonicalizationMethodType }
     * 
     */
    public void setCanonicalizationMethod( CanonicalizationMethodType value ) {
        this.canonicalizationMethod = value;
    }

    /**
     * Define el valor de la propiedad signatureMethod.
     * 
     * @param value allowed object is {@link SignatureMethodType }
     * 
     */
    public void setSignatureMethod( SignatureMethodType value ) {
        this.signatureMethod = value;
    }

    /**
     * Define el valor de la propiedad reference.
     * 
     * @param value allowed object is {@link ReferenceType }
     * 
     */
    public void setReference( ReferenceType value ) {
        this.reference = value;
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
