package fe.sat;

public class DatosComprobanteObjData extends DatosComprobanteData implements
		DatosComprobanteObj {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until a caller sets it, so the data can be serialized without one.
	 */
	private Object object;

	@Override
	public Object getObject() {
		return object;
	}

	/**
	 * Named setObjecto to match ConceptoObjData; there is no setObject.
	 */
	public void setObjecto(Object objeto) {
		object = objeto;
	}

}
