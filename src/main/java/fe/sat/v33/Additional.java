/*
 * Declares the additional data a Comprobante exposes through getAdditional: delivery receiver and
 * place, fiscal address, two string arrays and four optional text values.
 */
package fe.sat.v33;

import fe.sat.Direccion12;
import fe.sat.DireccionFiscal12Data;
import fe.sat.RegistroSat;

public interface Additional {
    public Receptor getEntrega();
    public Direccion12 getDeliveryPlace();
    public DireccionFiscal12Data getDirFiscal();
    
    /**
     * Only the four text getters carry RegistroSat metadata, each marked not mandatory and given
     * its own name; the other getters carry none.
     */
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
