package fe.sat;

public class ConceptoObjData extends ConceptoData implements ConceptoObj {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to a fresh Object, so getObject returns non-null until a caller sets null.
	 */
	private Object objeto = new Object();

	@Override
	public Object getObject() {
		return objeto;
	}

	/**
	 * Setter name spells "Objecto" while the getter is getObject; callers must use this exact
	 * spelling.
	 */
	public void setObjecto(Object objeto) {
		this.objeto = objeto;
	}

}
