/*
 * Keeps an in-memory copy of the Folios table in a DefaultTableModel and answers per-series
 * approval lookups from it. init runs the qryFolios query named in sqlConfig.xml and appends its
 * rows. The private get helper turns field names into model columns through the "column" map
 * loaded at construction, so init must succeed before any lookup. Asking for an approval number
 * also records the folio: updateFolio writes it to the database, mirrors it into the model and
 * runs FoliosAlertaDB.chkStatusFolio. When the folio reaches its range end, updateEstatus closes
 * that range, activates the next one and reloads.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class FoliosSinFoliar implements SeriesFolios {

  /**
   * Connection used by init for loading and closed by close; updateFolio and updateEstatus open
   * their own DBServer instead.
   */
  private DBServer db = new DBServer();
  /**
   * Holds the loaded rows with columns named after the query's result columns, every value a
   * String and nulls stored as "".
   */
  private DefaultTableModel tm = new DefaultTableModel();
  /**
   * serieFE of the last folio updateFolio recorded, returned by both getSerie methods ("" before
   * any).
   */
  private String serie = "";
  private String id = "";
  private String anoAprobacion = "";
  private String noAprobacion = "";  
  private String ID_FOLIO = "";
  /**
   * Directory prefix for sqlConfig.xml, also passed on to FoliosAlertaDB.
   */
  private String rootPath = "config/";
  private Connection conn;
  private ReadXMLPropertiesX rSql;
  /**
   * Maps field names such as idSerie or rango2 to column positions, kept as strings and parsed by
   * get.
   */
  private Map<String,String> map;
  private Map<String,String> mapSerie;
  /**
   * Mail chosen by the last alert in updateFolio; nothing resets it afterwards.
   */
  private String mail = "";
  /**
   * Kept so the reload in updateEstatus passes the same rfc as the original init.
   */
  private String rfc = "";
    
  public FoliosSinFoliar(Connection conn){
    this.conn = conn;
    initF();
  }
  
  public FoliosSinFoliar(Connection conn, String rootPath){
    this.conn = conn;
    this.rootPath = rootPath;    
    initF();
  }  
  
  /**
   * Loads the SQL configuration once per instance; failures are only printed, leaving rSql and the
   * maps unset so later calls fail.
   */
  private void initF(){
    try{
      rSql = new ReadXMLPropertiesX(rootPath + "sqlConfig.xml");      
      map =  rSql.getValuesMap("/DBFolios","column");
      mapSerie =  rSql.getValuesMap("/DBFolios","serie");
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
  
  /**
   * Manual check against one series and folio; the getNoAprobacion call also records folio 84 as
   * assigned.
   */
  public static void main(String args[]){
    DBServer db = new DBServer();
    try{
      db.init();
      FoliosSinFoliar fdb = new FoliosSinFoliar(db.getConnection());
      fdb.init();
      System.out.println( fdb.getNoAprobacion("U", "000000000000084") );
      System.out.println( fdb.getAnoAprobacion("U", "000000000000084") );
    }catch(Exception ex){
      ex.printStackTrace();
    }
    db.close();
  }
  
  @Override
  public Boolean init() throws FoliadorException {
    return init("");
  }  
  
  /**
   * Any failure, including an empty result, reaches the caller as a FoliadorException carrying
   * only the original message.
   */
  @Override
  public Boolean init(String rfc) throws FoliadorException {
    ResultSet rs;
    boolean resp = false;
    boolean isBeforeFirst = true;
    this.rfc = rfc;
    try {
      // A reload after a range switch replaces the connection of the previous load
      db.closeConnection();
      db.init("feConnect");
      rs = db.getRS(rSql.getValue("/DBFolios/qryFolios"));
      
      while(rs.next()){
        isBeforeFirst = false;
        // Columns are added only while the model is empty, so a reload keeps the existing header
        // and appends its rows after the current ones, which the reorder in updateEstatus depends
        // on.
        if(tm.getRowCount() == 0){
          for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++){
            tm.addColumn(rs.getMetaData().getColumnName(i));
          }
        }
        String[] data = new String[rs.getMetaData().getColumnCount()];
        for(int i = 0; i < rs.getMetaData().getColumnCount(); i++){
          data[i] = rs.getString(i + 1);
          if(data[i] == null){
            data[i] = "";
          }
        }
        tm.addRow(data);
      }
      
      if(isBeforeFirst){
        throw new FoliadorException("No se encontró ningun registro en la tabla Folios");
      }
      resp = true;
    } catch (Exception ex) {
      throw new FoliadorException(ex.getMessage());
    }
    return resp;
  }

  @Override
  public void close() {
    db.close();
  }

  @Override
  public String getID() {
    return id;
  }
    
  public void setID(String id){
    this.id = id;
  }

  @Override
  public void setSerie(String serieERP, String folioERP, String serieID) throws FoliadorException{
    id = serieERP;
    getSerie(serieERP, folioERP, serieID);
  }
  
  @Override
  public String getFolio(String serieID) throws FoliadorException{
    return "";
  }

  @Override
  public String getNextFolio(String serieERP, String folioERP, String serieID) throws FoliadorException, FoliadorAlertException{
    return "";
  }
  
 /**
  * Works on the first row whose idSerie equals serie. A folio that is not a number throws
  * NumberFormatException before any database work, and a negative one does nothing; otherwise
  * upFolios gets the folio, series id and range id, and a zero row count is an error.
  */
 public void updateFolio(String serie,String folio) throws FoliadorException, FoliadorAlertException{
    DBServer db = new DBServer();    
    PreparedStatement ps;
    String resp="";
    String rangofinal = "";
    String rangoinicial = "";
    int idx = -1;
    String idfolio = "";
    String id = getMap(serie);
    String serieID = serie;
        
    // A matching row whose id column is empty is treated the same as no match.
    for(int i = 0; i < tm.getRowCount(); i++){
        if(tm.getValueAt(i, get("idSerie")).equals(id)){
          idfolio = (String)tm.getValueAt(i, get("id"));
          rangofinal = (String)tm.getValueAt(i, get("rango2"));
          rangoinicial = (String)tm.getValueAt(i, get("rango1"));
          idx = i;
          break;
        }
      }
    if(idfolio.equals("")){
      throw new FoliadorException("Serie '"+serieID+"' no encontrada en la tabla Folios");
    }    
    
    if(Long.parseLong(folio) >= 0){
      
      try{
          db.init("feConnect");
          ps = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFolios"));
          ps.setLong(1,Long.parseLong(folio.trim()));
          ps.setString(2,id);          
          ps.setString(3,idfolio);
          
          // The model copies of asignados and serie follow the database write; an Integer.parseInt
          // failure before updateEstatus, e.g. for a folio above 2147483647, is wrapped into
          // FoliadorException after the write has already happened.
          if(ps.executeUpdate() > 0){
            tm.setValueAt(""+Long.parseLong(folio), idx, get("asignados"));
            resp = "" + Long.parseLong(folio);            
            this.serie = (String)tm.getValueAt(idx,get("serieFE"));
            updateEstatus(Integer.parseInt(folio), Integer.parseInt(rangofinal), idfolio, id);
            FoliosAlertaDB faler = new FoliosAlertaDB(conn,rootPath);
            faler.chkStatusFolio(idfolio);
          } else {
            throw new FoliadorException("No se pudo actualizar la serie '"+serieID+"' despues de usar un folio");
          }
          ps.close();
        }catch(FoliadorAlertException fae){
          // Alert codes 1001 and 1002 pick the row's mail1 or mail2 for getAlertMail before the
          // alert is rethrown; other codes leave mail unchanged.
          if(fae.getErrorNumber() == 1001){
            mail = (String)tm.getValueAt(idx,get("mail1"));
          } else if(fae.getErrorNumber() == 1002){
            mail = (String)tm.getValueAt(idx,get("mail2"));
          }
          throw fae;
        }catch(Exception ex){
          throw ex instanceof FoliadorException ? (FoliadorException)ex : new FoliadorException(ex.getMessage());
        }finally{
          db.closeConnection();
        }
      } 
  }

  /**
   * Acts only when folio equals rangofinal: with range 1 to 500, folio 500 closes the range and
   * folio 499 does nothing. Closing marks idfolio through upFoliosEstatus, activates the first row
   * qryFoliominimo returns for serieERP through upFoliosEstatusActivo, then reloads; a zero update
   * count or no next range throws.
   */
  public void updateEstatus(int folio, int rangofinal, String idfolio, String serieERP) throws FoliadorException{
    String qry;
    PreparedStatement psq;
    PreparedStatement pss;
    PreparedStatement psu;
    ResultSet rs;
    boolean isBeforeFirst = true;
    DBServer db = new DBServer();
    try{
          if(folio == rangofinal){
              db.init("feConnect");

            psq = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatus"));
            psq.setString(1,idfolio);
            if(psq.executeUpdate() > 0){
              qry = rSql.getValue("/DBFolios/qryFoliominimo");
              pss = db.getConnection().prepareStatement(qry);
              pss.setString(1,serieERP);
              rs = pss.executeQuery();

              if (rs.next()) {
                isBeforeFirst = false;
                String EBS_ID_FOLIO = rs.getString("id");

                psu = db.getConnection().prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatusActivo"));
                psu.setString(1,EBS_ID_FOLIO);
                if(psu.executeUpdate() < 1){
                  throw new FoliadorException("No se pudo activar la serie con ID FOLIO: "+EBS_ID_FOLIO);
                }
                psu.close();
            }
            if(isBeforeFirst){
              throw new FoliadorException("No se pudo encontrar alguna Serie nueva y ponerla como activa, para serie '"+serieERP+"' (folio actual:"+folio+")");
            }
            // Reload: the fresh rows go first, the closed range stays after them for its approval
            int filas = tm.getRowCount();
            init(rfc);
            // Example: with 3 rows before init appends 4, filas is 3 and moveRow(3, 6, 0) puts the
            // new rows at 0 to 3 and the old ones at 4 to 6, so lookups stopping at the first
            // match see fresh rows.
            tm.moveRow(filas, tm.getRowCount() - 1, 0);
        } else {
          throw new FoliadorException("No se pudo actualizar el estatus en la tabla folios para la serie '"+serieERP+"', con ID Folio '"+idfolio+"'");
        }
      }
    } catch(Exception ex) {
      throw ex instanceof FoliadorException ? (FoliadorException)ex : new FoliadorException(ex.getMessage());
    } finally {
      db.closeConnection();
    }
  }  
  
  /**
   * Returns noAprobacion from the first row whose idSerie equals id, throwing when none matches or
   * the value is "".
   */
  @Override
  public String getNoAprobacion(String id, String folio) throws FoliadorException {
    String resp = "";
    id = getMap(id);
    for(int i = 0; i < tm.getRowCount(); i++){
      if(getStringTM(i,get("idSerie")).equals(id)){
        resp = (String)tm.getValueAt(i, get("noAprobacion"));
        break;
      }
    }
    if(resp.equals("")){
      throw new FoliadorException("No se encontro el número de aprobación o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
    }
    // Recording here means every caller asking for the approval number marks this folio as
    // assigned. An alert leaves the folio recorded and only chooses the mail getAlertMail gives;
    // any other failure to record it is thrown.
    try{
      updateFolio(id, folio);
    } catch(FoliadorAlertException ex){
      ex.printStackTrace();
    } catch(Exception ex){
      throw ex instanceof FoliadorException ? (FoliadorException)ex : new FoliadorException(ex.getMessage());
    }
    return resp;    
  }

  /**
   * Same lookup as getNoAprobacion for anoAprobacion, but without recording the folio.
   */
  @Override
  public String getAnoAprobacion(String id, String folio) throws FoliadorException {
    String resp = "";
    id = getMap(id);
    for(int i = 0; i < tm.getRowCount(); i++){
      if(getStringTM(i,get("idSerie")).equals(id)){
        resp = (String)tm.getValueAt(i, get("anoAprobacion"));
        break;
      }
    }
    if(resp.equals("")){
      throw new FoliadorException("No se encontro el año de aprobación o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
    }    
    return resp;
  }
  
  /**
   * Returns null, while the three-argument getNextFolio returns "".
   */
  @Override
  public String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) throws FoliadorException, FoliadorAlertException{
    return null;
  }

  @Override
  public void incFolio(String serieERP, String folioERP, String serieID) throws FoliadorException{
    
  }

  @Override
  public void decFolio(String serieERP, String folioERP, String serieID) throws FoliadorException {
    
  }
  
  /**
   * Matches idSerie without getMap and requires rango1 <= folio <= rango2 compared as doubles,
   * e.g. range "1" to "500" matches folio "250". Unparsable numbers count as 0.0, so folio "abc"
   * matches only a range starting at 0 or below.
   */
  @Override
  public String getAprobacionSicofi(String id, String folio) throws FoliadorException {
    String resp = "";
    for (int i = 0; i < tm.getRowCount(); i++) {
      if (getStringTM(i, get("idSerie")).equals(id) && getDoubleTM(i, get("rango1")) <= getDouble(folio) && getDouble(folio) <= getDoubleTM(i, get("rango2"))) {
        resp = (String) tm.getValueAt(i, get("aprobacionSicofi"));
        break;
      }
    }
    if (resp.equals("")) {
      throw new FoliadorException("No se encontro el aï¿½o de aprobaciÃ³n o no puede ser nulo para la serie erp: '" + id + "' (Folio actual: " + folio + ")");
    }
    return resp;
  }
  
  @Override
  public String getSerie() {
    return serie;
  }  
  
  @Override
  public String getSerie(String serieERP, String folioERP, String serieID) throws FoliadorException{
    // getFolio always returns "" here, so serie keeps the serie FE of the last folio updateFolio
    // recorded ("" before any).
    getFolio(serieID);
    return serie;
  }
  
  /**
   * Returns the id unchanged, so callers' ids are compared directly with idSerie values.
   */
  private String getMap(String id){
    return id;
  }
          
  private String getStringTM(int row, int col){
    String resp = "";
    try{
      resp = (String)tm.getValueAt(row, col);
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return resp;
  }

  /**
   * Both number helpers print the error and return 0.0 when the text does not parse.
   */
  private Double getDoubleTM(int row, int col){
    Double resp = 0.0;
    try{
      resp = Double.parseDouble((String)tm.getValueAt(row, col));
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return resp;
  }  

  private Double getDouble(String value){
    Double resp = 0.0;
    try{
      resp = Double.parseDouble(value);
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return resp;
  }

  /**
   * Model columns are added in result order from index 0, so each configured value is the
   * zero-based position of that field in the qryFolios result. A missing key throws
   * FoliadorException; a value that does not parse is printed and gives column 0.
   */
  private int get(String field) throws FoliadorException{
    int resp = 0;
    try{
      String col = map.get(field);
      if(col == null){
        throw new FoliadorException("No se encuentra el campo " + field +" en la tabla Folios.");
      }
      resp = Integer.parseInt(col);
    }catch(FoliadorException fex){
      throw fex;
    }catch(Exception ex){
      ex.printStackTrace();
    }
    
    return resp;
  }
  
  @Override
  public String getAlertMail(){
    return mail;
  }  
  
  public String getNextFolio(String serieERP) throws FoliadorException, FoliadorAlertException {
    throw new UnsupportedOperationException("Not supported yet.");
  }  
  
}
