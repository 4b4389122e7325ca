package fe.sat;

/**
 * Comprobante CFDI 3.2 armado con CFDIFactoryExt; folios, sello y timbre como ComprobanteXML3_2.
 */
public class ComprobanteXMLExt extends ComprobanteXML3_2 {

  public ComprobanteXMLExt(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    super(rootPath, gen, xmlP);
  }

  /**
   * Only the factory differs from ComprobanteXML3_2, and it gets this comprobante's rootPath.
   */
  protected SatDocumentFactory getFactory() {
    CFDIFactoryExt cf = new CFDIFactoryExt();
    cf.setRootPath(rootPath);
    return cf;
  }
}
