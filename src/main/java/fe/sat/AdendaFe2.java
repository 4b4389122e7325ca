package fe.sat;

import org.jdom.Document;

/**
 * Adenda con un paso posterior sobre el documento ya generado.
 */
public interface AdendaFe2 extends AdendaFe {

	/**
	 * Runs on the finished document, after all addendas have been built.
	 */
	public void doPost(Comprobante cmp, Document doc) throws Exception;
}
