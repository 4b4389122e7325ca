/*
 * Supplies the payment header, line items and taxes that an addenda is built from.
 */
package fe.amece;

public interface Addenda {

    public RequestForPayment getRequestForPayment();

    public Object[] getLineItems();

    public Object[] getTaxes();
}
