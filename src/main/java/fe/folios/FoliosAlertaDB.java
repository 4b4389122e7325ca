/*
 * Runs the same limit check as FoliosAlerta, but treats the limits as fractions of rango2, reads
 * SQL from sqlConfig.xml under rootPath and reads result columns by names taken from the field
 * entries of the /FoliosAlertaDB section. chkStatusFolio reads the series data, derives two
 * thresholds and, at each exact match, calls chkReserva, throwing FoliadorAlertException 1001 or
 * 1002 when fewer than two reservation rows exist. Each method opens its own feConnect connection
 * and closes it in a finally block. The constructor loads the configuration, which the checks
 * depend on.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

public class FoliosAlertaDB {

 /**
  * The constructor replaces this default; the value must end with a separator, because the file
  * name is appended directly, as in "config/" + "sqlConfig.xml".
  */
 private String rootPath ="config/";
 private Connection conn;
 private ReadXMLPropertiesX rSql;
 private Map <String,String> map;
 
 public FoliosAlertaDB( Connection conn, String rootPath) {
    this.rootPath=rootPath;
    this.conn=conn;
    init();
  }

 /**
  * Failures are only printed; rSql and map then stay null, and the lookups in chkStatusFolio fail
  * inside its try, where they are printed rather than thrown.
  */
 private void init() {
    try{
       rSql=new ReadXMLPropertiesX(this.rootPath + "sqlConfig.xml");
       // Maps names such as serieFe, asignados, limite1 and rango2 to the column names read from
       // the result set below.
       map=rSql.getValuesMap("/FoliosAlertaDB","field");
     }catch(Exception ex){ex.printStackTrace();}
 }

public void chkStatusFolio(String idfolio) throws FoliadorAlertException {
       DBServer db = new DBServer();
       int     asignado   = 0;
       double  limite1    = 0;
       double  limite2    = 0;
       double  rango1     = 0;
       double  rango2     = 0;
       double  x          = 0;
       double  y          = 0; //Numero de folios restantes para generar el aviso de alerta
       String  ebsSerie   = "";
       String  mail1      = "";//Mail para aviso de alerta
       String  mail2      = "";
                
       try{
            db.init("feConnect");
            String qry = rSql.getValue("/FoliosAlertaDB/qryFoliodatos");
            PreparedStatement pss = db.getConnection().prepareStatement(qry);
                pss.setString(1, idfolio);
            ResultSet rs  = pss.executeQuery();
             // Without a row all values stay zero, so x, y and asignado are all 0 and both
             // reservation checks run on the initial series value.
             if(rs.next()){
                 ebsSerie       = rs.getString(map.get("serieFe"));
                 asignado       = rs.getInt(map.get("asignados"));
                 limite1        = rs.getDouble(map.get("limite1"));
                 limite2        = rs.getDouble(map.get("limite2"));
                 mail1          = rs.getString(map.get("mail1"));
                 mail2          = rs.getString(map.get("mail2"));
                 rango1         = rs.getDouble(map.get("rango1"));
                 rango2         = rs.getDouble(map.get("rango2"));
             }

             // Limits act as fractions of rango2: with rango2 = 1000 and limite1 0.2 the threshold
             // is 1000 - 200 = 800.
             x = rango2 - (limite1 * rango2);
             // With limite2 0.1 and rango2 1000 the second threshold is 1000 - 100 = 900.
             y = rango2 - (limite2 * rango2);
             //AVISO DE ALERTA ASIGN 1
             if(asignado==x)
                 if(!chkReserva(ebsSerie)){
                     // Throwing here skips the closes below; the finally closes the connection.
                     throw new FoliadorAlertException("La serie " + ebsSerie + " tiene " + asignado 
                                                      + " folios asignados y se encuentra en un límite crítico." 
                                                      +" Límite 1: " +x , 1001);
                 }
               //AVISO DE ALERTA ASIGN 2
             if(asignado==y)
                 if(!chkReserva(ebsSerie)){
                     // Code 1002 marks the second limit, as 1001 marks the first.
                     throw new FoliadorAlertException("La serie " + ebsSerie + " tiene " + asignado 
                                                      + " folios asignados y se encuentra en un límite crítico." 
                                                      +" Límite 2: " +y , 1002);
                 }
              db.close();
              rs.close();
              pss.close();
         }catch(FoliadorAlertException aex){
           // The alert is rethrown as is; any other exception is printed and the method returns
           // normally without an alert.
           throw aex;
      }catch(Exception ex){
           ex.printStackTrace();
      }finally{
           // Runs on every path, including the alert throws, so the connection opened above is
           // always handed to closeConnection.
           db.closeConnection();
      }
  }

 /**
  * Counts reservation rows for the series and returns true only for two or more; one row, no rows
  * or any exception gives false, which makes chkStatusFolio throw at a threshold.
  */
 private boolean chkReserva(String serie){
        boolean flag = false;
        DBServer db = new DBServer();
        int     EBS_RANGO = 0; // # de folios a asignar
        int     EBS_RANGO2= 0;
        int     i = 0;
        try{
            db.init("feConnect");
            String qry = rSql.getValue("/FoliosAlertaDB/qryReservaFolio");
            PreparedStatement pss = db.getConnection().prepareStatement(qry);
                pss.setString(1, serie);
            ResultSet rs  = pss.executeQuery();
            while(rs.next()){
              i++;
            }
            if(i > 1){
               flag = true;
            }
            rs.close();
            pss.close();
            db.close();
        }catch(Exception ex){
            ex.printStackTrace();
       }finally{
            db.closeConnection();
       }
       return flag;
  }

}/*end of class*/
