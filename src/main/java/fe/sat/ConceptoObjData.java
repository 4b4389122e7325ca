package fe.sat;

public class ConceptoObjData extends ConceptoData implements ConceptoObj {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until a caller sets it, so a concept without one can be serialized.
	 */
	private Object objeto;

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
