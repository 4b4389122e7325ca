// Stand-in for the tax authority's CFDI cancellation service: not the real service. It implements
// ICancelaCFDBinding on this machine (published by main or by the tests with javax.xml.ws.Endpoint)
// and keeps the UUIDs it cancels in memory.
package mx.gob.dravotra.cancelacfd;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.jws.WebService;
import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.Endpoint;

import org.w3._2000._09.xmldsig.SignatureType;
import org.w3._2000._09.xmldsig.X509DataType;

/**
 * Servicio de cancelacion: responde cada UUID con 201 (cancelado), 202 (previamente cancelado) o
 * 205 (no existe: no es un UUID); rechaza la solicitud completa con 301 si no trae RFC emisor y con
 * 302 si la firma falta o esta mal formada.
 */
@WebService( endpointInterface = "mx.gob.dravotra.cancelacfd.ICancelaCFDBinding", targetNamespace = "http://cancelacfd.dravotra.gob.mx",
		serviceName = "CancelaCFDService", portName = "BasicHttpBinding_ICancelaCFDBinding" )
public class CancelaCFDBindingImpl implements ICancelaCFDBinding {

	private static final Pattern UUID = Pattern.compile("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}");
	private final Set<String> cancelados = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Publica el servicio en la direccion de la propiedad cancelacfd.url
	 * (por omision http://127.0.0.1:8089/CancelaCFDService)
	 */
	public static void main(String[] args) {
		String address = System.getProperty(CancelaCFDService.ADDRESS_PROPERTY, "http://127.0.0.1:8089/CancelaCFDService");
		Endpoint.publish(address, new CancelaCFDBindingImpl());
		System.out.println("Servicio de cancelacion en " + address);
	}

	@Override
	public Acuse cancelaCFD( Cancelacion cancelacion ) {
		Acuse acuse = new Acuse();
		try {
			acuse.setFecha(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		acuse.setRfcEmisor(cancelacion.getRfcEmisor());
		if (cancelacion.getRfcEmisor() == null || cancelacion.getRfcEmisor().trim().equals("")) {
			acuse.setCodEstatus("301");
			return acuse;
		}
		if (!firmaBienFormada(cancelacion.getSignature())) {
			acuse.setCodEstatus("302");
			return acuse;
		}
		for (Cancelacion.Folios folio : cancelacion.getFolios()) {
			Acuse.Folios f = new Acuse.Folios();
			f.setUUID(folio.getUUID());
			if (folio.getUUID() == null || !UUID.matcher(folio.getUUID()).matches())
				f.setEstatusUUID("205");
			else
				f.setEstatusUUID(cancelados.add(folio.getUUID().toUpperCase()) ? "201" : "202");
			acuse.getFolios().add(f);
		}
		return acuse;
	}

	/**
	 * La firma trae un certificado X509 legible y un SignatureValue del tamano de su llave RSA
	 */
	private boolean firmaBienFormada( SignatureType firma ) {
		if (firma == null || firma.getSignatureValue() == null || firma.getKeyInfo() == null)
			return false;
		for (JAXBElement<?> e : firma.getKeyInfo().getContent()) {
			if (!(e.getValue() instanceof X509DataType) || ((X509DataType) e.getValue()).getX509Certificate() == null)
				continue;
			try {
				X509Certificate cer = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(((X509DataType) e.getValue()).getX509Certificate()));
				return firma.getSignatureValue().length == (((RSAPublicKey) cer.getPublicKey()).getModulus().bitLength() + 7) / 8;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

}
