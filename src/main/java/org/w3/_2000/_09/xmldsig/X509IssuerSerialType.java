package org.w3._2000._09.xmldsig;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Nombre del emisor y numero de serie del certificado con que se firma.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "X509IssuerSerialType", propOrder = { "x509IssuerName", "x509SerialNumber" })
public class X509IssuerSerialType {

	// Both elements are required. The issuer name is written exactly as given.
	@XmlElement( name = "X509IssuerName", required = true )
    protected String x509IssuerName;

	// BigInteger, because certificate serial numbers can exceed the range of long. It is written
	// as a plain decimal integer.
	@XmlElement( name = "X509SerialNumber", required = true )
    protected BigInteger x509SerialNumber;

    /**
     * Define el valor de la propiedad x509IssuerName.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setX509IssuerName( String value ) {
        this.x509IssuerName = value;
    }

    /**
     * Define el valor de la propiedad x509SerialNumber.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setX509SerialNumber( BigInteger value ) {
        this.x509SerialNumber = value;
    }

}
