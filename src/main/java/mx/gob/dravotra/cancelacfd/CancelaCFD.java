package mx.gob.dravotra.cancelacfd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB request wrapper for the CancelaCFD operation. It holds the single Cancelacion payload.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = { "cancelacion" })
@XmlRootElement( name = "CancelaCFD" )
public class CancelaCFD {

	@XmlElement( name = "Cancelacion" )
    protected Cancelacion cancelacion;

    /**
     * Obtiene el valor de la propiedad cancelacion.
     * 
     * @return possible object is {@link Cancelacion }
     * 
     */
    public Cancelacion getCancelacion() {
        return cancelacion;
    }

    /**
     * Define el valor de la propiedad cancelacion.
     * 
     * @param value allowed object is {@link Cancelacion }
     * 
     */
    public void setCancelacion( Cancelacion value ) {
        this.cancelacion = value;
    }
	
	
}
