/*
 * Stores and reads documents through XMLServer, with dbxml.home pointed at a fresh temporary
 * folder that init uses for each test. close runs after every test.
 */
package fe.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLServerTest
{
  @Rule public TemporaryFolder tmp=new TemporaryFolder();
  private XMLServer server=new XMLServer();

  @Before
  public void init()throws Exception
  {
    System.setProperty("dbxml.home",tmp.getRoot().getPath());
    server.init("fe","secreto","127.0.0.1","7280");
  }

  @After
  public void close()
  {
    server.close();
  }

  private static Document parse(String xml)throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void guardaYLeeDocumentos()throws Exception
  {
    String texto="<Comprobante folio=\"7\" nombre=\"Mar\u00eda L\u00f3pez\"/>";
    assertTrue(server.setDocument("A7.xml",texto,"/db/facturas"));

    Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element e=doc.createElement("Emisor");
    e.setAttribute("nombre","CALLE DEL PE\u00d1\u00d3N's");
    doc.appendChild(e);
    assertTrue(server.setDocument("A8.xml",doc,"/db/facturas"));

    // Text input comes back with its non-ASCII characters as numeric references.
    assertEquals("<Comprobante folio=\"7\" nombre=\"Mar&#237;a L&#243;pez\"/>",
      server.getDocument("A7.xml","/db/facturas"));
    String leido=server.getDocument("A8.xml","/db/facturas");
    // A DOM document comes back with Ñ, Ó and the apostrophe as numeric references, and parsing it
    // restores the original value.
    assertTrue(leido,leido.contains("nombre=\"CALLE DEL PE&#209;&#211;N&#39;s\""));
    assertEquals("CALLE DEL PE\u00d1\u00d3N's",parse(leido).getDocumentElement().getAttribute("nombre"));
    assertTrue(server.close());
  }

  @Test
  public void documentoInexistenteYSinInit()
  {
    // An absent document reads as null. A server that was never initialized returns false on store
    // and null on read instead of throwing.
    assertNull(server.getDocument("nunca.xml","/db/facturas"));
    XMLServer sinInit=new XMLServer();
    assertFalse(sinInit.setDocument("A9.xml","<a/>","/db/facturas"));
    assertNull(sinInit.getDocument("A9.xml","/db/facturas"));
  }
}
