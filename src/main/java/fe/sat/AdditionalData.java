/*
 * Mutable bean behind Additional, read by AdditionalXML to build the AdditionalData element. Every
 * setter replaces its field with no null check, so passing null undoes the non-null starting
 * values.
 */
package fe.sat;

import java.io.Serializable;

/**
 * Todos los campos empiezan no nulos: cadenas y arreglos vacíos, entrega (con domicilio vacío) y
 * domicilio fiscal nuevos.
 */
public class AdditionalData implements Additional, Serializable {

	private static final long serialVersionUID = 1L;
	private Receptor12Data entrega = new Receptor12Data();
	private DireccionFiscal12Data dirFiscal = new DireccionFiscal12Data();
	/**
	 * AdditionalXML writes these arrays in order as Param0, Param1… and Data0, Data1…. An empty
	 * array writes only the empty Params or Personals wrapper.
	 */
	private String[] param = new String[0];
	private String[] personal = new String[0];
	/**
	 * An empty string here is left out of the AdditionalData attributes, the same as null.
	 */
	private String plantilla = "";
	private String formatoCantidad = "";
	private String folioErp = "";
	private String nombreArchivo = "";

	public AdditionalData() {
		// Attaches a new, empty address to the delivery receiver. AdditionalXML adds a
		// DomicilioFiscal element under Entrega only when that address is not null.
		entrega.setDireccionReceptor(new Direccion12Data());
	}

	@Override
	public Receptor12Data getEntrega() {
		return entrega;
	}

	@Override
	public DireccionFiscal12Data getDirFiscal() {
		return dirFiscal;
	}

	@Override
	public String getFormatoCantidad() {
		return formatoCantidad;
	}

	@Override
	public String getPlantilla() {
		return plantilla;
	}

	@Override
	public String getFolioErp() {
		return folioErp;
	}

	@Override
	public String getNombreArchivo() {
		return nombreArchivo;
	}

	@Override
	public String[] getParam() {
		return param;
	}

	@Override
	public String[] getPersonal() {
		return personal;
	}

	public void setEntrega(Receptor12Data entrega) {
		this.entrega = entrega;
	}

	public void setDirFiscal(DireccionFiscal12Data dirFiscal) {
		this.dirFiscal = dirFiscal;
	}

	public void setFormatoCantidad(String formatoCantidad) {
		this.formatoCantidad = formatoCantidad;
	}

	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}

	public void setFolioErp(String folioErp) {
		this.folioErp = folioErp;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	/**
	 * A null array makes AdditionalXML's length loop throw; genAdditional catches the exception,
	 * prints it and returns false.
	 */
	public void setParam(String[] param) {
		this.param = param;
	}

	public void setPersonal(String[] personal) {
		this.personal = personal;
	}
}
