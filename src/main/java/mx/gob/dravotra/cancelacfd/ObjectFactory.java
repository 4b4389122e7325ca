package mx.gob.dravotra.cancelacfd;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package. The context uses it to find every schema type here, including
 * the nested Folios types of Cancelacion and Acuse.
 */
@XmlRegistry
public class ObjectFactory {

	/**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: mx.gob.dravotra.cancelacfd
     * 
     */
    public ObjectFactory() {

    }

    /**
     * Create an instance of {@link CancelaCFDResponse }
     * 
     */
    public CancelaCFDResponse createCancelaCFDResponse() {
        return new CancelaCFDResponse();
    }

    /**
     * Create an instance of {@link Cancelacion }
     * 
     */
    public Cancelacion createCancelacion() {
        return new Cancelacion();
    }

    /**
     * Create an instance of {@link Cancelacion.Folios }
     * 
     */
    public Cancelacion.Folios createCancelacionFolios() {
        return new Cancelacion.Folios();
    }

    /**
     * Create an instance of {@link Acuse.Folios }
     * 
     */
    public Acuse.Folios createAcuseFolios() {
        return new Acuse.Folios();
    }

    /**
     * Create an instance of {@link CancelaCFD }
     * 
     */
    public CancelaCFD createCancelaCFD() {
        return new CancelaCFD();
    }

    /**
     * Create an instance of {@link Acuse }
     * 
     */
    public Acuse createAcuse() {
        return new Acuse();
    }

}
