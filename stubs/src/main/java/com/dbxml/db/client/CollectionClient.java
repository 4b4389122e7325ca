// Stand-in for the dbXML client: not the real library. A collection is a folder, each of its
// documents a file named as the document, holding its text in UTF-8.
package com.dbxml.db.client;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Coleccion de documentos XML
 */
public class CollectionClient
{
  private File dir;

  public CollectionClient(File dir)
  {
    this.dir=dir;
  }

  /**
   * Guarda el texto del documento; si ya existe lo reemplaza.
   */
  public void setDocumentAsText(String name,String text)throws IOException
  {
    dir.mkdirs();
    Files.write(new File(dir,name).toPath(),text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Guarda el documento escrito como texto UTF-8.
   */
  public void setDocument(String name,Document doc)throws IOException
  {
    StringWriter sw=new StringWriter();
    try
    {
      Transformer t=TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
      t.transform(new DOMSource(doc),new StreamResult(sw));
    }
    catch(Exception ex){throw new IOException(ex);}
    setDocumentAsText(name,sw.toString());
  }

  /**
   * El texto del documento, o null si no esta en la coleccion.
   */
  public String getDocumentAsText(String name)throws IOException
  {
    File f=new File(dir,name);
    if(!f.isFile())return null;
    return new String(Files.readAllBytes(f.toPath()),StandardCharsets.UTF_8);
  }
}
