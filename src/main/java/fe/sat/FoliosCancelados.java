package fe.sat;

/**
 * Estatus de un UUID en el acuse de cancelacion.
 */
public interface FoliosCancelados {

	public String getUUID();

	public String getEstatusUUID();
}
