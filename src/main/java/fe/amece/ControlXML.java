/*
 * Writes an AMECE control message acknowledging an interchange as XML to a file. genMessageFile
 * keeps the Contrl and the file name for the getters, asks genDocument for a JDOM tree, and
 * serialises it with XMLOutputter. Only the creation date comes from the Contrl; every other value
 * is fixed in the code.
 */
package fe.amece;

import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ControlXML
{
    public static void main(String[] args)   {}
    private Contrl ctrlmsg;
    private String fileName;
    public static final int                ERROR_MESSAGE_TYPE          = 0;
    public static final int                SUCCESS_MESSAGE_TYPE        = 1;

    public void genMessageFile(Contrl ctrlmsg, String fileName) throws Exception
    {
        // Stored before anything can fail, so getControlMessage and getFileName reflect the last
        // call even when writing throws.
        this.ctrlmsg = ctrlmsg;
        this.fileName = fileName;

        // Sender GLN, recipient GLN and creator identification are passed as literals, so every
        // file carries the same parties.
        Document d = genDocument(ctrlmsg, "70000123130231600", "700004465555460001", "7000012");
        try
        {
            // An open or write failure reaches the caller.
            FileOutputStream outFile = new FileOutputStream(fileName);
            // Default XMLOutputter format, so no indentation is added.
            XMLOutputter out = new XMLOutputter();
            out.output(d, outFile);
            outFile.close();
        }
        catch(Exception ex) { throw new Exception(ex.toString(), ex);  }
    }

    /*  genera el file Amece con el formato correspondiente */
    private Document genDocument(Contrl ctrlmsg, String glnSender, String glnRecipient, String uniqueCreatorIdentification)
    {
        Element r = new Element("controlMessage");
        Document d = new Document (r);
        r.setAttribute("contentVersion", "1.0.0");
        r.setAttribute("documentStructureVersion", "AMC001");
        r.setAttribute("documentStatus", "ORIGINAL");
        try
        {
            // Reading the date happens inside the try: if it fails, the trace is printed and only
            // the root with its fixed attributes is returned.
            r.setAttribute("creationDate", ctrlmsg.getCreationDate());

            Element eS = new Element("sender");
            r.addContent(eS);
            Element e = new Element("gln").addContent(glnSender);
            eS.addContent(e);
            e = new Element("qualifierCode").addContent("FREE");
            eS.addContent(e);

            Element eR = new Element("recipient");
            r.addContent(eR);
            e = new Element("gln").addContent(glnRecipient);
            eR.addContent(e);
            e = new Element("qualifierCode").addContent("FREE");
            eR.addContent(e);

            e = new Element("controlMessageIdentification").setAttribute("type", "CONTRL");
            r.addContent(e);
            e.addContent(new Element("uniqueCreatorIdentification").addContent(uniqueCreatorIdentification));
            // The action is always INTERCHANGE_RECEIVED, whatever the Contrl holds.
            e.addContent(new Element("actionMessage").addContent("INTERCHANGE_RECEIVED"));
        }
        catch ( Exception ex) { ex.printStackTrace(); }

        // A partly built tree is returned instead of an error, so genMessageFile writes whatever
        // was added before a failure.
        return d;
    }

    public Contrl getControlMessage() { return this.ctrlmsg; }
    public String getFileName() { return this.fileName; }

}
