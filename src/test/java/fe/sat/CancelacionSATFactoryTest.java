/*
 * Tests the cancellation requests CancelacionSATFactory builds and sends. It checks a signed
 * Cancelacion with a 500-UUID limit and a signed CancelaCFD whose signature Reference carries an
 * Id. Sending goes to a CancelaCFDBindingImpl published locally as a JAX-WS endpoint. The setup
 * stores that endpoint's address in the CancelaCFDService address property and the teardown
 * removes it. Replies are checked as an Acuse object and as a raw SOAP envelope, along with the
 * date parsed from a marshalled Acuse and the cause text for each status code.
 */
package fe.sat;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXB;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import mx.gob.dravotra.cancelacfd.Acuse;
import mx.gob.dravotra.cancelacfd.CancelaCFDBindingImpl;
import mx.gob.dravotra.cancelacfd.CancelaCFDService;

import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import fe.pki.PKI;

public class CancelacionSATFactoryTest {

	private static final String RFC = "AAA010101AAA";
	private static KeyPair kp;
	private static X509Certificate cer;
	private static Endpoint endpoint;

	@BeforeClass
	public static void setUp() throws Exception {
		PKI pki = new PKI();
		kp = pki.genRsaKeyPair();
		cer = pki.genCertificateV1(kp.getPrivate(), kp.getPublic(), "CN=" + RFC, "CN=AC de prueba", 12);
		int port;
		// Port 0 lets the OS pick a free port. The socket is closed before publishing so the
		// endpoint can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String address = "http://127.0.0.1:" + port + "/CancelaCFDService";
		endpoint = Endpoint.publish(address, new CancelaCFDBindingImpl());
		// This points the cancellation client at the local endpoint instead of a remote one.
		System.setProperty(CancelaCFDService.ADDRESS_PROPERTY, address);
	}

	@AfterClass
	public static void tearDown() {
		// Stopping the endpoint and clearing the property keep them from leaking into other test
		// classes.
		endpoint.stop();
		System.clearProperty(CancelaCFDService.ADDRESS_PROPERTY);
	}

	private static ArrayList<String> uuids(String... u) {
		return new ArrayList<String>(Arrays.asList(u));
	}

	/** Validates the enveloped signature with the JDK and the certificate; returns the root. */
	private static Element verify(String xml) throws Exception {
		// Namespace awareness is needed both for the lookup by namespace and for signature
		// validation.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Element sig = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		// The Signature must be a direct child of the root, so the signature is enveloped.
		assertSame(doc.getDocumentElement(), sig.getParentNode());
		// The signature is unmarshalled and validated against the certificate's public key. A
		// false result fails the test.
		XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(new DOMValidateContext(cer.getPublicKey(), sig));
		assertTrue(signature.validate(new DOMValidateContext(cer.getPublicKey(), sig)));
		return doc.getDocumentElement();
	}

	@Test
	public void cancelacionXmlIsSignedAndLimitedTo500() throws Exception {
		String xml = CancelacionSATFactory.getInstance().getCancelacionXml(new Date(), RFC,
				uuids("4EFC2FC7-07FA-4197-B361-30AD851F3962", "E9B6D441-17E5-495F-9325-0B0ED1CA6B35"), kp.getPrivate(), cer);
		Element root = verify(xml);
		assertEquals("Cancelacion", root.getLocalName());
		assertEquals(RFC, root.getAttribute("RfcEmisor"));
		// Both UUIDs given are written as UUID elements in the cancelacfd namespace.
		assertEquals(2, root.getElementsByTagNameNS("http://cancelacfd.dravotra.gob.mx", "UUID").getLength());

		ArrayList<String> muchos = new ArrayList<String>();
		// 501 UUIDs is one over the limit, so CancelacionSATException is expected.
		for (int i = 0; i < 501; i++)
			muchos.add(java.util.UUID.randomUUID().toString());
		try {
			CancelacionSATFactory.getInstance().getCancelacionXml(new Date(), RFC, muchos, kp.getPrivate(), cer);
			fail();
		} catch (CancelacionSATException expected) {
		}
	}

	@Test
	public void cancelacionSatXmlIsSignedWithReferenceId() throws Exception {
		String xml = CancelacionSATFactory.getInstance().getCancelacionSatXml(new Date(), RFC,
				uuids("4EFC2FC7-07FA-4197-B361-30AD851F3962", "E9B6D441-17E5-495F-9325-0B0ED1CA6B35"), kp.getPrivate(), cer, "Cancelacion");
		Element root = verify(xml);
		// The root here is CancelaCFD, with the Cancelacion element nested inside it.
		assertEquals("CancelaCFD", root.getLocalName());
		assertEquals(RFC, ((Element) root.getElementsByTagNameNS("http://cancelacfd.dravotra.gob.mx", "Cancelacion").item(0)).getAttribute("RfcEmisor"));
		// The last argument passed to getCancelacionSatXml appears as the Id of the signature
		// Reference.
		assertEquals("Cancelacion", ((Element) root.getElementsByTagNameNS(XMLSignature.XMLNS, "Reference").item(0)).getAttribute("Id"));
	}

	@Test
	public void sendCancelGivesAcuseForEachUuid() throws Exception {
		// The UUIDs are uppercased so they compare equal to what the acuse returns.
		String u1 = java.util.UUID.randomUUID().toString().toUpperCase(), u2 = java.util.UUID.randomUUID().toString().toUpperCase();
		String xml = CancelacionSATFactory.getInstance().getCancelacionXml(new Date(), RFC, uuids(u1, u2), kp.getPrivate(), cer);
		org.jdom.Document doc = new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		Acuse acuse = CancelacionSATFactory.getInstance().sendCancel(doc);
		// No status is set at the acuse level; the 201 status is given per folio, in the order
		// sent.
		assertNull(acuse.getCodEstatus());
		assertEquals(RFC, acuse.getRfcEmisor());
		assertEquals(2, acuse.getFolios().size());
		assertEquals(u1, acuse.getFolios().get(0).getUUID());
		assertEquals("201", acuse.getFolios().get(0).getEstatusUUID());
		assertEquals(u2, acuse.getFolios().get(1).getUUID());
		assertEquals("201", acuse.getFolios().get(1).getEstatusUUID());

		// Sending the same UUIDs again gives 202, so the published service keeps cancelled UUIDs
		// between calls.
		Acuse otra = CancelacionSATFactory.getInstance().sendCancel(doc);
		assertEquals("202", otra.getFolios().get(0).getEstatusUUID());
		assertEquals("202", otra.getFolios().get(1).getEstatusUUID());

		StringWriter sw = new StringWriter();
		JAXB.marshal(acuse, sw);
		// getFecha reads the date back out of the marshalled acuse. It is compared to the second,
		// since milliseconds are dropped on both sides.
		Date fecha = CancelacionSATFactory.getFecha(sw.toString());
		assertEquals(acuse.getFecha().toGregorianCalendar().getTimeInMillis() / 1000, fecha.getTime() / 1000);

		FoliosCanceladosData fc = new FoliosCanceladosData();
		// Each status code maps to its cause text: 201 cancelled, 202 previously cancelled, 205
		// not found.
		assertEquals("UUID Cancelado", fc.getCausa("201"));
		assertEquals("UUID Previamente cancelado", fc.getCausa("202"));
		assertEquals("UUID No existe", fc.getCausa("205"));
	}

	@Test
	public void sendCancelSOAPReturnsAnswerXml() throws Exception {
		String u = java.util.UUID.randomUUID().toString();
		String xml = CancelacionSATFactory.getInstance().getCancelacionXml(new Date(), RFC, uuids(u), kp.getPrivate(), cer);
		// The raw response is a SOAP envelope whose Body holds CancelaCFDResponse and, inside it,
		// CancelaCFDResult.
		String resp = CancelacionSATFactory.getInstance().sendCancelSOAP(xml);
		org.jdom.Element body = new SAXBuilder().build(new ByteArrayInputStream(resp.getBytes(StandardCharsets.UTF_8)))
				.getRootElement().getChild("Body", org.jdom.Namespace.getNamespace("http://schemas.xmlsoap.org/soap/envelope/"));
		org.jdom.Namespace ns = org.jdom.Namespace.getNamespace("http://cancelacfd.dravotra.gob.mx");
		org.jdom.Element result = body.getChild("CancelaCFDResponse", ns).getChild("CancelaCFDResult", ns);
		assertEquals(RFC, result.getAttributeValue("RfcEmisor"));
		// The UUID was sent in lowercase here and comes back unchanged.
		assertEquals(u, result.getChild("Folios", ns).getChildText("UUID", ns));
		assertEquals("201", result.getChild("Folios", ns).getChildText("EstatusUUID", ns));
	}
}
