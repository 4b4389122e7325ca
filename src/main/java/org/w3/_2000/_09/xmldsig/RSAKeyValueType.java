package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Llave publica RSA: modulo y exponente.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "RSAKeyValueType", propOrder = { "modulus", "exponent" })
public class RSAKeyValueType {

	// Raw bytes that JAXB writes as Base64, so callers pass the unencoded values. Modulus is
	// written before Exponent.
	@XmlElement( name = "Modulus", required = true )
    protected byte[] modulus;

	@XmlElement( name = "Exponent", required = true )
    protected byte[] exponent;

    /**
     * Define el valor de la propiedad modulus.
     * 
     * @param value allowed object is byte[]
     */
    public void setModulus( byte[] value ) {
        this.modulus = value;
    }

    /**
     * Define el valor de la propiedad exponent.
     * 
     * @param value allowed object is byte[]
     */
    public void setExponent( byte[] value ) {
        this.exponent = value;
    }

}
