package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Una transformacion aplicada a la referencia antes de obtener su digestion.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "TransformType" )
public class TransformType {

	/**
	 * Required by the schema. Leaving it null writes a Transform without its Algorithm attribute.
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
