/*
 * Describes an APERAK acknowledgement as getters. Each getter is tagged with the RegistroAmece
 * name it is recorded under and whether it is obligatorio. The constants give three document
 * status values and the fixed structure and content versions. The nested types cover the invoice
 * and other reference numbers, the seller and buyer GLN identities, and the error messages.
 */
package fe.amece;

public interface Aperak {
	public static final String DOCUMENT_STATUS_CONFIRMATION = "CONFIRMATION";
	public static final String DOCUMENT_STATUS_REJECT       = "REJECT";
	public static final String DOCUMENT_STATUS_C            = "C";
	public static final String DOCUMENT_STRUCTURE_VERSION   = "AMC001";
	public static final String CONTENT_VERSION              = "1.0.0";
 
	@RegistroAmece(	nombre="documentStructureVersion"	, obligatorio=true ) 
	public String getDocumentStructureVersion();

	@RegistroAmece( nombre="contentVersion"          	, obligatorio=true ) 
	public String getContentVersion();
	
	@RegistroAmece( nombre="documentStatus"          	, obligatorio=true ) 
	public String getDocumentStatus();
		
	/**
	 * A min and max of 8 match the eight characters that the yyyyMMdd pattern always produces.
	 */
	@RegistroAmece( nombre="creationDate"            	, obligatorio=true ,min=8 ,max=8 ,formato="yyyyMMdd" ) 
	public String getCreationDate();

	@RegistroAmece( nombre="ackErrorApplicationIdentification", obligatorio=true ) 
	public AckErrorApplicationIdentification getAckErrorApplicationIdentification();

	@RegistroAmece( nombre="ApplicationInformation"  	, obligatorio=false ) 
	public ApplicationInformation getApplicationInformation();

	@RegistroAmece( nombre="InvoiceNumber"    	 		, obligatorio=true ) 
	public ReferenceNumber getInvoiceNumber();
	
	@RegistroAmece( nombre="supplierNumber"          	, obligatorio=false ) 
	public ReferenceNumber getSupplierNumber();
	
	@RegistroAmece( nombre="additionalReferenceNumber"	, obligatorio=false ) 
	public ReferenceNumber getAdditionalReferenceNumber();		
	
	@RegistroAmece( nombre="despatchAdviceNumber"    	, obligatorio=false ) 
	public ReferenceNumber getDespatchAdviceNumber();
	
	@RegistroAmece( nombre="Seller"					, obligatorio=true )
	public GlnId getSeller();
	
	@RegistroAmece( nombre="Buyer"                   , obligatorio=true )
	public GlnId getBuyer();
	
	/**
	 * The annotated name is the singular messageError, although the getter returns an array of
	 * them; the field is obligatorio.
	 */
	@RegistroAmece( nombre="messageError"			, obligatorio=true )
	public MessageError[] getMessagesError();
	
	@RegistroAmece( nombre="fileName"				, obligatorio=false )
	public String getFileName();
}
