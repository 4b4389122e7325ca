/*
 * Checks three pieces of the fe.sat model against a CFDI tree that cfdi() builds in memory. The
 * first is the EDI invoice addenda that EDIComprobante writes, the second is Java serialization of
 * the ObjData classes, and the third is the additional data and concept columns that
 * GenAdditionalXml adds. The EDI test needs a Parametros.xml in the working directory, because
 * EDIComprobante reads its exchange counter and writes it back one higher. The test therefore
 * creates the file when it is absent and deletes only a file it created itself.
 */
package fe.sat;

import static org.junit.Assert.*;

import fe.amece.AddendaData;
import fe.amece.LineItemData;
import fe.amece.TaxData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class ModeloTest {

	/**
	 * The sample tree is built in this namespace and every lookup in the assertions uses it too,
	 * since getChild with another namespace returns null.
	 */
	static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.dravotra.gob.mx/cfd/3");

	/** Un CFDI con dos conceptos y un traslado de IVA, como lo escriben las fábricas. */
	static Document cfdi() {
		// folio 120 feeds the BGM segment, and serie A and noAprobacion 49 feed the two RFF
		// segments checked later; the second EDI case removes those last two attributes.
		Element r = new Element("Comprobante", CFDI).setAttribute("folio", "120").setAttribute("serie", "A").setAttribute("noAprobacion", "49");
		r.addContent(new Element("Emisor", CFDI).setAttribute("nombre", "Empresa Demo").addContent(
				new Element("DomicilioFiscal", CFDI).setAttribute("calle", "Reforma").setAttribute("codigoPostal", "06600").setAttribute("pais", "Mexico")));
		// The receptor name and the Domicilio calle and pais end up in the NAD+BY segment as
		// 'Cliente+ Juarez Mexico'.
		r.addContent(new Element("Receptor", CFDI).setAttribute("rfc", "XAXX010101000").setAttribute("nombre", "Cliente").addContent(
				new Element("Domicilio", CFDI).setAttribute("calle", "Juarez").setAttribute("pais", "Mexico")));
		Element cs = new Element("Conceptos", CFDI);
		cs.addContent(new Element("Concepto", CFDI).setAttribute("descripcion", "Uno"));
		cs.addContent(new Element("Concepto", CFDI).setAttribute("descripcion", "Dos"));
		r.addContent(cs);
		// The tasa 16.00 of this IVA Traslado is the rate that reappears in the TAX segment.
		r.addContent(new Element("Impuestos", CFDI).addContent(new Element("Traslados", CFDI).addContent(
				new Element("Traslado", CFDI).setAttribute("impuesto", "IVA").setAttribute("tasa", "16.00"))));
		return new Document(r);
	}

	@Test
	public void ediComprobanteArmaElInvoicConElImporteConLetra() throws Exception {
		// EDIComprobante lee y reescribe Parametros.xml en la carpeta de trabajo.
		File par = new File("Parametros.xml");
		// True only when the test writes its own Parametros.xml, so the finally block never
		// deletes a file that was already there.
		boolean propio = !par.exists();
		if (propio)
			try (FileWriter w = new FileWriter(par)) {
				w.write("<parametros><emisor><senderQualifier>7504000000014:14</senderQualifier><intercambios>5</intercambios></emisor>"
						+ "<receptor><receiverQualifier>7504000000007:14</receiverQualifier></receptor></parametros>");
			}
		try {
			// Counter before the call; the assertions expect this value plus one in UNB and UNH,
			// and stored back in the file.
			int antes = Integer.parseInt(new SAXBuilder().build(par).getRootElement().getChild("emisor").getChildText("intercambios"));
			AddendaData a = new AddendaData();
			// TotalAmount 1500, not the payable 1740, is the amount spelled out in words in the
			// FTX segment.
			a.requestForPayment.setTotalAmount(1500);
			a.requestForPayment.setPayableAmount(1740);
			a.requestForPayment.setReferenceIdentification("OC-77");
			LineItemData li = new LineItemData();
			li.setGtin("7501000000001");
			li.setGrossAmount(100);
			li.setNetAmount(116);
			TaxData tx = new TaxData();
			tx.setTaxAmount(16);
			// The same LineItemData twice gives two lines, so a LIN segment with 2 and the GTIN
			// must appear.
			a.lineItems = new LineItemData[] { li, li };
			a.taxes = new TaxData[] { tx };

			EDIComprobante edi = new EDIComprobante();
			edi.creacion(a, cfdi());
			String texto = edi.getAddenda().getChild("Documento", CFDI).getText();
			// Segments end with an apostrophe and a newline; splitting on that pair gives one
			// entry per segment, and the last entry has no terminator.
			String[] seg = texto.split("'\n");
			// The interchange header carries both qualifiers from Parametros.xml and ends with the
			// new counter.
			assertTrue(seg[0], seg[0].startsWith("UNOB+UNOA:2+7504000000014:14+7504000000007:14+") && seg[0].endsWith("+" + (antes + 1)));
			assertEquals("UNH+" + (antes + 1) + "+INVOIC:D:01B:UN:AMC002", seg[1]);
			assertEquals("BGM+380+120+9", seg[2]);
			// Index 3 is not checked; index 4 spells out 1500 in words.
			assertEquals("FTX+ZZZ+++MIL QUINIENTOS PESOS 00/100 M.N.+ES", seg[4]);
			assertTrue(texto.contains("NAD+BY+::9++Cliente+ Juarez Mexico'\n"));
			assertTrue(texto.contains("LIN+2++7501000000001:SRV::9'\n"));
			assertTrue(texto.contains("TAX+7+VAT+++:::16.00+B'\n"));
			// The trailer ends with the number of segments in the split text, UNB and UNZ
			// included.
			assertEquals("UNZ+1+" + seg.length, seg[seg.length - 1]);
			assertEquals("" + (antes + 1), new SAXBuilder().build(par).getRootElement().getChild("emisor").getChildText("intercambios"));
			assertTrue(texto.contains("RFF+BT:A'\nRFF+ATZ:49'\n"));

			// Un CFDI sin serie ni noAprobacion (opcionales) no lleva sus segmentos RFF.
			Document sinSerie = cfdi();
			sinSerie.getRootElement().removeAttribute("serie");
			sinSerie.getRootElement().removeAttribute("noAprobacion");
			// Same instance and addenda data; only the CFDI differs.
			edi.creacion(a, sinSerie);
			texto = edi.getAddenda().getChild("Documento", CFDI).getText();
			assertFalse(texto.contains("RFF+BT:") || texto.contains("RFF+ATZ:"));
			// With both RFF segments gone, the UNZ count still matches the number of segments.
			assertTrue(texto.endsWith("UNZ+1+" + texto.split("'\n").length));
		} finally {
			if (propio)
				par.delete();
		}
	}

	@Test
	public void unConceptoSinObjetoSeSerializa() throws Exception {
		// writeObject throws NotSerializableException if the object graph holds a field that is
		// not serializable, and that fails the test; nothing else is checked.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new ConceptoObjData());
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new fe.sat.v33.ConceptoObjData());
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new DatosComprobanteObjData());
	}

	@Test
	public void genAdditionalXmlAgregaAdditionalDataYParams() throws Exception {
		Document doc = cfdi();
		AdditionalData add = new AdditionalData();
		add.setParam(new String[] { "p0", "p1" });
		add.setPersonal(new String[] { "d0" });
		add.setPlantilla("TRANSFORMADORES");
		add.getEntrega().setRFCReceptor("XAXX010101000");
		add.getDirFiscal().setCalle("Reforma");
		ConceptoData c0 = new ConceptoData();
		c0.setAdditionalColumns(new String[] { "a", "b" });
		ComprobanteData cd = new ComprobanteData();
		cd.setConceptos(new ConceptoData[] { c0, new ConceptoData() });

		// GenAdditionalXml writes into the root of the given document, which is why the assertions
		// read from doc afterwards.
		GenAdditionalXml gen = new GenAdditionalXml(doc);
		assertTrue(gen.genAdditional(cd, add));
		gen.addAdditionalColumns(cd);

		Element ae = doc.getRootElement().getChild("AdditionalData", CFDI);
		assertEquals("TRANSFORMADORES", ae.getAttributeValue("plantilla"));
		// folioErp was never set, so no attribute is written for it.
		assertNull(ae.getAttribute("folioErp"));
		// Params are named by array index: p1 sits at index 1 and becomes Param1, and personal
		// entry d0 likewise becomes Data0.
		assertEquals("p1", ae.getChild("Params", CFDI).getChildText("Param1", CFDI));
		assertEquals("d0", ae.getChild("Personals", CFDI).getChildText("Data0", CFDI));
		assertEquals("XAXX010101000", ae.getChild("Entrega", CFDI).getAttributeValue("rfc"));
		assertEquals("Reforma", ae.getChild("DirFiscal", CFDI).getAttributeValue("calle"));
		Element con = (Element) doc.getRootElement().getChild("Conceptos", CFDI).getChildren("Concepto", CFDI).get(0);
		// Column b, at index 1 of the first concept, is written as its Param1 child; the second
		// concept has no columns.
		assertEquals("b", con.getChildText("Param1", CFDI));
	}
}
