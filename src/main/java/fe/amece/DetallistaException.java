/*
 * Checked exception carrying only a message, with no cause attached.
 */
package fe.amece;

public class DetallistaException extends Exception
{
	public DetallistaException(String mensaje)   		{  super(mensaje);   	}
 
}
