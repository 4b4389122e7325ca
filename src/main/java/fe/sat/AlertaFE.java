package fe.sat;

/**
 * Alert handed to GenComprobante.doDespuesDeAlerta when a series reaches a folio limit.
 */
public class AlertaFE {

	public enum TipoAlerta {
		FOLIO_LIMITE_1, FOLIO_LIMITE_2
	}

	private TipoAlerta tipo;
	private String serie;
	private String mail;

	/**
	 * Any argument may be null; nothing is checked.
	 */
	public AlertaFE(TipoAlerta tipo, String serie, String mail) {
		this.tipo = tipo;
		this.serie = serie;
		this.mail = mail;
	}

	public TipoAlerta getTipo() {
		return tipo;
	}

	public String getSerie() {
		return serie;
	}

	public String getMail() {
		return mail;
	}
}
