package org.w3._2000._09.xmldsig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for the signature types. It also declares the KeyInfo and KeyValue content
 * elements, which are carried as JAXBElement.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Every element declared here is in the XML-DSig namespace, matching package-info.
	 */
	private final static String NS = "http://www.w3.org/2000/09/xmldsig#";

	public ObjectFactory() {

	}

	public SignatureType createSignatureType() {
		return new SignatureType();
	}

	public SignedInfoType createSignedInfoType() {
		return new SignedInfoType();
	}

	public CanonicalizationMethodType createCanonicalizationMethodType() {
		return new CanonicalizationMethodType();
	}

	public SignatureMethodType createSignatureMethodType() {
		return new SignatureMethodType();
	}

	public ReferenceType createReferenceType() {
		return new ReferenceType();
	}

	public ArrayOfTransformType createArrayOfTransformType() {
		return new ArrayOfTransformType();
	}

	public TransformType createTransformType() {
		return new TransformType();
	}

	public DigestMethodType createDigestMethodType() {
		return new DigestMethodType();
	}

	public KeyInfoType createKeyInfoType() {
		return new KeyInfoType();
	}

	public X509DataType createX509DataType() {
		return new X509DataType();
	}

	public X509IssuerSerialType createX509IssuerSerialType() {
		return new X509IssuerSerialType();
	}

	public RSAKeyValueType createRSAKeyValueType() {
		return new RSAKeyValueType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	@XmlElementDecl( namespace = NS, name = "KeyName", scope = KeyInfoType.class )
	public JAXBElement<String> createKeyInfoTypeKeyName( String value ) {
		// The scope ties this KeyName declaration to KeyInfoType content, so it does not declare a
		// global KeyName element.
		return new JAXBElement<String>(new QName(NS, "KeyName"), String.class, KeyInfoType.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link KeyValueType }{@code >}
	 */
	@XmlElementDecl( namespace = NS, name = "KeyValue", scope = KeyInfoType.class )
	public JAXBElement<KeyValueType> createKeyInfoTypeKeyValue( KeyValueType value ) {
		// KeyInfo content recognizes a KeyValue item by this QName. A different name would not
		// match the element reference declared on KeyInfoType.
		return new JAXBElement<KeyValueType>(new QName(NS, "KeyValue"), KeyValueType.class, KeyInfoType.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link X509DataType }{@code >}
	 */
	@XmlElementDecl( namespace = NS, name = "X509Data", scope = KeyInfoType.class )
	public JAXBElement<X509DataType> createKeyInfoTypeX509Data( X509DataType value ) {
		// X509Data is likewise scoped to KeyInfoType and keyed by its QName in the content list.
		return new JAXBElement<X509DataType>(new QName(NS, "X509Data"), X509DataType.class, KeyInfoType.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link RSAKeyValueType }{@code >}
	 */
	@XmlElementDecl( namespace = NS, name = "RSAKeyValue", scope = KeyValueType.class )
	public JAXBElement<RSAKeyValueType> createKeyValueTypeRSAKeyValue( RSAKeyValueType value ) {
		// Scoped to KeyValueType: RSAKeyValue binds only inside KeyValue content.
		return new JAXBElement<RSAKeyValueType>(new QName(NS, "RSAKeyValue"), RSAKeyValueType.class, KeyValueType.class, value);
	}

}
