// Stand-in for the dbXML client: not the real library. Instead of a dbXML server it stores on this
// machine, under the folder named by the system property "dbxml.home" (default: dbxml in the user's
// home). The properties user, pass, host and port are kept but not used.
package com.dbxml.db.client.xmlrpc;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import com.dbxml.db.client.CollectionClient;
import com.dbxml.db.client.dbXMLClient;

/**
 * Cliente de la Base de Datos XML sobre carpetas locales
 */
public class dbXMLClientImpl implements dbXMLClient
{
  private Properties props=new Properties();
  private File home;

  public void setProperty(String name,String value)
  {
    props.setProperty(name,value);
  }

  public void connect()throws IOException
  {
    File dir=new File(System.getProperty("dbxml.home",System.getProperty("user.home")+"/dbxml"));
    if(!dir.isDirectory() && !dir.mkdirs())throw new IOException("No se puede abrir "+dir);
    home=dir;
  }

  public void disconnect()
  {
    home=null;
  }

  /**
   * La coleccion con ese nombre; un nombre como "/db/facturas" es una carpeta dentro de otra.
   */
  public CollectionClient getCollection(String name)throws IOException
  {
    if(home==null)throw new IOException("No conectado");
    return new CollectionClient(new File(home,name));
  }
}
