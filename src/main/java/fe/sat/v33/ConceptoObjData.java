/*
 * Implements ConceptoObj on ConceptoData. setObjecto fills this class's own objeto field, which
 * getObject returns and which stays null until set.
 */
package fe.sat.v33;

public class ConceptoObjData extends ConceptoData implements ConceptoObj {

    private static final long serialVersionUID = 3L;
    
    @Override
    public Object getObject() {
        return objeto;
    }

    @Override
    public void setObjecto(Object objecto) {
        this.objeto = objecto;
    }
    
    private Object objeto;
}
