package fe.amece.v33;

/**
 * Addenda AMECE del comprobante 3.3. Es una fe.amece.Addenda, porque fe.sat.v33.GenAddenda busca el
 * método del manejador del receptor con ese tipo de parámetro.
 */
public interface Addenda extends fe.amece.Addenda {
}
