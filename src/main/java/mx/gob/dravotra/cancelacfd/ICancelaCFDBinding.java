/*
 * Declares a SOAP client and service contract with one operation, CancelaCFD. It sends a
 * Cancelacion wrapped in a CancelaCFD element and reads the Acuse from the CancelaCFDResult in
 * CancelaCFDResponse.
 */
package mx.gob.dravotra.cancelacfd;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * XmlSeeAlso puts both ObjectFactory classes in the JAXB context, so the signature types can be
 * bound.
 */
@WebService( targetNamespace = "http://cancelacfd.dravotra.gob.mx", name = "ICancelaCFDBinding" )
@XmlSeeAlso( { org.w3._2000._09.xmldsig.ObjectFactory.class, ObjectFactory.class })
public interface ICancelaCFDBinding {

	/**
     * 
     * @param cancelacion
     * @return returns mx.gob.dravotra.cancelacfd.Acuse
     */
    @WebMethod( operationName = "CancelaCFD", action = "http://cancelacfd.dravotra.gob.mx/ICancelaCFDBinding/CancelaCFD" )
    @WebResult( name = "CancelaCFDResult", targetNamespace = "http://cancelacfd.dravotra.gob.mx" )
    @RequestWrapper( localName = "CancelaCFD", targetNamespace = "http://cancelacfd.dravotra.gob.mx", className = "mx.gob.dravotra.cancelacfd.CancelaCFD" )
    @ResponseWrapper( localName = "CancelaCFDResponse", targetNamespace = "http://cancelacfd.dravotra.gob.mx", className = "mx.gob.dravotra.cancelacfd.CancelaCFDResponse" )
    public Acuse cancelaCFD( @WebParam( name = "Cancelacion", targetNamespace = "http://cancelacfd.dravotra.gob.mx" )         
    	Cancelacion cancelacion 
    );
	
	
}
