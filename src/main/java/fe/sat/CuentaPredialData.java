/*
 * Serializable holder for the account number; its empty default is shorter than the annotated
 * minimum of one until setNumero is called.
 */
package fe.sat;

import java.io.Serializable;

public class CuentaPredialData implements CuentaPredial, Serializable {

	private static final long serialVersionUID = 1L;
	private String numero = "";

	@Override
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

}
