/*
 * Declares what a folio series source offers: loading through init, the current series and folio,
 * next-folio requests, increment and decrement, each series' approval number, approval year and
 * Sicofi approval, and the mail chosen by the last alert. Failures are reported with
 * FoliadorException, and the getNextFolio methods may also throw FoliadorAlertException.
 */
package fe.folios;

public interface SeriesFolios {
  
    public String getID();

    public String getFolio(String serieOriginal) throws FoliadorException;
    
    public String getNextFolio(String serieERP, String folioERP, String serieOriginal) throws FoliadorException, FoliadorAlertException;

    /**
     * Same request as the three-argument form with an extra ajuste flag whose effect each
     * implementation decides.
     */
    public String getNextFolio(String serieERP, String folioERP, String serieOriginal, boolean ajuste) throws FoliadorException, FoliadorAlertException;

    public Boolean init() throws FoliadorException;
    
    public Boolean init(String rfc) throws FoliadorException;    

    public void close();
    
    public String getSerie();
    
    public void setSerie(String serieERP, String folioERP, String serieOriginal) throws FoliadorException;

    public String getSerie(String serieERP, String folioERP, String serieOriginal) throws FoliadorException;

    public String getNoAprobacion(String serieOriginal,String folio) throws FoliadorException;
    
    public String getAnoAprobacion(String id, String folio) throws FoliadorException;    
    
    public String getAprobacionSicofi(String id, String folio) throws FoliadorException;

    public String getAlertMail();
    
    public void decFolio(String serieERP, String folioERP, String serieOriginal) throws FoliadorException;
    
    public void incFolio(String serieERP, String folioERP, String serieOriginal) throws FoliadorException;

}
