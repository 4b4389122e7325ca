/*
 * Holds the values of one request-for-payment document as a mutable Serializable bean that
 * implements RequestForPayment. Callers fill it through the setters and read it back through the
 * overriding getters. Each getter returns its own field, converting nothing beyond boxing doubles.
 * No setter validates, trims or reformats its argument, and no field is computed from another, so
 * setters may be called in any order and any subset may be left unset. Every String field except
 * one starts as an empty string and every double as 0, so an unset value reads as "" or 0.0.
 */
package fe.amece;

import java.io.Serializable;

public class RequestForPaymentData implements RequestForPayment, Serializable {
    /**
     * Initialising text fields to "" means a getter called before its setter returns an empty
     * string, not null. Passing null to a setter still makes the matching getter return null,
     * because setters copy their argument unchanged.
     */
    private String simpleInvoiceType = "";
    private String contentVersion = "";
    private String documentStructureVersion = "";
    private String documentStatus= "";
    private String deliveryDate = "";
    private String entityType = "";
    private String uniqueCreatorIdentification = "";
    private String code = "";
    private String specialInstructionText = "";
    /**
     * Stored and returned exactly as given, like the other text fields. Nothing in the class fills
     * it from totalAmount or payableAmount, so it can disagree with them unless the caller sets
     * both.
     */
    private String cantidadConLetra = "";
    private String referenceIdentificationType = "";
    private String referenceIdentification = "";
    private String referenceDate = "";
    private String additionalInformationReferenceIdentificationType = "";
    private String orderIdentificationReferenceIdentificationType = "";
    private String orderIdentificationReferenceIdentification = "";
    private String streetAddressZero = "";
    private String streetAddressOne = "";
    private String place = "";
    private String shiptoGln = "";
    private String shipto = "";
    private String shiptoName = "";
    private String shiptoStreetAddressOne = "";
    private String shiptoCity = "";
    private String shiptoPostalCode = "";
    private String currencyISOcode = "";
    private String currencyFunction = "";
    /**
     * Numeric fields are primitive doubles, so they start at 0 and can never hold null. Their
     * getters box them into Double, which means a reader of the interface always gets a non-null
     * value, 0.0 when unset.
     */
    private double rateofChange = 0;
    private String additionalInformationReferenceIdentification = "";
    private String deliveryNoteReferenceIdentification = "";
    private String deliveryNoteReferenceDate = "";
    private String buyerGln = "";
    private String personOrDepartmentNameText = "";
    private String sellerGln = "";
    private String alternatePartyIdentificationType = "";
    private String alternatePartyIdentification = "";
    private String settlementType = "";
    private String allowanceChargeType = "";
    /**
     * Unlike every other text field this one has no initializer, so getSpecialServicesType returns
     * null until setSpecialServicesType is called, while the other text getters return "".
     */
    private String specialServicesType;
    private String base = "";
    private double percentage = 0;
    private double totalAmount = 0;
    private String allowanceOrChargeType = "";
    private String totalAllowanceSpecialServicesType = "";
    private double totalAllowanceChargeAmount = 0;
    private double baseAmount = 0;
    private double payableAmount = 0;
    private String paymentTermsEvent = "";
    /**
     * The field name starts with a capital letter, but its accessors are
     * getPaymentTermsRelationTime and setPaymentTermsRelationTime, so anything using the accessors
     * sees the usual camel-case property name.
     */
    private String PaymentTermsRelationTime = "";
    private String netPaymentTermsType = "";
    private String paymentTermsTimePeriodDue = "";
    private String paymentTermsTimePeriod = "";
    private String paymentTermsValue = "";
    private String discountPaymentDiscountTypeType = "";
    /**
     * Kept as a String, unlike percentage and allowancePercentage, which are doubles. A value such
     * as "2.5" is therefore returned as the same text, with no parsing, rounding or range check.
     */
    private String discountPaymentPercentage = "";
    private String invoiceCreatorGln = "";
    private String invoiceCreatorAlternatePartyIdentification = "";
    private String invoiceCreatorName = "";
    private String invoiceCreatorStreetAddressOne = "";
    private String invoiceCreatorCity = "";
    private String invoiceCreatorPostalCode = "";
    private String customsGln = "";
    private String shipmentDetail = "";
    /**
     * The allowance-prefixed fields from here down are separate from base, percentage,
     * settlementType and specialServicesType above. Setting one group never changes the other, so
     * a caller filling both must set each field itself.
     */
    private String allowanceChargeSequenceNumber = "";
    private String allowanceChargeSettlementType = "";
    private String allowanceSpecialServicesType = "";
    private String allowanceBase = "";
    /**
     * Last of the numeric fields. Like percentage it accepts any double, so both 16 and 0.16 are
     * stored unchanged and the caller decides the scale.
     */
    private double allowancePercentage = 0;


    /**
     * Every getter below has this shape: it returns the backing field directly, with no
     * defaulting, copying or derivation from other fields.
     */
    @Override
    public String getSimpleInvoiceType() {
        return simpleInvoiceType;
    }
    /**
     * Overwrites the field with no check, so empty text, null or any length is accepted. The same
     * holds for every setter in this class, and a later call simply replaces an earlier one.
     */
    public void setSimpleInvoiceType(String simpleInvoiceType) {
        this.simpleInvoiceType = simpleInvoiceType;
    }

    @Override
    public String getContentVersion() {
        return contentVersion;
    }
    public void setContentVersion(String contentVersion){
        this.contentVersion = contentVersion;
    }

    @Override
    public String getDocumentStructureVersion() {
        return documentStructureVersion;
    }
    public void setDocumentStructureVersion(String documentStructureVersion){
        this.documentStructureVersion = documentStructureVersion;
    }

    @Override
    public String getDocumentStatus() {
        return documentStatus;
    }
    /**
     * Single-line setter with the same behaviour as the others: the argument replaces the stored
     * status as given.
     */
    public void setDocumentStatus(String documentStatus){this.documentStatus = documentStatus;}

    @Override
    public String getDeliveryDate() {
        return deliveryDate;
    }
    /**
     * The date is kept as text in whatever format the caller supplies. Nothing here parses it, so
     * an unparseable string is stored just as readily as a valid one.
     */
    public void setDeliveryDate(String deliveryDate) { this.deliveryDate = deliveryDate; }

    @Override
    public String getEntityType() {
        return entityType;
    }
    public void setEntityType(String entityType){this.entityType = entityType;}

    @Override
    public String getUniqueCreatorIdentification() {
        return uniqueCreatorIdentification;
    }
    public void setUniqueCreatorIdentification(String uniqueCreatorIdentification){
        this.uniqueCreatorIdentification = uniqueCreatorIdentification;
    }

    @Override
    public String getCode() {
        return code;
    }
    public void setCode(String code){
        this.code = code;
    }

    @Override
    public String getSpecialInstructionText() {
        return specialInstructionText;
    }
    public void setSpecialInstructionText(String specialInstructionText){
        this.specialInstructionText = specialInstructionText;
    }

    @Override
    public String getCantidadConLetra() {
        return cantidadConLetra;
    }
    public void setCantidadConLetra(String cantidadConLetra){
        this.cantidadConLetra = cantidadConLetra;
    }

    @Override
    public String getReferenceIdentificationType() {
        return referenceIdentificationType;
    }
    public void setReferenceIdentificationType(String referenceIdentificationType){this.referenceIdentificationType = referenceIdentificationType;}

    @Override
    public String getReferenceIdentification() {
        return referenceIdentification;
    }
    public void setReferenceIdentification(String referenceIdentification){
        this.referenceIdentification = referenceIdentification;
    }

    @Override
    public String getReferenceDate() {
        return referenceDate;
    }
    public void setReferenceDate(String referenceDate){this.referenceDate = referenceDate;}

    @Override
    public String getAdditionalInformationReferenceIdentificationType() {
        return additionalInformationReferenceIdentificationType;
    }
    public void setAdditionalInformationReferenceIdentificationType(String additionalInformationReferenceIdentificationType){
        this.additionalInformationReferenceIdentificationType = additionalInformationReferenceIdentificationType;
    }

    @Override
    public String getOrderIdentificationReferenceIdentificationType() {
        return orderIdentificationReferenceIdentificationType;
    }
    public void setOrderIdentificationReferenceIdentificationType(String orderIdentificationReferenceIdentificationType){
        this.orderIdentificationReferenceIdentificationType = orderIdentificationReferenceIdentificationType;
    }

    @Override
    public String getOrderIdentificationReferenceIdentification() {
        return orderIdentificationReferenceIdentification;
    }
    public void setOrderIdentificationReferenceIdentification(String orderIdentificationReferenceIdentification){
        this.orderIdentificationReferenceIdentification = orderIdentificationReferenceIdentification;
    }

    /**
     * This street line and streetAddressOne are independent fields. Setting one leaves the other
     * at its previous value, "" by default.
     */
    @Override
    public String getStreetAddressZero() {
        return streetAddressZero;
    }
    public void setStreetAddressZero(String streetAddressZero){
        this.streetAddressZero = streetAddressZero;
    }

    @Override
    public String getStreetAddressOne() {
        return streetAddressOne;
    }
    public void setStreetAddressOne(String streetAddressOne){
        this.streetAddressOne = streetAddressOne;
    }

    @Override
    public String getPlace() {
        return place;
    }

    /**
     * Unlike the neighbouring setters this one has a blank line before it, but it behaves the
     * same: it stores the argument unchanged.
     */
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * The ship-to getters from here down return fields separate from the invoice-creator address
     * fields further below. A ship-to value set here is never copied into an invoice-creator
     * field, or the reverse.
     */
    @Override
    public String getShiptoGln() {
        return shiptoGln;
    }
    public void setShiptoGln(String shiptoGln){
        this.shiptoGln = shiptoGln;
    }

    @Override
    public String getShipto() {
        return shipto;
    }
    public void setShipto(String shipto){
        this.shipto = shipto;
    }

    @Override
    public String getShiptoName() {
        return shiptoName;
    }
    public void setShiptoName(String shiptoName){
        this.shiptoName = shiptoName;
    }

    @Override
    public String getShiptoStreetAddressOne() {
        return shiptoStreetAddressOne;
    }
    public void setShiptoStreetAddressOne(String shiptoStreetAddressOne){
        this.shiptoStreetAddressOne = shiptoStreetAddressOne;
    }

    @Override
    public String getShiptoCity() {
        return shiptoCity;
    }
    public void setShiptoCity(String shiptoCity){
        this.shiptoCity = shiptoCity;
    }

    @Override
    public String getShiptoPostalCode() {
        return shiptoPostalCode;
    }
    public void setShiptoPostalCode(String shiptoPostalCode){
        this.shiptoPostalCode = shiptoPostalCode;
    }

    @Override
    public String getCurrencyISOcode() {
        return currencyISOcode;
    }
    public void setCurrencyISOcode(String currencyISOcode){
        this.currencyISOcode = currencyISOcode;
    }

    @Override
    public String getCurrencyFunction() {
        return currencyFunction;
    }
    public void setCurrencyFunction(String currencyFunction){
        this.currencyFunction = currencyFunction;
    }

    /**
     * The field is a primitive double and the return type is Double, so autoboxing wraps the
     * stored value. An unset rate comes back as 0.0, never null.
     */
    @Override
    public Double getRateofChange() {
        return rateofChange;
    }
    /**
     * Takes a primitive double. A caller passing a Double that is null fails with a
     * NullPointerException while unboxing, before this method runs.
     */
    public void setRateofChange(double rateofChange){
        this.rateofChange = rateofChange;
    }

    @Override
    public String getAdditionalInformationReferenceIdentification() {
        return additionalInformationReferenceIdentification;
    }
    public void setAdditionalInformationReferenceIdentification(String additionalInformationReferenceIdentification){
        this.additionalInformationReferenceIdentification = additionalInformationReferenceIdentification;
    }

    @Override
    public String getDeliveryNoteReferenceIdentification() {
        return deliveryNoteReferenceIdentification;
    }
    public void setDeliveryNoteReferenceIdentification(String deliveryNoteReferenceIdentification){
        this.deliveryNoteReferenceIdentification = deliveryNoteReferenceIdentification;
    }

    @Override
    public String getDeliveryNoteReferenceDate() {
        return deliveryNoteReferenceDate;
    }
    public void setDeliveryNoteReferenceDate(String deliveryNoteReferenceDate){
        this.deliveryNoteReferenceDate = deliveryNoteReferenceDate;
    }

    @Override
    public String getBuyerGln() {
        return buyerGln;
    }
    public void setBuyerGln(String buyerGln){
        this.buyerGln = buyerGln;
    }

    @Override
    public String getPersonOrDepartmentNameText() {
        return personOrDepartmentNameText;
    }
    public void setPersonOrDepartmentNameText(String personOrDepartmentNameText){
        this.personOrDepartmentNameText = personOrDepartmentNameText;
    }

    @Override
    public String getSellerGln() {
        return sellerGln;
    }
    public void setSellerGln(String sellerGln){
        this.sellerGln = sellerGln;
    }

    @Override
    public String getAlternatePartyIdentificationType() {
        return alternatePartyIdentificationType;
    }
    public void setAlternatePartyIdentificationType(String alternatePartyIdentificationType){
        this.alternatePartyIdentificationType = alternatePartyIdentificationType;
    }

    @Override
    public String getAlternatePartyIdentification() {
        return alternatePartyIdentification;
    }
    public void setAlternatePartyIdentification(String alternatePartyIdentification){
        this.alternatePartyIdentification = alternatePartyIdentification;
    }


    @Override
    public String getSettlementType() {
        return settlementType;
    }
    public void setSettlementType(String settlementType){
        this.settlementType = settlementType;
    }

    @Override
    public String getAllowanceChargeType() {
        return allowanceChargeType;
    }
    public void setAllowanceChargeType(String allowanceChargeType){
        this.allowanceChargeType = allowanceChargeType;
    }

    /**
     * Returns null when the setter has never been called, because the backing field has no
     * initializer. Callers that treat this like the other text getters should allow for that.
     */
    @Override
    public String getSpecialServicesType() {
        return specialServicesType;
    }
    public void setSpecialServicesType(String specialServicesType){
        this.specialServicesType = specialServicesType;
    }

    @Override
    public String getBase() {
        return base;
    }
    public void setBase(String base){
        this.base = base;
    }

    /**
     * Boxed from the stored double, so unset reads as 0.0. No range is enforced, so negative
     * values or values above 100 come back exactly as they were set.
     */
    @Override
    public Double getPercentage() {
        return percentage;
    }
    public void setPercentage(double percentage){
        this.percentage = percentage;
    }

    @Override
    public Double getTotalAmount() {
        return totalAmount;
    }
    /**
     * Stored independently of baseAmount, payableAmount and totalAllowanceChargeAmount. For
     * example, setting baseAmount to 100 and percentage to 16 leaves totalAmount at its previous
     * value, because nothing here computes one amount from others.
     */
    public void setTotalAmount(double totalAmount){
        this.totalAmount = totalAmount;
    }

    @Override
    public String getAllowanceOrChargeType() {
        return allowanceOrChargeType;
    }
    public void setAllowanceOrChargeType(String allowanceOrChargeType){
        this.allowanceOrChargeType = allowanceOrChargeType;
    }

    @Override
    public String getTotalAllowanceSpecialServicesType() {
        return totalAllowanceSpecialServicesType;
    }
    public void setTotalAllowanceSpecialServicesType(String totalAllowanceSpecialServicesType){
        this.totalAllowanceSpecialServicesType = totalAllowanceSpecialServicesType;
    }

    /**
     * Boxed like the other numeric getters. The value is whatever setTotalAllowanceChargeAmount
     * last received and is not summed from any allowance fields.
     */
    @Override
    public Double getTotalAllowanceChargeAmount() {
        return totalAllowanceChargeAmount;
    }
    public void setTotalAllowanceChargeAmount(double totalAllowanceChargeAmount){
        this.totalAllowanceChargeAmount = totalAllowanceChargeAmount;
    }

    @Override
    public Double getBaseAmount() {
        return baseAmount;
    }
    public void setBaseAmount(double baseAmount){
        this.baseAmount = baseAmount;
    }

    /**
     * Returns the payable amount exactly as last set. It is never derived from baseAmount,
     * totalAmount or totalAllowanceChargeAmount inside this class.
     */
    @Override
    public Double getPayableAmount() {
        return payableAmount;
    }
    public void setPayableAmount(double payableAmount){
        this.payableAmount = payableAmount;
    }

    @Override
    public String getPaymentTermsEvent() {
        return paymentTermsEvent;
    }
    public void setPaymentTermsEvent(String paymentTermsEvent){
        this.paymentTermsEvent = paymentTermsEvent;
    }

    /**
     * Reads the capitalised backing field. The getter name is what callers of the interface use.
     */
    @Override
    public String getPaymentTermsRelationTime() {
        return PaymentTermsRelationTime;
    }
    /**
     * The parameter shares the capitalised field name, so the this qualifier is what makes the
     * assignment reach the field instead of the parameter.
     */
    public void setPaymentTermsRelationTime(String PaymentTermsRelationTime){
        this.PaymentTermsRelationTime = PaymentTermsRelationTime;
    }

    @Override
    public String getNetPaymentTermsType() {
        return netPaymentTermsType;
    }
    public void setNetPaymentTermsType(String netPaymentTermsType){
        this.netPaymentTermsType = netPaymentTermsType;
    }

    @Override
    public String getPaymentTermsTimePeriodDue() {
        return paymentTermsTimePeriodDue;
    }
    public void setPaymentTermsTimePeriodDue(String paymentTermsTimePeriodDue){
        this.paymentTermsTimePeriodDue = paymentTermsTimePeriodDue;
    }

    @Override
    public String getPaymentTermsTimePeriod() {
        return paymentTermsTimePeriod;
    }
    public void setPaymentTermsTimePeriod(String paymentTermsTimePeriod) {
        this.paymentTermsTimePeriod = paymentTermsTimePeriod;
    }

    @Override
    public String getPaymentTermsValue() {
        return paymentTermsValue;
    }
    public void setPaymentTermsValue(String paymentTermsValue){
        this.paymentTermsValue = paymentTermsValue;
    }

    @Override
    public String getDiscountPaymentDiscountTypeType() {
        return discountPaymentDiscountTypeType;
    }
    public void setDiscountPaymentDiscountTypeType(String discountPaymentDiscountTypeType){
        this.discountPaymentDiscountTypeType = discountPaymentDiscountTypeType;
    }

    /**
     * Returns the String as stored. Unlike the percentage getters this one is not boxed from a
     * double and can return null if null was set.
     */
    @Override
    public String getDiscountPaymentPercentage() {
        return discountPaymentPercentage;
    }
    public void setDiscountPaymentPercentage(String discountPaymentPercentage){
        this.discountPaymentPercentage = discountPaymentPercentage;
    }

    /**
     * The invoice-creator getters from here down return their own fields. They do not fall back to
     * sellerGln, buyerGln or the ship-to values when left empty.
     */
    @Override
    public String getInvoiceCreatorGln() {
        return invoiceCreatorGln;
    }
    public void setInvoiceCreatorGln(String invoiceCreatorGln){
        this.invoiceCreatorGln = invoiceCreatorGln;
    }

    @Override
    public String getInvoiceCreatorAlternatePartyIdentification() {
        return invoiceCreatorAlternatePartyIdentification;
    }
    public void setInvoiceCreatorAlternatePartyIdentification(String invoiceCreatorAlternatePartyIdentification){
        this.invoiceCreatorAlternatePartyIdentification = invoiceCreatorAlternatePartyIdentification;
    }

    @Override
    public String getInvoiceCreatorName() {
        return invoiceCreatorName;
    }
    public void setInvoiceCreatorName(String invoiceCreatorName){this.invoiceCreatorName = invoiceCreatorName;}

    @Override
    public String getInvoiceCreatorStreetAddressOne() {
        return invoiceCreatorStreetAddressOne;
    }
    /**
     * The closing brace sits on the assignment line, but the method still only stores its
     * argument.
     */
    public void setInvoiceCreatorStreetAddressOne(String invoiceCreatorStreetAddressOne){
        this.invoiceCreatorStreetAddressOne = invoiceCreatorStreetAddressOne;}

    @Override
    public String getInvoiceCreatorCity() {
        return invoiceCreatorCity;
    }
    public void setInvoiceCreatorCity(String invoiceCreatorCity){
        this.invoiceCreatorCity = invoiceCreatorCity;
    }

    @Override
    public String getInvoiceCreatorPostalCode() {
        return invoiceCreatorPostalCode;
    }
    public void setInvoiceCreatorPostalCode(String invoiceCreatorPostalCode){this.invoiceCreatorPostalCode = invoiceCreatorPostalCode;}

    @Override
    public String getCustomsGln() {
        return customsGln;
    }
    public void setCustomsGln(String customsGln){
        this.customsGln = customsGln;
    }

    @Override
    public String getShipmentDetail() {
        return shipmentDetail;
    }
    public void setShipmentDetail(String shipmentDetail){
        this.shipmentDetail = shipmentDetail;
    }

    /**
     * The sequence number is kept as text, so values such as "1" and "01" are stored and returned
     * as different strings.
     */
    @Override
    public String getAllowanceChargeSequenceNumber() {
        return allowanceChargeSequenceNumber;
    }
    public void setAllowanceChargeSequenceNumber(String allowanceChargeSequenceNumber){
        this.allowanceChargeSequenceNumber = allowanceChargeSequenceNumber;
    }

    @Override
    public String getAllowanceChargeSettlementType() {
        return allowanceChargeSettlementType;
    }
    public void setAllowanceChargeSettlementType(String allowanceChargeSettlementType){
        this.allowanceChargeSettlementType = allowanceChargeSettlementType;
    }

    @Override
    public String getAllowanceSpecialServicesType() {
        return allowanceSpecialServicesType;
    }
    public void setAllowanceSpecialServicesType(String allowanceSpecialServicesType){
        this.allowanceSpecialServicesType = allowanceSpecialServicesType;
    }

    @Override
    public String getAllowanceBase() {
        return allowanceBase;
    }
    public void setAllowanceBase(String allowanceBase){
        this.allowanceBase = allowanceBase;
    }

    /**
     * Boxed from the allowancePercentage field, not from percentage. The two are set through
     * different setters and can hold different values.
     */
    @Override
    public Double getAllowancePercentage() {
        return allowancePercentage;
    }
    /**
     * Takes a primitive double like the other numeric setters, so null cannot be stored and the
     * default remains 0 until this is called.
     */
    public void setAllowancePercentage(double allowancePercentage){
        this.allowancePercentage = allowancePercentage;
    }


}
