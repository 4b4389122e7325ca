/*
 * Exception that carries a numeric error code alongside its message. Constructors without a code
 * leave it at 0, the int-only constructor uses an empty message, and setError can change the code
 * later.
 */
package fe.amece;

public class AperakException extends Exception {
	private int errorNumber;

	public AperakException() {
		super();
	}

	public AperakException(int error, String description) {
		super(description);
		this.errorNumber = error;
	}

	public AperakException(String description) {
		super(description);
	}

	public AperakException(int error) {
		this(error, "");
	}

	public int getError() {
		return this.errorNumber;
	}
        
	public void setError( int errorNumber ) {
		this.errorNumber = errorNumber;
	}
}
