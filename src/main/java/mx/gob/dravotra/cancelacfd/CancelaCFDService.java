package mx.gob.dravotra.cancelacfd;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Cliente JAX-WS del servicio de cancelacion. El WSDL se lee del classpath; la direccion del
 * servicio se toma de la propiedad del sistema {@value #ADDRESS_PROPERTY} y, si no esta definida,
 * del WSDL.
 */
@WebServiceClient( name = "CancelaCFDService", targetNamespace = "http://cancelacfd.dravotra.gob.mx", wsdlLocation = "CancelaCFDService.wsdl" )
public class CancelaCFDService extends Service {

	public final static String ADDRESS_PROPERTY = "cancelacfd.url";
	/**
	 * Resolved next to this class on the classpath; the URL is null if the resource is absent.
	 */
	private final static URL CANCELACFDSERVICE_WSDL_LOCATION = CancelaCFDService.class.getResource("CancelaCFDService.wsdl");
	private final static QName CANCELACFDSERVICE_QNAME = new QName("http://cancelacfd.dravotra.gob.mx", "CancelaCFDService");
	private final static QName BASICHTTPBINDING_QNAME = new QName("http://cancelacfd.dravotra.gob.mx", "BasicHttpBinding_ICancelaCFDBinding");

	public CancelaCFDService() {
		super(CANCELACFDSERVICE_WSDL_LOCATION, CANCELACFDSERVICE_QNAME);
	}

	/**
	 * 
	 * @return returns ICancelaCFDBinding
	 */
	@WebEndpoint( name = "BasicHttpBinding_ICancelaCFDBinding" )
	public ICancelaCFDBinding getBasicHttpBindingICancelaCFDBinding() {
		// Each port takes the property value read at this call, so changing the property affects
		// only ports created afterwards.
		return setAddress(super.getPort(BASICHTTPBINDING_QNAME, ICancelaCFDBinding.class));
	}

	/**
	 * Crea el Dispatch del puerto dado, dirigido a la direccion configurada del servicio.
	 */
	@Override
	public <T> Dispatch<T> createDispatch( QName portName, Class<T> type, Service.Mode mode ) {
		return setAddress(super.createDispatch(portName, type, mode));
	}

	private <P> P setAddress( P port ) {
		// Read for every port and dispatch. An empty value counts as unset, and the address from
		// the WSDL is kept.
		String address = System.getProperty(ADDRESS_PROPERTY);
		if (address != null && !address.equals(""))
			((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
		return port;
	}

}
