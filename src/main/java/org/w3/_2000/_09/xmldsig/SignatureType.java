package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Firma XML del documento: SignedInfo, el valor de la firma (bytes ya decodificados de Base64)
 * y la informacion de la llave.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "SignatureType", propOrder = { "signedInfo", "signatureValue", "keyInfo" })
public class SignatureType {

	// Written in the order SignedInfo, SignatureValue, KeyInfo, as propOrder sets. KeyInfo may be
	// null and is then omitted.
	@XmlElement( name = "SignedInfo", required = true )
    protected SignedInfoType signedInfo;

	// Raw bytes written as Base64. The getter returns this same array, so changes to it alter the
	// signature.
	@XmlElement( name = "SignatureValue", required = true )
    protected byte[] signatureValue;

	@XmlElement( name = "KeyInfo" )
    protected KeyInfoType keyInfo;

	// Id is optional and written only when set.
	@XmlAttribute( name = "Id" )
    protected String id;

    /**
     * Define el valor de la propiedad signedInfo.
     * 
     * @param value allowed object is {@link SignedInfoType }
     * 
     */
    public void setSignedInfo( SignedInfoType value ) {
        this.signedInfo = value;
    }

    /**
     * Obtiene el valor de la propiedad signatureValue.
     * 
     * @return possible object is byte[]
     */
    public byte[] getSignatureValue() {
        return signatureValue;
    }

    /**
     * Define el valor de la propiedad signatureValue.
     * 
     * @param value allowed object is byte[]
     */
    public void setSignatureValue( byte[] value ) {
        this.signatureValue = value;
    }

    /**
     * Obtiene el valor de la propiedad keyInfo.
     * 
     * @return possible object is {@link KeyInfoType }
     * 
     */
    public KeyInfoType getKeyInfo() {
        return keyInfo;
    }

    /**
     * Define el valor de la propiedad keyInfo.
     * 
     * @param value allowed object is {@link KeyInfoType }
     * 
     */
    public void setKeyInfo( KeyInfoType value ) {
        this.keyInfo = value;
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
