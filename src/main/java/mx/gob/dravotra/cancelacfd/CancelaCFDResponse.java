package mx.gob.dravotra.cancelacfd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB response wrapper. The Acuse returned by the service is carried in the CancelaCFDResult
 * element.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = { "cancelaCFDResult" })
@XmlRootElement( name = "CancelaCFDResponse" )
public class CancelaCFDResponse {

	@XmlElement(name = "CancelaCFDResult")
    protected Acuse cancelaCFDResult;

    /**
     * Obtiene el valor de la propiedad cancelaCFDResult.
     * 
     * @return possible object is {@link Acuse }
     * 
     */
    public Acuse getCancelaCFDResult() {
        return cancelaCFDResult;
    }

    /**
     * Define el valor de la propiedad cancelaCFDResult.
     * 
     * @param value allowed object is {@link Acuse }
     * 
     */
    public void setCancelaCFDResult(Acuse value) {
        this.cancelaCFDResult = value;
    }
	
}
