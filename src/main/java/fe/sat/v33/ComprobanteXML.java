package fe.sat.v33;

import fe.folios.SeriesFolios;
import fe.sat.ComprobanteException;
import fe.sat.complementos.ComplementoException;

import java.io.Serializable;
import java.util.Date;

public interface ComprobanteXML extends Serializable {

    /**
     * Takes the concrete ComprobanteData plus the ERP serie and folio; the boolean result
     * reports success alongside the declared exceptions.
     */
    public boolean genBaseComprobante(ComprobanteData cmp, String serie, String folio)
	    throws ComprobanteException, ComplementoException, Exception;

    public boolean genFoliosComprobante(Comprobante cmp, SeriesFolios sf, String serie, String folio, Date fecha,
	    String store, String storePass, String keyPass, boolean use, String anoAp,
	    String noAp) throws fe.sat.ComprobanteException, fe.folios.FoliadorException, Exception;

    public boolean genSelloComprobante(String store, String storePass, String keyPass) throws ComprobanteException;

    public String getDocumentAsText();

    public String getDocumentPrintAsText();

    public String getDocumentNoAddendaAsText();

    /**
     * The single-argument form takes only the stamp data; the three-argument form also takes the
     * SAT and print documents to read back before the stamp is added.
     */
    public void setTimbre(byte[] data) throws Exception;

    public void setTimbre(byte[] data, byte[] xmlBytes, byte[] xmlPrintBytes) throws Exception;

    public String getUUID();

    public String getSelloTimbre();

    public String getCadenaTimbre();

    public String getCertificadoTimbre();

    public Date getFechaTimbre();

    public String getCadena();

    public void doPostAddenda(Comprobante cmp) throws Exception;

    public Exception getException();
    
    /**
     * Stores an exception so getException can return it later.
     */
    public void setException(Exception e);
    
    public org.jdom.Document getDocument();
    
    /**
     * decFolio takes the foliador, serie and folio, while incFolio takes only the comprobante.
     */
    public void decFolio(fe.folios.SeriesFolios sf, String serie, String folio) throws fe.folios.FoliadorException;
    
    public void incFolio(Comprobante cmp) throws fe.folios.FoliadorException ;
    
    public fe.folios.SeriesFolios getFoliador();
    
}
