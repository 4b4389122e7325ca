package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Datos X509 de la firma: emisor y numero de serie del certificado, y el certificado (DER, ya
 * decodificado de Base64).
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "X509DataType", propOrder = { "x509IssuerSerial", "x509Certificate" })
public class X509DataType {

	// Both children are optional and omitted when null; the issuer and serial are written before
	// the certificate.
	@XmlElement( name = "X509IssuerSerial" )
    protected X509IssuerSerialType x509IssuerSerial;

	// DER bytes written as Base64. The getter returns the stored array, not a copy.
	@XmlElement( name = "X509Certificate" )
    protected byte[] x509Certificate;

    /**
     * Define el valor de la propiedad x509IssuerSerial.
     * 
     * @param value allowed object is {@link X509IssuerSerialType }
     * 
     */
    public void setX509IssuerSerial( X509IssuerSerialType value ) {
        this.x509IssuerSerial = value;
    }

    /**
     * Obtiene el valor de la propiedad x509Certificate.
     * 
     * @return possible object is byte[]
     */
    public byte[] getX509Certificate() {
        return x509Certificate;
    }

    /**
     * Define el valor de la propiedad x509Certificate.
     * 
     * @param value allowed object is byte[]
     */
    public void setX509Certificate( byte[] value ) {
        this.x509Certificate = value;
    }

}
