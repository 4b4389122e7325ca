package fe.sat;

/**
 * Agrega parámetros libres que sólo van en la copia de impresión, como Param0, Param1, ...
 */
public class InformacionAduaneraData2 extends InformacionAduaneraData {

	private static final long serialVersionUID = 1L;
	/**
	 * A public field with no setter; callers assign it directly.
	 */
	public String[] params = new String[0];

	public String[] getParams() {
		return params;
	}
}
