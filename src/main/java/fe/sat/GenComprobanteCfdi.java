/*
 * Adds to GenComprobante two hooks that return byte arrays, plus a generic process call that takes
 * any object.
 */
package fe.sat;

public interface GenComprobanteCfdi extends GenComprobante{
	byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) throws Exception;
	byte[] doPostAddenda(Comprobante cd, ComprobanteXML xml)throws Exception;

	void process(Object obj) throws Exception;
}
