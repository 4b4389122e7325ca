package fe.pki;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Firma XML (XML-DSig) de documentos completos: firma envolvente (enveloped) agregada al final del
 * elemento raiz, con RSA-SHA256, canonicalizacion C14N y el certificado en KeyInfo/X509Data
 * (emisor, numero de serie y el certificado).
 */
public class XMLSign
{
	/**
	 * Convierte un documento JDOM a DOM de W3C (con namespaces), serializandolo y leyendolo de nuevo
	 */
	public org.w3c.dom.Document getW3CDocument(org.jdom.Document doc) throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The round trip through bytes yields a fresh, independent W3C tree; changes to it do not
		// reach the JDOM document.
		new XMLOutputter().output(doc, bout);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// XML-DSig needs namespace-aware nodes; without this the Signature element and its
		// prefixes are not resolved.
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(bout.toByteArray()));
	}

	/**
	 * Firma el documento sin Id en la referencia
	 * @return El mismo documento con el elemento Signature agregado a la raiz
	 */
	public org.w3c.dom.Document getSignedDocument(org.w3c.dom.Document doc, Key key, X509Certificate cer) throws Exception
	{
		return getSignedDocument(doc, key, cer, null);
	}

	/**
	 * Firma el documento completo (URI "")
	 * @param refId Id de la referencia de la firma, null para omitirlo
	 * @return El mismo documento con el elemento Signature agregado a la raiz
	 */
	public org.w3c.dom.Document getSignedDocument(org.w3c.dom.Document doc, Key key, X509Certificate cer, String refId) throws Exception
	{
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		// URI "" signs the whole document. The enveloped transform removes the Signature itself
		// before digesting, so appending it does not break the digest.
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, refId);
		SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		// getName() gives the issuer in RFC 2253 form, which is what X509IssuerSerial takes.
		Object issuerSerial = kif.newX509IssuerSerial(cer.getIssuerX500Principal().getName(), cer.getSerialNumber());
		fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Arrays.asList(issuerSerial, cer)))))
			.sign(new DOMSignContext(key, doc.getDocumentElement()));
		return doc;
	}

	/**
	 * Convierte un documento DOM de W3C a JDOM
	 */
	public org.jdom.Document getJDomDocument(org.w3c.dom.Document doc)
	{
		return new DOMBuilder().build(doc);
	}

	/**
	 * Serializa el documento DOM de W3C, a traves de JDOM, en bytes UTF-8
	 */
	public byte[] getJDomAsBytes(org.w3c.dom.Document doc) throws IOException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		new XMLOutputter().output(getJDomDocument(doc), bout);
		// XMLOutputter writes UTF-8 by default, so these bytes are UTF-8.
		return bout.toByteArray();
	}
}
