/*
 * Serializable currency complement whose operation type is a public field defaulting to compra.
 */
package fe.sat;

import java.io.Serializable;

public class DivisasData implements Divisas, Serializable {
	
	private static final long serialVersionUID = 1L;
	public String tipoOperacion = TIPO_OPERACION_COMPRA;

	@Override
	public String getVersion() {
		// Returns the interface constant rather than a field, so every instance reports the same
		// version.
		return VERSION;
	}

	@Override
	public String getTipoOperacion() {
		return tipoOperacion;
	}

}
