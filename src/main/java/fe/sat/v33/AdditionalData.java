/*
 * Holds the additional comprobante data in plain fields with getters and setters. Every field
 * starts non-null, either as an empty object, an empty array or an empty string, so a fresh
 * instance can be read without null checks.
 */
package fe.sat.v33;

import fe.sat.Direccion12;
import fe.sat.Direccion12Data;
import fe.sat.DireccionFiscal12Data;

import java.io.Serializable;

public class AdditionalData implements Additional, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Defaults are new empty objects, so each instance owns its own receiver, fiscal address
         * and delivery place until a setter replaces them.
         */
        private ReceptorData entrega = new ReceptorData();
	private DireccionFiscal12Data dirFiscal = new DireccionFiscal12Data();
        
        private Direccion12 deliveryPlace = new Direccion12Data();
        /**
         * Empty arrays rather than null, so callers can loop over them directly.
         */
        private String[] param = new String[0];
        private String[] personal = new String[0];
	/**
	 * Text fields default to empty strings, which RegistroSat-driven validation treats as blank.
	 */
	private String plantilla = "";
	private String formatoCantidad = "";
	private String folioErp = "";
	private String nombreArchivo = "";

        /**
         * Returns the concrete ReceptorData, narrowing the interface's Receptor return type.
         */
        public ReceptorData getEntrega() {
	    return entrega;
	}

	public Direccion12 getDeliveryPlace() {
	    return deliveryPlace;
	}

	public String[] getParam() {
	    return param;
	}

	public String[] getPersonal() {
	    return personal;
	}

	public String getPlantilla() {
	    return plantilla;
	}

	public String getFormatoCantidad() {
	    return formatoCantidad;
	}

	public String getFolioErp() {
	    return folioErp;
	}

	public String getNombreArchivo() {
	    return nombreArchivo;
	}

    public DireccionFiscal12Data getDirFiscal() {
	return dirFiscal;
    }
    
    public void setEntrega(ReceptorData entrega) {
	this.entrega = entrega;
    }

    /**
     * Accepts any Direccion12 implementation, while setDirFiscal requires the concrete
     * DireccionFiscal12Data.
     */
    public void setDeliveryPlace(Direccion12 deliveryPlace) {
	this.deliveryPlace = deliveryPlace;
    }

    public void setParam(String[] param) {
	this.param = param;
    }

    public void setPersonal(String[] personal) {
	this.personal = personal;
    }

    public void setPlantilla(String plantilla) {
	this.plantilla = plantilla;
    }

    public void setFormatoCantidad(String formatoCantidad) {
	this.formatoCantidad = formatoCantidad;
    }

    public void setFolioErp(String folioErp) {
	this.folioErp = folioErp;
    }

    public void setNombreArchivo(String nombreArchivo) {
	this.nombreArchivo = nombreArchivo;
    }

    public void setDirFiscal(DireccionFiscal12Data dirFiscal) {
	this.dirFiscal = dirFiscal;
    }
    
    

}
