/*
 * Loads an XML file into a JDOM document and reads values from the children of its root. getValue
 * returns a child's text and also records that child's Div and Abs attributes, which getDivValue
 * and isAbs report afterwards, so getValue must be called first. If loading fails, the trace is
 * printed and doc stays null, and getValue and getValueAttribute then return "".
 */
package fe.xml;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ReadXMLProperties {
    private Document doc;
    /**
     * Reset to "1" and "NO" on each getValue call, so they describe only the last element read.
     */
    private String attDouble="1";
    private String attAbs="NO";

    public ReadXMLProperties(String xmlFile){
        try{
            SAXBuilder builder=new SAXBuilder();
            doc=builder.build(xmlFile);
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    public ReadXMLProperties(Object o){
        try{
            SAXBuilder builder=new SAXBuilder();
            // Uses the fully qualified class name: a class p.Q reads "p.Q.xml" relative to the
            // working directory.
            doc=builder.build(o.getClass().getName()+".xml");
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    public ReadXMLProperties(Object o,String dir){
        try{
            SAXBuilder builder=new SAXBuilder();
            String name=o.getClass().getName();
            // A slash is appended when dir does not end with one, so "a/b" reads "a/b/<name>.xml".
            if(!dir.endsWith("/"))dir+="/";
            // Keeps only the simple class name, so p.Q with dir "cfg" reads "cfg/Q.xml".
            if(name.lastIndexOf(".")>0)name=name.substring(name.lastIndexOf(".")+1);
            doc=builder.build(dir+name+".xml");
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    public ReadXMLProperties(String name,String dir){
        try{
            SAXBuilder builder=new SAXBuilder();
            if(!dir.endsWith("/"))dir+="/";
            // Case-insensitive search anywhere in the name: "conf" becomes "conf.xml", while
            // "a.XML.bak" is left as is.
            if(name.toUpperCase().indexOf(".XML")<0)name+=".xml";
            doc=builder.build(dir+name);
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    public String getValue(String name){
        String resp="";
        attDouble="1";
        attAbs="NO";
        try{
            resp=doc.getRootElement().getChild(name).getText();
            if(doc.getRootElement().getChild(name).getAttribute("Div")!=null)attDouble=doc.getRootElement().getChild(name).getAttribute("Div").getValue();
            if(doc.getRootElement().getChild(name).getAttribute("Abs")!=null)attAbs=doc.getRootElement().getChild(name).getAttribute("Abs").getValue().toUpperCase();
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }
    
    public String getDivValue(){
        return attDouble;
    }

    public boolean isAbs(){
        // The value was uppercased in getValue, so "yes" also counts.
        return attAbs.equals("YES");
    }

    public String getValueAttribute(String element,String att,String name){
        String resp="";
        try{
            // Returns the text of the first child whose attribute matches; with no match it
            // returns "".
            Iterator l=doc.getRootElement().getChildren(element).iterator();
            for(int i=0;l.hasNext();i++){
                Element e=(Element)l.next();
                if(e.getAttribute(att)!=null && e.getAttribute(att).getValue().equals(name)){
                    resp=e.getText();
                    break;
                }
            }
        }catch(Exception e){e.printStackTrace();}
        return resp;
    }
}
