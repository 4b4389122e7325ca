/*
 * Checks a received invoice against database tables through DBServer. chkFolios passes when the
 * issuer RFC, series and folio fall inside a reported folio range. chkInvoiceNotExists passes when
 * no stored invoice has the same folio, series and RFC. Each method opens its own connection with
 * init and closes it in finally, and the values are escaped or filtered before being concatenated
 * into SQL.
 */
package fe.sat;

import fe.db.DBServer;
import fe.util.SATStatus;
import fe.xml.Sat;

import java.sql.ResultSet;

public class FEFolios {
    public FEFolios(){
    }
    /**
     * Checks one sample file and prints the outcome and its message.
     */
    public static void main(String[]args){
	FEFolios fe = new FEFolios();
	SATStatus s = fe.chkFolios(new Sat("Z:/FAC00000200287690000000MON0000000430.xml"));
	System.out.println(s.isOk());
	System.out.println(s.getErrorMessagne());
    }
    /**
     * Returns a SATStatus that is ok when at least one row covers the folio. If an exception is
     * thrown, the status is returned without setOk having been called.
     */
    public SATStatus chkFolios(Sat sat){
	SATStatus resp = new SATStatus();
	DBServer db = new DBServer();
	try{
	    String rfc    = sat.getRFCEmisor();
	    String serie  = sat.getAttributeComprobante("serie");
	    // Falls back to capitalized attribute names (CFDI 3.3) when the lowercase ones are missing;
	    // getAttributeComprobante gives "" for a missing attribute.
	    if(serie.equals("")){
		serie = sat.getAttributeComprobante("Serie");
	    }
	    String folio  = sat.getAttributeComprobante("folio");
	    if(folio.equals("")){
		folio = sat.getAttributeComprobante("Folio");
	    }

	    // The connection must be initialised before getRS can run the query.
	    db.init();
	    String sql =   "SELECT * FROM FOLIOS_RECEPCION "+
			   "WHERE RFC = '"+ sqlTexto(rfc) +"' "+
			   "  AND SERIE = '"+ sqlTexto(serie) +"' "+
			   "  AND FOLIO_INICIAL <= "+sqlNumero(folio)+
			   "  AND FOLIO_FINAL >= "+sqlNumero(folio);
	    ResultSet rs = db.getRS(sql);
	    // Any matching row is enough; for example, folio 150 matches a row with the range 100 to
	    // 200 for the same RFC and series.
	    if(rs.next()){
		    resp.setOk(true);
		    resp.setErrorMessage("");
	    } else {
		    resp.setOk(false);
		    resp.setErrorMessage("Serie y Folio no reportado por el SAT");
	    }
	    rs.close();


	}catch(Exception e){
	    e.printStackTrace();
	}finally{
	    db.close();
	}
	return resp;
    }

		
	  /**
	   * Returns true unless a stored invoice has the same folio, series and RFC. It also stays
	   * true when an exception is thrown, because resp changes only after a matching row is found.
	   */
	  public boolean chkInvoiceNotExists(Sat sat){
			boolean resp = true;
	     	DBServer db = new DBServer();
			try{
			    String serie = sat.getAttributeComprobante("serie");
			    if(serie.equals("")){
				serie = sat.getAttributeComprobante("Serie");
			    }
			    String folio = sat.getAttributeComprobante("folio");
			    if(folio.equals("")){
				folio = sat.getAttributeComprobante("Folio");
			    }
			    db.init();
			    String sql =   "SELECT * FROM FACTURAS_RECIBIDAS "+
							   "WHERE FOLIO='"+ sqlTexto(folio) +"' "+
							   "  AND SERIE='"+ sqlTexto(serie) +"' "+
							   "  AND RFC='"+sqlTexto(sat.getRFCEmisor()) + "'";
			    ResultSet rs = db.getRS(sql);
				if(rs.next()){
				    resp = false;
			    } 
			    rs.close();
			}catch(Exception e){
			    e.printStackTrace();
			}finally{
			    db.close();
			}
			return resp;
		    }

    // Escapa comillas simples para usar el valor dentro de un literal SQL
    private static String sqlTexto(String valor){
	return valor == null ? null : valor.replace("'", "''");
    }

    // Solo deja pasar valores numericos sin comillas; cualquier otro se reemplaza por NULL
    private static String sqlNumero(String valor){
	// For example, "123" and "-4.5" pass unchanged, while "12a" becomes NULL, and a comparison
	// with NULL matches no row.
	return valor == null || valor.matches("-?\\d+(\\.\\d+)?") ? valor : "NULL";
    }
 

}
