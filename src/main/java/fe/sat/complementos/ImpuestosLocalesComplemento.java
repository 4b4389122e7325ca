/*
 * Declares the data of the local taxes complement: version, two totals and the retention and
 * transfer arrays. Each getter's RegistroSat annotation gives its XML attribute name and marks it
 * mandatory.
 */
package fe.sat.complementos;

import fe.sat.ComplementoFe;
import fe.sat.RegistroSat;

/*
 * Complemento de Impuestos Locales (implocal) del SAT.
 */
@Deprecated
public interface ImpuestosLocalesComplemento extends ComplementoFe {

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
