/*
 * Getters of print-only data. The four string getters carry RegistroSat with obligatorio = false,
 * while entrega, dirFiscal, param and personal carry no annotation.
 */
package fe.sat;

/**
 * Datos adicionales que sólo van en la copia de impresión (AdditionalData).
 */
public interface Additional {

	public Receptor12 getEntrega();

	public DireccionFiscal12 getDirFiscal();

	@RegistroSat(nombre = "formatoCantidad", obligatorio = false)
	public String getFormatoCantidad();

	@RegistroSat(nombre = "plantilla", obligatorio = false)
	public String getPlantilla();

	@RegistroSat(nombre = "folioErp", obligatorio = false)
	public String getFolioErp();

	@RegistroSat(nombre = "nombreArchivo", obligatorio = false)
	public String getNombreArchivo();

	public String[] getParam();

	public String[] getPersonal();
}
