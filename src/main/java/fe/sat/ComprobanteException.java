package fe.sat;

/**
 *	Clase para excepciones de CFD
 */
public class ComprobanteException extends Exception {

	/**
	 * Stays 0 for constructors that take no error number.
	 */
	private int errorNumber;

	public ComprobanteException()
	{
	}

	public ComprobanteException(int error, String s)
	{
		super(s);
		this.errorNumber = error;
	}
	
	public ComprobanteException(String s)
	{
		super(s);
	}

	public ComprobanteException(String s, Throwable ex)
	{
		super(s,ex);
	}
	
	public ComprobanteException(int error)
	{
		// An error-only exception carries an empty message, not null.
		this(error,"");
	}

	/**
    * @return Error number for exception
    */
	public int getError()
	{
		return errorNumber;
	}

	/**
    * @param value Error number for exception
    */
	public void setError(int value)
	{
		errorNumber = value;
	}

}
