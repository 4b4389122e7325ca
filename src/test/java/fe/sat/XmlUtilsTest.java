/*
 * Exercises XmlUtils.setValidAttributte, which checks a value against the rule for a class and
 * getter name. It either writes the value as an attribute named after the getter without get, or
 * throws the exception for the rule the value breaks.
 */
package fe.sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.jdom.Element;
import org.junit.Test;

public class XmlUtilsTest {

	/**
	 * fail throws AssertionError, which escapes the catch block; the thrown class must match
	 * exactly.
	 */
	private static void refused(Object val, Class<?> clase, String metodo, Class<? extends Exception> expected) {
		try {
			XmlUtils.setValidAttributte(new Element("e"), val, clase, metodo);
			fail("accepted " + val);
		} catch (Exception ex) {
			assertEquals(expected, ex.getClass());
		}
	}

	@Test
	public void goodValueIsWrittenUnderItsName() throws Exception {
		Element e = new Element("CuentaPredial");
		// Outer spaces are trimmed and the inner run collapses, so '  123   45 ' becomes '123 45'.
		XmlUtils.setValidAttributte(e, "  123   45 ", "fe.sat.CuentaPredial", "getNumero");
		assertEquals("123 45", e.getAttributeValue("numero"));
	}

	@Test
	public void valuesThatBreakARuleAreRefused() {
		refused("", CuentaPredial.class, "getNumero", ObligatorioComprobanteException.class);
		refused("123456789012345678901", DatosComprobante.class, "getFolio", TamanoMaximoComprobanteException.class);
		refused(-1.5, fe.sat.v33.RetencionConcepto.class, "getImporte", FormatoComprobanteException.class);
		refused("ISR", Traslado.class, "getDescripcionImpuesto", PatronComprobanteException.class);
	}
}
