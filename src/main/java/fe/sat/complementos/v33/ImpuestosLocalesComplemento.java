/*
 * Extends ComplementoFe with the totals of local retentions and transfers and the arrays of their
 * detail rows, and marks every getter required in its RegistroSat metadata.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.complementos.RetencionesLocales;
import fe.sat.complementos.TrasladosLocales;

/*
 * Complemento de Impuestos Locales (implocal) del SAT para el comprobante 3.3.
 */
@Deprecated
public interface ImpuestosLocalesComplemento extends ComplementoFe {

	/**
	 * Re-declared only to attach the version attribute metadata to the inherited getter.
	 */
	@Override
	@RegistroSat(nombre="version",obligatorio=true)
	String getVersion();
	@RegistroSat(nombre="TotaldeRetenciones",obligatorio=true)
	double getTotaldeRetenciones();
	@RegistroSat(nombre="TotaldeTraslados",obligatorio=true)
	double getTotaldeTraslados();

	@RegistroSat(nombre="RetencionesLocales",obligatorio=true)
	RetencionesLocales[] getRetencionesLocales();

	@RegistroSat(nombre="TrasladosLocales",obligatorio=true)
	TrasladosLocales[] getTrasladosLocales();

}
