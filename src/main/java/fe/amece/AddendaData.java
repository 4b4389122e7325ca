/*
 * Holds AMECE requestForPayment addenda data and converts it both ways. getComplementoDom hands
 * the object to AddendaXML to build the Addenda element, and getInstance walks such an element
 * back into the same public fields. Reading fills the existing requestForPayment object in place
 * and replaces lineItems and taxes with new arrays, so a second read overwrites the first. Every
 * lookup goes through child, txt, att and dbl, which turn a missing element or attribute into an
 * empty string or zero instead of null.
 */
package fe.amece;

import fe.sat.ComplementoFe;
import fe.sat.Comprobante;
import fe.sat.complementos.ComplementoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Addenda AMECE (requestForPayment) del comprobante. Como complemento se escribe con AddendaXML en
 * su propio elemento Addenda, sin namespace, como el esquema AMECE, y getInstance lee de vuelta lo
 * que AddendaXML escribe. Los campos son públicos y empiezan como objetos o arreglos vacíos.
 */
public class AddendaData implements Addenda, ComplementoFe, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Used by getName and in the failure message of getComplementoDom.
     */
    private static final String name = "Addenda AMECE";

    /**
     * getInstance writes into this same object rather than replacing it, so any holder of the
     * reference sees the parsed values.
     */
    public RequestForPaymentData requestForPayment = new RequestForPaymentData();
    /**
     * Starts empty so the getters return a zero-length array, not null, until the field is
     * reassigned or read by getInstance.
     */
    public LineItemData[] lineItems = new LineItemData[0];
    public TaxData[] taxes = new TaxData[0];
    /**
     * Addenda propia del receptor; si es un GenAddendaFE, las fábricas agregan el elemento que arma.
     */
    public Object otraAddenda;

    @Override
    public RequestForPayment getRequestForPayment() {
        return requestForPayment;
    }

    @Override
    public Object[] getLineItems() {
        return lineItems;
    }

    @Override
    public Object[] getTaxes() {
        return taxes;
    }

    public Object getOtraAddenda() {
        return otraAddenda;
    }

    @Override
    public String getSchemaLocation() {
        return "";
    }

    @Override
    public Namespace getNamespace() {
        return Namespace.NO_NAMESPACE;
    }

    @Override
    public String getVersion() {
        // Follows requestForPayment's contentVersion, so it changes whenever getInstance reads a
        // contentVersion attribute; an absent attribute is stored as an empty string.
        return requestForPayment.getContentVersion();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws Exception {
        AddendaXML axml = new AddendaXML(getNamespace());
        if (!axml.genAddenda(this))
            throw new ComplementoException("No se pudo generar la " + name);
        return axml.getAddenda();
    }

    @Override
    public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception {
        return new XMLOutputter().outputString(getComplementoDom(cmp, eComplemento));
    }

    /**
     * Recibe el elemento que contiene la Addenda (el Complemento); sin Addenda ni requestForPayment
     * los datos quedan vacíos.
     */
    @Override
    public ComplementoFe getInstance(Element e) throws Exception {
        // Both lookups use NO_NAMESPACE, so an Addenda or requestForPayment element in any
        // namespace is not found and the method returns without reading.
        Element ad = e.getChild("Addenda", getNamespace());
        Element rfp = ad == null ? null : ad.getChild("requestForPayment", getNamespace());
        // With no requestForPayment, the object comes back unchanged and keeps whatever it held
        // before.
        if (rfp == null)
            return this;
        RequestForPaymentData rp = requestForPayment;
        rp.setSimpleInvoiceType(att(rfp, "type"));
        rp.setContentVersion(att(rfp, "contentVersion"));
        rp.setDocumentStructureVersion(att(rfp, "documentStructureVersion"));
        rp.setDocumentStatus(att(rfp, "documentStatus"));
        // Attribute and element names are case-sensitive. The mixed capitals here and in
        // DeliveryNote, ReferenceDate and AdditionalInformation must match what AddendaXML writes
        // for the round trip to work.
        rp.setDeliveryDate(att(rfp, "DeliveryDate"));
        rp.setEntityType(txt(rfp, "requestForPaymentIdentification", "entityType"));
        rp.setUniqueCreatorIdentification(txt(rfp, "requestForPaymentIdentification", "uniqueCreatorIdentification"));
        // att on a null child returns an empty string, so a missing specialInstruction leaves code
        // empty instead of failing.
        rp.setCode(att(child(rfp, "specialInstruction"), "code"));
        rp.setCantidadConLetra(txt(rfp, "specialInstruction", "text"));
        rp.setReferenceIdentificationType(att(child(rfp, "orderIdentification", "referenceIdentification"), "type"));
        rp.setReferenceIdentification(txt(rfp, "orderIdentification", "referenceIdentification"));
        rp.setReferenceDate(txt(rfp, "orderIdentification", "ReferenceDate"));
        rp.setAdditionalInformationReferenceIdentificationType(att(child(rfp, "AdditionalInformation", "referenceIdentification"), "type"));
        rp.setAdditionalInformationReferenceIdentification(txt(rfp, "AdditionalInformation", "referenceIdentification"));
        rp.setDeliveryNoteReferenceIdentification(txt(rfp, "DeliveryNote", "referenceIdentification"));
        rp.setDeliveryNoteReferenceDate(txt(rfp, "DeliveryNote", "ReferenceDate"));
        rp.setBuyerGln(txt(rfp, "buyer", "gln"));
        rp.setPersonOrDepartmentNameText(txt(rfp, "buyer", "contactInformation", "personOrDepartmentName", "text"));
        rp.setSellerGln(txt(rfp, "seller", "gln"));
        rp.setAlternatePartyIdentificationType(att(child(rfp, "seller", "alternatePartyIdentification"), "type"));
        rp.setAlternatePartyIdentification(txt(rfp, "seller", "alternatePartyIdentification"));
        rp.setShiptoGln(txt(rfp, "shipTo", "gln"));
        // The name under shipTo/nameAndAddress is the value stored through setStreetAddressOne.
        rp.setStreetAddressOne(txt(rfp, "shipTo", "nameAndAddress", "name"));
        rp.setCurrencyISOcode(att(child(rfp, "currency"), "currencyISOCode"));
        rp.setCurrencyFunction(txt(rfp, "currency", "currencyFunction"));
        // dbl maps an absent or blank value to 0. For example, no rateOfChange gives 0.0, while "
        // 17.25 " is trimmed and parsed to 17.25. Non-numeric text throws NumberFormatException
        // out of getInstance.
        rp.setRateofChange(dbl(txt(rfp, "currency", "rateOfChange")));
        rp.setSettlementType(att(child(rfp, "allowanceCharge"), "settlementType"));
        rp.setAllowanceChargeType(att(child(rfp, "allowanceCharge"), "allowanceChargeType"));
        rp.setSpecialServicesType(txt(rfp, "allowanceCharge", "specialServicesType"));
        rp.setBase(att(child(rfp, "allowanceCharge", "monetaryAmountOrPercentage", "rate"), "base"));
        rp.setPercentage(dbl(txt(rfp, "allowanceCharge", "monetaryAmountOrPercentage", "rate", "percentage")));
        rp.setTotalAmount(dbl(txt(rfp, "totalAmount", "Amount")));
        rp.setAllowanceOrChargeType(att(child(rfp, "TotalAllowanceCharge"), "allowanceOrChargeType"));
        rp.setTotalAllowanceChargeAmount(dbl(txt(rfp, "TotalAllowanceCharge", "Amount")));
        rp.setBaseAmount(dbl(txt(rfp, "baseAmount", "Amount")));
        rp.setPayableAmount(dbl(txt(rfp, "payableAmount", "Amount")));

        ArrayList<LineItemData> vli = new ArrayList<LineItemData>();
        // lineItem elements are read in document order, and each becomes a new LineItemData, so
        // the array order follows the XML.
        for (Iterator it = rfp.getChildren("lineItem", getNamespace()).iterator(); it.hasNext();) {
            Element le = (Element) it.next();
            LineItemData li = new LineItemData();
            li.setLineItemType(att(le, "type"));
            li.setLineItemNumber(att(le, "number"));
            li.setGtin(txt(le, "tradeItemIdentification", "gtin"));
            li.setAlternateTradeItemIdentificationType(att(child(le, "alternateTradeItemIdentification"), "type"));
            li.setAlternateTradeItemIdentification(txt(le, "alternateTradeItemIdentification"));
            li.setLongText(txt(le, "tradeItemDescriptionInformation", "longText"));
            li.setUnitOfMeasure(att(child(le, "invoicedQuantity"), "unitOfMeasure"));
            li.setInvoicedQuantity(txt(le, "invoicedQuantity"));
            li.setGrossPriceAmount(dbl(txt(le, "grossPrice", "Amount")));
            li.setNetPriceAmount(dbl(txt(le, "netPrice", "Amount")));
            li.setGrossAmount(dbl(txt(le, "totalLineAmount", "grossAmount", "Amount")));
            li.setNetAmount(dbl(txt(le, "totalLineAmount", "netAmount", "Amount")));
            vli.add(li);
        }
        // A requestForPayment without lineItem children yields a zero-length array, replacing any
        // items held before; taxes below follow the same rule.
        lineItems = vli.toArray(new LineItemData[0]);

        ArrayList<TaxData> vta = new ArrayList<TaxData>();
        for (Iterator it = rfp.getChildren("tax", getNamespace()).iterator(); it.hasNext();) {
            Element te = (Element) it.next();
            TaxData ta = new TaxData();
            ta.setTaxType(att(te, "type"));
            ta.setTaxPercentage(dbl(txt(te, "taxPercentage")));
            ta.setTaxAmount(dbl(txt(te, "taxAmount")));
            vta.add(ta);
        }
        taxes = vta.toArray(new TaxData[0]);
        return this;
    }

    /**
     * El hijo al final de la ruta, o null si falta alguno.
     */
    private Element child(Element e, String... ruta) {
        // Stops as soon as a step is missing. For the path seller, alternatePartyIdentification
        // with no seller element, the loop exits with e null. An empty path returns e itself.
        for (int i = 0; e != null && i < ruta.length; i++)
            e = e.getChild(ruta[i], getNamespace());
        return e;
    }

    private String txt(Element e, String... ruta) {
        Element c = child(e, ruta);
        // The text is returned as-is; only dbl trims it.
        return c == null ? "" : c.getText();
    }

    private String att(Element e, String nombre) {
        // A null element and an absent attribute both collapse to an empty string.
        String v = e == null ? null : e.getAttributeValue(nombre);
        return v == null ? "" : v;
    }

    private double dbl(String v) {
        // v is never null here, because dbl is only fed txt results and txt never returns null.
        return v.trim().equals("") ? 0 : Double.parseDouble(v.trim());
    }
}
