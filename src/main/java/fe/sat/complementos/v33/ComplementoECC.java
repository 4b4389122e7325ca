package fe.sat.complementos.v33;

import fe.sat.complementos.Complemento;

/**
 * Complemento de estado de cuenta de combustibles (ECC) del comprobante 3.3; GenComplementoECC lo
 * escribe.
 */
public interface ComplementoECC extends Complemento {
}
