/*
 * Stores whatever setNumero receives, starting empty. No length or digit check is made here.
 */
package fe.sat.v33;

public class CuentaPredialData
        implements CuentaPredial {

    private static final long serialVersionUID = 3L;

    public String getNumero() {
        return this.numero;
    }

    private String numero = "";

    public void setNumero(String numero) {
        this.numero = numero;
    }
}
