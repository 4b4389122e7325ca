package fe.sat.v33;

/**
 * Clave de un catálogo del SAT con su descripción; la descripción solo se escribe en el impreso.
 */
public class CatalogoData implements Catalogo {

    private static final long serialVersionUID = 3L;
    private String clave;
    private String descripcion;

    /**
     * Both values are fixed at construction and there are no setters. Null is stored as given.
     */
    public CatalogoData(String clave, String descripcion) {
        this.clave = clave;
        this.descripcion = descripcion;
    }

    @Override
    public String getClave() {
        return clave;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }
}
