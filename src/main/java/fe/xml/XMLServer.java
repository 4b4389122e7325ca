/*
 * Connects to a dbXML server and stores or fetches documents in named collections. init must
 * succeed before the other calls. After close the client is null, so those calls print a trace and
 * return false or null.
 */
package fe.xml;

import com.dbxml.db.client.CollectionClient;
import com.dbxml.db.client.dbXMLClient;
import com.dbxml.db.client.xmlrpc.dbXMLClientImpl;

import org.w3c.dom.Document;

/**
 * Maneja el servidor de Base de Datos XML (dbXML)
 */

public class XMLServer
{
  //Propiedades
  private dbXMLClient client;

  public void init(String user,String pass,String host,String port)throws Exception
  {
    //Instancia del objeto que manejara el servicio
    client = new dbXMLClientImpl();
    //Conexion del servicio con el servidor
    client.setProperty("user",user);
    client.setProperty("pass",pass);
    client.setProperty("host",host);
    client.setProperty("port",port);
    // A failed connect propagates to the caller, but client has already been assigned.
    client.connect();
  }

  public boolean close()
  {
    boolean resp=false;
    if(client!=null)
    {
      try
      {client.disconnect();client=null;resp=true;}
      catch(Exception ex){ex.printStackTrace();}
    }
    // True only when the client was disconnected.
    return resp;
  }

  public boolean setDocument(String docName,String doc,String collection)
  {
    boolean resp=false;
    try
    {
      CollectionClient coll =client.getCollection(collection);
      coll.setDocumentAsText(docName,doc);
      // Reached only when the store call returns without an exception.
      resp=true;
    }
    catch(Exception ex){ex.printStackTrace();}
    return resp;
  }
  
  public boolean setDocument(String docName,Document doc,String collection)
  {
    boolean resp=false;
    try
    {
      CollectionClient coll = client.getCollection(collection);
      coll.setDocument(docName,doc);
      resp=true;
    }
    catch(Exception ex){ex.printStackTrace();}
    return resp;
  }

  public String getDocument(String docName,String collection)
  {
    String resp=null;
    try
    {
      CollectionClient coll =client.getCollection(collection);
      // A fresh CharUnicode starts outside quotes, so non-ASCII characters between double quotes
      // are returned as numeric references.
      resp=new CharUnicode().getTextEncoded(coll.getDocumentAsText(docName));
    }
    catch(Exception ex){ex.printStackTrace();}
    return resp;
  }
}
