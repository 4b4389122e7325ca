package fe.sat;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.complementos.ComplementoException;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.util.Date;


/**
 * Clase para el manejo de comprobantes CFDI version 3.2, armados con CFDIFactory32.
 */
public class ComprobanteXML3_2 extends ComprobanteXMLBase implements ComprobanteXML {

  private ComprobanteData comp;
  private GenComprobante gen;

  public ComprobanteXML3_2(String rootPath, GenComprobante gen, XmlPrint xmlP) {
    super(rootPath, xmlP);
    this.gen = gen;
  }

  /**
   * La fabrica con la que se arma el documento.
   */
  protected SatDocumentFactory getFactory() {
    // Protected so a subclass can supply another factory and keep the same steps.
    return new CFDIFactory32(rootPath);
  }

  /**
   * Metodo para la creación del comprobante
   * @param comp El comprobante
   * @param tserie La serie de folio
   * @param tfolio El folio del comprobante
   * @return Si fue exitosa la ejecución
   */
  public boolean genBaseComprobante(ComprobanteData comp, String tserie, String tfolio) throws ComprobanteException, ComplementoException, Exception {
    // Kept for doDespuesDeAlerta and setTimbre, so genBaseComprobante must run before them.
    this.comp = comp;
    // Placeholder values so the base document carries every required attribute;
    // genFoliosComprobante and genSelloComprobante overwrite them. The folio is optional in 3.2
    // and is kept as given.
    comp.getDatosComprobante().setFecha("2008-01-01T00:00:00");
    comp.getDatosComprobante().setNoCertificado("00000000001234567890");
    comp.getDatosComprobante().setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
    comp.getDatosComprobante().setSello("1111111111111111111111111111111111111111=");
    SatDocumentFactory cf = getFactory();
    // docPrint comes from the same factory that built doc, after the build.
    doc = cf.buildComprobanteDoc(comp);
    docPrint = cf.getDocumentPrint();
    return true;
  }

  /**
   * Metodo para la inclusión de serie, folio y fecha, con el certificado y la llave del keystore;
   * 3.2 no lleva año ni número de aprobación, anoAp y noAp no se usan.
   * @param use Si el folio se toma del foliador o se escribe el dado
   * @return false si el foliador no dio folio
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    // Certificate and key are both looked up in the store by the emisor's RFC.
    return genFolios(sf, serie, folio, fecha, pki.getCertificateFromStore(getRfcEmisor(), store, storePass), pki.getPrivateKey(store, storePass, getRfcEmisor(), keyPass), use, comp.getDatosComprobante().getEsEdoCta());
  }

  /**
   * Igual al anterior, con el certificado (DER) y la llave (PKCS#8 sin cifrar) en bytes.
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folio, Date fecha, byte[] cerb, byte[] keyb, boolean use, String anoAp, String noAp)
          throws ComprobanteException, FoliadorException, Exception {
    return genFolios(sf, serie, folio, fecha, pki.getMyCertificate(new ByteArrayInputStream(cerb)), pki.readPKCS8Key(keyb), use, comp.getDatosComprobante().getEsEdoCta());
  }

  protected void doDespuesDeAlerta(AlertaFE alerta) throws Exception {
    // The comprobante passed is the one from genBaseComprobante, not the comp argument of
    // genFoliosComprobante.
    gen.doDespuesDeAlerta(comp, alerta);
  }

  /**
   * Sin timbre del PAC se agrega el que ya trae el comprobante.
   */
  public void setTimbre(byte[] bytesTimbre) throws Exception {
    // An empty array counts as no stamp, the same as null.
    super.setTimbre(bytesTimbre != null && bytesTimbre.length > 0 ? bytesTimbre : comp.getDatosComprobante().getTimbre());
  }

  /**
   * Metodo para tomar en el foliador el folio del comprobante, cuando se folio sin incrementar
   * (setIncrement(false)).
   * @param comp El comprobante
   */
  public void incFolio(Comprobante comp) throws FoliadorException {
    // Uses the comprobante's own serie and folio, so those must already be written.
    foliador.incFolio(foliador.getID(), comp.getDatosComprobante().getFolio(), comp.getDatosComprobante().getSerie());
  }

  /**
   * Aplica doPost de las adendas AdendaFe2 al documento SAT.
   */
  public void doPostAddenda(Comprobante comp) throws Exception {
    // A new factory is built for this, and it works on doc, not docPrint.
    new CFDIFactory32(rootPath).doPostAddenda(comp, doc);
  }

  public String getCadenaTimbre() {
    try {
      // No stamp gives an empty chain; any error is printed and also gives "".
      return getTimbre() == null ? "" : new Sat().getCadenaTimbreComprobante(doc, rootPath);
    } catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }
}
