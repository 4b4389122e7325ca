/*
 * Declares two boolean-returning steps: genAddenda from Addenda data, and postAddenda on a
 * Comprobante.
 */
package fe.amece;

import fe.sat.Comprobante;

public interface AddendaFE {

    public boolean genAddenda( Addenda addenda );

    public boolean postAddenda( Comprobante cfdi );
}
