/*
 * Declares the conversions between Comprobante objects, JDOM Documents and raw XML. str2doc parses
 * from bytes, a string or a stream. buildComprobanteDoc renders a Comprobante as a Document,
 * buildComprobante reads one back from bytes, a stream or a parsed Document, and doc2str_iso88591
 * turns a Document into a String.
 */
package fe.sat.v33;

import fe.sat.ComprobanteException;
import fe.sat.complementos.ComplementoException;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

public interface SatDocumentFactory
{
	public Document getDocument();

    public Document getDocumentPrint();

	public String doc2str_iso88591( Document doc ) throws Exception;

	public Document str2doc( byte[] xml ) throws Exception;

	public Document str2doc( String xml ) throws Exception;

	public Document str2doc( InputStream is ) throws Exception;

	public Document buildComprobanteDoc( Comprobante c ) throws ComprobanteException, ComplementoException, Exception;

	public Comprobante buildComprobante( byte[] fuente ) throws ComprobanteException, JDOMException, IOException, Exception;

	public Comprobante buildComprobante( InputStream fuente ) throws ComprobanteException, JDOMException, IOException, Exception;

	public Comprobante buildComprobante( Document doc ) throws ComprobanteException, Exception;

}
