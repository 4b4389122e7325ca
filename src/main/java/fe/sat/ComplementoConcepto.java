package fe.sat;

/**
 * Marca de los complementos que van dentro de ComplementoConcepto de un concepto.
 */
public interface ComplementoConcepto {
}
