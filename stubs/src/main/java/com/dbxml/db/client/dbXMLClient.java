// Stand-in for the dbXML client: not the real library. It keeps only the members fe.xml.XMLServer
// calls, and stores on this machine (see dbXMLClientImpl).
package com.dbxml.db.client;

import java.io.IOException;

/**
 * Cliente de la Base de Datos XML
 */
public interface dbXMLClient
{
  public void setProperty(String name,String value);

  public void connect()throws IOException;

  public void disconnect()throws IOException;

  public CollectionClient getCollection(String name)throws IOException;
}
