package fe.sat.v33;

/**
 * Generador de un CFDI 3.3 que además se timbra; gemela de fe.sat.GenComprobanteCfdi.
 */
public interface GenComprobanteCfdi extends GenComprobante{
	/**
	 * Returns the bytes of the TimbreFiscalDigital to attach.
	 */
	byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) throws Exception;
}
