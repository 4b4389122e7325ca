package fe.sat;

import fe.sat.complementos.Complemento;

/**
 * Complemento de estado de cuenta de combustibles (ECC); GenComplementoECC lo escribe.
 */
public interface ComplementoECC extends Complemento {
}
