/*
 * Wraps a JDOM document whose root holds Emisor, Receptor and Complemento children and reads its
 * attributes. Many readers accept a lowercase and a capitalized attribute name, and the one
 * checked second wins when both are present. Pipe-delimited strings are built by XSLT over the
 * whole document or its TimbreFiscalDigital element. The compiled Transformers are kept in static
 * fields shared by every instance, so the first path or stylesheet given decides later results.
 * Loading disables external entities and stores the root namespace, which the Emisor and Receptor
 * lookups use.
 */
package fe.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMSource;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Sat {
    /**
     * Compiled on first use from the path given then; later paths are ignored while the class
     * stays loaded.
     */
    private static Transformer transformerTFD;
    private static Transformer transformerTFD33;
    private static Transformer transformer ;
    private static Transformer transformerCO;
    /**
     * One compiled stylesheet per numeric root version, such as 3.3, shared by all instances.
     */
    private static HashMap<Double,Transformer> mapTransformer=new HashMap<Double, Transformer>();
    protected Document doc;
    protected Namespace nameSpace;
    /**
     * Namespace of the stamp element inside Complemento; Complemento itself is looked up in the
     * root's own namespace.
     */
    private Namespace nst=Namespace.getNamespace("tfd","http://www.dravotra.gob.mx/TimbreFiscalDigital");

    public Sat(){}
    
    public Sat(Document doc){
        // Unlike the file and stream constructors, this does not run chkNameSpaces, so nameSpace
        // stays null until that is called.
        this.doc=doc;
    }

    public Sat(String file){
        getDocument(file);
    }
    
    public Sat(InputStream file){
        getDocument(file);
    }

    public static void main(String []args)throws Exception{
        Sat sat=new Sat();
        String co=sat.getCO(new FileInputStream("C:/Users/usuario/Desktop/Ej Comercio Exterior.xml"),new FileInputStream("D:\\ITAPPS\\apps\\feProcess\\config\\schema/cadenaoriginal_3_2.xslt"));
        System.out.println(co);
    }

    public InputStream getInputStream(){
        // Serializes the current document into memory and returns a new stream over those bytes on
        // each call.
        ByteArrayOutputStream xmlOut=new ByteArrayOutputStream();
        try{
            XMLOutputter out=new XMLOutputter();
            out.output(doc,xmlOut);
        }catch(Exception e){e.printStackTrace();}
        return new ByteArrayInputStream(xmlOut.toByteArray());
    }

    public String getNoCertificate(){
        String resp="";
        try{
            if(doc.getRootElement().getAttribute("noCertificado")!=null)resp=doc.getRootElement().getAttribute("noCertificado").getValue().trim();
            // Checked second, so the capitalized name wins when both exist; with neither, the
            // result is "".
            if(doc.getRootElement().getAttribute("NoCertificado")!=null)resp=doc.getRootElement().getAttribute("NoCertificado").getValue().trim();
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

    public void setDocument(Document doc){
        this.doc=doc;
    }

    public String getSello(){
        String sello="";
        // Not inside a try, so a null doc throws here.
        if(doc.getRootElement().getAttribute("sello")!=null)sello=doc.getRootElement().getAttribute("sello").getValue();
        if(doc.getRootElement().getAttribute("Sello")!=null)sello=doc.getRootElement().getAttribute("Sello").getValue();
        return sello;
    }

    public Document getDocument(){
        return doc;
    }

    public Document getDocument(String file){
        SAXBuilder sax=new SAXBuilder();
        try{
            // Sin resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities",false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            // On a parse failure the trace is printed and the previous doc is returned unchanged.
            doc=sax.build(new FileInputStream(file));
            if(doc!=null)chkNameSpaces();
        }catch(Exception e){e.printStackTrace();}
        return doc;
    }

    public Document getDocument(InputStream xmlIn){
        SAXBuilder sax=new SAXBuilder();
        try{
            // Sin resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities",false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            doc=sax.build(xmlIn);
            if(doc!=null)chkNameSpaces();
        }catch(Exception e){e.printStackTrace();}
        return doc;
    }

    public void chkNameSpaces(){
        // Must run after doc changes so that the Emisor and Receptor lookups search the right
        // namespace.
        nameSpace=doc.getRootElement().getNamespace();
    }

    public String getCadenaTimbre(Document doc) throws IOException,TransformerConfigurationException,TransformerException{
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        // Produces "||version|UUID|FechaTimbrado|selloSAT|noCertificadoSAT||"; a missing attribute
        // appears as the text "null", and a missing Complemento or stamp element throws
        // NullPointerException.
        return "||"+tf.getAttributeValue("version")+"|"+tf.getAttributeValue("UUID")+"|"+tf.getAttributeValue("FechaTimbrado")+"|"+tf.getAttributeValue("selloSAT")+"|"+tf.getAttributeValue("noCertificadoSAT")+"||";
    }

    public String getCadenaTimbre33(Document doc) throws IOException,TransformerConfigurationException,TransformerException{
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        // Same layout with the capitalized names, such as "Version" and "SelloSAT".
        return "||"+tf.getAttributeValue("Version")+"|"+tf.getAttributeValue("UUID")+"|"+tf.getAttributeValue("FechaTimbrado")+"|"+tf.getAttributeValue("SelloSAT")+"|"+tf.getAttributeValue("NoCertificadoSAT")+"||";
    }

    public String getCadenaTimbreComprobante(Document doc,String path) throws IOException,TransformerConfigurationException,TransformerException{
        // Works on a clone so the caller's document keeps its stamp; the element is detached
        // because JDOM will not make an element that has a parent the root of a new Document.
        Document ddoc=(Document)doc.clone();
        Namespace ns=ddoc.getRootElement().getNamespace();
        Element tf=ddoc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        ddoc.getRootElement().getChild("Complemento",ns).removeContent(tf);
        return getCadenaTimbre(new Document(tf),path);
    }

    public String getCadenaTimbre(Document doc,String path) throws IOException,TransformerConfigurationException,TransformerException{
        String co="";
        // Only the first call's path is used; later calls reuse the compiled TFD 1.0 stylesheet.
        if(transformerTFD==null)initTransformerTFD(path);
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        JDOMSource source = new JDOMSource(doc);
        transformerTFD.transform(source,new StreamResult(bout));
        co=new String(bout.toByteArray(),"UTF-8");
        return co;
    }

    private void initTransformerTFD(String path) throws IOException,TransformerConfigurationException,TransformerException{
        // path must end with a separator: "./config/" gives
        // "./config/schema/cadenaoriginal_TFD_1_0.xslt".
        String xslFile=path+"schema/cadenaoriginal_TFD_1_0.xslt";
        File fileXsl=new File(xslFile);
        FileInputStream fis=new FileInputStream(fileXsl);
        transformerTFD=TransformerFactory.newInstance().newTransformer(new StreamSource(fis));
        fis.close();
        fileXsl=null;
    }

    public String getCadenaTimbre33(Document doc,String path) throws IOException,TransformerConfigurationException,TransformerException{
        String co="";
        if(transformerTFD33==null)initTransformerTFD33(path);
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        JDOMSource source = new JDOMSource(doc);
        transformerTFD33.transform(source,new StreamResult(bout));
        co=new String(bout.toByteArray(),"UTF-8");
        return co;
    }

    private void initTransformerTFD33(String path) throws IOException,TransformerConfigurationException,TransformerException{
        // Same path rule as initTransformerTFD, loading the TFD 1.1 stylesheet.
        String xslFile=path+"schema/cadenaoriginal_TFD_1_1.xslt";
        File fileXsl=new File(xslFile);
        FileInputStream fis=new FileInputStream(fileXsl);
        transformerTFD33=TransformerFactory.newInstance().newTransformer(new StreamSource(fis));
        fis.close();
        fileXsl=null;
    }

    public String getCO(byte[] xml,String xsltName) throws TransformerConfigurationException, TransformerException, UnsupportedEncodingException, IOException {
        return getCO(new ByteArrayInputStream(xml),new FileInputStream(xsltName));
    }

    public String getCO(InputStream xml,InputStream xslt) throws TransformerConfigurationException, TransformerException, UnsupportedEncodingException, IOException {
        String co="";
        // Only the first call compiles its xslt stream; later calls reuse that stylesheet and
        // leave their own stream unread.
        if(transformerCO==null)transformerCO=SAXTransformerFactory.newInstance().newTransformer(new SAXSource(new InputSource(xslt)));
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        // The input is parsed by a namespace-aware reader with external entities and external DTD
        // loading turned off.
        transformerCO.transform(new SAXSource(newXMLReader(),new InputSource(xml)),new StreamResult(bout));
        co=new String(bout.toByteArray(),"UTF-8");
        bout.close();
        return co;
    }

    private static XMLReader newXMLReader() throws TransformerException{
        try{
            // Sin resolver entidades externas
            SAXParserFactory spf=SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities",false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
            return spf.newSAXParser().getXMLReader();
        }catch(Exception e){
            // Factory and feature failures are wrapped so that callers handle a single exception
            // type.
            throw new TransformerException(e);
        }
    }

    public String getCadenaOriginal(String path) throws Exception{
        return getCadenaOriginal(doc,path);
    }

    public String getCadenaOriginal(Document doc,String path) throws Exception{
        String co="";
        String version=doc.getRootElement().getAttributeValue("version");
        if(version==null)version=doc.getRootElement().getAttributeValue("Version");
        // With neither attribute, new Double(null) throws NullPointerException. "3.3" keys 3.3,
        // and "3" keys 3.0, which later selects "cadenaoriginal_3.0.xslt".
        double ver=new Double(version).doubleValue();
        XMLOutputter xout=new XMLOutputter();
        String xml=xout.outputString(doc);
        xml=new CharUnicode().getTextEncoded(xml);
        ByteArrayInputStream bin=new ByteArrayInputStream(xml.getBytes());
        // The stylesheet is compiled once per version and reused afterwards.
        if(mapTransformer.get(new Double(ver))==null)initTransformer(path, ver);
        transformer=mapTransformer.get(new Double(ver));
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        JDOMSource source = new JDOMSource(doc);
        // The transform reads the JDOM document directly, and its output is decoded as UTF-8.
        transformer.transform(source,new StreamResult(bout));
        co=new String(bout.toByteArray(),"UTF-8");
        bin.close();bout.close();
        return co;
    }

    // Carga la hoja XSLT de la version y sustituye :path: por la ruta del esquema
    private void initTransformer(String path,double ver) throws Exception{
        // ver is formatted by Double.toString, so "./config/" and 3.3 give
        // "./config/schema/cadenaoriginal_3.3.xslt".
        String xslFile=path+"schema/cadenaoriginal_"+ver+".xslt";
        File fileXsl=new File(xslFile);
        InputStream ins=new FileInputStream(fileXsl);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte []buff=new byte[512];
        int c;
        // Copies the whole file in 512-byte chunks until read returns -1.
        for(c=ins.read(buff);c>0;c=ins.read(buff))bout.write(buff,0,c);
        // Decoded here and re-encoded below with the platform default charset.
        String str=new String(bout.toByteArray());
        // Backslashes become slashes first, so with path "C:\cfg\" each ":path:" becomes
        // "C:/cfg//schema".
        str=str.replaceAll(":path:",path.replace('\\','/')+"/schema");
        ins=new ByteArrayInputStream(str.getBytes());
        mapTransformer.put(new Double(ver),TransformerFactory.newInstance().newTransformer(new StreamSource(ins)));
        ins.close();
        fileXsl=null;
    }
    
    public String getCadenaOriginal(Document doc) throws Exception{
        String resp="";
        try{
            // Reads a ready-made value from Portada/CADENA_ORIGINAL in the stored nameSpace; a
            // missing element prints the trace and yields "".
            resp=doc.getRootElement().getChild("Portada",nameSpace).getChild("CADENA_ORIGINAL",nameSpace).getTextTrim();
            resp=new String(resp.getBytes("UTF-8"),"UTF-8");
            // getTextNormalize trims and collapses each internal whitespace run to one space, so
            // "a  \n b" becomes "a b".
            resp=new Element("nomalized").addContent(resp).getTextNormalize();
        }catch(Exception ex){ex.printStackTrace();}
        return resp;
    }

    @Deprecated
    public String getCadenaOriginal() throws Exception{
        // Uses "./config/" relative to the working directory as the schema root.
        return getCadenaOriginal("./config/");
    }

    /**
     * Drops one trailing slash or backslash: "C:\cfg\" gives "C:\cfg", "a/b" stays, and null or ""
     * gives "".
     */
    private String fillPath(String path){
        String rPath="";
        if(path!=null && !"".equals(path))
            if(path.endsWith("\\"))rPath=path.substring(0,path.lastIndexOf("\\"));
            else if(path.endsWith("/"))rPath=path.substring(0,path.lastIndexOf("/"));
            else rPath=path;
        return rPath;
    }

    public java.util.Date getExpeditionDate(){
        java.util.Date resp=new java.util.Date();
        String d=null;
        if(doc.getRootElement().getAttribute("fecha")!=null)d=doc.getRootElement().getAttribute("fecha").getValue();
        if(doc.getRootElement().getAttribute("Fecha")!=null)d=doc.getRootElement().getAttribute("Fecha").getValue();
        java.util.Calendar cal=Calendar.getInstance();
        // Fields come from fixed offsets of a yyyy-MM-ddTHH:mm:ss value. Milliseconds keep the
        // current time's value, because set does not clear them. With neither attribute, d is null
        // and substring throws NullPointerException.
        cal.set(getCalValue(0,d),getCalValue(1,d),getCalValue(2,d),getCalValue(3,d),getCalValue(4,d),getCalValue(5,d));
        resp=cal.getTime();
        return resp;
    }

    private int getCalValue(int idx,String d){
        int resp=0;
        switch(idx){
            case 0: resp=Integer.parseInt(d.substring(0,4));break;
            // Calendar months start at 0, so the digits "05" become 4.
            case 1: resp=Integer.parseInt(d.substring(5,7))-1;break;
            case 2: resp=Integer.parseInt(d.substring(8,10));break;
            case 3: resp=Integer.parseInt(d.substring(11,13));break;
            case 4: resp=Integer.parseInt(d.substring(14,16));break;
            // Seconds take the rest of the string, trimmed; any trailing suffix such as a zone
            // offset makes parseInt throw.
            case 5: resp=Integer.parseInt(d.substring(17).trim());break;
        }
        return resp;
    }

    public String getCertificate(){
        String resp="";
        try{
            if(doc.getRootElement().getAttribute("Certificado")!=null)resp=doc.getRootElement().getAttribute("Certificado").getValue();
            // The lowercase name is checked second and wins when both exist.
            if(doc.getRootElement().getAttribute("certificado")!=null)resp=doc.getRootElement().getAttribute("certificado").getValue();
            resp.replaceAll(" ","\n");
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

    public String getNoCertificateTimbre(){
        return getNoCertificateTimbre(doc);
    }

    public String getNoCertificateTimbre(Document doc){
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        // Reads only the capitalized name; a missing Complemento or stamp element throws
        // NullPointerException.
        return tf.getAttributeValue("NoCertificadoSAT");
    }

    public String getUUID(){
        return getUUID(doc);
    }

    public String getUUID(Document doc){
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        return tf.getAttributeValue("UUID");
    }

    public Date getFechaTimbre() throws Exception{
        return getFechaTimbre(doc);
    }

    public Date getFechaTimbre(Document doc) throws Exception{
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        // Parsed in the default time zone; text after the seconds is ignored by parse.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(tf.getAttributeValue("FechaTimbrado"));
    }

    public String getSelloTimbre() throws Exception{
        return getSelloTimbre(doc);
    }

    public String getSelloTimbre(Document doc) throws Exception{
        Namespace ns=doc.getRootElement().getNamespace();
        Element tf=doc.getRootElement().getChild("Complemento",ns).getChild("TimbreFiscalDigital",nst);
        // Reads only the lowercase selloSAT name.
        return tf.getAttributeValue("selloSAT");
    }

    public String getVersion(){
        String resp="1.0";
        try{
            // The "1.0" default survives only when doc is null; a root with neither attribute
            // returns null.
            resp=doc.getRootElement().getAttributeValue("version");
            if(resp==null)resp=doc.getRootElement().getAttributeValue("Version");
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

    public String getRFCEmisor(){
        String rfc="";
        try{
            // The capitalized Rfc is checked second and wins; a missing Emisor prints the trace
            // and returns "".
            if(doc.getRootElement().getChild("Emisor",nameSpace).getAttribute("rfc")!=null)rfc=doc.getRootElement().getChild("Emisor",nameSpace).getAttribute("rfc").getValue().trim();
            if(doc.getRootElement().getChild("Emisor",nameSpace).getAttribute("Rfc")!=null)rfc=doc.getRootElement().getChild("Emisor",nameSpace).getAttribute("Rfc").getValue().trim();
        }catch(Exception e){e.printStackTrace();}
        return rfc;
    }

    public String getAttributeComprobante(String att){
        String resp="";
        try{
            // A missing element or attribute prints the trace and returns ""; found values are
            // trimmed.
            resp=doc.getRootElement().getAttribute(att).getValue().trim();
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

    public String getAttributeEmisor(String att){
        String resp="";
        try{
            resp=doc.getRootElement().getChild("Emisor",nameSpace).getAttribute(att).getValue().trim();
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

    public String getAttributeReceptor(String att){
        String resp="";
        try{
            resp=doc.getRootElement().getChild("Receptor",nameSpace).getAttribute(att).getValue().trim();
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }

}
