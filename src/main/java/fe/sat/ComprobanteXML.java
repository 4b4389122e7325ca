/*
 * Contract for building one electronic invoice as a JDOM document, signing it and reading it back
 * as text. In ComprobanteXML2_2 the calls follow a fixed order. genBaseComprobante builds the
 * document with placeholder values. genFoliosComprobante writes the real serie, folio, fecha and
 * approval data. genSelloComprobante signs last, so the sello covers the final values. The text
 * and cadena getters then read the held document.
 */
package fe.sat;

import fe.folios.FoliadorException;
import fe.folios.SeriesFolios;
import fe.sat.complementos.ComplementoException;

import java.io.Serializable;
import java.util.Date;

import org.jdom.Document;

public interface ComprobanteXML extends Serializable {
  
  public boolean genBaseComprobante(ComprobanteData comp, String serie, String folio) throws ComprobanteException, ComplementoException, Exception ;
  /**
   * ComprobanteXML2_2 returns false when use is true and no folio other than "0" comes back, as
   * after a folio limit alert.
   */
  public boolean genFoliosComprobante(Comprobante comp, SeriesFolios sf, String serie, String folioToUse, Date fecha, String store, String storePass, String keyPass, boolean use, String anoAp, String noAp) throws ComprobanteException, FoliadorException, Exception;
  public boolean genSelloComprobante(String store, String storePass, String keyPass) throws ComprobanteException;
  public String getDocumentAsText();
  public String getDocumentPrintAsText();
  public String getDocumentNoAddendaAsText();
  public void doPostAddenda(Comprobante comp) throws Exception ;
  public void setTimbre(byte[] bytesTimbre) throws Exception ;
  public void setTimbre(byte[] bytesTimbre, byte[] xmlBytes, byte[] xmlPrintBytes) throws Exception ;
  public String getUUID();
  public String getSelloTimbre();
  public String getCadenaTimbre();
  public String getCertificadoTimbre();
  public Date getFechaTimbre();
  public String getCadena();
  public Exception getException();
  public void setException(Exception e);
  public Document getDocument();
  public void decFolio(SeriesFolios sf, String serie, String folio) throws FoliadorException;
  public void incFolio(Comprobante comp) throws FoliadorException;
  public SeriesFolios getFoliador();

  
} //end interface
