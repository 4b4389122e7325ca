/*
 * Exposes a JDOM Document together with a Namespace.
 */
package fe.sat;

import org.jdom.Document;
import org.jdom.Namespace;

public interface XmlPrint
{
  public Document getXmlP();

  public Namespace getNamespace();
}
