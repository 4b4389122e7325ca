package fe.sat.v33;

/**
 * Generador de un CFDI 3.3 que además se timbra; gemela de fe.sat.GenComprobanteCfdi.
 */
public interface GenComprobanteCfdi extends GenComprobante{
	/**
	 * Both hooks return the bytes of the resulting document.
	 */
	byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) throws Exception;
	byte[] doPostAddenda(Comprobante cd, ComprobanteXML xml)throws Exception;

	void process(Object obj) throws Exception;
}
