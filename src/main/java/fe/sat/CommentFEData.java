package fe.sat;

import java.io.Serializable;

/**
 * Implementación de CommentFE. Usa esta clase para crear información que vendrá en los
 * tags del CFD.
 * 
 */
public class CommentFEData implements CommentFE, Serializable {

	/**
	 * Fields default to empty strings, so the getters return "" until set, not null.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				folioERP			= "";
	private String				position			= "";
	private String				comment				= "";

	@Override
	public String getFolioERP() {
		return folioERP;
	}

	@Override
	public String getPosition() {
		return position;
	}

	@Override
	public String getComment() {
		return comment;
	}

	/**
	 * Folio utilizado para el documento en el ERP
	 * 
	 * @param folioERP
	 */
	public void setFolioERP(String folioERP) {
		this.folioERP = folioERP;
	}

	/**
	 * Posición en el CFD donde se pondrá el comentario
	 * 
	 * @param position
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Cadena de texto con el comentario
	 * 
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
}
