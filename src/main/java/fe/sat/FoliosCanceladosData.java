/*
 * Cancellation result holding a UUID and its status, plus a fixed table from status codes to their
 * descriptions.
 */
package fe.sat;

import java.util.HashMap;

public class FoliosCanceladosData implements FoliosCancelados{
	
	
	private static final long serialVersionUID = 1L;
	private String UUID = "";
	private String estatusUUID = "";
	private HashMap<String, String> map = new HashMap<String, String>();
	
	/**
	 * Each instance fills its own table with the nine known codes.
	 */
	public FoliosCanceladosData(){

		map.put("201","UUID Cancelado");
		map.put("202","UUID Previamente cancelado");
		map.put("203","UUID No encontrado o no corresponde en el emisor");
		map.put("204","UUID No aplicable para cancelación");
		map.put("205","UUID No existe");
		map.put("301","XML mal formado");
		map.put("302","Sello mal formado o inválido");
		map.put("303","Sello no corresponde al emisor");
		map.put("304","Certificado revocado o caduco");

	}
	
	@Override
	public String getUUID() {
		return UUID;
	}

	@Override
	public String getEstatusUUID() {
		return estatusUUID;
	}

	
	public void setUUID(String uuid) {
		UUID = uuid;
	}


	public void setEstatusUUID(String estatusUUID) {
		this.estatusUUID = estatusUUID;
	}
	
	/**
	 * Looks the code up in the table and returns null for codes it does not hold, such as "999".
	 */
	public String getCausa(String code){
		return map.get(code);
	}


}
