package fe.schema;

import fe.sat.FeSchemaException;
import fe.xml.ReadXMLPropertiesX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * clase que valida un xml contra los schemas del SAT
 *
 */
public class FESchema {

	private String rootPath = "config/schema/";
	/**
	 * Schema factory
	 */
	private static SchemaFactory factory;
	/**
	 * validator
	 */
	private static Validator validator;
	private static String ver;

	/**
	 * construct
	 */
	public FESchema() {

	}

	/**
	 * construct
	 *
	 * @param rootPath
	 */
	public FESchema(String rootPath) {
		setRootPath(rootPath);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws Exception {
		FileInputStream in = new FileInputStream("/Users/user/Desktop/temp/cfdi3.3.xml");
		DocumentBuilderFactory dbInstance = DocumentBuilderFactory.newInstance();
		dbInstance.setNamespaceAware(false);
		DocumentBuilder parser = dbInstance.newDocumentBuilder();
		Document document = parser.parse(in);
		FESchema fes = new FESchema();
		fes.validate(document);
		System.out.println("Ok");
		in.close();
	}

	/**
	 * set the root path of the schemas, appending "/" when it is missing
	 *
	 * @param rootPath the root path of the project
	 */
	public void setRootPath(String rootPath) {
		// An empty path is kept as is so schema files resolve against the working directory; any
		// other value gets a trailing "/" because callers concatenate file names directly onto it.
		if (!rootPath.equals("") && !rootPath.endsWith("/")) {
			rootPath += "/";
		}
		this.rootPath = rootPath;
	}

	/**
	 * grt project root path
	 *
	 * @return root
	 */
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Valida un DOM de un XML contra el schema correspondiente en esta caso para
	 * implementacion contra cfdi sat; antes quita la addenda y los complementos
	 *
	 * @param document instacxia del DOM a validar
	 * @throws Exception si no pasa las validaciones necesarias del schema
	 */
	public void validate(Document document) throws Exception {
		//quitar addenda
		NodeList nl = document.getElementsByTagNameNS("*", "Addenda");
		// Only the first Addenda found is removed, and only when it is a direct child of the root
		// element; removeChild fails if it sits deeper.
		if (nl.getLength() > 0) {
			document.getDocumentElement().removeChild(nl.item(0));

		}

		NodeList n = document.getElementsByTagNameNS("*", "Complemento");
		// The node list is live, so it is fetched again after each removal instead of being
		// indexed; removing items while walking a fixed index would skip nodes.
		while (n.getLength() > 0) {
			n.item(0).getParentNode().removeChild(n.item(0));
			n = document.getElementsByTagNameNS("*", "Complemento");
		}

		//quitar complementos de concepto
		n = document.getElementsByTagNameNS("*", "ComplementoConcepto");
		while (n.getLength() > 0) {
			n.item(0).getParentNode().removeChild(n.item(0));
			n = document.getElementsByTagNameNS("*", "ComplementoConcepto");
		}

		// Both "version" and "Version" are tried; getAttribute returns an empty string, not null,
		// when the attribute is absent, so the isEmpty check is what decides.
		String version = document.getDocumentElement().getAttribute("version");
		if (version == null || version.isEmpty()) {
			version = document.getDocumentElement().getAttribute("Version");
		}

		if (version == null || version.isEmpty()) {
			throw new FeSchemaException("No se encontró la (V)version del CFDI");
		}

		InputStream urlis = null;
		// Factory, validator and the last version are static, shared by every instance; the schema
		// is rebuilt only when the version changes, so a document of the same version reuses the
		// cached validator. The version is recorded only once its validator is built.
		if (factory == null || !version.equals(ver) || validator == null) {
			try {
				factory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// The schema file name comes from mapSchemas.xml under the key "sat" plus the
				// version, for example "sat3.3"; without that map file the name resolves to
				// "mapSchemas.xml" itself.
				String schema2Validate = rootPath + getSchema("sat" + version);
				//validar que exista el schema
				File file = new File(schema2Validate);
				if (file.exists()) {
					urlis = new FileInputStream(new File(schema2Validate));
				} else {
					// When the local file is missing the schema is fetched over the network from
					// this fixed address, whatever the version read above.
					urlis = new URL("http://www.dravotra.gob.mx/sitio_internet/cfd/3/cfdv33.xsd").openStream();
				}
				Source schemaFile = new StreamSource(urlis);
				Schema schema = factory.newSchema(schemaFile);
				validator = schema.newValidator();
				ver = version;
			} finally {
				// The stream is closed whether or not compiling the schema succeeded; newSchema
				// has already read it fully by this point.
				if (urlis != null) {
					urlis.close();
				}
			}
		}
		validator.validate(new DOMSource(document));

	}

	/**
	 * valida el nodo addenda cualquier valida colocada en este nodo debe estar
	 * siendo validad se creea una nuevo objeto dom y se asocia al schema
	 * correspondiente
	 *
	 * @param node nodo addenda
	 * @throws FeSchemaException cuando no pasas las validaciones
	 */
	private void validaAddenda(Node node) throws FeSchemaException {
		// Skipped when the first child is named "Documento"; an empty node is also skipped.
		if (node.hasChildNodes() && !node.getChildNodes().item(0).getNodeName().equals("Documento")) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				dbf.setValidating(true);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				Document document = builder.newDocument();
				Node n = document.importNode(node, true);
				document.appendChild(n);
				SchemaFactory factory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
				String schema2Validate = rootPath + getSchema(document.getDocumentElement().getNamespaceURI());
				Source schemaFile = new StreamSource(new File(schema2Validate));
				Schema schema = factory.newSchema(schemaFile);
				Validator validator = schema.newValidator();
				validator.validate(new DOMSource(document));
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new FeSchemaException("validaAddenda: " + ex.getMessage());
			}
		}

	}

	/**
	 * valida el nodo complemento se valida en este nodo cualquier nodo del
	 * complemento debe estar siendo validad se creea una nuevo objeto dom y se
	 * asocia al schema correspondiente
	 *
	 * @param node nodo complemento
	 * @throws FeSchemaException cuando no pasas las validaciones
	 */
	private void validaComplemento(Node node) throws FeSchemaException {
		if (node.hasChildNodes()) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				dbf.setValidating(true);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				Document document = builder.newDocument();
				// Child index 1 is taken, since index 0 is usually the whitespace text node before
				// the first element; a node without surrounding whitespace shifts this.
				Node n = document.importNode(node.getChildNodes().item(1), true);
				document.appendChild(n);
				SchemaFactory factory = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
				String schema2Validate = rootPath + getSchema(document.getDocumentElement().getNamespaceURI());
				Source schemaFile = new StreamSource(new File(schema2Validate));
				Schema schema = factory.newSchema(schemaFile);
				Validator validator = schema.newValidator();
				validator.validate(new DOMSource(document));
			} catch (Exception ex) {
				throw new FeSchemaException(ex.getClass().getName() + " - " + ex.getMessage());
			}
		}
	}

	/**
	 * resive el namecpace de un complemneto para obtener el nombre del schema
	 * basado en la configuracion de mapSchemas.xml
	 *
	 * @param namespaceURI
	 * @return nombre del schema, o "mapSchemas.xml" si no existe la configuracion
	 * @throws FeSchemaException no encuentra nada en el mapa
	 */
	private String getSchema(String namespaceURI) throws FeSchemaException, Exception {
		// When mapSchemas.xml exists, an unmapped namespace throws instead of falling back to the
		// default name.
		String resp = "mapSchemas.xml";
		File file = new File(rootPath + "mapSchemas.xml");
		if (file.exists()) {
			ReadXMLPropertiesX rxml = new ReadXMLPropertiesX(rootPath + "mapSchemas.xml");
			Map map = rxml.getValuesMap("Complementos", "map");
			if (map.get(namespaceURI) == null) {
				throw new FeSchemaException("No se encontro el schema para " + namespaceURI);
			}
			resp = (String) map.get(namespaceURI);
		}
		return resp;
	}

	/**
	 * imprime el dom como xml en la salida estandar
	 *
	 * @param document instance of the dom
	 * @throws Exception cuando algo fallara
	 */
	private void saveXml(Document document) throws Exception {
		DOMBuilder dom = new DOMBuilder();
		DOMOutputter domOut = new DOMOutputter();
		org.jdom.Document doc = dom.build(document);
		ByteArrayOutputStream fout = new ByteArrayOutputStream();
		XMLOutputter out = new XMLOutputter();
		out.output(doc, fout);
		System.out.println(new String(fout.toByteArray()));
		fout.close();
	}

	/**
	 * Serializes a node to XML text without the XML declaration.
	 */
	private static String parseToString(Node node) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		Properties props = new Properties();
		props.put(OutputKeys.METHOD, "xml");
		props.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperties(props);
		StringWriter stringWriter = new StringWriter(128);
		transformer.transform(new DOMSource(node), new StreamResult(stringWriter));
		return stringWriter.getBuffer().toString();
	}
}
