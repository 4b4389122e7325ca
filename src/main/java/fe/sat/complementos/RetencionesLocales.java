package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.io.Serializable;

@Deprecated
public interface RetencionesLocales extends Serializable {

/**
 * Descripcion de lo reintenido.
 * @return String
*/
	@RegistroSat(nombre="ImpLocRetenido",obligatorio=true)
	public String getImpLocRetenido();

/**
 * Tasa de retencion.
 * @return double
*/
	@RegistroSat(nombre="TasadeRetencion",obligatorio=true)
	public double getTasadeRetencion();

/**
 * Importe retenido.
 * @return double
*/
	@RegistroSat(nombre="Importe",obligatorio=true)
	public double getImporte();

}
