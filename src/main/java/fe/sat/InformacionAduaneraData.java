/*
 * Holds the customs data of a concepto or parte as three strings behind the InformacionAduanera
 * getters.
 */
package fe.sat;

import java.io.Serializable;

public class InformacionAduaneraData implements InformacionAduanera, Serializable {

	private static final long serialVersionUID = 1L;
	private String numero = "";
	private String fecha = "";
	/**
	 * Stays empty when unset; of the three fields, only aduana is marked optional by the
	 * interface.
	 */
	private String aduana = "";

	@Override
	public String getNumero() {
		return numero;
	}

	@Override
	public String getFecha() {
		return fecha;
	}

	@Override
	public String getAduana() {
		return aduana;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setAduana(String aduana) {
		this.aduana = aduana;
	}
}
