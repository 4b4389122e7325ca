package fe.amece;

import fe.sat.RegistroSat;

import java.io.Serializable;

/*
    <xs:element name="lineItem">
        <xs:annotation>
            <xs:documentation></xs:documentation>
            <xs:appinfo>
                <SourceDataSet>
                    <ExpressionType>embedded</ExpressionType>
                    <Expression/>
                </SourceDataSet>
            </xs:appinfo>
        </xs:annotation>
        <xs:complexType>
            <xs:sequence>
                <xs:element ref="tradeItemIdentification"></xs:element>
                <xs:element ref="alternateTradeItemIdentification" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="tradeItemTaxInformation" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="tradeItemDescriptionInformation" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="invoicedQuantity"></xs:element>
                <xs:element ref="grossPrice" minOccurs="0"></xs:element>
                <xs:element ref="netPrice"></xs:element>
                <xs:element ref="netAmount"></xs:element>
                <xs:element ref="grossAmount" minOccurs="0"></xs:element>
                <xs:element ref="modeOfTransport" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="additionalInformationGroup" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="specialServices" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="customsInformation" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="palletInformation" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="extendedAttributes" minOccurs="0" maxOccurs="unbounded"></xs:element>
                <xs:element ref="logisticUnits" minOccurs="0"></xs:element>
            </xs:sequence>
            <xs:attribute name="lineItemNo" type="xs:integer" use="optional"></xs:attribute>
            <xs:attribute name="type" use="optional" default="TRADE_ITEM_SALE">
                <xs:simpleType>
                    <xs:restriction base="xs:string">
                        <xs:enumeration value="TRADE_ITEM_SALE"></xs:enumeration>
                        <xs:enumeration value="TRADE_ITEM_RETURN"></xs:enumeration>
                        <xs:enumeration value="TRADE_ITEM_FREE"></xs:enumeration>
                        <xs:enumeration value="ALLOWANCE"></xs:enumeration>
                        <xs:enumeration value="CHARGE"></xs:enumeration>
                    </xs:restriction>
                </xs:simpleType>
            </xs:attribute>
        </xs:complexType>
    </xs:element>
*/
public interface LineItem extends Serializable
{
    /**
     * Getters for one invoice line. Money values are boxed Doubles and may be null, while
     * getAdditionalQuantity returns a primitive.
     */
    public String getLineItemType();
    public String getLineItemNumber();
    public Double getLineTaxAmount();

    public String getGtin();
    public String getAlternateTradeItemIdentificationType();
    public String getAlternateTradeItemIdentification();
    public String getLongText();

    public String getUnitOfMeasure();
    /**
     * The quantity is kept as a string, not a number.
     */
    public String getInvoicedQuantity();
    public Double getGrossPriceAmount();
    public Double getNetPriceAmount();
    public Double getGrossAmount();
    public Double getNetAmount();
    public Double getTax();
    public Double getTaxAmount();

    public double getAdditionalQuantity();
    public String getAdditionalQuantityType();
    public String getAdditionalInformationReferenceIdentificationType();
    public String getAdditionalInformationReferenceIdentification();
    public String getSettlementType();
    public String getSpecialServicesType();
    public Double getPercentage();

    public String getTradeItemDescriptionInformationLanguage();

    public String getCustomsGln();
    public String getCustomsReferenceDate();
    public String getCustomsNameAndAddress();
    public String getCustomsAlternatePartyIdentificationType();
    public String getCustomsAlternatePartyIdentification();

    public String getLogisticUnitsserialShippingContainerCodeType();
    public String getLogisticUnitsserialShippingContainerCode();
    public String getPalletInformationPalletQuantity();
    public String getPalletInformationDescriptionType();
    public String getPalletInformationTransportMethodOfPayment();
    public String getPalletInformationDescription();

    public String getExtendedAttributesLotNumberProductionDate();
    public String getExtendedAttributesLotNumber();

    public String getAllowanceChargeType();
    public String getSequenceNumber();
    /**
     * Allowance and charge values are strings, so parsing them is left to the caller.
     */
    public String getMonetaryAmountOrPercentagePercentagePerUnit();
    public String getRatePerUnitAmountPerUnit();

//TAX

@RegistroSat   (nombre = "tradeItemTaxInformation", obligatorio = false)
    public TradeItemTaxInformation getTradeItemTaxInformation();


}
