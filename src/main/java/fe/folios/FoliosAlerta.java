/*
 * Checks how many folios a series has used against two limits and, at either limit, requires
 * reservation rows before allowing more, otherwise raising FoliadorAlertException with code 1001
 * or 1002. The SQL text comes from the DBFolios properties loaded in the constructor. estatusFolio
 * reads the series data over the caller's connection, while reservaFolio opens its own feConnect
 * connection to count reservation rows. main runs one check through a DBServer.
 */
package fe.folios;

import fe.db.DBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FoliosAlerta {

    public static void main(String[] args) throws Exception{
      DBServer db = new DBServer();
      db.init();
      FoliosAlerta fa = new FoliosAlerta();
      fa.estatusFolio("",db.getConnection());
      db.close();
    }

 private ReadXMLPropertiesX rSQL;

/**
 * Any failure loading the DBFolios configuration is printed and rethrown as FoliadorAlertException
 * carrying the same message.
 */
public FoliosAlerta()  throws FoliadorAlertException {
    try{
      rSQL = new ReadXMLPropertiesX("DBFolios", "config");
    }catch(Exception ex){
      ex.printStackTrace(System.out);
      throw new FoliadorAlertException(ex.getMessage());
    }
}

     public void estatusFolio(String idfolio, Connection conn) throws FoliadorAlertException{

          int     asignado = 0; // # de folios asignados previamente
          int     limite1  = 0;
          int     limite2  = 0;
          int     EBS_RANGO = 0;
          int     EBS_RANGO2= 0;
          int     x = 0;
          int     y = 0; // Numero de folios restantes para generar el aviso de alerta
          String  EBS_SERIE   = "";
          String  mail1 = "";
          String  mail2 = "";
                
          try{
              // qryFoliodatos takes the folio id as its only parameter and must return the columns
              // SERIE, ASIGNADOS, LIMITE1, LIMITE2, MAIL_AVISO1, MAIL_AVISO2, RANGO and RANGO2.
              String qry = rSQL.getValue("qryFoliodatos");
              PreparedStatement pss = conn.prepareStatement(qry);
                         pss.setString(1, idfolio);
             ResultSet rs  = pss.executeQuery();
                       
             // Only the first row is read; with no row every value stays zero, so asignado equals
             // both limits and both reservation checks run on the initial series value.
             if ( rs.next() ) {
              EBS_SERIE      = rs.getString("SERIE");
              asignado       = rs.getInt("ASIGNADOS");
              limite1        = rs.getInt("LIMITE1");
              limite2        = rs.getInt("LIMITE2");
              mail1          = rs.getString("MAIL_AVISO1");//Mail para aviso de alerta
              mail2          = rs.getString("MAIL_AVISO2");//Mail para aviso de alerta
              EBS_RANGO      = rs.getInt("RANGO");
              EBS_RANGO2     = rs.getInt("RANGO2");
             }

             // x and y are the folios left before each range, used only in the messages; RANGO 500
             // with 450 assigned gives x = 50.
             x = EBS_RANGO - asignado;
             y = EBS_RANGO2 - asignado;
             FoliosAlerta resf = new FoliosAlerta();
             // The alert runs only on exact equality: with LIMITE1 400 it fires when ASIGNADOS is
             // 400, not at 401.
             if((asignado)==limite1) 
                 if(!resf.reservaFolio(EBS_SERIE)){
                       // Result set and statement are closed before the throw, since the throw
                       // leaves the method before the closes at the end.
                       rs.close();
                       pss.close();
                       throw new FoliadorAlertException("La serie " + EBS_SERIE 
                                                         + " tiene " + asignado 
                                                         + " folios asignados y se encuentra en un límite crítico." 
                                                         +" Límite 1: " +x , 1001);
                 }

             if((asignado)==limite2) 
                 if(!resf.reservaFolio(EBS_SERIE)){
                      rs.close();
                      pss.close();
                      throw new FoliadorAlertException("La serie " + EBS_SERIE 
                                                         + " tiene " + asignado 
                                                         + " folios asignados y se encuentra en un límite crítico." 
                                                         +" Límite 2: " +y , 1002);
                 }

                        rs.close();
                        pss.close();
          }catch(FoliadorAlertException aex){
              throw aex;
          }catch(Exception ex){ex.printStackTrace();}
     }

 /**
  * Returns true only when the reservation query gives two or more rows; one row gives false, and
  * any exception also gives false, which makes estatusFolio raise the alert.
  */
 public boolean reservaFolio(String serie){
        boolean flag = false;
        DBServer db = new DBServer();
        int     EBS_RANGO = 0; // # de folios a asignar
        int     EBS_RANGO2= 0;
        int     i = 0;
       
        try{
            // Uses its own connection from the feConnect bundle rather than the connection handed
            // to estatusFolio.
            db.init("feConnect");
                String qry = rSQL.getValue("qryreservaFolio");
                PreparedStatement pss = db.getConnection().prepareStatement(qry);
                               pss.setString(1, serie);
                ResultSet rs  = pss.executeQuery();
               
                while(rs.next()){i++;}
                if(i > 1) flag = true;
                db.close();
                rs.close();
                pss.close();
           }catch(Exception ex){ex.printStackTrace();}
       
        return flag;
}

}
