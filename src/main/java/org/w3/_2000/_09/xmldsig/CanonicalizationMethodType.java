package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Algoritmo de canonicalizacion del SignedInfo.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "CanonicalizationMethodType" )
public class CanonicalizationMethodType {

	/**
	 * Required by the schema. A null algorithm leaves the attribute out when marshalling, and the
	 * result no longer matches the schema.
	 */
	@XmlAttribute( name = "Algorithm", required = true )
    @XmlSchemaType( name = "anyURI" )
    protected String algorithm;

    /**
     * Define el valor de la propiedad algorithm.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAlgorithm( String value ) {
        this.algorithm = value;
    }

}
