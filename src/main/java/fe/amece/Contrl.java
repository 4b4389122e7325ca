package fe.amece;

/**
 * Mensaje de control CONTRL que ControlXML escribe a archivo.
 */
public interface Contrl {

    /**
     * Fecha de creación del mensaje, como se escribe en el atributo creationDate.
     */
    public String getCreationDate();
}
