package fe.sat;

/**
 * Comentario que se imprime en la posición indicada del CFD; sólo va en la copia de impresión.
 */
public interface CommentFE {

	public String getFolioERP();

	public String getPosition();

	public String getComment();
}
