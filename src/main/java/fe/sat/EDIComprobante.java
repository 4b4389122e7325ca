/*
 * Builds an EDIFACT-style invoice message as plain text from a CFDI document and a purchase-order
 * addenda, then wraps it in an Addenda element that the caller fetches with getAddenda. creacion
 * first loads the sender and receiver qualifiers and a running interchange counter from
 * Parametros.xml. It then appends segments in a fixed order: header, document dates and
 * references, parties, one block per line item, summary totals and taxes, and a closing count.
 * getNumIntercambios changes the counter and rewrites the parameter file on every call, so that
 * file is state shared between runs.
 */
package fe.sat;

import fe.amece.Addenda;
import fe.amece.LineItem;
import fe.amece.Tax;
import fe.util.CantidadEnLetras;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class EDIComprobante {
    /**
     * Message text being built; creacion replaces it at the start of each run and appends every
     * segment to it.
     */
    private String ediSt = "";
    /**
     * Segment terminator: an apostrophe followed by a newline, so each segment sits on its own
     * line and readlines can count segments by counting lines.
     */
    private String ret = "'\n";
    private Element emisor;
    private Element receptor;
    private Element add;
    /**
     * Relative path of the parameter file; creacion reads it and getNumIntercambios rewrites it.
     */
    private String archivoParametros = "Parametros.xml";
    /**
     * Parsed parameter file, kept so getNumIntercambios can write the updated counter back to it.
     */
    private Document docParam;

    /**
     * Prints cut35 applied to an 80-digit string: two 35-character pieces and a final 10-character
     * piece, joined by colons.
     */
    public static void main(String[]args){
	EDIComprobante edi = new EDIComprobante();
	System.out.println(edi.cut35("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    public void creacion(Addenda addenda,Document doc){
	try{
	    SAXBuilder construye = new SAXBuilder(false);
	    docParam = construye.build(archivoParametros);
	    Element raiz = docParam.getRootElement();

	    // emisor and receptor are the first children with these names under the parameter root;
	    // later steps read senderQualifier, receiverQualifier and intercambios from them.
	    emisor = raiz.getChild("emisor");
	    receptor = raiz.getChild("receptor");
	}catch(Exception ex){
	    ex.printStackTrace();
	}

	Namespace ns = doc.getRootElement().getNamespace();
	String sendRecQ = emisor.getChild("senderQualifier").getValue();
	sendRecQ += "+" + receptor.getChild("receiverQualifier").getValue();

	DateFormat formato = new SimpleDateFormat("yyMMdd:HHmmss");
	DateFormat formato_2 = new SimpleDateFormat("yyyyMMdd");

	float total = 0;

	CantidadEnLetras cl = new CantidadEnLetras();

	ediSt = "UNOB+UNOA:2+"+ sendRecQ +"+"+ formato.format(new Date()) +"+"+ getNumIntercambios(true) + ret;
	ediSt += "UNH+" + getNumIntercambios(false) + "+INVOIC:D:01B:UN:AMC002" + ret;
	ediSt += "BGM+380+" + doc.getRootElement().getAttribute("folio").getValue() + "+9" + ret;
	ediSt += "DTM+137:" + formato_2.format(new Date()) + ":102" + ret;
	// The total is concatenated with an empty string so convierte receives its text form.
	ediSt += "FTX+ZZZ+++" + cl.convierte(""+addenda.getRequestForPayment().getTotalAmount()) + "+ES" + ret;
	ediSt += "RFF+ON:" + addenda.getRequestForPayment().getReferenceIdentification() + ret;
	ediSt += "DTM+137:" + addenda.getRequestForPayment().getReferenceDate() + ":204" + ret;
	// serie y noAprobacion son opcionales: su segmento se escribe solo si se encuentran
	if (doc.getRootElement().getAttribute("serie") != null)
	    ediSt += "RFF+BT:" + doc.getRootElement().getAttribute("serie").getValue() + ret;
	if (doc.getRootElement().getAttribute("noAprobacion") != null)
	    ediSt += "RFF+ATZ:" + doc.getRootElement().getAttribute("noAprobacion").getValue() + ret;
	// Buyer party: buyer GLN, receiver name from the CFDI, and the receiver's Domicilio as built
	// by getAddress.
	ediSt += "NAD+BY+" + addenda.getRequestForPayment().getBuyerGln() +"::9++"+ doc.getRootElement().getChild("Receptor",ns).getAttribute("nombre").getValue() +"+"+ getAddress( doc.getRootElement().getChild("Receptor",ns).getChild("Domicilio",ns)) + ret;
	ediSt += "RFF+GN:" + doc.getRootElement().getChild("Receptor",ns).getAttribute("rfc").getValue() + ret;
	ediSt += "NAD+SU+" + addenda.getRequestForPayment().getSellerGln() +"::9++"+ doc.getRootElement().getChild("Emisor",ns).getAttribute("nombre").getValue() +"+"+ getAddress( doc.getRootElement().getChild("Emisor",ns).getChild("DomicilioFiscal",ns)) + ret;
	ediSt += "RFF+IA:" + addenda.getRequestForPayment().getAlternatePartyIdentification() + ret; //verificar si se encuentra
	// The delivery party reuses the buyer GLN and the receiver address.
	ediSt += "NAD+ST+" + addenda.getRequestForPayment().getBuyerGln() + "::9++" + getAddress( doc.getRootElement().getChild("Receptor",ns).getChild("Domicilio",ns)) + ret;
	ediSt += "CUX+2+" + addenda.getRequestForPayment().getCurrencyISOcode() + ":4" + ret;
	ediSt += "PAT+1++5:3:D:30" + ret;
	
	Object[]li = addenda.getLineItems();

	// One block per line item, numbered from 1 in LIN; each array entry is cast to LineItem.
	for (int i = 0; i < li.length; i++) {
	    LineItem lineItem = (LineItem)li[i];
	    ediSt += "LIN+" + ( i + 1 ) + "++" + lineItem.getGtin() + ":SRV::9" + ret;
	    ediSt += "IMD+F++:::" + lineItem.getLongText() + ret;
	    ediSt += "QTY+47:" + lineItem.getInvoicedQuantity() + ":EA" + ret;
	    ediSt += "MOA+203:" + lineItem.getGrossAmount() + ret;
	    ediSt += "PRI+AAA:"+ lineItem.getGrossPriceAmount() + "::::EA" + ret;
	    // Every line gets the tasa of the first Traslado under Impuestos/Traslados, not a per-line
	    // rate.
	    ediSt += "TAX+7+VAT+++:::" + doc.getRootElement().getChild("Impuestos",ns).getChild("Traslados",ns).getChild("Traslado",ns).getAttribute("tasa").getValue() + ret;
	    // The line's tax amount is its net amount minus its gross amount; for example, net 116.0
	    // and gross 100.0 give 16.0.
	    Double impuesto = lineItem.getNetAmount() - lineItem.getGrossAmount();
	    ediSt += "MOA+124:" + impuesto + ret;
	}

	ediSt += "UNS+S" + ret;
	// Number of line items written; three items give CNT+2:3.
	ediSt += "CNT+2:" + li.length + ret;
	ediSt += "MOA+9:" + addenda.getRequestForPayment().getPayableAmount() + ret;
	ediSt += "MOA+79:" + addenda.getRequestForPayment().getBaseAmount() + ret;
	ediSt += "MOA+125:" + addenda.getRequestForPayment().getBaseAmount() + ret;
	ediSt += "TAX+7+VAT+++:::"+ doc.getRootElement().getChild("Impuestos",ns).getChild("Traslados",ns).getChild("Traslado",ns).getAttribute("tasa").getValue() +"+B" + ret;
	
	Object[] tx = addenda.getTaxes();

	// One MOA+124 line for each tax object in the addenda.
	for(int i=0; i < tx.length; i++) {
	    Tax tax = (Tax)tx[i];
	    ediSt += "MOA+124:" + tax.getTaxAmount() + ret;
	}

	// The closing line carries the number of lines already written plus one for itself, so 25
	// terminated segments give UNZ+1+26. It has no terminator, so the text ends without an
	// apostrophe.
	ediSt += "UNZ+1+" + ( this.readlines(ediSt) + 1 );

	// The result element uses the CFDI root namespace and holds the whole message as the text of
	// one Documento child.
	add = new Element("Addenda",ns);
	add.addContent(new Element("Documento",ns).addContent(ediSt));
    }

    /**
     * Serializes the document to the named file, overwriting it; an IOException is printed to
     * standard error and not rethrown.
     */
    private static void escribeEnArchivo(String archivo,Document doc){

        try{
            FileOutputStream out = new FileOutputStream(archivo);
            XMLOutputter serializer = new XMLOutputter();
            serializer.output(doc, out);
            out.flush();
            out.close();
        } catch (IOException e){
            System.err.println(e);
        }

    }

    /**
     * Reads the intercambios counter from the emisor parameters, adds one only when first is true,
     * stores the value back and rewrites the parameter file in both cases. creacion must have
     * loaded the parameters first; a non-numeric counter makes parseInt throw
     * NumberFormatException.
     */
    public Integer getNumIntercambios(boolean first){

	int interc = Integer.parseInt(emisor.getChild("intercambios").getValue());
	if(first){
	    interc++;
	}
	emisor.getChild("intercambios").setText(""+interc);

	escribeEnArchivo(archivoParametros,docParam);
	return interc;
    }

    /**
     * Joins the address attributes that are present, in a fixed order and each preceded by a
     * space, so the result starts with a space; cut35 then splits it into 35-character pieces. A
     * null element makes getAttribute throw, and the catch then returns an empty string.
     */
    private String getAddress(Element e){

	String resp = "";
        try{

	    if (e.getAttribute("calle") != null) {
		resp += " " + e.getAttribute("calle").getValue();
	    }

	    if (e.getAttribute("colonia") != null) {
		resp += " " + e.getAttribute("colonia").getValue();
	    }

	   if (e.getAttribute("localidad") != null) {
		resp += " " + e.getAttribute("localidad").getValue();
	    }
	   if (e.getAttribute("municipio") != null) {
		resp += " " + e.getAttribute("municipio").getValue();
	    }
	   if (e.getAttribute("estado") != null) {
		resp += " " + e.getAttribute("estado").getValue();
	    }
	   if (e.getAttribute("codigoPostal") != null) {
		resp += " " + e.getAttribute("codigoPostal").getValue();
	    }
	   if (e.getAttribute("pais") != null) {
		resp += " " + e.getAttribute("pais").getValue();
	    }
	    
	    resp = cut35(resp);

        }catch(Exception ex){
            ex.printStackTrace();
        }
	return resp;
    }

    /**
     * Recursively inserts a colon after every 35 characters. A string of 35 characters or fewer
     * comes back unchanged; a 71-character string becomes 35 characters, a colon, 35 characters, a
     * colon and 1 character.
     */
    private String cut35(String str){
	String resp = "";
	if(str.length() > 35){
	    resp = str.substring(0,35) + ":" + cut35(str.substring(35));
	}else{
	    resp = str;
	}
	return resp;
    }

    /**
     * Counts lines as BufferedReader splits them; a trailing newline adds no extra empty line, so
     * each terminated segment counts once.
     */
    private int readlines(String str){
        int readlines = 0;
        try {
            BufferedReader br= new BufferedReader(new StringReader(str));
            String s;
            s = br.readLine();
            while (s != null){
                readlines++;
                s=br.readLine();
            }
            br.close();
        }
	catch(Exception ex){
	    ex.printStackTrace();
	}
	return readlines;
    }

 /**
  * Null until creacion has finished.
  */
 public Element getAddenda(){
     return add;
 }
 
}
