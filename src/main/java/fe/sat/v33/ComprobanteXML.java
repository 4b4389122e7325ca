package fe.sat.v33;

import fe.folios.SeriesFolios;
import fe.sat.ComprobanteException;
import fe.sat.complementos.ComplementoException;

import java.io.Serializable;
import java.util.Date;

public interface ComprobanteXML extends Serializable {

    /**
     * Takes the concrete ComprobanteData plus certificate and key strings; the boolean result
     * reports success alongside the declared exceptions.
     */
    public boolean genBaseComprobante(ComprobanteData cmp, String certificado, String llave)
	    throws ComprobanteException, ComplementoException, Exception;

    public boolean genFoliosComprobante(Comprobante cmp, SeriesFolios sf, String politica, String comprobante, Date fecha,
	    String moneda, String tipoCambio, String fechaPago, boolean valorPago, String metodoDePagoDePolitica,
	    String tipoDeComprobante) throws fe.sat.ComprobanteException, fe.folios.FoliadorException, Exception;

    public boolean genSelloComprobante(String llave, String password, String certificado) throws ComprobanteException;

    public String getDocumentAsText();

    public String getDocumentPrintAsText();

    public String getDocumentNoAddendaAsText();

    /**
     * The single-argument form takes only the stamp data; the three-argument form also takes the
     * stamp seal and certificate.
     */
    public void setTimbre(byte[] data) throws Exception;

    public void setTimbre(byte[] data, byte[] sello, byte[] certificado) throws Exception;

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
     * decFolio takes the foliador, type and series, while incFolio takes only the comprobante.
     */
    public void decFolio(fe.folios.SeriesFolios sf, String type, String serie) throws fe.folios.FoliadorException;
    
    public void incFolio(Comprobante cmp) throws fe.folios.FoliadorException ;
    
    public fe.folios.SeriesFolios getFoliador();
    
}
