/*
 * Declares a required identification of 1 to 35 characters and an optional eight-character
 * reference date in yyyyMMdd format.
 */
package fe.amece;

public interface ReferenceNumber {

	@RegistroAmece(nombre = "referenceIdentification", obligatorio=true, min=1,max=35)
	String getReferenceIdentification();
	
	@RegistroAmece(nombre = "referenceDate",  obligatorio=false, min=8,max=8, formato="yyyyMMdd")
	String getReferenceDate();
}
