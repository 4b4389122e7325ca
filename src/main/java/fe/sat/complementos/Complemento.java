package fe.sat.complementos;

/**
 * Marca de los complementos de Comprobante.getComplementos(); GenComplementoSat los escribe según
 * su tipo.
 */
public interface Complemento {
}
