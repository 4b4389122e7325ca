/*
 * Attaches addenda elements to a comprobante's JDOM document, under an Addenda child of the root
 * that shares the root's namespace. Callers pass the document in the constructor. addNewAdenda
 * builds elements from AdendaFe objects. The two genAddenda methods pick a handler class by
 * reflection: either one named by the caller and loaded from a registered class loader, or one
 * looked up in a static map keyed by the receiver's RFC. postAddenda runs another method of that
 * same map-chosen handler, and getAdendas reads existing addenda back into AdendaFe objects.
 */
package fe.sat.v33;

import fe.amece.v33.Addenda;
import fe.amece.v33.AddendaData;
import fe.xml.ReadXMLPropertiesX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class GenAddenda 
{
  private Document doc;
  private String rootPath = "config/";
  /**
   * Shared by all instances in the class loader and filled from rootPath plus feConfig.xml by the
   * first init that succeeds; a failed read is printed and leaves it null, so the next instance
   * tries again.
   */
  private static Map<String, String> map;

  public GenAddenda(Document doc, String rootPath) throws Exception
  {
    this.doc = doc;
    setRootPath(rootPath);
    init();
  }


  private void init() throws Exception
  {
    try{
      if (map == null) {
        ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(this.rootPath + "feConfig.xml");
        map = rxml.getValuesMap("/GenAddenda", "map");
      }
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
  }

  /**
   * Adds a trailing slash, so "cfg" becomes "cfg/"; null and the empty string are stored
   * unchanged.
   */
  public void setRootPath(String rootPath)
  {
    if ((rootPath != null) && (!rootPath.equals("")) && 
      (!rootPath.endsWith("/"))) {
      rootPath = rootPath + "/";
    }
    this.rootPath = rootPath;
  }
  public String getRootPath() {
    return this.rootPath;
  }

  /**
   * Reuses the existing Addenda child or appends a new one at the end of the root, then appends
   * whatever getAdendaDom builds; a null from it adds nothing, and the result is true whenever no
   * exception escapes.
   */
  public boolean addNewAdenda(AdendaFe addenda, Comprobante comp) throws Exception {
    boolean resp = false;
    Element e = this.doc.getRootElement();
    Namespace ns = e.getNamespace();
    Element ad = e.getChild("Addenda", ns);
    if (ad == null) {
      ad = new Element("Addenda", ns);
      e.addContent(ad);
    }
    Element ae = addenda.getAdendaDom(comp, ad);
    if (ae != null) ad.addContent(ae);

    resp = true;

    return resp;
  }

  /**
   * Loads the class named by clase from the class loader registered for jar and calls its
   * genAddenda; a loader, class or constructor that is missing throws. An empty clase counts as
   * success with no addenda.
   */
  public boolean genAddenda(Addenda myAddenda, boolean inXml, String jar, String clase, HashMap<String, ClassLoader> sysMap) throws Exception {
    boolean resp = false;

    // Needs a Receptor child with an "Rfc" attribute; otherwise this throws before any check.
    String rfc = this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("Rfc").getValue().toUpperCase();

    if ((clase == null) || 
      (clase.trim().equals("")))
    {
      System.out.print(" <Sin Addenda para RFC_" + rfc + "> ");
      resp = true;
    }
    else
    {
      boolean add = true;
      // Derives the class loader key from the jar path: "./addendas/x.jar" first loses ".jar" and
      // then has "./addendas/" replaced, giving "sb.addon.x".
      ClassLoader cl = sysMap.get(jar.replaceAll(".jar", "").replaceAll("./addendas/", "sb.addon."));
      // The handler class must declare a constructor whose one parameter is exactly the document's
      // runtime class.
      Class[] prm0 = { this.doc.getClass() };
      Object[] dat0 = { this.doc };
      GenAddendaFE handler = null;
      try {
        handler = (GenAddendaFE)cl.loadClass(clase).getDeclaredConstructor(prm0).newInstance(dat0);

        add = handler.genAddenda(myAddenda);
      }
      catch (Exception ex) {
        throw ex;
      }
      resp = add;
    }

    return resp;
  }

  /**
   * Prints the stack trace and returns false on any exception, including a missing Receptor
   * element or a map that never loaded; a receiver with no configured handler counts as success.
   */
  public boolean genAddenda(AddendaData myAddenda, boolean inXml)
  {
    boolean resp = false;
    try
    {
      String rfc = "";
      // A "Rfc" attribute, when present, overrides a lowercase "rfc" one; with neither, the RFC
      // stays empty and the key is just "RFC_".
      if (this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("rfc") != null)
      {
        rfc = this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("rfc").getValue().toUpperCase();
      }

      if (this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("Rfc") != null)
      {
        rfc = this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("Rfc").getValue().toUpperCase();
      }

      if (inXml) rfc = "EB&060116TK9";

      // Hyphens and spaces are dropped before the lookup, so "ABC-010101 XY1" becomes key
      // "RFC_ABC010101XY1".
      rfc = rfc.replaceAll("-", "").replaceAll(" ", "");

      String rfcAddenda = "";

      rfcAddenda = map.get("RFC_" + rfc);
      if ((rfcAddenda == null) || 
        (rfcAddenda.trim().equals("")))
      {
        System.out.print(" <Sin Addenda para RFC_" + rfc + "> ");
        resp = true;
      }
      else
      {
        // The map value is a comma list: handler class first, addenda method second, and the
        // method postAddenda calls third.
        String[] args = rfcAddenda.split(",");
        Class[] prm0 = { this.doc.getClass() };
        Object[] dat0 = { this.doc };
        Object handler = Class.forName(args[0]).getDeclaredConstructor(prm0).newInstance(dat0);

        // The handler method is found by its exact parameter type fe.amece.Addenda and must return
        // a Boolean.
        Class[] prm1 = { Class.forName("fe.amece.Addenda") };
        Object[] dat = { myAddenda };
        Boolean add = (Boolean)handler.getClass().getDeclaredMethod(args[1], prm1).invoke(handler, dat);
        resp = add.booleanValue();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return resp;
  }

  /**
   * Uses the same RFC rules and map entry as genAddenda(AddendaData, boolean) but calls the third
   * listed method with the Comprobante; returns true whenever no exception occurs, also when no
   * entry matches.
   */
  public boolean postAddenda(Comprobante comp, boolean inXml)
  {
    boolean resp = false;
    try
    {
      String rfc = "";
      if (this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("rfc") != null)
      {
        rfc = this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("rfc").getValue().toUpperCase();
      }

      if (this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("Rfc") != null)
      {
        rfc = this.doc.getRootElement().getChild("Receptor", this.doc.getRootElement().getNamespace()).getAttribute("Rfc").getValue().toUpperCase();
      }

      if (inXml) rfc = "EB&060116TK9";

      rfc = rfc.replaceAll("-", "").replaceAll(" ", "");

      String rfcAddenda = "";

      rfcAddenda = map.get("RFC_" + rfc);
      if ((rfcAddenda == null) || 
        (rfcAddenda.trim().equals("")))
      {
      }
      else {
        String[] args = rfcAddenda.split(",");
        Class[] prm0 = { this.doc.getClass() };
        Object[] dat0 = { this.doc };
        Object handler = Class.forName(args[0]).getDeclaredConstructor(prm0).newInstance(dat0);

        Class[] prm1 = { Class.forName("fe.sat.v33.Comprobante") };
        Object[] dat = { comp };
        if (handler.getClass().getDeclaredMethod(args[2], prm1) != null) {
          Boolean add = (Boolean)handler.getClass().getDeclaredMethod(args[2], prm1).invoke(handler, dat);
        }

      }

      resp = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return resp;
  }

  /**
   * Returns an empty list when the document has no Addenda element; otherwise asks each given
   * AdendaFe for an instance read from that element and keeps the non-null ones in input order.
   */
  public List<AdendaFe> getAdendas(List<AdendaFe> adds) throws Exception {
    ArrayList vAdendas = new ArrayList();

    Namespace ns = this.doc.getRootElement().getNamespace();
    Element ae = this.doc.getRootElement().getChild("Addenda", ns);
    if (ae != null) {
      Iterator i = adds.iterator();

      while (i.hasNext()) {
        AdendaFe add = (AdendaFe)i.next();

        AdendaFe af = add.getInstance(ae);
        if (af != null) {
          vAdendas.add(af);
        }
      }

    }

    return vAdendas;
  }
}
