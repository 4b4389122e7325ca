/*
 * Plain holder for XmlPrint: both fields start null and change only through their setters, with no
 * check that the namespace matches the document.
 */
package fe.sat;

import org.jdom.Document;
import org.jdom.Namespace;

public class XmlPrintDefault
  implements XmlPrint
{
  private Document xmlP;
  private Namespace ns;

  @Override
  public Document getXmlP()
  {
    return this.xmlP;
  }

  public void setXmlP(Document xmlP)
  {
    this.xmlP = xmlP;
  }

  @Override
  public Namespace getNamespace() {
    return this.ns;
  }

  public void setNamespace(Namespace ns)
  {
    this.ns = ns;
  }
}
