/*
 * Plain holder for a relation type and a list of related CFDIs, with no validation or defaults.
 */
package fe.sat.v33;

import java.util.List;

public class CfdiRelacionadosData implements CfdiRelacionados {

    private static final long serialVersionUID = 3L;
    private Catalogo tipoRelacion;
    /**
     * Both fields start null rather than empty; callers must set them or handle null before
     * iterating the list.
     */
    private List<CfdiRelacionado> cfdiRelacionado;

    @Override
    public Catalogo getTipoRelacion() {
        return tipoRelacion;
    }

    @Override
    public List<CfdiRelacionado> getCfdiRelacionado() {
        return cfdiRelacionado;
    }

    public void setTipoRelacion(Catalogo tipoRelacion) {
        this.tipoRelacion = tipoRelacion;
    }

    public void setCfdiRelacionado(List<CfdiRelacionado> cfdiRelacionado) {
        this.cfdiRelacionado = cfdiRelacionado;
    }

}
