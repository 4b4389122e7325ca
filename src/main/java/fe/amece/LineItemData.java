/*
 * Holds one line item as a mutable, serializable bean: callers fill it through the setters and
 * read it back through the LineItem getters or the extra customs, logistics, pallet, lot and
 * allowance accessors. Nothing is computed or validated, and each getter returns exactly what its
 * setter last stored. Most text fields start empty and numeric fields start at zero, so an unset
 * value reads as "" or 0.0 rather than null. The exceptions are the customs reference date, the
 * customs name and address, and the tax information object, which start null.
 */
package fe.amece;

import java.io.Serializable;

/**
 * Because it is Serializable, every field is written when an instance is serialized, including the
 * referenced TradeItemTaxInformation object. That call fails with NotSerializableException if the
 * attached tax information object is not itself serializable.
 */
public class LineItemData implements LineItem, Serializable {

	/**
	 * Text fields default to the empty string, so getters return "" until set. A setter given null
	 * replaces that default with null, since no setter checks its argument.
	 */
	private String lineItemType = "";
	private String lineItemNumber = "";
	/**
	 * Money and rate fields are primitives defaulting to 0. The Double getters box them, so an
	 * unset amount reads as 0.0, never null, and cannot be told apart from an explicit zero.
	 */
	private double lineTaxAmount = 0;
    private String gtin = "";
    private String alternateTradeItemIdentificationType = "";
    private String alternateTradeItemIdentification = "";
    private String tradeItemDescriptionInformationLanguage = "";
    private String longText = "";
    private String unitOfMeasure = "";
    /**
     * Quantity is kept as text and never parsed here, so any string, even a non-numeric one, is
     * stored and returned unchanged. additionalQuantity below is a double instead.
     */
    private String invoicedQuantity = "";
    /**
     * Price and amount fields are independent: setting grossPriceAmount does not update
     * grossAmount or netAmount, so callers must keep them consistent.
     */
    private double grossPriceAmount = 0;
    private double netPriceAmount = 0;
    private double grossAmount = 0;
    private double netAmount = 0;
    /**
     * tax and taxAmount are stored independently of lineTaxAmount and of each other. No code here
     * derives one from a rate and a base, so a caller that sets tax to 16 must also set taxAmount
     * itself.
     */
    private double tax = 0;    
    private double taxAmount = 0;    
    private double additionalQuantity = 0;
    private String additionalQuantityType = "";
    private String CustomsGln = "";
    private String CustomsAlternatePartyIdentificationType = "";
    private String CustomsAlternatePartyIdentification = "";
    /**
     * No initializer: this field and CustomsNameAndAddress start null, unlike the other text
     * fields, so callers must handle null until their setters run.
     */
    private String CustomsReferenceDate;
    private String CustomsNameAndAddress;        
    /**
     * The container code and its type are stored as a pair but are not checked against each other,
     * so either may be set alone.
     */
    private String LogisticUnitsserialShippingContainerCodeType = "";
    private String LogisticUnitsserialShippingContainerCode = "";
    /**
     * Pallet quantity is also text, stored and returned without conversion.
     */
    private String palletInformationPalletQuantity = "";
    private String palletInformationDescriptionType = "";
    private String palletInformationDescription = "";
    private String palletInformationTransportMethodOfPayment = "";
    private String extendedAttributesLotNumberProductionDate = "";
    private String extendedAttributesLotNumber = "";
    private String allowanceChargeType = "";
    private String settlementType = "";
    private String sequenceNumber = "";
    private String specialServicesType = "";
    /**
     * The per-unit percentage and per-unit amount are held as text, separate from the numeric
     * percentage field below.
     */
    private String monetaryAmountOrPercentagePercentagePerUnit = "";
    private String ratePerUnitAmountPerUnit = "";
    private String additionalInformationReferenceIdentificationType = "";
    private String additionalInformationReferenceIdentification = "";
    
    private double percentage = 0;
	/**
	 * Starts null and is only replaced by setTradeItemTaxInformation, which keeps the caller's
	 * reference rather than a copy.
	 */
	private TradeItemTaxInformation tradeItemTaxInformation;

    
	@Override
	public String getLineItemType() {
		return lineItemType;
	}
	@Override
	public String getLineItemNumber() {
		return lineItemNumber;
	}
	/**
	 * Returns the primitive field boxed to Double, so the result is 0.0 before setLineTaxAmount is
	 * called; setLineTaxAmount(12.5) makes this return 12.5.
	 */
	@Override
	public Double getLineTaxAmount() {
		return lineTaxAmount;
	}

	@Override
	public String getGtin() {
		return gtin;
	}

	@Override
	public String getAlternateTradeItemIdentificationType() {
		return alternateTradeItemIdentificationType;
	}

	@Override
	public String getAlternateTradeItemIdentification() {
		return alternateTradeItemIdentification;
	}

	@Override
	public String getLongText() {
		return longText;
	}

	@Override
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	@Override
	public String getInvoicedQuantity() {
		return invoicedQuantity;
	}

	@Override
	public Double getGrossPriceAmount() {
		return grossPriceAmount;
	}

	@Override
	public Double getNetPriceAmount() {
		return netPriceAmount;
	}

	@Override
	public Double getGrossAmount() {
		return grossAmount;
	}

	@Override
	public Double getNetAmount() {
		return netAmount;
	}

	@Override
	public Double getTax() {
		return tax;
	}

	@Override
	public Double getTaxAmount() {
		return taxAmount;
	}

	/**
	 * Unlike the other numeric getters, this returns a primitive double that matches the field
	 * directly, with no boxing.
	 */
	@Override
	public double getAdditionalQuantity() {
		return additionalQuantity;
	}

	@Override
	public String getAdditionalQuantityType() {
		return additionalQuantityType;
	}
	
	@Override
	public String getAdditionalInformationReferenceIdentificationType() {
		return additionalInformationReferenceIdentificationType;
	}

	@Override
	public String getAdditionalInformationReferenceIdentification() {
		return additionalInformationReferenceIdentification;
	}

	@Override
	public String getSettlementType() {
		return settlementType;
	}

	@Override
	public String getSpecialServicesType() {
		return specialServicesType;
	}

	/**
	 * Boxes the percentage field: setPercentage(16) makes this return 16.0, and an unset value
	 * returns 0.0.
	 */
	@Override
	public Double getPercentage() {
		return percentage;
	}
	/**
	 * May return null when no tax information was attached.
	 */
	@Override
	public TradeItemTaxInformation getTradeItemTaxInformation() {
	    return tradeItemTaxInformation;
	}

	/**
	 * Stores the given reference as is, so later changes made through the caller's object are
	 * visible here. Passing null clears it.
	 */
	public void setTradeItemTaxInformation(TradeItemTaxInformation tradeItemTaxInformation) {
		this.tradeItemTaxInformation = tradeItemTaxInformation;
	}



	/**
	 * Each setter below assigns its argument directly, with no range, format or null check, and
	 * the matching getter returns the value unchanged.
	 */
	public void setLineItemType(String lineItemType) {
		this.lineItemType = lineItemType;
	}

	public void setLineItemNumber(String lineItemNumber) {
		this.lineItemNumber = lineItemNumber;
	}

	/**
	 * Takes a primitive, so a null Double passed by a caller throws NullPointerException when it
	 * is unboxed at the call.
	 */
	public void setLineTaxAmount(double lineTaxAmount) {
		this.lineTaxAmount = lineTaxAmount;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public void setAlternateTradeItemIdentificationType(String alternateTradeItemIdentificationType) {
		this.alternateTradeItemIdentificationType = alternateTradeItemIdentificationType;
	}

	public void setAlternateTradeItemIdentification(String alternateTradeItemIdentification) {
		this.alternateTradeItemIdentification = alternateTradeItemIdentification;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public void setInvoicedQuantity(String invoicedQuantity) {
		this.invoicedQuantity = invoicedQuantity;
	}

	public void setGrossPriceAmount(double grossPriceAmount) {
		this.grossPriceAmount = grossPriceAmount;
	}

	public void setNetPriceAmount(double netPriceAmount) {
		this.netPriceAmount = netPriceAmount;
	}

	public void setGrossAmount(double grossAmount) {
		this.grossAmount = grossAmount;
	}

	public void setNetAmount(double netAmount) {
		this.netAmount = netAmount;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public void setAdditionalQuantity(double additionalQuantity) {
		this.additionalQuantity = additionalQuantity;
	}

	public void setAdditionalQuantityType(String additionalQuantityType) {
		this.additionalQuantityType = additionalQuantityType;
	}

	public void setAdditionalInformationReferenceIdentificationType(String additionalInformationReferenceIdentificationType) {
		this.additionalInformationReferenceIdentificationType = additionalInformationReferenceIdentificationType;
	}

	public void setAdditionalInformationReferenceIdentification(String additionalInformationReferenceIdentification) {
		this.additionalInformationReferenceIdentification = additionalInformationReferenceIdentification;
	}

	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}

	public void setSpecialServicesType(String specialServicesType) {
		this.specialServicesType = specialServicesType;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

    
    public String getTradeItemDescriptionInformationLanguage() {
        return tradeItemDescriptionInformationLanguage;
    }

    public void setTradeItemDescriptionInformationLanguage(String tradeItemDescriptionInformationLanguage) {
        this.tradeItemDescriptionInformationLanguage = tradeItemDescriptionInformationLanguage;
    }

    public String getCustomsGln() {
        return CustomsGln;
    }

    public void setCustomsGln(String CustomsGln) {
        this.CustomsGln = CustomsGln;
    }

    /**
     * Returns null until setCustomsReferenceDate runs, because the field has no default.
     */
    public String getCustomsReferenceDate() {
        return CustomsReferenceDate;
    }

    public void setCustomsReferenceDate(String CustomsReferenceDate) {
        this.CustomsReferenceDate = CustomsReferenceDate;
    }

    /**
     * Returns null until set, for the same reason as the reference date.
     */
    public String getCustomsNameAndAddress() {
        return CustomsNameAndAddress;
    }

    public void setCustomsNameAndAddress(String CustomsNameAndAddress) {
        this.CustomsNameAndAddress = CustomsNameAndAddress;
    }

    public String getCustomsAlternatePartyIdentificationType() {
        return CustomsAlternatePartyIdentificationType;
    }

    public void setCustomsAlternatePartyIdentificationType(String CustomsAlternatePartyIdentificationType) {
        this.CustomsAlternatePartyIdentificationType = CustomsAlternatePartyIdentificationType;
    }

    public String getCustomsAlternatePartyIdentification() {
        return CustomsAlternatePartyIdentification;
    }

    public void setCustomsAlternatePartyIdentification(String CustomsAlternatePartyIdentification) {
        this.CustomsAlternatePartyIdentification = CustomsAlternatePartyIdentification;
    }

    public String getLogisticUnitsserialShippingContainerCodeType() {
        return LogisticUnitsserialShippingContainerCodeType;
    }

    public void setLogisticUnitsserialShippingContainerCodeType(String LogisticUnitsserialShippingContainerCodeType) {
        this.LogisticUnitsserialShippingContainerCodeType = LogisticUnitsserialShippingContainerCodeType;
    }

    public String getLogisticUnitsserialShippingContainerCode() {
        return LogisticUnitsserialShippingContainerCode;
    }

    public void setLogisticUnitsserialShippingContainerCode(String LogisticUnitsserialShippingContainerCode) {
        this.LogisticUnitsserialShippingContainerCode = LogisticUnitsserialShippingContainerCode;
    }

    public String getPalletInformationPalletQuantity() {
        return palletInformationPalletQuantity;
    }

    public void setPalletInformationPalletQuantity(String palletInformationPalletQuantity) {
        this.palletInformationPalletQuantity = palletInformationPalletQuantity;
    }

    public String getPalletInformationDescriptionType() {
        return palletInformationDescriptionType;
    }

    public void setPalletInformationDescriptionType(String palletInformationDescriptionType) {
        this.palletInformationDescriptionType = palletInformationDescriptionType;
    }

    public String getPalletInformationTransportMethodOfPayment() {
        return palletInformationTransportMethodOfPayment;
    }

    public void setPalletInformationTransportMethodOfPayment(String palletInformationTransportMethodOfPayment) {
        this.palletInformationTransportMethodOfPayment = palletInformationTransportMethodOfPayment;
    }

    public String getPalletInformationDescription() {
        return palletInformationDescription;
    }

    public void setPalletInformationDescription(String palletInformationDescription) {
        this.palletInformationDescription = palletInformationDescription;
    }

    public String getExtendedAttributesLotNumberProductionDate() {
        return extendedAttributesLotNumberProductionDate;
    }

    public void setExtendedAttributesLotNumberProductionDate(String extendedAttributesLotNumberProductionDate) {
        this.extendedAttributesLotNumberProductionDate = extendedAttributesLotNumberProductionDate;
    }

    public String getExtendedAttributesLotNumber() {
        return extendedAttributesLotNumber;
    }

    public void setExtendedAttributesLotNumber(String extendedAttributesLotNumber) {
        this.extendedAttributesLotNumber = extendedAttributesLotNumber;
    }

    /**
     * allowanceChargeType, sequenceNumber and the per-unit values are all text. No code here keeps
     * sequenceNumber in step with lineItemNumber.
     */
    public String getAllowanceChargeType() {
        return allowanceChargeType;
    }

    public void setAllowanceChargeType(String allowanceChargeType) {
        this.allowanceChargeType = allowanceChargeType;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Returns the raw per-unit percentage text, which is independent of getPercentage; setting one
     * does not change the other.
     */
    public String getMonetaryAmountOrPercentagePercentagePerUnit() {
        return monetaryAmountOrPercentagePercentagePerUnit;
    }

    public void setMonetaryAmountOrPercentagePercentagePerUnit(String monetaryAmountOrPercentagePercentagePerUnit) {
        this.monetaryAmountOrPercentagePercentagePerUnit = monetaryAmountOrPercentagePercentagePerUnit;
    }

    public String getRatePerUnitAmountPerUnit() {
        return ratePerUnitAmountPerUnit;
    }

    public void setRatePerUnitAmountPerUnit(String ratePerUnitAmountPerUnit) {
        this.ratePerUnitAmountPerUnit = ratePerUnitAmountPerUnit;
    }

}
