/*
 * Read-only view of one tax line, with boxed Double getters for the rate and amount.
 */
package fe.amece;

public interface Tax {

    String getTaxType();

    Double getTaxPercentage();

    Double getTaxAmount();
}
