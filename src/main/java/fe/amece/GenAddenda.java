/*
 * Attaches addenda to a JDOM document whose root has a Receptor child with an rfc attribute and
 * may have an Addenda child. The constructor stores the document and loads, once per class, a
 * static map from feConfig.xml linking RFC_ keys to comma-separated handler specs. The genAddenda
 * overloads and postAddenda pick a handler, either from an explicit class in a jar class loader or
 * from that map by the receiver's RFC. They build it with the document and call it reflectively.
 * addNewAdenda and getAdendas write and read the Addenda element directly.
 */
package fe.amece;

import fe.sat.AdendaFe;
import fe.sat.Comprobante;
import fe.sat.GenAddendaFE;
import fe.xml.ReadXMLPropertiesX;

import java.util.ArrayList;
import java.util.HashMap;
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
         * setRootPath runs before init so the map is read from the given folder. Because the map
         * is static, later instances reuse an already loaded map whatever folder they are given.
         */
        public GenAddenda(Document doc, String rootPath) throws Exception
          {
                        this.doc = doc;

                        setRootPath(rootPath);

                        init();
          }


        /**
         * Loads only while the map is still null. A read failure is printed and leaves it null, so
         * the next instance tries again.
         */
        private void init() throws Exception
          {
                       try
                            {
                                  if (map == null)
                                    {
                                        ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath+"feConfig.xml");
                                        map = rxml.getValuesMap("/GenAddenda","map");
                                    }
                            } catch ( Exception ex){ ex.printStackTrace(System.out);  }
          }

                //configuracion del path in feConfig.xml
        public void setRootPath(String path)
          {
              // A trailing slash is added only to a non-empty path lacking one; for example,
              // "conf" becomes "conf/".
              if (path!=null && !path.equals("") && ! path.endsWith("/")){ path = path + "/"; }
                    rootPath = path;
          }

                  //configuracion del path in feConfig.xml
        public String getRootPath(){return rootPath;}




	/**
	 * Finds or creates the Addenda element in the root's namespace, then appends what the AdendaFe
	 * builds for the receipt. Returns true unless an exception propagates.
	 */
	public boolean addNewAdenda(AdendaFe addenda, Comprobante comp) throws Exception
	  {
		    boolean resp = false;

		  	Element e = doc.getRootElement();
		    Namespace ns = e.getNamespace();

		    Element ad = e.getChild("Addenda", ns);

		    if (ad==null)
		      {
			      ad = new Element("Addenda",ns);
			      e.addContent(ad);
		      }

		    // The Addenda element is passed in too, and stays in the tree even when nothing is
		    // returned.
		    Element ae = addenda.getAdendaDom(comp, ad);
		    if (ae!=null) { ad.addContent(ae); }

		    resp = true;

	      return resp;
      }

  // agrega las adendas disponibles reflectivamente
  //jar, clase son entes del feconfig.xml
    public boolean genAddenda(Addenda myAddenda, boolean inXml, String jar, String clase, HashMap<String,ClassLoader> sysMap) throws Exception
	  {
		    boolean resp = false;

		  	// In this overload the RFC only feeds the message printed when no class is given. A
		  	// missing Receptor or rfc attribute throws out of the method.
		  	String rfc  = doc.getRootElement().getChild("Receptor", doc.getRootElement().getNamespace()).getAttribute("rfc").getValue().toUpperCase();

		   if (clase!=null && !clase.trim().equals(""))
		     {
               boolean add = true;
               // Derives the sysMap key from the jar path: "./addendas/foo.jar" becomes
               // "./addendas/foo" and then "sb.addon.foo". If no loader matches, the call below
               // fails and the result is false.
               ClassLoader cl = sysMap.get(jar.replaceAll(".jar","").replaceAll("./addendas/","sb.addon."));

              //constructor
               Class[] ctorTypes = new Class[1];
               // getDeclaredConstructor matches the document's exact runtime class, so the handler
               // must declare a constructor taking that class.
               ctorTypes[0]      = doc.getClass();

               Object[] ctorArgs = new Object[1];
               ctorArgs[0]       = doc;

               GenAddendaFE handler=null;

			   // A load or call failure makes the result false.
			   try{
                    handler = (GenAddendaFE) cl.loadClass(clase).getDeclaredConstructor(ctorTypes).newInstance(ctorArgs);
                    add = handler.genAddenda(myAddenda);

			   } catch (Exception ex){ add = false; };

               resp = add;
			}
           else
             {
				// With no class configured, success is reported so the caller carries on without
				// an addenda.
				System.out.print(" <Sin Addenda para RFC_"+rfc+"> ");
				resp = true;
		     }

	      return resp;
      }


    public boolean genAddenda(AddendaData myAddenda, boolean inXml)
      {
		    boolean resp = false;

      	try
      	  {
			    String rfc  = doc.getRootElement().getChild("Receptor", doc.getRootElement().getNamespace()).getAttribute("rfc").getValue().toUpperCase();

			    // When inXml is set, a fixed RFC replaces the receiver's, so that key's map entry
			    // is used instead.
			    if (inXml)  rfc = "EB&060116TK9";

			    // For example, "ABC-123 X" becomes "ABC123X" and is looked up as "RFC_ABC123X".
			    rfc = rfc.replaceAll("-","").replaceAll(" ","");  //quitar espacios y guiones
			    String rfcAddenda = "";

		            // If the map never loaded, this lookup throws and the method returns false.
		            rfcAddenda = map.get("RFC_"+rfc);
			    if ( rfcAddenda!=null && !rfcAddenda.trim().equals(""))
			      {
                    // The entry must hold the class name first and the method name second.
                    String[] args = rfcAddenda.split(",");  //args[0]=clase, args[1]=metodo, args[2]=postmetodo

				    //constructor
				    Class[] ctorTypes = new Class[1];
			        	    ctorTypes[0]      = doc.getClass();

				    Object[] ctorArgs = new Object[1];
				    ctorArgs[0]       = doc;

				    Object handler = Class.forName(args[0]).getDeclaredConstructor(ctorTypes).newInstance(ctorArgs);

				              //metodo
				          Class[] methodTypes = new Class[1];
				          // The handler's own class must declare the method with exactly one
				          // fe.amece.Addenda parameter, since getDeclaredMethod searches neither
				          // superclasses nor wider types.
				          methodTypes[0] = Class.forName("fe.amece.Addenda");

				          Object[] methodArgs = new Object[1];
				          methodArgs[0] = myAddenda;

				          // The method must return a Boolean. Any reflective or handler failure is
				          // printed and leaves the result false.
				          Boolean add = (Boolean) handler.getClass().getDeclaredMethod(args[1], methodTypes).invoke(handler, methodArgs);
				          resp = add.booleanValue();
				     }
			  else
			    {
					System.out.print(" <Sin Addenda para RFC_"+rfc+"> ");
					resp = true;
				}
      	  }
      	  catch ( Exception ex) { ex.printStackTrace(); }

	      return resp;
      }


       //it is dynamic for any client.
    public boolean postAddenda(Comprobante comp, boolean inXml)
      {
		    boolean resp = false;

      	try
          {
			    String rfc  = doc.getRootElement().getChild("Receptor", doc.getRootElement().getNamespace()).getAttribute("rfc").getValue().toUpperCase();

			    if (inXml)  rfc = "EB&060116TK9";

			    rfc = rfc.replaceAll("-","").replaceAll(" ","");  //quitar espacios y guiones
			    String rfcAddenda = "";

			    rfcAddenda = map.get("RFC_"+rfc);
			    if ( rfcAddenda!=null && !rfcAddenda.trim().equals(""))
			      {
                    // Here the third part names the method to call, so an entry with fewer than
                    // three parts throws and gives false.
                    String[] args = rfcAddenda.split(",");  //args[0]=clase, args[1]=metodo, args[2]=postmetodo

				    //constructor
				    Class[] ctorTypes = new Class[1];
			        	    ctorTypes[0]      = doc.getClass();

				    Object[] ctorArgs = new Object[1];
				    ctorArgs[0]       = doc;

				    Object handler = Class.forName(args[0]).getDeclaredConstructor(ctorTypes).newInstance(ctorArgs);

				              //metodo
				          Class[] methodTypes = new Class[1];
				          methodTypes[0] = Class.forName("fe.sat.Comprobante");

				          Object[] methodArgs = new Object[1];
				          methodArgs[0] = comp;

				          if(handler.getClass().getDeclaredMethod(args[2], methodTypes) != null){
	                // class.getDeclaredMethod(name,parameterTypes) obtiene un objeto Method que encapsula el código para el método name de class
	                // objeto.invoke(arg1,arg2...) ejecuta el método asociado al objeto Method
				          Boolean add = (Boolean) handler.getClass().getDeclaredMethod(args[2], methodTypes).invoke(handler, methodArgs);
				          }

      	         }
			    // Reaching this point gives true whether or not an entry existed, and whatever the
			    // handler returned.
			    resp = true;
              }
        	  catch ( Exception ex) { ex.printStackTrace(); }

	      return resp;
      }

    /**
     * Asks each prototype, in list order, to build an instance from the existing Addenda element,
     * and keeps the non-null ones. Without an Addenda element the array is empty.
     */
    public AdendaFe[] getAdendas(List<AdendaFe> adds) throws Exception
	  {
		    ArrayList<AdendaFe> vAdendas = new ArrayList<AdendaFe>();

		    Namespace ns = doc.getRootElement().getNamespace();

		    Element ae = doc.getRootElement().getChild("Addenda", ns);

		    if (ae!=null)
		      {
		        for(AdendaFe add : adds)
		          {
                    AdendaFe af = add.getInstance(ae);
                    if (af!=null) vAdendas.add(af);
			      }
			  }

	    return vAdendas.toArray(new AdendaFe []{});
      }

    /**
     * Shared by every instance and filled by init. Keys are "RFC_" plus the normalised RFC, and
     * values are "class,method,postMethod".
     */
    private static Map<String,String> map             = null;

}
