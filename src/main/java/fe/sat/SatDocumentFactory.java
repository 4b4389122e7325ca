/*
 * Contract for turning Comprobante objects into JDOM documents and back. It parses XML given as a
 * string, bytes or a stream, and gives access to the SAT and print documents it holds.
 */
package fe.sat;

import fe.sat.complementos.ComplementoException;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

public interface SatDocumentFactory {
	/**
	 * Turns a document into a string; the encoding the name refers to is left to the
	 * implementation.
	 */
	String doc2str_iso88591(Document document) throws Exception;
	Document str2doc(String documentStr) throws Exception;
	Document str2doc(byte[] byteStream) throws Exception;
	Document str2doc(InputStream byteStream) throws Exception;
	
	Document getDocument();
	Document getDocumentPrint();
	
	public Document buildComprobanteDoc(Comprobante comp) throws ComprobanteException, ComplementoException, Exception;
	public Comprobante buildComprobante(byte[] byteXml) throws ComprobanteException, JDOMException, IOException, Exception;
	public Comprobante buildComprobante(InputStream xml) throws ComprobanteException, JDOMException, IOException, Exception;
	public Comprobante buildComprobante(Document doc) throws ComprobanteException, Exception;
}
