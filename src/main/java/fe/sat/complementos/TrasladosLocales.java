package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.io.Serializable;

/**
 * All three values are obligatorio. The capitalised nombre values differ from the getter names.
 */
@Deprecated
public interface TrasladosLocales extends Serializable {

/**
 * Descripcion de lo trasladado.
 * @return String
*/
	@RegistroSat(nombre="ImpLocTrasladado",obligatorio=true)
	public String getImpLocTrasladado();

/**
 * Tasa de traslado.
 * @return double
*/
	@RegistroSat(nombre="TasadeTraslado",obligatorio=true)
	public double getTasadeTraslado();

/**
 * Importe trasladado.
 * @return double
*/
	@RegistroSat(nombre="Importe",obligatorio=true)
	public double getImporte();

}
