/*
 * Holds an APERAK acknowledgement as public, mutable fields behind the Aperak getters. The
 * constructor stamps creationDate with the current day as yyyyMMdd, sets the status to
 * CONFIRMATION, and gives every nested part a fresh empty object. As a result, no getter returns
 * null unless a caller assigns null to a field. The structure and content versions are not stored;
 * their getters return the interface constants.
 */
package fe.amece;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AperakData implements Aperak , Serializable {
	/**
	 * Formats in the JVM's default time zone, so the stamped day is the local calendar day at
	 * construction.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

	public String creationDate ;
        public AckErrorApplicationIdentificationData ackErrorApplicationIdentification ;
        public ApplicationInformationData applicationInformation ;
        public ReferenceNumberData invoiceNumber;
        public ReferenceNumberData supplierNumber;
        public ReferenceNumberData additionalReferenceNumber;
        public ReferenceNumberData despatchAdviceNumber;
        public GlnIdData seller;
        public GlnIdData buyer;
        public String fileName ;
	/**
	 * The field is public, so a status change is made by assigning it directly. The constructor
	 * sets the same value again.
	 */
	public String documentStatus = Aperak.DOCUMENT_STATUS_CONFIRMATION ;
	public MessageError[] messagesError;

    public AperakData() {
		// creationDate is fixed when the object is built, not when it is later read or sent.
		creationDate = sdf.format( new Date() );
		ackErrorApplicationIdentification = new AckErrorApplicationIdentificationData();
		applicationInformation = new ApplicationInformationData();
		invoiceNumber = new ReferenceNumberData();
		supplierNumber = new ReferenceNumberData();
		additionalReferenceNumber = new ReferenceNumberData();
		despatchAdviceNumber = new ReferenceNumberData();
		seller = new GlnIdData();
		buyer = new GlnIdData();
		fileName = "";
		documentStatus = Aperak.DOCUMENT_STATUS_CONFIRMATION;
		// Starts as an empty array rather than null, so a loop over getMessagesError runs zero
		// times before any error is added.
		messagesError = new MessageError[0];
	}

	@Override
	public String getDocumentStructureVersion() {
		return Aperak.DOCUMENT_STRUCTURE_VERSION ;
	}
	
	@Override
	public String getDocumentStatus() {
		return documentStatus;
	}

	@Override
	public String getContentVersion() {
		return Aperak.CONTENT_VERSION;
	}


	@Override
	public String getCreationDate() {
		return creationDate;
	}


	@Override
	public AckErrorApplicationIdentification getAckErrorApplicationIdentification() {
		return ackErrorApplicationIdentification;
	}


	@Override
	public ApplicationInformation getApplicationInformation() {
		return applicationInformation;
	}


	@Override
	public ReferenceNumber getInvoiceNumber() {
		return invoiceNumber;
	}


	@Override
	public ReferenceNumber getSupplierNumber() {
		return supplierNumber;
	}


	@Override
	public ReferenceNumber getAdditionalReferenceNumber() {
		return additionalReferenceNumber;
	}


	@Override
	public ReferenceNumber getDespatchAdviceNumber() {
		return despatchAdviceNumber;
	}


	@Override
	public GlnId getSeller() {
		return seller;
	}


	@Override
	public GlnId getBuyer() {
		return buyer;
	}


	@Override
	public MessageError[] getMessagesError() {
		return messagesError;
	}


	@Override
	public String getFileName() {
		return fileName;
	}
}
