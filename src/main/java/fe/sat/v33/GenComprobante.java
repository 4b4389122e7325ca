package fe.sat.v33;

import fe.sat.AlertaFE;

/**
 * Los pasos del generador de un comprobante 3.3 donde entra quien lo emite; gemela de
 * fe.sat.GenComprobante.
 */
public interface GenComprobante{
	/**
	 * Returning false skips the whole generation without an error.
	 */
	boolean doAntesDelProceso_Continuar(Comprobante cd) throws Exception;

	void doOnDespuesDeValidadorSchema(Comprobante cd) throws Exception;

	/**
	 * Runs after the folio, date and UUID have been copied back into cd.
	 */
	void doOnDespuesDeFoliador(DatosComprobante cd) throws Exception;

	/**
	 * Receives the sello and certificate as text.
	 */
	void doOnDespuesDeSellar(Comprobante cd, String sello, String cert) throws Exception;

	/**
	 * Returning false makes genCFD throw.
	 */
	boolean doDespuesCFDOk(Comprobante cd, ComprobanteXML xml) throws Exception;

	/**
	 * ComprobanteXML3_3 passes the comprobante kept by genBaseComprobante, which is null before
	 * that call.
	 */
	void doDespuesDeAlerta(Comprobante cd, AlertaFE alerta) throws Exception;
}
