/*
 * Exercises the AMECE addenda code in three paths. AddendaXML turns an AddendaData into a
 * requestForPayment element under the cfdi namespace. ControlXML writes a controlMessage file.
 * GenAddenda looks up the receptor's RFC in a feConfig.xml and calls the handler class and methods
 * named there. Manejador and AdendaAmece are the test's own handler and reader: one appends the
 * addenda to the CFDI and records what was posted, the other reads back the order reference. The
 * GenAddenda test clears a static cache by reflection so that the config file it writes is the one
 * read.
 */
package fe.amece;

import static org.junit.Assert.*;

import fe.sat.AdendaFe;
import fe.sat.Comprobante;
import fe.sat.ComprobanteData;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class AmeceTest {

	/**
	 * Every element the tests look up is created in this namespace, so each getChild call must
	 * pass it or it finds nothing.
	 */
	static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.dravotra.gob.mx/cfd/3");

	/** Addenda de dos partidas con su IVA, como la arma un emisor. */
	static AddendaData addenda() {
		AddendaData a = new AddendaData();
		RequestForPaymentData rp = a.requestForPayment;
		rp.setSimpleInvoiceType("INVOICE");
		rp.setContentVersion("1.3.1");
		rp.setDocumentStatus("ORIGINAL");
		rp.setReferenceIdentification("OC-77");
		rp.setReferenceDate("2012-05-01");
		rp.setBuyerGln("7504000000007");
		rp.setSellerGln("7504000000014");
		rp.setCurrencyISOcode("MXN");
		rp.setSpecialServicesType("AJ");
		rp.setPercentage(0);
		rp.setTotalAmount(1500);
		rp.setBaseAmount(1500);
		rp.setPayableAmount(1740);
		LineItemData[] li = new LineItemData[2];
		TaxData[] tx = new TaxData[2];
		// Item i gets number i+1, quantity i+1, gross 500*(i+1), net 580*(i+1) and VAT 80*(i+1).
		// For i=1 that is quantity 2, gross 1000 and tax 160. Summed, gross is 1500 and tax is
		// 240, so the totals set above (1500 base, 1740 payable) agree with the lines.
		for (int i = 0; i < 2; i++) {
			li[i] = new LineItemData();
			li[i].setLineItemNumber("" + (i + 1));
			li[i].setGtin("750100000000" + i);
			li[i].setLongText("Articulo " + i);
			li[i].setInvoicedQuantity("" + (i + 1));
			li[i].setGrossPriceAmount(500);
			li[i].setGrossAmount(500 * (i + 1));
			li[i].setNetAmount(580 * (i + 1));
			tx[i] = new TaxData();
			tx[i].setTaxType("VAT");
			tx[i].setTaxPercentage(16);
			tx[i].setTaxAmount(80 * (i + 1));
		}
		a.lineItems = li;
		a.taxes = tx;
		return a;
	}

	@Test
	public void addendaXmlEscribeRequestForPayment() throws Exception {
		AddendaData a = addenda();
		a.requestForPayment.setRateofChange(1234.5678);
		// The default locale is German only while AddendaXML is built and is restored in finally,
		// even if construction throws. The expected "1234.5678" with a point shows that the number
		// format the object fixes at construction does not follow that locale.
		Locale antes = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		AddendaXML axml;
		try {
			axml = new AddendaXML(CFDI);
		} finally {
			Locale.setDefault(antes);
		}
		assertTrue(axml.genAddenda(a));
		Element rfp = axml.getAddenda().getChild("requestForPayment", CFDI);
		assertEquals("1234.5678", rfp.getChild("currency", CFDI).getChildText("rateOfChange", CFDI));
		assertEquals("INVOICE", rfp.getAttributeValue("type"));
		List<?> items = rfp.getChildren("lineItem", CFDI);
		assertEquals(2, items.size());
		// Item index 1 came from loop pass i=1, so its gtin is the prefix followed by 1.
		assertEquals("7501000000001", ((Element) items.get(1)).getChild("tradeItemIdentification", CFDI).getChildText("gtin", CFDI));
		assertEquals(2, rfp.getChildren("tax", CFDI).size());
		assertEquals("1740.0", rfp.getChild("payableAmount", CFDI).getChildText("Amount", CFDI));
	}

	@Test
	public void controlXmlEscribeElMensajeContrl() throws Exception {
		File f = File.createTempFile("contrl", ".xml");
		f.deleteOnExit();
		// Contrl is implemented with a lambda, so its single abstract method supplies only the
		// creation date. The other values asserted below come from ControlXML itself.
		Contrl c = () -> "20120501";
		new ControlXML().genMessageFile(c, f.getPath());
		Element r = new SAXBuilder().build(f).getRootElement();
		assertEquals("controlMessage", r.getName());
		assertEquals("20120501", r.getAttributeValue("creationDate"));
		assertEquals("CONTRL", r.getChild("controlMessageIdentification").getAttributeValue("type"));
		assertEquals("FREE", r.getChild("recipient").getChildText("qualifierCode"));
		// The target path sits under a regular file, so it cannot be written and an exception is
		// expected. The AssertionError from fail is not an Exception, so the empty catch does not
		// swallow it.
		try {
			new ControlXML().genMessageFile(c, new File(f, "no/existe.xml").getPath());
			fail("archivo no escrito reportado como generado");
		} catch (Exception e) {
		}
	}

	/** Manejador que feConfig.xml nombra para el RFC del receptor. */
	public static class Manejador {
		/**
		 * Static so the test can read the last posted comprobante without holding the handler
		 * instance.
		 */
		static Comprobante posteado;
		private Document doc;

		public Manejador(Document doc) {
			this.doc = doc;
		}

		/**
		 * The addenda element is attached to the root before it is filled, and the result of
		 * filling it is returned.
		 */
		public Boolean genAddenda(Addenda a) {
			AddendaXML axml = new AddendaXML(doc.getRootElement().getNamespace());
			doc.getRootElement().addContent(axml.getAddenda());
			return axml.genAddenda(a);
		}

		public Boolean post(Comprobante c) {
			posteado = c;
			doc.getRootElement().setAttribute("posteado", "si");
			return true;
		}
	}

	/** La adenda que reconoce un requestForPayment bajo Addenda. */
	static class AdendaAmece implements AdendaFe {
		String referencia;

		public Element getAdendaDom(Comprobante cmp, Element eAdenda) {
			return null;
		}

		/**
		 * A null return means the Addenda holds no requestForPayment, so no instance is produced
		 * for it. Otherwise the new instance carries the referenceIdentification found under
		 * orderIdentification.
		 */
		public AdendaFe getInstance(Element e) {
			Element rfp = e.getChild("requestForPayment", e.getNamespace());
			if (rfp == null)
				return null;
			AdendaAmece a = new AdendaAmece();
			a.referencia = rfp.getChild("orderIdentification", e.getNamespace()).getChildText("referenceIdentification", e.getNamespace());
			return a;
		}
	}

	/**
	 * A minimal CFDI: a Comprobante root with only a Receptor and its rfc attribute, which is all
	 * GenAddenda is shown to read here.
	 */
	static Document cfdi(String rfcReceptor) {
		Element r = new Element("Comprobante", CFDI);
		r.addContent(new Element("Receptor", CFDI).setAttribute("rfc", rfcReceptor));
		return new Document(r);
	}

	@Test
	public void genAddendaUsaElManejadorDelRfcYSeLeeConGetAdendas() throws Exception {
		File root = Files.createTempDirectory("fe").toFile();
		try (FileWriter w = new FileWriter(new File(root, "feConfig.xml"))) {
			// The map entry is keyed by "RFC_" plus the RFC. Its value lists the handler class,
			// the method that builds the addenda and the method that posts it.
			w.write("<feConfig><GenAddenda><map key=\"RFC_XAXX010101000\">" + Manejador.class.getName() + ",genAddenda,post</map></GenAddenda></feConfig>");
		}
		Field map = GenAddenda.class.getDeclaredField("map");
		map.setAccessible(true);
		// Clearing the field makes the next GenAddenda read the feConfig.xml just written under
		// root.
		map.set(null, null); // el mapa se carga una sola vez por JVM

		// The RFC is written in lowercase with a hyphen and a space. The test expects it to match
		// the uppercase key without them.
		Document doc = cfdi("xaxx-010101 000");
		GenAddenda ga = new GenAddenda(doc, root.getPath());
		assertTrue(ga.genAddenda(addenda(), false));
		assertNotNull(doc.getRootElement().getChild("Addenda", CFDI).getChild("requestForPayment", CFDI));

		ComprobanteData cd = new ComprobanteData();
		// postAddenda reaches Manejador.post with this exact object, which assertSame checks.
		assertTrue(ga.postAddenda(cd, false));
		assertSame(cd, Manejador.posteado);

		// Each prototype is offered the Addenda element. The one result carries "OC-77", the
		// reference set in addenda().
		AdendaFe[] leidas = ga.getAdendas(Arrays.asList((AdendaFe) new AdendaAmece()));
		assertEquals(1, leidas.length);
		assertEquals("OC-77", ((AdendaAmece) leidas[0]).referencia);

		// Un receptor sin entrada se salta sin agregar nada.
		Document otro = cfdi("AAA010101AAA");
		GenAddenda gb = new GenAddenda(otro, root.getPath());
		assertTrue(gb.genAddenda(addenda(), false));
		assertNull(otro.getRootElement().getChild("Addenda", CFDI));
		assertEquals(0, gb.getAdendas(Arrays.asList((AdendaFe) new AdendaAmece())).length);

		// Una clase que el cargador del jar no tiene no cuenta como adenda agregada.
		HashMap<String, ClassLoader> cargadores = new HashMap<String, ClassLoader>();
		// Only the class name x.NoExiste is absent from the given loader, so the call must report
		// false.
		cargadores.put("sb.addon.x", getClass().getClassLoader());
		assertFalse(gb.genAddenda(addenda(), false, "./addendas/x.jar", "x.NoExiste", cargadores));
	}
}
