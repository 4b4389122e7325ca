package fe.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads a configuration file by paths such as "/DBFolios/qryFolios" or "ComprobanteXML2", taken
 * from the root element down. Entries of a map carry their key in the attribute "key".
 */
public class ReadXMLPropertiesX {
	private Document doc;

	public ReadXMLPropertiesX(String xmlFile) throws Exception {
		doc = new SAXBuilder().build(xmlFile);
	}

	/**
	 * Adds a trailing "/" to dir, and adds ".xml" to name unless it already contains ".XML" in any
	 * case. So "folios" in "conf" reads "conf/folios.xml".
	 */
	public ReadXMLPropertiesX(String name, String dir) throws Exception {
		if (!dir.endsWith("/"))
			dir += "/";
		if (name.toUpperCase().indexOf(".XML") < 0)
			name += ".xml";
		doc = new SAXBuilder().build(dir + name);
	}

	/**
	 * The element at path, or null when a step of it is missing.
	 */
	private Element getElement(String path) {
		Element e = doc.getRootElement();
		// Empty steps are skipped, so "/DBFolios/qryFolios" and "DBFolios/qryFolios" reach the
		// same element. The root itself is never named in the path.
		for (String step : path.split("/")) {
			if (e == null)
				break;
			if (!step.equals(""))
				e = e.getChild(step);
		}
		return e;
	}

	/**
	 * The text at path, or "" when it is missing.
	 */
	public String getValue(String path) {
		Element e = getElement(path);
		return e == null ? "" : e.getTextTrim();
	}

	/**
	 * The elements named element under path, each key its attribute "key" and each value its
	 * text; null when path is missing.
	 */
	public Map<String, String> getValuesMap(String path, String element) {
		Element e = getElement(path);
		if (e == null)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator it = e.getChildren(element).iterator(); it.hasNext();) {
			Element c = (Element) it.next();
			// A repeated key keeps the last entry's text, and an entry without "key" is stored
			// under null.
			map.put(c.getAttributeValue("key"), c.getTextTrim());
		}
		return map;
	}

	/**
	 * The children of path by their element names; null when path is missing.
	 */
	public Map getValuesMap(String path) {
		Element e = getElement(path);
		if (e == null)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
			Element c = (Element) it.next();
			// Children that share a name collapse to the last one's text.
			map.put(c.getName(), c.getTextTrim());
		}
		return map;
	}
}
