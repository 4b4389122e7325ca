package fe.folios;

import fe.db.DefaultDBServer;
import fe.xml.ReadXMLPropertiesX;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class FoliosDB1a1 implements SeriesFolios {

	private DefaultTableModel tm = new DefaultTableModel();
	private String serie = "";
	private String id = "";
	private String anoAprobacion = "";
	private String noAprobacion = "";
	private String ID_FOLIO = ""; //Id de la tabla FOLIOS
	private Map<String,String> map;
	private String rootPath = "config/";
	private Connection conn;
	private ReadXMLPropertiesX rSql;
	private String mail = "";
	private String rfc = "";

	/**
	 * Inicializa con el objeto Connection dado
	 * Usa directorio por default como ruta
	 * @param conn
	 */
	public FoliosDB1a1(Connection conn){
		this.conn = conn;
		initF();
	}

	/**
	 * Inicializa con objeto Connection dado
	 * Directorio es el que se recibe como argumento
	 * @param conn
	 * @param rootPath
	 */
	public FoliosDB1a1(Connection conn, String rootPath){
		this.conn = conn;
		this.rootPath = rootPath;
		initF();
	}

	/**
	 * Inicializa configuracion de columnas de la tabla de FOLIOS
	 * Usa archivo sqlConfig.xml para columnas con valores segun el ERP
	 */
	private void initF(){
		try{
			// If the config cannot be read, the error is only printed. rSql and map then stay
			// null, and the first query or get() call fails.
			rSql = new ReadXMLPropertiesX(rootPath+"sqlConfig.xml");
			map = rSql.getValuesMap("/DBFolios", "column");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		DefaultDBServer db = new DefaultDBServer();
		try{
			db.init();
			FoliosDB1a1 fdb = new FoliosDB1a1(db.getConnection());
			fdb.init("");
			fdb.getNextFolio("CIN0000000", "1", "CIN");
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
	 * Obtiene informacion de la tabla FOLIOS
	 * NOTA: Si la consulta no devuelve ningun registro, se arroja una excepcion
	 */
	@Override
	public Boolean init(String rfc) throws FoliadorException{
		// True once rows were loaded; callers learn of failure through the exception.
		boolean resp = false;
		boolean isBeforeFirst = true;
		this.rfc = rfc;
		try {
			// The qryFolios statement takes the RFC as its only parameter. Rows are appended to
			// the in-memory table, so calling init again adds rows to those already loaded.
			PreparedStatement ps = conn.prepareStatement(rSql.getValue("/DBFolios/qryFolios"));
			ps.setString(1, rfc);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				isBeforeFirst = false;
				// Columns are created only while the table is empty, so the first row of the first
				// load fixes the column layout that get() indexes into.
				if(tm.getRowCount() == 0){ //Si 0, entonces todavia no se pobla columnas
					for(int i=1; i<=rs.getMetaData().getColumnCount(); i++){          
						tm.addColumn(rs.getMetaData().getColumnName(i));
					}
				}
				String []data = new String[rs.getMetaData().getColumnCount()];
				for(int i=0; i<rs.getMetaData().getColumnCount(); i++){
					data[i] = rs.getString(i+1);
					// Null cells become "" so the equals() checks and the "[NONE]" mapping in the
					// lookups never see null.
					if(data[i] == null)
						data[i] = "";
				}
				tm.addRow(data);
			}
			// An empty result is an error; without rows every later lookup would fail to find its
			// series.
			if (isBeforeFirst)
				throw new FoliadorException("No se encontr\u00f3 ningun registro en la tabla Folios");

			rs.close();
			ps.close();
			resp = true;
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			FoliadorException fex = new FoliadorException(ex.getMessage());
			fex.setStackTrace(ex.getStackTrace());
			throw fex;
		}
		return resp;
	}

	@Override
	public void close() {
	}

	@Override
	public String getID(){
		return id;
	}

	public void setID(String id){
		this.id = id;
	}



	/**
	 * Asigna la serie actual y obtiene su informacion
	 */
	@Override
	public void setSerie(String serieERP, String folioERP, String serieID) throws FoliadorException {
		this.id = serieERP;
		getSerie(serieERP, folioERP, serieID);
	}

	
	/**
	 * Obtiene el actual numero de folio
	 */
	@Override
	public String getFolio(String serieID)throws FoliadorException {
		// When no row matches serieID, "0" is returned and serie stays "".
		String resp = "0";
		serie = "";
		id = serieID;
		String ID_FOLIO = "";
		for(int i=0; i<tm.getRowCount(); i++){
			if( tm.getValueAt(i, get("idSerie")).equals(serieID) ){
				resp = (String)tm.getValueAt(i, get("asignados"));
				serie = (String)tm.getValueAt(i, get("serieFE"));
				break;
			}
		}
		return resp;
	}

	/**
	 * Incrementa el folio de la serie actual especificada
	 */
	@Override
	public void incFolio(String serieERP, String folioERP, String serieID) throws FoliadorException {
		String resp = "0";	
		String folio = "0";
		String rangofinal = "";
		String rangoinicial = "";
		int idx = -1;
		serie = "";
		this.id = serieERP;
		if(serieERP.trim().equals(""))
			serieERP = "[NONE]";
		String idfolio = "[NONE]";
		// getMap returns its argument unchanged, so the lookup key is serieERP, with "" replaced
		// by "[NONE]".
		String id = getMap(serieERP);
		for(int i = 0; i < tm.getRowCount(); i++){
			String idSerie = ((String)tm.getValueAt(i, get("idSerie")));
			// Rows with a blank idSerie are keyed as "[NONE]", so a blank serieERP finds them.
			if(idSerie.equals(""))
				idSerie = "[NONE]";
			if(idSerie.equals(id)){ 
				folio = (String)tm.getValueAt(i, get("asignados"));
				idfolio = ((String)tm.getValueAt(i, get("id")));
				rangofinal = ((String)tm.getValueAt(i, get("rango2")));
				rangoinicial = ((String)tm.getValueAt(i, get("rango1")));
				idx = i;
				break;
			}
		}
		if(idfolio.equals("[NONE]"))
			throw new FoliadorException("Serie '"+serieID+"' no encontrada en la tabla Folios");

		// The update statement upFolios binds, in order: the new assigned count, the series id (""
		// for a blank series), the FOLIOS row id and the RFC.
		if( Long.parseLong(folio) >= 0 ){
			try {
				if(id.equals("[NONE]")) id = "";
				PreparedStatement ps = conn.prepareStatement(rSql.getValue("/DBFolios/upFolios"));
				ps.setLong(1, Long.parseLong(folio)+1);
				ps.setString(2, id);
				ps.setString(3, idfolio);
				ps.setString(4, rfc);
				if(ps.executeUpdate() <= 0){
					throw new FoliadorException("No se pudo actualizar la serie '"+serieID+"' despues de usar un folio");
				}
				//Actualiza tambien tabla en memoria
				tm.setValueAt(""+(Long.parseLong(folio)+1), idx, get("asignados"));
				resp = ""+(Long.parseLong(folio)+1);
				serie = (String)tm.getValueAt(idx, get("serieFE"));
				// This uses Integer.parseInt while the update uses Long, so the counts and rango2
				// must fit in an int here.
				updateEstatus(Integer.parseInt(folio)+1,Integer.parseInt(rangofinal),idfolio,id);
				ps.close();

			} catch (Exception ex) {
				ex.printStackTrace(System.out);
				throw new FoliadorException(ex.getMessage());
			}
		}
	}

	/**
	 * Decrementa el folio de la serie actual especificada
	 */
	@Override
	public void decFolio(String serieERP, String folioERP, String serieID) throws FoliadorException {
		
		String folio = "0";
		String rangofinal = "";
		String rangoinicial = "";
		int idx = -1;
		serie = "";
		this.id = serieERP;
		if(serieERP.trim().equals(""))
			serieERP = "[NONE]";
		String idfolio = "[NONE]";
		String id = getMap(serieERP);
		for(int i = 0; i < tm.getRowCount(); i++){
			String idSerie = ((String)tm.getValueAt(i, get("idSerie")));
			if(idSerie.equals(""))
				idSerie = "[NONE]";
			if(idSerie.equals(id)){ 
				folio = (String)tm.getValueAt(i, get("asignados"));
				idfolio = ((String)tm.getValueAt(i, get("id")));
				rangofinal = ((String)tm.getValueAt(i, get("rango2")));
				rangoinicial = ((String)tm.getValueAt(i, get("rango1")));
				idx = i;
				break;
			}
		}

		if(idfolio.equals("[NONE]"))
			throw new FoliadorException("Serie '"+serieID+"' no encontrada en la tabla Folios");

		if( Long.parseLong(folio) >= 0 ){
			try {
				if(id.equals("[NONE]")) id = "";
				PreparedStatement ps = conn.prepareStatement(rSql.getValue("/DBFolios/upFolios"));
				// Even when asignados is 0, this writes -1; the >= 0 guard checks the value before
				// decrementing.
				ps.setLong(1, Long.parseLong(folio)-1);
				ps.setString(2, id);
				ps.setString(3, idfolio);
				ps.setString(4,rfc);
				if(ps.executeUpdate() <= 0){
					throw new FoliadorException("No se pudo actualizar la serie '"+serieID+"' despues de usar un folio");
				}
				
				//Actualiza tambien tabla en memoria
				tm.setValueAt(""+(Long.parseLong(folio)-1), idx, get("asignados"));

				serie = (String)tm.getValueAt(idx, get("serieFE"));
				updateEstatus(Integer.parseInt(folio)-1,Integer.parseInt(rangofinal),idfolio,id);
				ps.close();
			} catch (Exception ex) {
				// As in incFolio, failures here surface to the caller as FoliadorException.
				throw new FoliadorException(ex.getMessage());
			}
		}
	}

	/**
	 * Obtiene y actualiza el siguiente numero de folio de la serie actual especificada
	 */
	@Override
	public String getNextFolio(String serieERP, String folioERP, String serieID) throws FoliadorException, FoliadorAlertException {
		return getNextFolio(serieERP, folioERP, serieID, true);
	}

	/**
	 * Obtiene siguiente folio de la serie dada
	 * @param folioERP Aqui se recibe el NO DOCUMENTO (Ej.. FAC1089872). Para el DBFolios como es el numero siguiente no importa.
	 */
	@Override
	public String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) throws FoliadorException, FoliadorAlertException{
		String resp = "0";
		String folio = "0";
		String rangofinal = "";
		String rangoinicial = "";
		int idx = -1;
		serie = "";
		this.id = serieID;
		// The lookup key is always serieERP, with a blank one replaced by "[NONE]"; serieID is
		// overwritten.
		if(serieERP.trim().equals(""))
			serieERP = "[NONE]";
		serieID = serieERP;
		String idfolio = "[NONE]";
		String id = serieID;
		for(int i = 0; i < tm.getRowCount(); i++){
			String idSerie = ((String)tm.getValueAt(i, get("idSerie")));
			if(idSerie.equals(""))
				idSerie = "[NONE]";
			if(idSerie.equals(id)){ 
				folio = (String)tm.getValueAt(i, get("asignados"));
				idfolio = ((String)tm.getValueAt(i, get("id")));
				rangofinal = ((String)tm.getValueAt(i, get("rango2")));
				rangoinicial = ((String)tm.getValueAt(i, get("rango1")));
				idx = i;
				break;
			}
		}

		if(idfolio.equals("[NONE]"))
			throw new FoliadorException("Serie '"+serieID+"' no encontrada en la tabla Folios");

		if( Long.parseLong(folio) >= 0 ){
			try {

				if(id.equals("[NONE]")) id = "";
				// When increment is false, neither the database nor the in-memory table changes.
				// The same next number is returned until a call with increment true.
				if(increment ){
					PreparedStatement ps = conn.prepareStatement(rSql.getValue("/DBFolios/upFolios"));
					ps.setLong(1, Long.parseLong(folio)+1);
					ps.setString(2, id);
					ps.setString(3, idfolio);
					ps.setString(4, rfc);
					if(ps.executeUpdate() <= 0){
						throw new FoliadorException("No se pudo actualizar la serie '"+serieID+"' despues de usar un folio");
					}
					//Actualiza tambien tabla en memoria
					tm.setValueAt(""+(Long.parseLong(folio)+1), idx, get("asignados"));
					// For example, asignados "41" produces the stored value 42 and the returned
					// folio "42".
					resp = ""+(Long.parseLong(folio)+1);
					serie = (String)tm.getValueAt(idx, get("serieFE"));
					// updateEstatus runs after the counter update, so hitting rango2 switches the
					// series only once that folio has been used.
					updateEstatus(Integer.parseInt(folio)+1,Integer.parseInt(rangofinal),idfolio,id);
					ps.close();
				}else{
					// Solo calcula el siguiente folio sin actualizarlo
					resp = "" + (Long.parseLong(folio) + 1) ;
					serie = ((String)tm.getValueAt(idx, get("serieFE")));
				}				

			} catch (Exception ex) {
				ex.printStackTrace(System.out);
				throw new FoliadorException(ex.getMessage());
			}
		}
		return resp;
	}

	/**
	 * Actualiza el estatus para poder hacer un cambio de folios, en automatico
	 *
	 *
	 * @param folio
	 * @param rangofinal
	 * @param idfolio
	 */
	public void updateEstatus(int folio, int rangofinal,String idfolio, String serieERP) throws FoliadorException{
		boolean isBeforeFirst = true;
		try {


			// Only an exact match triggers the switch. For example, with rango2 100, the call that
			// moves asignados from 99 to 100 deactivates this row. A count that jumps past 100
			// never triggers it.
			if(folio==rangofinal){

				//actualiza el estatus del folio actual
				PreparedStatement psq;
				psq = conn.prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatus"));
				psq.setString(1, idfolio);
				psq.setString(2, rfc);
				if(psq.executeUpdate() <= 0){
					throw new FoliadorException("No se pudo actualizar el estatus en la tabla folios para la serie '"+serieERP+"', con ID Folio '"+idfolio+"'");
				}

				// realiza la consulta para obtener el menor folio registrado de la serie
				String qry = rSql.getValue("/DBFolios/qryFoliominimo");
				PreparedStatement pss = conn.prepareStatement(qry);
				pss.setString(1, serieERP);
				ResultSet rs = pss.executeQuery();
				if (rs.next()) {
					isBeforeFirst = false;
					String idfolioLocal = rs.getString("id");
					PreparedStatement psu = conn.prepareStatement(rSql.getValue("/DBFolios/upFoliosEstatusActivo"));
					psu.setString(1, idfolioLocal);
					psu.setString(2, rfc);
					if(psu.executeUpdate() < 1){
						throw new FoliadorException("No se pudo activar la serie con ID FOLIO: "+idfolioLocal);
					}
					psu.close();
				}
				// If no other row exists for the series, the current row has already been
				// deactivated when this exception is thrown.
				if (isBeforeFirst)
					throw new FoliadorException("No se pudo encontrar alguna Serie nueva y ponerla como activa, para serie '"+serieERP+"' (folio actual:" + folio + ")");
				rs.close();
				pss.close();
				psq.close();
				// Reload: the fresh rows go first, the closed range stays after them for its approval
				int filas = tm.getRowCount();
				init(rfc);
				tm.moveRow(filas, tm.getRowCount() - 1, 0);
			}
		} catch (Exception ex) {
			// Only FoliadorException is expected here. Any other exception, such as an
			// SQLException, fails the cast and is thrown as ClassCastException.
			throw (FoliadorException)ex;
		}
	}

	


	@Override
	public String getNoAprobacion(String id, String folio) throws FoliadorException {
		String resp = "";
		for(int i=0; i<tm.getRowCount(); i++){
			// The range test is inclusive on both ends and numeric. For example, folio "50"
			// matches a row with rango1 1 and rango2 100. Unparsable values count as 0.
			if( getStringTM(i, get("idSerie")).equals(id) && 
					getDoubleTM(i, get("rango1")) <= getDouble(folio) && 
					getDouble(folio) <= getDoubleTM(i, get("rango2")) ){
				resp = (String)tm.getValueAt(i, get("noAprobacion"));
				break;
			}
		}
		// A matching row with an empty noAprobacion cell is treated the same as no match.
		if(resp.equals(""))
			throw new FoliadorException("No se encontro el n\u00ef\u00bf\u00bdmero de aprobaci\u00ef\u00bf\u00bdn o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
		return resp;
	}

	@Override
	public String getAnoAprobacion(String id, String folio) throws FoliadorException {
		String resp = "";
		for(int i=0; i<tm.getRowCount(); i++){
			if( getStringTM(i, get("idSerie")).equals(id) && 
					getDoubleTM(i, get("rango1")) <= getDouble(folio) && 
					getDouble(folio) <= getDoubleTM(i, get("rango2")) ){
				resp = (String)tm.getValueAt(i, get("anoAprobacion"));
				break;
			}
		}
		if(resp.equals(""))
			throw new FoliadorException("No se encontro el a\u00ef\u00bf\u00bdo de aprobaci\u00ef\u00bf\u00bdn o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
		return resp;
	}

	@Override
	public String getAprobacionSicofi(String id, String folio) throws FoliadorException {
		String resp = "";
		for(int i=0; i<tm.getRowCount(); i++){
			if( getStringTM(i, get("idSerie")).equals(id) && 
					getDoubleTM(i, get("rango1")) <= getDouble(folio) && 
					getDouble(folio) <= getDoubleTM(i, get("rango2")) ){
				resp = (String)tm.getValueAt(i, get("aprobacionSicofi"));
				break;
			}
		}
		if(resp.equals(""))
			throw new FoliadorException("No se encontro el a\u00ef\u00bf\u00bdo de aprobaci\u00c3\u00b3n o no puede ser nulo para la serie erp: '"+id+"' (Folio actual: "+folio+")");
		return resp;
	}

	@Override
	public String getSerie() {
		return serie;
	}

	@Override
	public String getSerie(String serieERP, String folioERP, String serieID) throws FoliadorException{
		// This is called for its side effect of setting serie; the folio it returns is ignored.
		getFolio(serieID);

		return serie;
	}


	private String getMap(String id){
		return id;
	}


	/**
	 * Regresa valor String de la celda row y col dadas
	 * NOTA: Pensado para uso de tabla en memoria
	 * @param row
	 * @param col
	 * @return
	 */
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
	 * Regresa valor Double de la celda row y col dadas
	 * NOTA: Pensado para uso de tabla en memoria
	 * @param row
	 * @param col
	 * @return
	 */
	private Double getDoubleTM(int row, int col){
		// A cell that is not numeric yields 0.0, so a blank rango1 behaves as 0.
		Double resp = 0.0;
		try{
			resp = Double.parseDouble( (String)tm.getValueAt(row, col) );
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resp;
	}

	/**
	 * Regresa double del String dado
	 * @param value
	 * @return
	 */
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
	 * Obtiene ID de la columna dado el nombre del campo
	 * @param field
	 * @return
	 * @throws FoliadorException
	 */
	private int get(String field) throws FoliadorException {
		// If the configured value is not a number, the exception is printed and index 0 is
		// returned, so reads go to the first column.
		int resp = 0;
		try{
			String col = map.get(field);
			// Every field name used by the lookups (idSerie, asignados, serieFE, id, rango1,
			// rango2, noAprobacion, anoAprobacion, aprobacionSicofi) must be mapped in the
			// /DBFolios column entries of sqlConfig.xml.
			if(col == null)
				throw new FoliadorException("No se encuentra el campo "+field+" en la tabla Folios.");
			resp = Integer.parseInt(col);
		}catch(FoliadorException fex){
			throw fex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resp;
	}

	@Override
	public String getAlertMail() {
		return mail;
	}

}
