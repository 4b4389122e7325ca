/*
 * Builds a JDOM tree for an addenda from the values that an Addenda supplies. The constructor
 * creates the root Addenda element and a US number format. genAddenda then runs five private
 * builders in a fixed order. The first builder creates requestForPayment, and the others find it
 * again with getChild and append to it, so child order in the output follows call order. Each
 * builder catches its own exceptions and reports them only through a false result.
 */
package fe.amece;

import java.text.NumberFormat;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;

public class AddendaXML {

    /**
     * Root Addenda element. Every builder writes beneath its requestForPayment child, and
     * getAddenda returns this same object rather than a copy.
     */
    private Element e;
    /**
     * Namespace given to every element created here. Each getChild lookup passes it too, because
     * JDOM matches children by name and namespace, and a lookup without it would return null.
     */
    private Namespace ns;
    /**
     * Writes a '.' decimal point and no grouping separators whatever the default locale.
     */
    private NumberFormat nf = NumberFormat.getInstance( Locale.US );

    public AddendaXML( Namespace ns ) {
        e = new Element( "Addenda", ns );
        this.ns = ns;
        // rateOfChange keeps up to six decimals, e.g. 17.6 prints as "17.6".
        nf.setGroupingUsed( false );
        // Longer fractions are rounded to six places, e.g. 1.2345678 formats as "1.234568".
        nf.setMaximumFractionDigits( 6 );
        // With no minimum, whole values lose their fraction, e.g. 20.0 formats as "20".
        nf.setMinimumFractionDigits( 0 );
    }

    /**
     * Each instance holds one tree. A second call appends another requestForPayment, but the later
     * steps' getChild returns the first one, so their output lands there.
     */
    public boolean genAddenda( Addenda addenda ) {
    
        boolean docOk = true;
        // The &= operator does not short-circuit, so every step still runs after an earlier one
        // fails; the failure only turns the result false. This step must come first because the
        // others look up the element it adds.
        docOk &= setRequestForPayment( e, addenda );
        // The remaining steps append in turn: lineItem elements, then totalAmount,
        // TotalAllowanceCharge and baseAmount, then tax elements, and payableAmount last.
        docOk &= setLineItems( e, addenda );
        docOk &= setRequestForPayment2( e, addenda );
        docOk &= setTaxes( e, addenda );
        docOk &= setRequestForPayment3( e, addenda );
        return docOk;
    }

    /*Nodo Request For Payment - Lado Izquierdo*/
    private boolean setRequestForPayment( Element e, Addenda addenda ) {
        // Returns true only if every attribute and child of the header was written without an
        // exception.
        boolean resp = false;
        try {
            // rfp is attached to the root before any getter is read. If one throws, the partly
            // filled element stays in the tree while the method returns false.
            Element rfp = new Element( "requestForPayment", ns );
            e.addContent( rfp );
            RequestForPayment rp = addenda.getRequestForPayment();
            rfp.setAttribute( "type",                    rp.getSimpleInvoiceType() );
            rfp.setAttribute( "contentVersion",          rp.getContentVersion() );
            rfp.setAttribute( "documentStructureVersion",rp.getDocumentStructureVersion() );
            rfp.setAttribute( "documentStatus",          rp.getDocumentStatus() );
            rfp.setAttribute( "DeliveryDate",            rp.getDeliveryDate() );

            rfp.addContent( new Element( "requestForPaymentIdentification", ns ).
                addContent( new Element( "entityType",ns ).
                addContent( rp.getEntityType() ) ) );
            rfp.getChild( "requestForPaymentIdentification",ns ).
                addContent( new Element( "uniqueCreatorIdentification",ns ).
                addContent( rp.getUniqueCreatorIdentification() ) );

            rfp.addContent( new Element( "specialInstruction", ns ).
                setAttribute( "code",rp.getCode() ) );
            rfp.getChild( "specialInstruction",ns ).
                addContent( new Element( "text",ns ).addContent( rp.getCantidadConLetra() ) );

            rfp.addContent( new Element( "orderIdentification", ns ).
                addContent( new Element( "referenceIdentification",ns ).
                setAttribute( "type",rp.getReferenceIdentificationType() ) ) );
            // This lookup is scoped to orderIdentification, so it cannot reach the
            // referenceIdentification children of AdditionalInformation or DeliveryNote.
            rfp.getChild( "orderIdentification", ns ).
                getChild( "referenceIdentification", ns ).
                    addContent( rp.getReferenceIdentification() );
            rfp.getChild( "orderIdentification", ns ).
                addContent( new Element( "ReferenceDate",ns ).
                addContent( rp.getReferenceDate() ) );
            rfp.addContent( new Element( "AdditionalInformation", ns ).
                addContent( new Element( "referenceIdentification",ns ).
                setAttribute( "type",rp.getAdditionalInformationReferenceIdentificationType() ) ) );
            rfp.getChild( "AdditionalInformation", ns ).
                getChild( "referenceIdentification", ns ).
                    addContent( rp.getAdditionalInformationReferenceIdentification() );
            rfp.addContent( new Element( "DeliveryNote", ns ).
                addContent( new Element( "referenceIdentification",ns ).
                addContent( rp.getDeliveryNoteReferenceIdentification() ) ) );
            rfp.getChild( "DeliveryNote", ns ).
                addContent( new Element( "ReferenceDate",ns ).
                addContent( rp.getDeliveryNoteReferenceDate() ) );

            rfp.addContent( new Element( "buyer", ns ).
                addContent( new Element( "gln", ns ).
                addContent( rp.getBuyerGln() ) ) );
            rfp.getChild( "buyer", ns ).
                addContent( new Element( "contactInformation", ns ).
                addContent( new Element( "personOrDepartmentName",ns ).
                addContent( new Element( "text",ns ).
                addContent( rp.getPersonOrDepartmentNameText() ) ) ) );

            rfp.addContent( new Element( "seller", ns ).
                addContent( new Element( "gln",ns ).
                addContent( rp.getSellerGln() ) ) );
            rfp.getChild( "seller", ns ).
                addContent( new Element( "alternatePartyIdentification", ns ).
                setAttribute( "type", rp.getAlternatePartyIdentificationType() ) );
            rfp.getChild( "seller", ns ).
                getChild( "alternatePartyIdentification", ns ).
                    addContent( rp.getAlternatePartyIdentification() );

            // shipTo is written only for a non-empty GLN. An empty string drops the element along
            // with its nameAndAddress, and a null value throws in equals, making this step return
            // false.
            String shipToGln = rp.getShiptoGln();
            if ( !shipToGln.equals( "" ) ) {
                rfp.addContent( new Element( "shipTo",ns ).
                    addContent( new Element( "gln",ns ).addContent( shipToGln ) ) );
                rfp.getChild( "shipTo", ns ).
                    addContent( new Element( "nameAndAddress", ns ).
                    addContent( new Element( "name",ns ).
                    addContent( rp.getStreetAddressOne() ) ) );
            }

            rfp.addContent( new Element( "currency", ns ).
                setAttribute( "currencyISOCode",rp.getCurrencyISOcode() ) );
            rfp.getChild( "currency", ns ).
                addContent( new Element( "currencyFunction", ns).
                addContent( rp.getCurrencyFunction() ) );
            // Only rateOfChange goes through the US format. Amounts and percentages elsewhere use
            // toString, so they keep whatever form their own type prints.
            rfp.getChild( "currency", ns ).
                addContent( new Element( "rateOfChange",ns ).
                addContent( nf.format( rp.getRateofChange().doubleValue() ) ) );

            rfp.addContent( new Element( "allowanceCharge",ns ).
                setAttribute( "settlementType", rp.getSettlementType() ) );
            rfp.getChild( "allowanceCharge",ns ).
                setAttribute( "allowanceChargeType", rp.getAllowanceChargeType() );
            rfp.getChild( "allowanceCharge",ns ).
                addContent( new Element( "specialServicesType",ns ).
                addContent( rp.getSpecialServicesType() ) );
            rfp.getChild( "allowanceCharge",ns ).
                addContent( new Element( "monetaryAmountOrPercentage",ns ).
                addContent( new Element( "rate",ns ).setAttribute( "base",rp.getBase() ) ) );
            // percentage sits inside rate, which sits inside monetaryAmountOrPercentage, so the
            // lookup walks all three levels.
            rfp.getChild( "allowanceCharge",ns ).
                getChild( "monetaryAmountOrPercentage",ns ).
                    getChild( "rate",ns ).
                    addContent( new Element( "percentage",ns ).
                    addContent( rp.getPercentage().toString() ) );
            resp = true;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return resp;
    }

    /*Line Items*/
    private boolean setLineItems( Element e, Addenda addenda ) {
        // Appends one lineItem per array entry, in array order. An empty array adds none and still
        // returns true, while a null array throws and returns false.
        boolean resp = false;
        try {
            Object []li = addenda.getLineItems();
            for ( int i = 0; i < li.length; i++ ) {

                // Any entry that is not a LineItem throws ClassCastException, which is caught
                // below. The items before it stay in place and the step returns false.
                LineItem lio = (LineItem)li[i];
                Element liE = new Element( "lineItem", ns );
                // liE is attached before its values are read, so a getter that throws leaves a
                // partial lineItem in the tree.
                e.getChild( "requestForPayment", ns ).
                    addContent( liE );
                liE.setAttribute( "type", lio.getLineItemType() );
                liE.setAttribute( "number",lio.getLineItemNumber() );
                liE.addContent( new Element( "tradeItemIdentification", ns ).
                    addContent( new Element( "gtin", ns ).
                        addContent( lio.getGtin() ) ) );
                liE.addContent( new Element( "alternateTradeItemIdentification", ns ).
                    setAttribute( "type",lio.getAlternateTradeItemIdentificationType() ) );
                liE.getChild( "alternateTradeItemIdentification", ns ).
                    addContent( lio.getAlternateTradeItemIdentification() );
                liE.addContent( new Element( "tradeItemDescriptionInformation", ns ).
                    addContent( new Element( "longText", ns ).
                        addContent( lio.getLongText() ) ) );
                liE.addContent( new Element( "invoicedQuantity", ns ).
                    setAttribute( "unitOfMeasure", lio.getUnitOfMeasure() ) );
                liE.getChild( "invoicedQuantity", ns ).
                    addContent( lio.getInvoicedQuantity() );
                liE.addContent( new Element( "grossPrice", ns ).
                    addContent( new Element( "Amount", ns ).
                        addContent( lio.getGrossPriceAmount().toString() ) ) );
                liE.addContent( new Element( "netPrice", ns ).
                    addContent( new Element( "Amount", ns ).
                        addContent( lio.getNetPriceAmount().toString() ) ) );
                liE.addContent( new Element( "totalLineAmount", ns ).
                    addContent( new Element( "grossAmount", ns ).
                        addContent( new Element( "Amount", ns ).
                            addContent( lio.getGrossAmount().toString() ) ) ) );
                liE.getChild( "totalLineAmount",ns ).
                    addContent( new Element( "netAmount",ns ).
                        addContent( new Element( "Amount",ns ).
                            addContent( lio.getNetAmount().toString() ) ) );
            }
            resp = true;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return resp;
    }

    /* Nodo - Request for Payment - Lado Central */
    private boolean setRequestForPayment2( Element e, Addenda addenda ) {
        // Adds the totals after the line items, inside the requestForPayment created by the first
        // step.
        boolean resp = false;
        try {
            Element rfp   = e.getChild( "requestForPayment", ns );
            RequestForPayment rp = addenda.getRequestForPayment();

            rfp.addContent( new Element( "totalAmount", ns ).
                addContent( new Element( "Amount", ns ).
                addContent( rp.getTotalAmount().toString() ) ) );

            // The allowance amount is read before TotalAllowanceCharge is added. If this getter
            // throws, totalAmount is the only element the step leaves behind.
            String aca = rp.getTotalAllowanceChargeAmount().toString();

            rfp.addContent( new Element( "TotalAllowanceCharge",ns ).
                setAttribute( "allowanceOrChargeType",rp.getAllowanceOrChargeType() ) );
            rfp.getChild( "TotalAllowanceCharge",ns ).
                addContent( new Element( "Amount",ns ).
                addContent( aca ) );

            rfp.addContent( new Element( "baseAmount",ns ).
                addContent( new Element( "Amount",ns ).
                addContent( rp.getBaseAmount().toString() ) ) );
            resp = true;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return resp;
    }

    /*Nodo Taxes*/
    private boolean setTaxes( Element e, Addenda addenda ) {
        // Appends one tax per array entry after the totals, casting each entry to Tax. An empty
        // array adds nothing and returns true.
        boolean resp = false;
        try {
            Object []ta = addenda.getTaxes();
            for ( int i = 0; i < ta.length; i++ ) {
                // tax is attached before its values are read, so a failing getter leaves a tax
                // element holding only what was set so far.
                Element tax   = new Element( "tax", ns );
                Tax tao = (Tax)ta[i];
                e.getChild( "requestForPayment", ns ).addContent( tax );
                tax.setAttribute( "type", tao.getTaxType() );
                tax.addContent( new Element( "taxPercentage", ns ).
                    addContent( tao.getTaxPercentage().toString() ) );
                tax.addContent( new Element( "taxAmount", ns ).
                    addContent( tao.getTaxAmount().toString() ) );
            }
            resp = true;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Adds payableAmount as the last child of requestForPayment.
     */
    private boolean setRequestForPayment3( Element e, Addenda addenda ) {
        boolean resp = false;
        try {
            Element rfp   = e.getChild( "requestForPayment",ns );
            RequestForPayment rp = addenda.getRequestForPayment();
            rfp.addContent( new Element( "payableAmount", ns ).
                addContent( new Element( "Amount",ns ).
                addContent( rp.getPayableAmount().toString() ) ) );

            resp = true;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return resp;
    }

    /**
     * Returns the live root. It holds content only after genAddenda runs, and any edit by the
     * caller changes this object's tree.
     */
    public Element getAddenda() {
        return e;
    }
}
