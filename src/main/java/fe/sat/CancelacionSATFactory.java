package fe.sat;

import fe.pki.PKI;
import fe.pki.XMLSign;
import fe.xml.CharUnicode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import mx.gob.dravotra.cancelacfd.CancelaCFDService;
import mx.gob.dravotra.cancelacfd.ICancelaCFDBinding;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.bouncycastle.util.encoders.Base64;
import org.w3._2000._09.xmldsig.ArrayOfTransformType;
import org.w3._2000._09.xmldsig.CanonicalizationMethodType;
import org.w3._2000._09.xmldsig.DigestMethodType;
import org.w3._2000._09.xmldsig.KeyInfoType;
import org.w3._2000._09.xmldsig.KeyValueType;
import org.w3._2000._09.xmldsig.ObjectFactory;
import org.w3._2000._09.xmldsig.RSAKeyValueType;
import org.w3._2000._09.xmldsig.ReferenceType;
import org.w3._2000._09.xmldsig.SignatureMethodType;
import org.w3._2000._09.xmldsig.SignatureType;
import org.w3._2000._09.xmldsig.SignedInfoType;
import org.w3._2000._09.xmldsig.TransformType;
import org.w3._2000._09.xmldsig.X509DataType;
import org.w3._2000._09.xmldsig.X509IssuerSerialType;

/**
 * <b>Metodos para generar la cancelacion de CFD</b><br>
 * Clase que sirve para el manejo de la cancelacion de los Comprobantes fiscales
 * digitales, se utiliza esta clase para generar el objeto tipo JDOM 
 * que se utiliza como XMLBean para la clase generada por JAXB para su web service.   
 */
public class CancelacionSATFactory
{
	private String			rfcEmisor		= "";
	private Date			fecha			= new Date();
	private ArrayList<String>	uuids			= new ArrayList<String>();
	private SimpleDateFormat	sdf				= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private Namespace		nsSig			= Namespace.getNamespace("http://www.w3.org/2000/09/xmldsig#");

	
	private CancelacionSATFactory()
	{
		//Constructor privado
	}

	public static void main(String[] args) throws Exception
	{
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("4EFC2FC7-07FA-4197-B361-30AD851F3962");
		Date fecha = new Date();
		String rfc = "AAA010101AAA";
		PKI pki = new PKI();
		//Llave de Acceso
		PrivateKey prk = pki.getPrivateKey("config/store/testKS.store", "STORE_PASSWORD", rfc,"KEY_PASSWORD");
		X509Certificate cer = pki.getCertificateFromStore(rfc, "config/store/testKS.store",	"STORE_PASSWORD");
		
		String xml = new CancelacionSATFactory().getCancelacionXml(fecha, rfc, arr, prk, cer);
		System.out.println(xml);		
		FileOutputStream fos = new FileOutputStream("cancela.xml");
		fos.write(xml.getBytes("UTF-8"));
		fos.close();
		Date date = getFecha(new CharUnicode().getTextEncoded(xml));
		System.out.println(date.toString());
	}
			
	/**
	 * Este metodo genera un String con el xml correspondiente a la cancelación 
	 * @param fecha Fecha de la solicitud de cancelación (no se utiliza; se toma la fecha actual)
	 * @param rfcEmisor RFC del emisor que firma el documento
	 * @param uuids Arreglo de UUIDs a cancelar (No mas de 500)
	 * @param key Llave Privada para firmar
	 * @param cer Certificado .cer
	 * @return String con el documento firmado
	 * @throws CancelacionSATException
	 * @throws Exception
	 */
	public String getCancelacionXml(Date fecha, String rfcEmisor, ArrayList<String>uuids, Key key, X509Certificate cer) throws CancelacionSATException, Exception
	{
		// Delegates with an empty refId, so the signature is produced without a reference Id.
		return getCancelacionXml(fecha, rfcEmisor, uuids, key, cer, "");
	}

	
	/**
	 * Este metodo genera un String con el xml correspondiente a la cancelación 
	 * @param fecha Fecha de la solicitud de cancelación (no se utiliza; se toma la fecha actual)
	 * @param rfcEmisor RFC del emisor que firma el documento
	 * @param uuids Arreglo de UUIDs a cancelar (No mas de 500)
	 * @param key Llave Privada para firmar
	 * @param cer Certificado .cer
	 * @param refId Id de referencia de la firma; vacio para firmar sin Id
	 * @return String con el documento firmado
	 * @throws CancelacionSATException
	 * @throws Exception
	 */
	public String getCancelacionXml(Date fecha, String rfcEmisor, ArrayList<String>uuids, Key key, X509Certificate cer, String refId) throws CancelacionSATException, Exception
	{
		// The fecha argument is ignored: the document always carries the current time, so callers
		// cannot backdate or fix the request date.
		CancelacionSATFactory csf = getInstance(rfcEmisor, new Date(), uuids);
		Document doc = csf.newDocumentBuilder();
		String xml = null;
		XMLSign xsgn = new XMLSign();
		// A null or empty refId selects the signing overload without an Id; any other value is
		// passed as the signature reference Id.
		if(refId!=null && !refId.equals(""))
			xml = new String(xsgn.getJDomAsBytes(xsgn.getSignedDocument(xsgn.getW3CDocument(doc),key,cer,refId)),"UTF-8");
		else
			xml = new String(xsgn.getJDomAsBytes(xsgn.getSignedDocument(xsgn.getW3CDocument(doc),key,cer)),"UTF-8");
		return xml;
	}
	

	/**
	 * Este metodo genera un String con el xml correspondiente a la cancelación 
	 * @param fecha Fecha de la solicitud de cancelación (no se utiliza; se toma la fecha actual)
	 * @param rfcEmisor RFC del emisor que firma el documento
	 * @param uuids Arreglo de UUIDs a cancelar (No mas de 500)
	 * @param key Llave Privada para firmar
	 * @param cer Certificado .cer
	 * @param refId Id de referencia de la firma; vacio para firmar sin Id
	 * @return String con el documento firmado
	 * @throws CancelacionSATException
	 * @throws Exception
	 */
	public String getCancelacionSatXml(Date fecha, String rfcEmisor, ArrayList<String>uuids, PrivateKey key, X509Certificate cer, String refId) throws CancelacionSATException, Exception
	{
		CancelacionSATFactory csf = getInstance(rfcEmisor, new Date(), uuids);
		// Unlike getCancelacionXml, the signed root here is CancelaCFD wrapping Cancelacion, the
		// shape the SOAP body expects.
		Document doc = csf.newDocumentSatBuilder();
		XMLSign xsgn = new XMLSign();
		if(refId!=null && !refId.equals(""))
			doc = xsgn.getJDomDocument(xsgn.getSignedDocument(xsgn.getW3CDocument(doc),key,cer,refId));
		else
			doc = xsgn.getJDomDocument(xsgn.getSignedDocument(xsgn.getW3CDocument(doc),key,cer));
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		XMLOutputter xout = new XMLOutputter();
		xout.output(doc, bout);
		// XMLOutputter writes UTF-8, decoded as getCancelacionXml does.
		return new String(bout.toByteArray(),"UTF-8");
	}
	
	
	/**
	 * Metodo para la conexion SOAP al web service del SAT de Recepcion de cancelaciones
	 * @param canStr XML de cancelacion
	 * @return String con la respuesta del web service, vacio si hubo algun error
	 * @throws Exception
	 */
	public String sendCancelSOAP(String canStr) throws Exception
	{
		String resp = "";
		QName portQName =  new QName("http://cancelacfd.dravotra.gob.mx","BasicHttpBinding_ICancelaCFDBinding");
		String req =
        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
        "<s:Body><CancelaCFD  xmlns=\"http://cancelacfd.dravotra.gob.mx\">"+canStr+"</CancelaCFD></s:Body></s:Envelope>";
		try
		{
			// Strips the XML declaration text and its leftover "<??>", plus all CR and LF, because
			// canStr is pasted inside the envelope and a declaration there is not well-formed XML.
			req = req.replace("xml version=\"1.0\" encoding=\"UTF-8\"","").replaceAll("\\<\\?\\?\\>","").replaceAll("\r","").replaceAll("\n","");
			CancelaCFDService service = new CancelaCFDService();
			// MESSAGE mode sends the given source as the whole SOAP message, so the hand-built
			// envelope is passed as is.
			Dispatch<Source> sourceDispatch =  service.createDispatch(portQName,Source.class,Service.Mode.MESSAGE);
			Source result = sourceDispatch.invoke(new StreamSource(new StringReader(req)));
			// Returns the response XML; any exception is printed and leaves the result as the
			// empty string.
			StringWriter sw = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(result, new StreamResult(sw));
			resp = sw.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
		}
		return resp;
	}
	
	/**
	 * Metodo que regresa un objeto retornado por el web Service JAXB
	 * @param doc Document Builder que tiene la Cancelacion
	 * @return Objeto JAX-B Acuse que puede ser leido y/o tratado como String
	 * @throws Exception
	 */
	public mx.gob.dravotra.cancelacfd.Acuse sendCancel(Document doc) throws Exception
	{
		// Must run before the port is created so the service call uses a socket factory built with
		// the JVM default key and trust managers.
		initHttpsSocketFactory();
		//Fecha de firmado del comprobante
		XMLGregorianCalendar gFecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(doc.getRootElement().getAttributeValue("Fecha"));

		// Cancelacion
		mx.gob.dravotra.cancelacfd.Cancelacion can = new mx.gob.dravotra.cancelacfd.Cancelacion();
		
		//Folios de cancelacion
		for(Object e:doc.getRootElement().getChildren("Folios",doc.getRootElement().getNamespace()))
		{
			mx.gob.dravotra.cancelacfd.Cancelacion.Folios folio = new mx.gob.dravotra.cancelacfd.Cancelacion.Folios();
			folio.setUUID(((Element)e).getChildText("UUID",doc.getRootElement().getNamespace()));
			can.getFolios().add(folio);
		}
		can.setRfcEmisor(doc.getRootElement().getAttributeValue("RfcEmisor"));
		
		can.setFecha(gFecha);
		// The folios, RFC, date and Signature sent are those of doc.
		can.setSignature(getSignature(doc));
		
		CancelaCFDService	csr	= new CancelaCFDService();
		ICancelaCFDBinding port = csr.getBasicHttpBindingICancelaCFDBinding();
		return port.cancelaCFD(can);
	}
	
	/**
	 * Obtiene un objeto tipo SignatureType para el cancel
	 * @param doc
	 * @return SignatureType
	 */
	private SignatureType getSignature(Document doc)
	{
		SignatureType st = new ObjectFactory().createSignatureType();
		st.setId("");
		st.setSignedInfo(getSignedInfo(doc));
		// The SignatureValue text is Base64 and is sent decoded; the same holds for DigestValue and
		// X509Certificate below.
		st.setSignatureValue(Base64.decode(doc.getRootElement().getChild("Signature",nsSig).getChild("SignatureValue",nsSig).getText()));
		st.setKeyInfo(setKeyInfo(doc));
		return st;
	}
	
	/**
	 * Regresa un objeto tipo SignedInfoType
	 * @param doc
	 * @return SignedInfoType
	 */
	private SignedInfoType getSignedInfo(Document doc)
	{
		SignedInfoType si = new ObjectFactory().createSignedInfoType();
		si.setId("");
		si.setCanonicalizationMethod(getCanonicalizationMethod(doc));
		si.setSignatureMethod(getSignatureMethod(doc));
		si.setReference(setReference(doc));
		return si;
	}
	
	/**
	 * Obtiene el objeto CanonicalizationMethodType 
	 * @param doc
	 * @return CanonicalizationMethodType
	 */
	private CanonicalizationMethodType getCanonicalizationMethod(Document doc)
	{
		CanonicalizationMethodType cm = new ObjectFactory().createCanonicalizationMethodType();
		cm.setAlgorithm(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("CanonicalizationMethod",nsSig).getAttributeValue("Algorithm"));
		return cm;
	}
	
	/**
	 * Obtiene el metodo de firmado
	 * @param doc
	 * @return SignatureMethodType
	 */
	private SignatureMethodType getSignatureMethod(Document doc)
	{
		SignatureMethodType sm = new ObjectFactory().createSignatureMethodType();
		sm.setAlgorithm(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("SignatureMethod",nsSig).getAttributeValue("Algorithm"));
		return sm;
	}
	
	/**
	 * Obtiene el objeto ReferenceType
	 * @param doc
	 * @return ReferenceType
	 */
	private ReferenceType setReference(Document doc)
	{
		ReferenceType ref = new ObjectFactory().createReferenceType();
		ref.setId("");
		ref.setURI(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("Reference",nsSig)
				.getAttributeValue("URI"));
		ArrayOfTransformType att = new ObjectFactory().createArrayOfTransformType();
		// Only the first Transform child is copied; additional transforms in the signed XML are
		// dropped.
		att.getTransform().add(getTransforms(doc));
		ref.setTransforms(att);
		ref.setDigestMethod(getDigestMethod(doc));
		ref.setDigestValue(Base64.decode(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("Reference",nsSig).getChild("DigestValue",nsSig).getText()));
		return ref;
	}
	
	private TransformType getTransforms(Document doc)
	{
		TransformType tt = new ObjectFactory().createTransformType();
		tt.setAlgorithm(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("Reference",nsSig)
				.getChild("Transforms",nsSig)
				.getChild("Transform",nsSig).getAttributeValue("Algorithm"));
		return tt;
	}
	
	private DigestMethodType getDigestMethod(Document doc)
	{
		DigestMethodType dm = new ObjectFactory().createDigestMethodType();
		dm.setAlgorithm(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("SignedInfo",nsSig)
				.getChild("Reference",nsSig)
				.getChild("DigestMethod",nsSig).getAttributeValue("Algorithm"));
		return dm;
	}
	
	private KeyInfoType setKeyInfo(Document doc)
	{
		KeyInfoType ki = new ObjectFactory().createKeyInfoType();
		// KeyInfo carries only X509Data; KeyName and KeyValue are not added.
		ki.getContent().add(getX509Data(doc));
		ki.setId("");
		return ki;
	}
	
	private JAXBElement getKeyName(Document doc)
	{
		return new ObjectFactory().createKeyInfoTypeKeyName(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("KeyName",nsSig).getText());
	
	}
	
	private JAXBElement getX509Data(Document doc)
	{
		X509DataType x509d = new ObjectFactory().createX509DataType();
		x509d.setX509IssuerSerial(getX509IssuerSerial(doc));
		x509d.setX509Certificate(Base64.decode(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("X509Data",nsSig)
				.getChild("X509Certificate",nsSig).getText()));
		return new ObjectFactory().createKeyInfoTypeX509Data(x509d);
	}
	
	private X509IssuerSerialType getX509IssuerSerial(Document doc)
	{
		X509IssuerSerialType is = new ObjectFactory().createX509IssuerSerialType();
		is.setX509IssuerName(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("X509Data",nsSig)
				.getChild("X509IssuerSerial",nsSig)
				.getChild("X509IssuerName",nsSig)
				.getText());
		// X509SerialNumber must be decimal digits, or BigInteger throws NumberFormatException.
		is.setX509SerialNumber(new BigInteger(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("X509Data",nsSig)
				.getChild("X509IssuerSerial",nsSig)
				.getChild("X509SerialNumber",nsSig)
				.getText()));
		return is;
	}
	
	@SuppressWarnings("unused")
	private JAXBElement getKeyValue(Document doc)
	{
		KeyValueType kv = new KeyValueType();
		kv.getContent().add(getRSAKeyValue(doc));
		return new ObjectFactory().createKeyInfoTypeKeyValue(kv);
	}
	
	private JAXBElement getRSAKeyValue(Document doc)
	{
		RSAKeyValueType rsav = new ObjectFactory().createRSAKeyValueType();
		rsav.setExponent(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("KeyValue",nsSig)
				.getChild("RSAKeyValue",nsSig)
				.getChild("Exponent",nsSig).getText().getBytes());
		rsav.setModulus(doc.getRootElement()
				.getChild("Signature",nsSig)
				.getChild("KeyInfo",nsSig)
				.getChild("KeyValue",nsSig)
				.getChild("RSAKeyValue",nsSig)
				.getChild("Modulus",nsSig)
				.getText().getBytes()); 
		return new ObjectFactory().createKeyValueTypeRSAKeyValue(rsav);
	}
	
	/**
	 * Crea una nueva instancia vacia del factory de Cancelación
	 * @return Estructura de la clase
	 */
	public static CancelacionSATFactory getInstance()
	{
		return new CancelacionSATFactory();
	}
	
	
	/**
	 * Metodo estatico que regresa una instancia del factory de Cancelación
	 * @param rfcEmisor RFC del emisor que esta solicitando la cancelación
	 * @param fecha Fecha de la cancelación
	 * @param uuid Listado de todos los UUIDs que se desean cancelar
	 * @return CancelacionSATFactory instancia del generador de la cancelación
	 */
	public static CancelacionSATFactory getInstance(String rfcEmisor,Date fecha, ArrayList<String>uuid)
	{
		CancelacionSATFactory csf = new CancelacionSATFactory();
		csf.setUUIDs(uuid);
		csf.setRfcEmisor(rfcEmisor);
		csf.setFecha(fecha);
		return csf;
	}
	
	/**
	 * Este metodo crea el JDOM Document que se usa para la creacion del XML con otros Jars
	 * @return Document El documento JDOM de Cancelacion
	 * @throws CancelacionSATException
	 */
	public Document newDocumentBuilder() throws CancelacionSATException
	{
		// Over 500 UUIDs is rejected; an empty list is accepted and yields a Cancelacion with no
		// Folios.
		if(uuids.size()>500)
			throw new CancelacionSATException("Mas de 500 UUIDs");
		
		Namespace ns = Namespace.getNamespace("http://cancelacfd.dravotra.gob.mx");
		Namespace nsXsd = Namespace.getNamespace("xsd","http://www.w3.org/2001/XMLSchema");
		Namespace nsXsi = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
		Document doc = new Document(new Element("Cancelacion",ns));

		doc.getRootElement().addNamespaceDeclaration(nsXsd);
		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		
		doc.getRootElement().setAttribute("RfcEmisor",rfcEmisor);
		// Fecha is formatted without zone or fraction, e.g. 2012-09-26T15:46:00, in the JVM
		// default zone.
		doc.getRootElement().setAttribute("Fecha",sdf.format(fecha));
		
		for(String uuid:uuids)
		{
			// Each UUID gets its own Folios element, in list order; duplicates are not removed.
			doc.getRootElement().addContent(new Element ("Folios",ns).addContent(new Element("UUID",ns).addContent(uuid)));
		}
		return doc;
	}
	
	/**
	 * Crea el JDOM Document con la Cancelacion contenida en un elemento CancelaCFD
	 * @return Document El documento JDOM de CancelaCFD
	 * @throws CancelacionSATException
	 */
	public Document newDocumentSatBuilder() throws CancelacionSATException
	{
		if(uuids.size()>500)
			throw new CancelacionSATException("Mas de 500 UUIDs");
		
		Namespace ns = Namespace.getNamespace("http://cancelacfd.dravotra.gob.mx");
		Namespace nsXsd = Namespace.getNamespace("xsd","http://www.w3.org/2001/XMLSchema");
		Namespace nsXsi = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
		// Same content as newDocumentBuilder, but nested one level under a CancelaCFD root that
		// also holds the xsd and xsi declarations.
		Document doc = new Document(new Element("CancelaCFD",ns));
		doc.getRootElement().addNamespaceDeclaration(nsXsd);
		doc.getRootElement().addNamespaceDeclaration(nsXsi);
		Element e = new Element("Cancelacion",ns);
		doc.getRootElement().addContent(e);
		e.setAttribute("RfcEmisor",rfcEmisor);
		e.setAttribute("Fecha",sdf.format(fecha));
		for(String uuid:uuids)
		{
			e.addContent(new Element ("Folios",ns).addContent(new Element("UUID",ns).addContent(uuid)));
		}
		return doc;
	}
	
	/**
	 * Define el listado de UUID a cancelar
	 * @param uuids El listado de UUID en un ArrayList<String>
	 */
	public void setUUIDs(ArrayList<String>uuids)
	{
		// Stores the caller's list itself, so later changes to it alter the generated documents.
		this.uuids = uuids;
	}
	
	/**
	 * RFC del emisor que firma la solicitud de cancelación
	 * @param rfcEmisor El RFC del emisor
	 */
	public void setRfcEmisor(String rfcEmisor)
	{
		this.rfcEmisor = rfcEmisor;
	}
	
	/**
	 * Fecha de la solicitud de cancelación
	 * @param fecha
	 */
	public void setFecha(Date fecha)
	{
		this.fecha = fecha;
	}

	/**
	 * Metodo privado que configura la fabrica de sockets por defecto para conexiones Https,
	 * usando la validacion de certificados por defecto de la JVM
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 */
	private void initHttpsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException
	{
		// Null arguments make init use the default key managers, trust managers and SecureRandom;
		// the result replaces the default factory for every HttpsURLConnection in the JVM.
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, null, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
	
	/**
	 * Obtiene la fecha del atributo Fecha del elemento raiz de un acuse
	 * @param acuse XML del acuse
	 * @return La fecha del acuse, o null si no se pudo leer
	 */
	public static Date getFecha(String acuse)
	{
		Date resp = null;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// Evita la resolucion de entidades externas
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xAcuse = builder.build(new ByteArrayInputStream(acuse.getBytes("UTF-8")));
			String sFecha = xAcuse.getRootElement().getAttributeValue("Fecha");
			// Cuts fractional seconds, e.g. 2012-09-26T15:46:00.123 becomes 2012-09-26T15:46:00,
			// to match the pattern; a missing attribute makes parse fail and null is returned.
			if(sFecha!=null && sFecha.indexOf(".")>0)
				sFecha = sFecha.substring(0,sFecha.indexOf("."));
			resp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sFecha);
		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.out);
		}
		return resp;
	}
}
