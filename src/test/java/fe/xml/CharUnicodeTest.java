/*
 * Non-ASCII characters inside quoted attribute values become numeric references, while the ñ in
 * element text is left as it is.
 */
package fe.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharUnicodeTest {

	@Test
	public void encodesOnlyInsideQuotedValues() {
		String xml = "<Comprobante nombre=\"Mar\u00eda L\u00f3pez\">\u00f1</Comprobante>";
		assertEquals("<Comprobante nombre=\"Mar&#237;a L&#243;pez\">\u00f1</Comprobante>",
				new CharUnicode().getTextEncoded(xml));
	}
}
