package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

/**
 * Un CFDI relacionado, por su folio fiscal.
 */
public interface CfdiRelacionado extends Serializable {

    /**
     * Treinta y seis caracteres: grupos hexadecimales de 8, 4, 4, 4 y 12 separados por guiones.
     */
    @RegistroSat(nombre = "UUID", obligatorio = true, tipo = 0, min = 36, max = 36,
        patron = "[a-f0-9A-F]{8}-[a-f0-9A-F]{4}-[a-f0-9A-F]{4}-[a-f0-9A-F]{4}-[a-f0-9A-F]{12}")
    public String getUuid();
}
