/*
 * Schema error that carries a numeric code next to the message from ComprobanteException. The code
 * is 0 when the exception is built without one.
 */
package fe.sat;

public class FeSchemaException extends ComprobanteException {

    private int errorNumber;

    public FeSchemaException(){
        super();
    }

    public FeSchemaException(int error, String description) {
        super(description);
        errorNumber = error;
    }

    public FeSchemaException(String description){
        super(description);
    }

    /**
     * Delegates to the two-argument constructor with an empty description.
     */
    public FeSchemaException(int error) {
        this(error, "");
    }

    @Override
    public int getError(){
        return this.errorNumber;
    }

    @Override
    public void setError(int errorNumber){
        this.errorNumber = errorNumber;
    }
    
}
