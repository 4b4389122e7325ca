package fe.sat;

import java.io.Serializable;

/**
 * Resultado de cancelar un UUID: el UUID y el código de estatus que devolvió el servicio.
 */
public interface FoliosCancelados extends Serializable {

	public String getUUID();

	/**
	 * The status code exactly as the service returned it; not interpreted here.
	 */
	public String getEstatusUUID();
}
