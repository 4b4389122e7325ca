/*
 * Reads small XML files through ReadXMLPropertiesX and ReadXMLProperties.
 */
package fe.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class ReadXMLPropertiesXTest {

	private static final String XML = "<config><DBFolios><qryFolios> SELECT 1 </qryFolios>"
			+ "<column key=\"serie\">SERIE_FE</column><column key=\"rango1\">RANGO1</column></DBFolios>"
			+ "<ITC><path_origen>in</path_origen></ITC></config>";

	private static File write(String xml) throws Exception {
		File f = File.createTempFile("conf", ".xml");
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void readsValuesAndMapsByPath() throws Exception {
		ReadXMLPropertiesX rx = new ReadXMLPropertiesX(write(XML).getPath());
		// Text is returned trimmed, and a missing path gives "" rather than null.
		assertEquals("SELECT 1", rx.getValue("/DBFolios/qryFolios"));
		// Children named column are keyed by their key attribute. The one-argument form keys
		// children by element name, and a missing section gives null.
		Map<String, String> columns = rx.getValuesMap("/DBFolios", "column");
		assertEquals("SERIE_FE", columns.get("serie"));
		assertEquals(2, columns.size());
		assertEquals("in", rx.getValuesMap("/ITC").get("path_origen"));
		assertEquals("", rx.getValue("/DBFolios/noExiste"));
		assertNull(rx.getValuesMap("/GenComprobanteDefault", "map"));
	}

	@Test
	public void readXMLPropertiesReadsChildrenOfTheRoot() throws Exception {
		File f = write("<p><importe Div=\"100\" Abs=\"yes\">12</importe><m n=\"a\">x</m></p>");
		ReadXMLProperties rp = new ReadXMLProperties(f.getPath());
		assertEquals("12", rp.getValue("importe"));
		// Div and Abs come from the importe element's attributes, with "yes" read as true.
		assertEquals("100", rp.getDivValue());
		assertEquals(true, rp.isAbs());
		assertEquals("x", rp.getValueAttribute("m", "n", "a"));
	}

	@Test
	public void readXMLPropertiesJoinsAFolderWithoutItsSlash() throws Exception {
		File dir = Files.createTempDirectory("conf").toFile();
		Files.write(new File(dir, "Object.xml").toPath(), "<p><a>uno</a></p>".getBytes("UTF-8"));
		// The folder path has no trailing separator. Both the name "Object" and a new Object()
		// lead to Object.xml in it.
		assertEquals("uno", new ReadXMLProperties("Object", dir.getPath()).getValue("a"));
		assertEquals("uno", new ReadXMLProperties(new Object(), dir.getPath()).getValue("a"));
	}
}
