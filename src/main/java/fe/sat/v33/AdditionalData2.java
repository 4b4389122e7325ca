/*
 * Extends the additional data with commission tax and detail arrays, all starting empty and
 * exposed both as public fields and through getters.
 */
package fe.sat.v33;

import fe.sat.complementos.v33.ComisionesDetalle;
import fe.sat.complementos.v33.ComisionesImpuesto;

public class AdditionalData2 extends AdditionalData {
   /**
    * The fields are public and have no setters, so callers assign them directly; the getters
    * return these same arrays.
    */
   public ComisionesImpuesto[] comisionesImpuesto = new ComisionesImpuesto[0]; 
   public ComisionesImpuesto[] totalesImpuesto = new ComisionesImpuesto[0]; 
   public ComisionesDetalle[] comisionesDetalle = new ComisionesDetalle[0];

    public ComisionesImpuesto[] getComisionesImpuesto() {
	return comisionesImpuesto;
    }

    public ComisionesImpuesto[] getTotalesImpuesto() {
	return totalesImpuesto;
    }

    public ComisionesDetalle[] getComisionesDetalle() {
	return comisionesDetalle;
    }
}
