package fe.amece;

/**
 * Inteface usada como base para generar una SOLICITUD DE PAGO
 */
public interface RequestForPayment {
	
	/**
     * SimpleInvoiceType
     **/ 
	String getSimpleInvoiceType();
	
	 /**
     * ContentVersion
     **/ 
	String getContentVersion();

	/**
     * DocumentStructureVersion
     **/ 
    String getDocumentStructureVersion();
    
    /**
     * DocumentStatus
     **/ 
    String getDocumentStatus();
    
    /**
     * DeliveryDate
     **/ 
    String getDeliveryDate();
    
    /**
     * EntityType
     **/ 
    String getEntityType();
    
    /**
     * UniqueCreatorIdentification
     **/ 
    String getUniqueCreatorIdentification();
    
    /**
     * code
     **/ 
    String getCode();
    
    /**
     * SpecialInstructionText
     **/ 
    String getSpecialInstructionText();
    
    /**
     * CantidadConLetra
     **/ 
    String getCantidadConLetra();
    
    
    // --- Reference Numbers
    
    /**
     * Reference Type
     **/ 
    String getReferenceIdentificationType();
    
    /**
     * Reference Identification
     **/ 
    String getReferenceIdentification();
    
    /**
     * Reference Date
     **/ 
    String getReferenceDate();
    
    /**
     * Type
     **/ 
    String getAdditionalInformationReferenceIdentificationType();
    
    /**
     * Type
     **/ 
	String getOrderIdentificationReferenceIdentificationType();
    
    /**
     * Identification
     **/ 
	String getOrderIdentificationReferenceIdentification();
    
    // --- Logistics/ShipToPostalAddress
    
    /**
     * StreetAddressZero
     **/ 
    String getStreetAddressZero();
    
    /**
     * StreetAddressOne
     **/ 
    String getStreetAddressOne();
    
    /**
     * Place
     **/ 
    String getPlace();
    
    // --- Logistics/ShipTo
    
    /**
     * ShipToGLN (Logistics-ShipTo)
     **/ 
    String getShiptoGln();
    
    /**
     * ShipTo (Logistics-ShipTo)
     **/
    String getShipto();
    
    /**
     * Nombre de envío
     **/ 
    String getShiptoName();
    
    /**
     * Ship-to street address, sitting between the ship-to name and city.
     */
    String getShiptoStreetAddressOne();
    
    /**
     * Ciudad de envío
     **/ 
    String getShiptoCity();
    
    /**
     * Codigo Postal de envío
     **/
    String getShiptoPostalCode();
    
// ----- CURRENCY
    /**
     * ISO-Code
     **/ 
   String getCurrencyISOcode();
    
    /**
     * CurrencyFunction
     **/
   String getCurrencyFunction();
    
    /**
     * Rate of Change
     **/
   Double getRateofChange();
    
    /**
     * Additional Information Reference Identification
     **/
    String getAdditionalInformationReferenceIdentification();
        
    /**
     * Identification -- Delivery Referencia al DESADV
     **/
    String getDeliveryNoteReferenceIdentification();
    
    /**
     * DeliveryNoteReference Date
     **/
    String getDeliveryNoteReferenceDate();
    
 // ----- Receptor de la factura
    /**
     * GLN de El receptor de la factura
     **/
    String getBuyerGln();
    
    /**
     * Persona/Departamento Receptor de la factura
     **/
    String getPersonOrDepartmentNameText();
    
 // ----- Datos relativos al emisor de la factura    
    /**
     * GLN del EMISOR DE LA FACTURA
     **/
    String getSellerGln();
        
    /**
     * Alternate CIF del emisor
     **/
    String getAlternatePartyIdentificationType();
    /**
     * CIF VIA ALTERNATE PARTY Identification
     **/
    String getAlternatePartyIdentification();
    
    // --- SOLICITUD DE CONCEPTOS ECONOMICOS
    /**
     * SettlementType
     **/
    String getSettlementType();
    
    /**
     * Concepto económico
     **/
    String getAllowanceChargeType();
    
    /**
     * ConceptoEspecial
     **/
    String getSpecialServicesType();
    
    /**
     * Base
     **/
    String getBase();
    
    /**
     * Valor porcentual del concepto
     **/
    Double getPercentage();
    
    // -- SUMMARY 
    /**
     * TotalAmount
     **/
    Double getTotalAmount();
    
    /**
     * AllowanceOrChargeType
     **/
   String getAllowanceOrChargeType();
    
    /**
     * TotalAllowanceSpecialServicesType
     **/
    String getTotalAllowanceSpecialServicesType();
    
    /**
     * TotalAllowanceChargeAmount
     **/
   Double getTotalAllowanceChargeAmount();
    
    /**
     * BaseAmount
     **/
   Double getBaseAmount();
    
    /**
     * PayableAmount
     **/
   Double getPayableAmount();
    
// -- Payment Terms    
    /**
     * Event
     **/
    String getPaymentTermsEvent();
   
    /**
     * RelationTime
     **/
    String getPaymentTermsRelationTime();
    
    /**
     * Net Type
     **/
    String getNetPaymentTermsType();
    
    /**
     * Time Period Due
     **/
    String getPaymentTermsTimePeriodDue();
    
    /**
     * Time Period
     **/
   String getPaymentTermsTimePeriod();
    
    /**
     * Value
     **/
    String getPaymentTermsValue();
    
    /**
     * Tipo de descuento pronto pago  --
     **/
    String getDiscountPaymentDiscountTypeType();
    
    /**
     * Porcentaje de descuento pronto pago  --
     **/
    String getDiscountPaymentPercentage();
    
    // FACTURADOR por si es diferente al RECIBIDOR
    
    /**
     * GLN del Facturador
     **/
    String getInvoiceCreatorGln();
    
    /**
     * Identificación alterna del FACTURADOR--
     **/
    String getInvoiceCreatorAlternatePartyIdentification();
        
    /**
     * NOMBRE FACTURADOR EN EDI TEXTO
     **/
    String getInvoiceCreatorName();
    
    /**
     * DIRECCION FACTURADOR EN EDI TEXTO
     **/
    String getInvoiceCreatorStreetAddressOne();
    
    /**
     * CIUDAD FACTURADOR EN EDI TEXTO
     **/
    String getInvoiceCreatorCity();
    
    /**
     * CODIGO POSTAL FACTURADOR EN EDI TEXTO
     **/
   String getInvoiceCreatorPostalCode();
    
    /**
     * Customs GLN for the whole request, apart from the customs fields on each line item.
     */
    String getCustomsGln();
    
	/**
	 * Shipment detail for the request.
	 */
	String getShipmentDetail();
	
    /**
     * The allowance or charge getters below are kept apart from the settlement, concept and
     * percentage getters above, so implementations must fill both sets.
     */
    String getAllowanceChargeSequenceNumber();
    
    String getAllowanceChargeSettlementType();
    
    String getAllowanceSpecialServicesType();
    
    String getAllowanceBase();
    
    /**
     * Boxed Double; may be null where an implementation leaves it unset.
     */
    Double getAllowancePercentage();
	
}
