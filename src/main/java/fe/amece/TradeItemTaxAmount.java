/*
 * Package-private, serializable view of a trade item's tax rate and amount, each returned as a
 * primitive double and annotated as obligatory.
 */
package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

interface TradeItemTaxAmount extends Serializable {

    @RegistroSat(nombre="taxPercentage", obligatorio=true)
    double getTaxPercentage();

    @RegistroSat(nombre="taxAmount", obligatorio=true)
    double getTaxAmount();

}
