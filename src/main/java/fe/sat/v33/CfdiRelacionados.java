/*
 * Groups related CFDIs under one relation type; the relation type is mandatory in its RegistroSat
 * metadata and the list is optional.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;
import java.util.List;

public interface CfdiRelacionados extends Serializable {

    @RegistroSat(nombre = "TipoRelacion", obligatorio = true, tipo = 0)
    public Catalogo getTipoRelacion();

    @RegistroSat(nombre = "CfdiRelacionados", obligatorio = false)
    public List<CfdiRelacionado> getCfdiRelacionado();

}
