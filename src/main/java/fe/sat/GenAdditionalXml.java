/*
 * Adds extra XML to a comprobante document: genAdditional appends the element built by
 * AdditionalXML under the root, and addAdditionalColumns adds numbered parameter children to each
 * Concepto element. Both work in the namespace of the document's root.
 */
package fe.sat;

import java.io.BufferedReader;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class GenAdditionalXml {
    private AdditionalXML axml;
    private Document doc;
    private Namespace ns;
    private BufferedReader br;
    private String[]dat;

    public GenAdditionalXml(Document doc) throws Exception{
	this.doc = doc;
	this.ns  = doc.getRootElement().getNamespace();

	axml     = new AdditionalXML(ns);

    }

    /**
     * The comprobante data is ignored; only the additional data is used.
     */
    public boolean genAdditional(ComprobanteData myData, AdditionalData myAdditional){
	return genAdditional(myAdditional);
    }

    public boolean genAdditional(AdditionalData myAdditional){
	boolean resp = false;
        if(axml.genAdditional(myAdditional)){
	    doc.getRootElement().addContent(axml.getAdditional());
	    resp = true;
	}
	return resp;
    }

    /**
     * Pairs the Concepto elements with myData's concepts by position, so myData needs at least as
     * many concepts as there are elements. Each concept's columns become Param0, Param1 and so on;
     * columns {"a","b"} give Param0 with a and Param1 with b.
     */
    public boolean addAdditionalColumns( ComprobanteData myData){
	boolean resp = false;

	Iterator i = doc.getRootElement().getChild("Conceptos",ns).getChildren("Concepto",ns).iterator();

	Concepto conceptos[] = myData.getConceptos();

	int j = 0;
	while(i.hasNext()){
	    Element e = (Element) i.next();

	    Concepto c = conceptos[j++];
	    
	    String[] cols = c.getAdditionalColumns();

	    for(int k = 0; k < cols.length; k++){
		e.addContent(new Element("Param"+k,ns).addContent(cols[k]));
	    }

	}
	return resp;
    }

}
