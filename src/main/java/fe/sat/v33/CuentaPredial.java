/*
 * Declares a single required Numero: 1 to 150 digits, per its min, max and patron.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

public interface CuentaPredial
        extends Serializable {

    @RegistroSat(nombre = "Numero", obligatorio = true, min = 1, max = 150, patron = "[0-9]{1,150}", tipo = 0)
    String getNumero();
}
