/*
 * Declares the GLN getter, annotated as a required value of 1 to 14 characters, together with four
 * qualifier code constants.
 */
package fe.amece;

public interface Qualifier {
	public final static String QUALIFIER_CODE_FREE = "FREE";
	public final static String QUALIFIER_CODE_EAN_CODE = "EAN_CODE";
	public final static String QUALIFIER_CODE_ASSIGNED_BUYER = "ASSIGNED_BUYER";
	public final static String QUALIFIER_CODE_DUNS = "DUNS";

	@RegistroAmece(nombre = "gln", obligatorio=true, min=1,max=14)
	public String getGln ();
	

}
