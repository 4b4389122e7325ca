package fe.amece;

/**
 * Información de la aplicación en un APERAK; opcional en el mensaje.
 */
public interface ApplicationInformation {
}
