package org.w3._2000._09.xmldsig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lista de transformaciones de una referencia (elemento Transforms).
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "ArrayOfTransformType", propOrder = { "transform" })
public class ArrayOfTransformType {

	// Each Transform child becomes one list item, in document order.
	@XmlElement( name = "Transform" )
    protected List<TransformType> transform;

    /**
     * Gets the value of the transform property. Returns the live list, so items are added with
     * <CODE>getTransform().add(newItem)</CODE>.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TransformType }
     * 
     */
    public List<TransformType> getTransform() {
        // Never null: an absent or empty Transforms both give an empty list here.
        if (transform == null) {
            transform = new ArrayList<TransformType>();
        }
        return this.transform;
    }

}
