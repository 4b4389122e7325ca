package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

/**
 * Tax information for a trade item. Each getter's annotation records the element name, whether it
 * is required, and its length bounds.
 */
public interface TradeItemTaxInformation extends Serializable {
    /**
     * Type of the tax (LAC: local sales tax, VAT: value added tax, GST: general sales tax)
     * @return the TaxTypeDescription formatted as an enum.
     */
    @RegistroSat(
            nombre = "taxTypeDescription",
            obligatorio = true,
            min = 3,
            max = 3)
    TaxTypeDescriptionEnum getTaxTypeDescription();

    /**
     * only required if the information allows to distinguish between products that have the same tax rate
     * @return the referenceNumber, formatted as a String.
     */
    @RegistroSat(
            nombre = "referenceNumber",
            obligatorio = false,
            min=1,
            max = 20)
    String getReferenceNumber();

    /**
     * Indicates the tax information at transaction level
     * */
    @RegistroSat(
            nombre = "tradeItemTaxAmount",
            obligatorio = false)
    TradeItemTaxAmount getTradeIntemTaxAmount();


    /**
     * @return the tax category (transferred or withheld), formatted as an enum.
     */
    @RegistroSat(
            nombre = "taxCategory",
            obligatorio = false,
            min = 0,
            max = 11)
    TaxCategoryEnum getTaxCategory();

    /**
     * The constant names are the three-letter codes. The doc comment above describes only LAC, VAT
     * and GST.
     */
    public enum TaxTypeDescriptionEnum {
        LAC,
        VAT,
        GST,
        AAA,
        AAD,
        FRE,
        LOC,
        STT,
        OTH

    }

    public enum TaxCategoryEnum{
        TRANSFERIDO,
        RETENIDO
    }
}
