/*
 * Round-trip tests for CFDFactory22, CFDIFactory32 and CFDIFactoryExt. comprobante() builds one
 * invoice, a factory turns it into a JDOM document, bytes() prints it as UTF-8, buildComprobante
 * reads it back, and mismosDatos compares the fields that every factory must keep. Other tests add
 * complements (currency, local taxes, IEPS per concept, retail detallista, fuel account statement)
 * and addendas. They also check the print and dummy variants, the rejection of an empty required
 * attribute, and the console output of fe.sat.Test.main. The tests that swap the default locale or
 * System.out put them back in finally blocks, and one test clears the static GenAddenda map by
 * reflection before it builds its factory.
 */
package fe.sat;

import static org.junit.Assert.*;

import fe.amece.AddendaData;
import fe.amece.AmeceTest;
import fe.amece.GenAddenda;
import fe.amece.LineItemData;
import fe.sat.amece.Amece81DetallistaData;
import fe.sat.complementos.DivisasComplemento;
import fe.sat.complementos.ImpuestosLocalesComplementoData;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.complementos.TrasladosLocalesData;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class FactoriasTest {

	/**
	 * JDOM getChild with a namespace matches on both name and namespace, so child lookups on CFDI
	 * elements need this object.
	 */
	static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.dravotra.gob.mx/cfd/3");
	/**
	 * Namespace of the custom Pedido addenda. getInstance only finds the element when it is in
	 * this same namespace.
	 */
	static final Namespace PED = Namespace.getNamespace("ped", "urn:pedidos");

	static Direccion12Data dir(Direccion12Data d, String calle) {
		// Every field except the street gets the same fixed value, so after a round trip the
		// street alone tells the receiver's address (Juarez) apart from the delivery address
		// (Almacen 4).
		d.setCalle(calle); d.setNoExterior("10"); d.setNoInterior("B"); d.setColonia("Centro"); d.setLocalidad("Monterrey");
		d.setReferencia("Esquina"); d.setMunicipio("Monterrey"); d.setEstado("NL"); d.setPais("Mexico"); d.setCP("64000");
		return d;
	}

	/** Factura de dos conceptos, con pedimento, una parte, IVA, ISR, comentarios y entrega. */
	static ComprobanteData comprobante() {
		ComprobanteData c = new ComprobanteData();
		DatosComprobanteData d = c.getDatosComprobante();
		d.setSerie("A"); d.setFolio("15"); d.setFecha("2012-05-01T10:00:00"); d.setSello("c2VsbG8=");
		d.setNoAprobacion("123"); d.setAnoAprobacion("2012"); d.setNoCertificado("00001000000102345678");
		// The subtotal is 1500: concept 0 is 1 x 500 and concept 1 is 2 x 500 = 1000. The total is
		// 1730 = 1500 + 240 IVA - 10 ISR withheld.
		d.setSubTotal(1500); d.setTotal(1730); d.setTipoDeComprobante("FACTURA"); d.setMetodoDePago("03 - Transferencia");
		d.setLugarExpedicion("Monterrey"); d.setCondicionesDePago("Contado"); d.setMotivoDescuento("Ninguno"); d.setNumCtaPago("1234");
		c.getEmisor().setRFCEmisor("AAA010101AAA");
		c.getEmisor().setNombreEmisor("Emisor SA");
		DireccionFiscal12Data df = c.getEmisor().getDireccionFiscalEmisor();
		df.setCalle("Hidalgo"); df.setNoExterior("1"); df.setNoInterior("A"); df.setColonia("Centro"); df.setLocalidad("Monterrey");
		df.setReferencia("Plaza"); df.setMunicipio("Monterrey"); df.setEstado("NL"); df.setPais("Mexico"); df.setCP("64000");
		c.getReceptor().setRFCReceptor("XAXX010101000");
		c.getReceptor().setNombreReceptor("Cliente");
		c.getReceptor().setDireccionReceptor(dir(new Direccion12Data(), "Juarez"));
		ConceptoData[] cs = new ConceptoData[2];
		// Concept i has quantity i + 1 at unit price 500, so the totals are 500 and 1000. Each
		// customs number ends in the index i, and mismosDatos checks the one on concept 1, which
		// ends in 1.
		for (int i = 0; i < 2; i++) {
			cs[i] = new ConceptoData();
			cs[i].setCantidad(i + 1); cs[i].setUnidad("PZA"); cs[i].setDescripcion("Articulo " + i);
			cs[i].setPrecioUnitario(500); cs[i].setPrecioTotal(500 * (i + 1)); cs[i].setNoIdentificacion("SKU" + i);
			InformacionAduaneraData ia = new InformacionAduaneraData();
			ia.setNumero("10 47 3807 800383" + i); ia.setFecha("2012-04-01"); ia.setAduana("Nuevo Laredo");
			cs[i].setInformacionAduanera(new InformacionAduanera[] { ia });
		}
		ParteSatData p = new ParteSatData();
		p.setCantidad(2); p.setUnidad("PZA"); p.setNoIdentificacion("T1"); p.setDescripcion("Tornillo"); p.setValorUnitario(10); p.setImporte(20);
		// The same part object is listed twice. mismosDatos reads the second entry, so both
		// entries must survive the round trip.
		cs[1].setPartes(new ParteSat[] { p, p });
		// Extra columns are set on concept 1 only, and they must come back in the same order.
		cs[1].setAdditionalColumns(new String[] { "colA", "colB" });
		c.setConceptos(cs);
		TrasladoData t = new TrasladoData();
		t.setDescripcionImpuesto("IVA"); t.setTasa(16); t.setImporteImpuesto(240);
		RetencionData r = new RetencionData();
		r.setDescripcionImpuesto("ISR"); r.setImporteImpuesto(10);
		c.getImpuestos().setTraslados(new Traslado[] { t });
		c.getImpuestos().setRetenciones(new Retencion[] { r });
		CommentFEData c0 = new CommentFEData();
		c0.setComment("Entregar en horario de oficina"); c0.setPosition("0");
		c.setComments0(new CommentFEData[] { c0 });
		Receptor12Data en = new Receptor12Data();
		en.setRFCReceptor("BBB010101BBB"); en.setNombreReceptor("Bodega");
		en.setDireccionReceptor(dir(new Direccion12Data(), "Almacen 4"));
		// The delivery receiver has its own address under the additional data. It is expected only
		// in the print copy, and mismosDatos checks its street.
		c.getAdditional().setEntrega(en);
		return c;
	}

	static byte[] bytes(Document doc) throws Exception {
		// The text is encoded as UTF-8 so the factories read the same bytes they would read from a
		// saved file.
		return new XMLOutputter().outputString(doc).getBytes("UTF-8");
	}

	/** Lo que las tres fábricas deben devolver igual al leer su propio documento impreso. */
	static void mismosDatos(ComprobanteData l) {
		assertEquals("AAA010101AAA", l.getEmisor().getRFCEmisor());
		assertEquals("Hidalgo", l.getEmisor().getDireccionFiscalEmisor().getCalle());
		assertEquals("XAXX010101000", l.getReceptor().getRFCReceptor());
		assertEquals("Juarez", l.getReceptor().getDireccionReceptor().getCalle());
		assertEquals(2, l.getConceptos().length);
		assertEquals("Articulo 1", l.getConceptos()[1].getDescripcion());
		// A delta of 0 demands that the double total be exactly 1000.
		assertEquals(1000, l.getConceptos()[1].getPrecioTotal(), 0);
		assertEquals("10 47 3807 8003831", l.getConceptos()[1].getInformacionAduanera()[0].getNumero());
		assertEquals("Tornillo", l.getConceptos()[1].getPartes()[1].getDescripcion());
		assertArrayEquals(new String[] { "colA", "colB" }, l.getConceptos()[1].getAdditionalColumns());
		assertEquals(240, l.getImpuestos().getTotalTraslados(), 0);
		assertEquals("ISR", l.getImpuestos().getRetenciones()[0].getDescripcionImpuesto());
		assertEquals("Entregar en horario de oficina", l.getComments0()[0].getComment());
		assertEquals("Almacen 4", l.getAdditional().getEntrega().getDireccionReceptor().getCalle());
	}

	@Test
	public void cfd22ConstruyeYLeeDeVuelta() throws Exception {
		CFDFactory22 f = new CFDFactory22();
		ComprobanteData c = comprobante();
		// The original fiscal folio date is parsed with the same pattern that the 2.2 document is
		// expected to write back unchanged.
		c.getDatosComprobante().setFechaFolioFiscalOrig(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2012-04-30T15:00:00"));
		Document doc = f.buildComprobanteDoc(c);
		// The 2.2 factory writes a lowercase version attribute on the root.
		assertEquals("2.2", doc.getRootElement().getAttributeValue("version"));
		assertEquals("2012-04-30T15:00:00", doc.getRootElement().getAttributeValue("FechaFolioFiscalOrig"));
		// The plain SAT document is expected to leave out the AdditionalData block.
		assertNull(doc.getRootElement().getChild("AdditionalData", doc.getRootElement().getNamespace()));
		DivisasComplemento dv = new DivisasComplemento();
		dv.setTipoOperacion(DivisasComplemento.TipoOperacionDivisa.venta);
		// The currency complement is added after the first build, so only the print document sees
		// it. It must be the single child under Complemento.
		c.getComplementos().add(dv);
		Document print = f.buildComprobanteDocPrint(c);
		assertEquals(1, print.getRootElement().getChild("Complemento", print.getRootElement().getNamespace()).getChildren().size());
		mismosDatos((ComprobanteData) f.buildComprobante(bytes(print)));

		// The dummy document must carry folio "0" and a print attribute, which set it apart from a
		// real document.
		Document dummy = f.buildComprobanteDocDummy(c);
		assertEquals("0", dummy.getRootElement().getAttributeValue("folio"));
		assertEquals("print", dummy.getRootElement().getAttributeValue("print"));
	}

	/** Adenda propia: un número de pedido bajo Addenda. */
	static class AdendaPedido implements AdendaFe {
		String pedido;

		public Element getAdendaDom(Comprobante cmp, Element eAdenda) {
			// Ignores the comprobante and the parent element and returns a new Pedido element
			// holding the stored order number.
			return new Element("Pedido", PED).setAttribute("numero", pedido);
		}

		/**
		 * Works as a prototype for reading. Given an Addenda element it returns a new instance
		 * when a Pedido child in PED is present, and null when there is none.
		 */
		public AdendaFe getInstance(Element e) {
			Element p = e.getChild("Pedido", PED);
			if (p == null)
				return null;
			AdendaPedido a = new AdendaPedido();
			a.pedido = p.getAttributeValue("numero");
			return a;
		}
	}

	@Test
	public void cfdi32ConComplementosYAddendas() throws Exception {
		ComprobanteData c = comprobante();
		// Codes and descriptions are mixed here, with extra spaces. Traced against the expected
		// attribute, " 01 - EFECTIVO " becomes "01", "03 Transferencia" becomes "03", and "NO
		// APLICA" stays because it has no separate description.
		c.getDatosComprobante().setMetodoDePago("00 ,NO APLICA,03, 01 - EFECTIVO ,NA, 03 Transferencia");
		ImpuestosLocalesComplementoData il = new ImpuestosLocalesComplementoData();
		TrasladosLocalesData tl = new TrasladosLocalesData();
		tl.setImpLocTrasladado("ISH"); tl.setTasadeTraslado(2); tl.setImporte(30);
		il.setTrasladosLocales(new TrasladosLocales[] { tl });
		il.setTotaldeTraslados(30);
		// The local-tax complement goes through setComplemementos, while the currency complement
		// goes into the getComplementos list. Both come back from getComplementosFe when the
		// document is read.
		c.setComplemementos(new ComplementoFe[] { il });
		DivisasComplemento dv = new DivisasComplemento();
		dv.setTipoOperacion(DivisasComplemento.TipoOperacionDivisa.venta);
		c.getComplementos().add(dv);
		AcreditamientoIEPSData ieps = new AcreditamientoIEPSData();
		ieps.setTAR("TAR01");
		// The IEPS crediting data is a per-concept complement on concept 0. Its TAR value is
		// checked after reading back.
		c.getConceptos()[0].setComplementoConcepto(new ComplementoConcepto[] { ieps });

		File root = Files.createTempDirectory("fe").toFile();
		// The config root holds only a feConfig.xml. It maps the key built from the receiver's RFC
		// to the AmeceTest handler class, its method and its post step.
		try (FileWriter w = new FileWriter(new File(root, "feConfig.xml"))) {
			w.write("<feConfig><GenAddenda><map key=\"RFC_XAXX010101000\">" + AmeceTest.Manejador.class.getName() + ",genAddenda,post</map></GenAddenda></feConfig>");
		}
		// Nulls the private static GenAddenda map by reflection, so that no mapping set by another
		// test is in place when this factory uses the root written above.
		Field map = GenAddenda.class.getDeclaredField("map");
		map.setAccessible(true);
		map.set(null, null);
		AdendaPedido ap = new AdendaPedido();
		ap.pedido = "P-9";
		c.setAdendas(new AdendaFe[] { ap });
		AddendaData ad = new AddendaData();
		ad.requestForPayment.setReferenceIdentification("OC-77");
		c.setAddenda(new AddendaData[] { ad });

		CFDIFactory32 f = new CFDIFactory32(root.getPath());
		Document doc = f.buildComprobanteDocConAddenda(c);
		Element raiz = doc.getRootElement();
		// ajustaCatalogos deja solo las claves del metodoDePago
		assertEquals("00,NO APLICA,03,01,NA,03", raiz.getAttributeValue("metodoDePago"));
		// The AMECE addenda with the reference is expected to be the second Addenda element. The
		// custom Pedido addenda comes first.
		assertEquals("OC-77", ((Element) raiz.getChildren("Addenda", CFDI).get(1)).getChild("requestForPayment", CFDI)
				.getChild("orderIdentification", CFDI).getChildText("referenceIdentification", CFDI));

		// un comprobante timbrado se lee igual; el timbre da el UUID
		raiz.getChild("Complemento", CFDI).addContent(new Element("TimbreFiscalDigital",
				Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital")).setAttribute("UUID", "6128396F-C09B-4EC6-8699-43C5F7E3B230"));
		// AdendaPedido is the only prototype given, so the addenda read back can only come from
		// its getInstance.
		List<AdendaFe> prototipos = Arrays.asList((AdendaFe) new AdendaPedido());
		ComprobanteData l = (ComprobanteData) f.buildComprobanteConAdendas(bytes(doc), prototipos);
		assertEquals("6128396F-C09B-4EC6-8699-43C5F7E3B230", l.getDatosComprobante().getUUID());
		assertEquals("P-9", ((AdendaPedido) l.getAdendas()[0]).pedido);
		assertEquals("TAR01", ((AcreditamientoIEPSData) l.getConceptos()[0].getComplementoConcepto()[0]).getTAR());
		// Complemento lleva Divisas y luego ImpuestosLocales
		assertEquals(DivisasComplemento.TipoOperacionDivisa.venta, ((DivisasComplemento) l.getComplementosFe()[0]).getTipoOperacion());
		assertEquals("ISH", ((ImpuestosLocalesComplementoData) l.getComplementosFe()[1]).getTrasladosLocales()[0].getImpLocTrasladado());

		// The fiscal address in the additional data is set only now, so it reaches only this print
		// document. Its postal code must survive the round trip.
		c.getAdditional().getDirFiscal().setCalle("Reforma");
		c.getAdditional().getDirFiscal().setCP("06600");
		ComprobanteData p = (ComprobanteData) f.buildComprobante(bytes(f.buildComprobanteDocPrint(c)));
		mismosDatos(p);
		assertEquals("06600", p.getAdditional().getDirFiscal().getCP());
		assertEquals("print", f.buildComprobanteDocDummy(c).getRootElement().getAttributeValue("print"));
		// Both string outputs must start with an XML declaration that names ISO-8859-1.
		assertTrue(f.buildComprobanteDocAsString(c, "ISO-8859-1").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		assertTrue(f.doc2str_iso88591(doc).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
	}

	@Test
	public void extLeeElComplementoDetallista() throws Exception {
		ComprobanteData c = comprobante();
		Amece81DetallistaData det = new Amece81DetallistaData();
		det.requestForPayment.setReferenceIdentification("OC-88");
		// Two empty line items are added, and only the second gets a GTIN, so the read-back check
		// also proves the item order is kept.
		det.lineItems = new LineItemData[] { new LineItemData(), new LineItemData() };
		det.lineItems[1].setGtin("7501000000001");
		c.setComplemementos(new ComplementoFe[] { det });

		CFDIFactoryExt f = new CFDIFactoryExt();
		// The detallista element is looked up under the CFDI Complemento, in the complement's own
		// namespace.
		assertNotNull(f.buildComprobanteDoc(c).getRootElement().getChild("Complemento", CFDI).getChild("detallista", det.getNamespace()));
		ComprobanteData l = (ComprobanteData) f.buildComprobante(bytes(f.buildComprobanteDocPrint(c)));
		mismosDatos(l);
		Amece81DetallistaData leido = (Amece81DetallistaData) l.getComplementosFe()[0];
		assertEquals("OC-88", leido.getRequestForPayment().getReferenceIdentification());
		assertEquals("7501000000001", ((LineItemData) leido.getLineItems()[1]).getGtin());
		// The Ext factory is expected to put AdditionalData in its dummy document.
		assertNotNull(f.buildComprobanteDocDummy(c).getRootElement().getChild("AdditionalData", CFDI));
		assertTrue(f.buildComprobanteDocAsStringISO_8859_1(c).contains("encoding=\"ISO-8859-1\""));
	}

	@Test
	public void entregaSinNumeroInteriorNoQuitaElRestoDeLaCopiaImpresa() throws Exception {
		// The same check runs on two factories. Each factory's print copy comes from
		// getDocumentPrint after buildComprobanteDoc.
		for (SatDocumentFactory f : new SatDocumentFactory[] { new CFDFactory22(), new CFDIFactoryExt() }) {
			ComprobanteData c = comprobante();
			// A null interior number on the delivery address is the case under test. The colonia
			// after it must still reach the print copy.
			c.getAdditional().getEntrega().getDireccionReceptor().setNoInterior(null);
			c.getAdditional().setPlantilla("GRUPO");
			f.buildComprobanteDoc(c);
			Element r = f.getDocumentPrint().getRootElement();
			Element ae = r.getChild("AdditionalData", r.getNamespace());
			// The first child of Entrega is expected to be the address element that carries the
			// colonia attribute.
			assertEquals("Centro", ((Element) ae.getChild("Entrega", r.getNamespace()).getChildren().get(0)).getAttributeValue("colonia"));
			// Only the Ext factory is expected to write the template name as a plantilla
			// attribute.
			if (f instanceof CFDIFactoryExt)
				assertEquals("GRUPO", ae.getAttributeValue("plantilla"));
		}
	}

	/** Comisiones e impuestos de comisión, con los mismos importes. */
	static class Comision implements ComisionesImpuesto, ComisionesDetalle {
		/**
		 * One class serves both commission interfaces with matching amounts: a subtotal of 100 at
		 * rate 16 gives IVA 16 and a total of 116.
		 */
		public double getTasa() { return 16; }
		public double getSubtotal() { return 100; }
		public double getIva() { return 16; }
		public double getTotal() { return 116; }
		public String getPedido() { return "P1"; }
		public String getOC() { return "OC1"; }
		public double getCantidad() { return 1; }
		public String getDescipcion() { return "Comision por servicio"; }
		public double getPrecioUnitario() { return 100; }
		public double getImporte() { return 100; }
		public double getIVA() { return 16; }
		public String getMetodoPago() { return "03"; }
		public String getCuentaPago() { return "1234"; }
	}

	@Test
	public void eccEscribeElEstadoDeCuentaYSusComisionesEnLaAddenda() throws Exception {
		ComprobanteData c = comprobante();
		ComplmentoECCData2 ecc = new ComplmentoECCData2();
		EstadoDeCuentaCombustibleData2 edo = new EstadoDeCuentaCombustibleData2();
		edo.tipoOperacion = "Tarjeta";
		edo.numeroDeCuenta = "0001";
		edo.params = new String[] { "Flotilla norte" };
		edo.eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData2[2];
		for (int i = 0; i < 2; i++) {
			ConceptoEstadoDeCuentaCombustibleData2 ce = new ConceptoEstadoDeCuentaCombustibleData2();
			ce.identificador = "ID" + i; ce.fecha = "2012-05-0" + (i + 1) + "T08:00:00"; ce.rfc = "AAA010101AAA";
			ce.claveEstacion = "E1"; ce.cantidad = 40; ce.nombreCombustible = "Magna"; ce.folioOperacion = "F" + i;
			// Each concept is 40 units at 10, an amount of 400, with 64 IVA at 16%.
			ce.valorUnitario = 10; ce.importe = 400;
			TrasladoData t = new TrasladoData();
			t.setDescripcionImpuesto("IVA"); t.setTasa(16); t.setImporteImpuesto(64);
			ce.traslados = new Traslado[] { t };
			edo.eccConceptoData[i] = ce;
		}
		ecc.edocta2 = new EstadoDeCuentaCombustibleData2[] { edo };
		ecc.comisionesImpuesto = new ComisionesImpuesto[] { new Comision() };
		ecc.comisionesDetalle = new ComisionesDetalle[] { new Comision() };
		c.getComplementos().add(ecc);

		// The fuel account statement is expected under Addenda in the print document, in its own
		// ecc namespace, and not under Complemento.
		Element e = new CFDIFactory32().buildComprobanteDocPrint(c).getRootElement().getChild("Addenda", CFDI)
				.getChild("EstadoDeCuentaCombustible", Namespace.getNamespace("http://www.dravotra.gob.mx/ecc"));
		Namespace nse = e.getNamespace();
		assertEquals("0001", e.getAttributeValue("numeroDeCuenta"));
		// Each entry of params becomes a child named Param plus its index, so the single entry is
		// Param0.
		assertEquals("Flotilla norte", e.getChild("Params", nse).getChildText("Param0", nse));
		assertEquals(2, e.getChild("Conceptos", nse).getChildren("ConceptoEstadoDeCuentaCombustible", nse).size());
		// The commission elements are in the CFDI namespace, unlike the statement itself, and the
		// double rate 16 is written as "16.0".
		assertEquals("16.0", e.getChild("ComisionesImpuestos", CFDI).getChild("Comision", CFDI).getAttributeValue("tasa"));
		assertEquals("Comision por servicio", e.getChild("ComisionesDetalle", CFDI).getChild("Comision", CFDI).getAttributeValue("descripcion"));

		// cada estado de cuenta va en su elemento; con coma decimal en el locale los importes, y los
		// de impuestos locales, llevan punto
		EstadoDeCuentaCombustibleData2 otro = new EstadoDeCuentaCombustibleData2();
		otro.tipoOperacion = "Tarjeta";
		otro.numeroDeCuenta = "0002";
		// The second statement reuses the first concept of the first statement. The statements
		// then hold two concepts and one concept, which the counts below check.
		otro.eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData[] { edo.eccConceptoData[0] };
		ecc.edocta2 = new EstadoDeCuentaCombustibleData2[] { edo, otro };
		ImpuestosLocalesDeLista il = new ImpuestosLocalesDeLista();
		il.setTotaldeTraslados(30.5);
		c.getComplementos().add(il);
		Locale antes = Locale.getDefault();
		// The German locale uses a comma as its decimal separator. The assertions require a point
		// and two decimals anyway, as 30.5 gives "30.50" and 40 gives "40.00".
		Locale.setDefault(Locale.GERMANY);
		Element raiz;
		try {
			raiz = new CFDIFactory32().buildComprobanteDocPrint(c).getRootElement();
			// Builds the local-tax element directly, with a null comprobante, while the German
			// locale is still the default.
			assertEquals("30.50", il.getComplementoDom(null, new Element("Complemento", CFDI)).getAttributeValue("TotaldeTraslados"));
		} finally {
			// Restoring the default locale in finally stops it from leaking into later tests when
			// an assertion fails.
			Locale.setDefault(antes);
		}
		// Each statement in edocta2 is expected to become its own EstadoDeCuentaCombustible
		// element, in array order.
		List<?> edos = raiz.getChild("Addenda", CFDI).getChildren("EstadoDeCuentaCombustible", nse);
		assertEquals(2, edos.size());
		assertEquals("0002", ((Element) edos.get(1)).getAttributeValue("numeroDeCuenta"));
		assertEquals(2, ((Element) edos.get(0)).getChild("Conceptos", nse).getChildren().size());
		assertEquals(1, ((Element) edos.get(1)).getChild("Conceptos", nse).getChildren().size());
		assertEquals("40.00", ((Element) ((Element) edos.get(1)).getChild("Conceptos", nse).getChildren().get(0)).getAttributeValue("cantidad"));
		assertEquals("30.50", raiz.getChild("Complemento", CFDI).getChild("ImpuestosLocales", il.getNamespace()).getAttributeValue("TotaldeTraslados"));
	}

	/** Impuestos locales dados en la lista de complementos. */
	static class ImpuestosLocalesDeLista extends ImpuestosLocalesComplementoData implements fe.sat.complementos.Complemento {
	}

	@Test
	public void unAtributoObligatorioVacioSeRechazaNombrandolo() throws Exception {
		for (SatDocumentFactory f : new SatDocumentFactory[] { new CFDFactory22(), new CFDIFactory32() }) {
			ComprobanteData c = comprobante();
			// Only the receiver RFC is emptied. Every other required attribute keeps the value
			// comprobante() gives it.
			c.getReceptor().setRFCReceptor("");
			try {
				f.buildComprobanteDoc(c);
				fail("Receptor sin RFC aceptado por " + f.getClass().getName());
			} catch (ComprobanteException ex) {
				// The message must start with the section name "Receptor: " and must name the
				// attribute RFCReceptor.
				assertTrue(ex.getMessage(), ex.getMessage().startsWith("Receptor: ") && ex.getMessage().contains("RFCReceptor"));
			}
		}
	}

	@Test
	public void testMainImprimeElDocumentoYLoQueLee() throws Exception {
		// System.out is global to the JVM, so the original is kept and put back in finally.
		// Otherwise later tests would print into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush sends every print straight to the buffer, and UTF-8 matches the charset used
		// to decode it below.
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			fe.sat.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = b.toString("UTF-8");
		// The output must hold the printed comprobante root as well as two values from the sample
		// data that main reads back.
		assertTrue(s, s.contains("<cfdi:Comprobante") && s.contains("TRANSFORMADORES") && s.contains("700012300123"));
	}
}
