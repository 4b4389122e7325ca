package fe.sat;

public class DatosComprobanteObjData extends DatosComprobanteData implements
		DatosComprobanteObj {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to a new Object so getObject is non-null by default.
	 */
	private Object object = new Object();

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
