package fe.sat;

import org.jdom.Document;
import org.jdom.Namespace;

/**
 * Exposes a JDOM document together with a namespace, supplied separately.
 */
public abstract interface XmlPrint
{
  public abstract Document getXmlP();

  public abstract Namespace getNamespace();
}
