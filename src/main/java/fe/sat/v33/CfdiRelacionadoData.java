/*
 * Mutable holder for one related CFDI's UUID; it starts null, and the setter stores any value
 * without checks.
 */
package fe.sat.v33;

public class CfdiRelacionadoData implements CfdiRelacionado {

    private static final long serialVersionUID = 3L;
    private String uuid;

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
