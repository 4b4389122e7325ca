package fe.sat;

/**
 * Un impuesto que sirve como traslado o como retención: descripción, tasa e importe.
 */
public class ImpuestoData extends TrasladoData implements Retencion {

	/**
	 * No fields of its own; the same TrasladoData values serve as a Retencion.
	 */
	private static final long serialVersionUID = 1L;
}
