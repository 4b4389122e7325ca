/*
 * Implements Tax with public fields plus setters. It also has payable and base amounts that the
 * Tax interface does not expose. Those two are reachable only through this class's primitive
 * double getters. Numeric fields default to 0 and the type defaults to "".
 */
package fe.amece;

import java.io.Serializable;

public class TaxData implements Tax, Serializable {

    public String taxType = "";

    public double taxPercentage = 0;

    public double taxAmount = 0;

    /**
     * Not part of the Tax interface, and it is never computed from taxAmount or taxbaseAmount, so
     * the caller sets it separately.
     */
    public double taxpayableAmount = 0;

    public double taxbaseAmount = 0;

    @Override
    public String getTaxType() {
        return taxType;
    }

    @Override
    public Double getTaxPercentage() {
        return taxPercentage;
    }

    @Override
    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxType(String taxType){
        this.taxType = taxType;
    }

    public void setTaxPercentage(double taxPercentage){
        this.taxPercentage = taxPercentage;
    }

    public void setTaxAmount(double taxAmount){
        this.taxAmount = taxAmount;
    }

    public double getTaxpayableAmount(){
        return taxpayableAmount;
    }

    public void setTaxpayableAmount(double taxpayableAmount){
        this.taxpayableAmount = taxpayableAmount;
    }

    public double getTaxbaseAmount(){
        return taxbaseAmount;
    }

    public void setTaxbaseAmount(double taxbaseAmount){
        this.taxbaseAmount = taxbaseAmount;
    }
}
