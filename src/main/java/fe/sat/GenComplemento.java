package fe.sat;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class GenComplemento {
	private Document doc;
	private Document docPrint;
	
	public GenComplemento(Document doc, Document docPrint)throws Exception{
		this.doc=doc;
		this.docPrint=docPrint;
	}

	/**
	 * <p>
	 * Anade nuevos complementos a un documento original
	 * </p>
	 * @param complemento Complemento que se anadira al documento
	 * @param comp Estructura general de Comprobante para tener disponibles todos los datos
	 * @return Boolean que indica si se anadio el complemento
	 * @throws Exception
	 */
	public boolean addNewGenComplemento(ComplementoFe complemento, Comprobante comp)throws Exception{
		// The print copy is optional; when docPrint is null only doc gets the complement. Because
		// of the short-circuit, docPrint is not touched if adding to doc returns false.
		return ( addComplemento(doc, complemento, comp) &&
					(docPrint==null || addComplemento(docPrint, complemento, comp)) );
	}
	
	private boolean addComplemento(Document doc, ComplementoFe complemento, Comprobante comp)throws Exception{
		boolean resp=false;

		Element e= doc.getRootElement();
		Namespace ns= e.getNamespace();
		Element cpl= e.getChild("Complemento",ns);
		// Reuses an existing Complemento node so repeated calls stack complements under one parent
		// instead of creating siblings.
		if(cpl==null) {
			cpl= new Element("Complemento",ns);
			e.addContent(cpl);
		}
		Element ce=null;
		if(complemento instanceof ComplementoExtFe)
			ce=((ComplementoExtFe)complemento).getComplementoDom(comp, complemento, cpl);
		else
			ce=complemento.getComplementoDom(comp, cpl);
		// A null result from the complement adds nothing, and the method still reports success.
		if(ce!=null)
			cpl.addContent(ce);
		
		resp=true;
		return resp;
	}
}
