/*
 * Drives CFDIFactory33 over the fixed two-concept invoice from comprobante(). It builds fiscal,
 * print and dummy documents, reads them back with buildComprobante, and checks that values,
 * catalogs and complements survive the round trip. Addenda come in two forms: AdendaFe objects
 * such as Pedido, which the factory asks for DOM and later calls doPost on, and a handler class
 * that feConfig.xml maps to the receptor RFC and GenAddenda calls by its agrega and post method
 * names. The static posteado fields let the tests see those callbacks, and feConfig() clears the
 * static map of GenAddenda. The locale test restores the default locale in finally.
 */
package fe.sat.v33;

import static org.junit.Assert.*;

import fe.amece.AddendaXML;
import fe.amece.v33.Addenda;
import fe.amece.v33.AddendaData;
import fe.sat.ComprobanteException;
import fe.sat.TamanoMaximoComprobanteException;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.DivisasComplemento;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.complementos.TrasladosLocalesData;
import fe.sat.complementos.concepto.ieps.AcreditamientoIEPSData;
import fe.sat.complementos.v33.ComisionesDetalle;
import fe.sat.complementos.v33.ComisionesImpuesto;
import fe.sat.complementos.v33.ComplementoFe;
import fe.sat.complementos.v33.ComplmentoECCData2;
import fe.sat.complementos.v33.ConceptoEstadoDeCuentaCombustibleData2;
import fe.sat.complementos.v33.EstadoDeCuentaCombustibleData2;
import fe.sat.complementos.v33.GenComplementoSat;
import fe.sat.complementos.v33.ImpuestosLocalesComplementoData;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class CFDIFactory33Test {

	static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.dravotra.gob.mx/cfd/3");

	/** Factura de dos conceptos con IVA; el primero con pedimento y una Parte, el segundo con IEPS. */
	static ComprobanteData comprobante() {
		// Amounts add up: concept i has cantidad i at 100, so importes 100 and 200 give SubTotal
		// 300, IVA 16 and 32 give the 48 traslado, and 300 + 48 gives Total 348.
		ComprobanteData c = new ComprobanteData();
		DatosComprobanteData dc = new DatosComprobanteData();
		// Fixed date and signature values keep the built document the same on every run.
		dc.setFecha(new java.util.Date(1335900000000L));
		dc.setSello("c2VsbG8=");
		dc.setNoCertificado("20001000000300022323");
		dc.setCertificado("Y2VydA==");
		dc.setFormaDePago(new CatalogoData("01", "Efectivo"));
		dc.setMetodoDePago(new CatalogoData("PUE", "Pago en una sola exhibicion"));
		dc.setMoneda(new CatalogoData("MXN", "Peso"));
		dc.setTipoDeComprobante(new CatalogoData("I", "Ingreso"));
		dc.setLugarExpedicion(new CatalogoData("06600", "CDMX"));
		dc.setSubTotal(300);
		dc.setTotal(348);
		c.setDatosComprobante(dc);

		CfdiRelacionadosData cr = new CfdiRelacionadosData();
		cr.setTipoRelacion(new CatalogoData("04", "Sustitucion"));
		CfdiRelacionadoData r1 = new CfdiRelacionadoData(), r2 = new CfdiRelacionadoData();
		r1.setUuid("6F0E4B2A-1C3D-4E5F-8A9B-0C1D2E3F4A5B");
		r2.setUuid("7A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D");
		// The cast to the interface makes Arrays.asList infer a list of CfdiRelacionado rather
		// than of CfdiRelacionadoData; the lists below use the same cast.
		cr.setCfdiRelacionado(Arrays.asList((CfdiRelacionado) r1, r2));
		c.setCfdiRelacionados(cr);

		EmisorData em = new EmisorData();
		em.setRfc("AAA010101AAA");
		em.setRegimenFiscal(new CatalogoData("601", "General de Ley Personas Morales"));
		c.setEmisor(em);
		ReceptorData re = new ReceptorData();
		re.setRfc("XAXX010101000");
		re.setUsoCFDI(new CatalogoData("G03", "Gastos en general"));
		c.setReceptor(re);

		List<Concepto> cs = new ArrayList<Concepto>();
		for (int i = 1; i <= 2; i++) {
			ConceptoData co = new ConceptoData();
			// Gives the claves 50102201 and 50102202.
			co.setClaveProdServ(new CatalogoData("5010220" + i, "Producto"));
			co.setClaveUnidad(new CatalogoData("H87", "Pieza"));
			co.setCantidad(i);
			co.setDescripcion("Articulo " + i);
			co.setValorUnitario(100);
			co.setImporte(100 * i);
			TrasladoConceptoData tc = new TrasladoConceptoData();
			tc.setBase(100 * i);
			tc.setImpuesto(new CatalogoData("002", "IVA"));
			tc.setTipoFactor("Tasa");
			tc.setTasaOCuota(0.16);
			// Base 100 * i at 0.16 gives 16 * i.
			tc.setImporte(16.0 * i);
			ImpuestosConceptoData ic = new ImpuestosConceptoData();
			ic.setTraslados(Arrays.asList((TrasladoConcepto) tc));
			co.setImpuestosConcepto(ic);
			cs.add(co);
		}
		InformacionAduaneraData ia = new InformacionAduaneraData();
		// The pedimento keeps its double spaces, and the read-back expects it unchanged on both
		// the concept and the Parte.
		ia.setNumero("15  48  3009  0001234");
		ParteData pa = new ParteData();
		// A catalog entry with no description.
		pa.setClaveProdServ(new CatalogoData("50102201", null));
		pa.setCantidad(2);
		pa.setDescripcion("Tornillo");
		pa.setInformacionAduanera(Arrays.asList((InformacionAduanera) ia));
		((ConceptoData) cs.get(0)).setInformacionAduanera(Arrays.asList((InformacionAduanera) ia));
		((ConceptoData) cs.get(0)).setPartes(Arrays.asList((Parte) pa));
		AcreditamientoIEPSData ieps = new AcreditamientoIEPSData();
		ieps.setTAR("TAR12");
		((ConceptoData) cs.get(1)).setComplementoConcepto(Arrays.asList((fe.sat.ComplementoConcepto) ieps));
		c.setConceptos(cs);

		TrasladoData t = new TrasladoData();
		t.setImpuesto(new CatalogoData("002", "IVA"));
		t.setTipoFactor("Tasa");
		t.setTasaOCuota(0.16);
		t.setImporte(48.0);
		ImpuestosData im = new ImpuestosData();
		im.setTraslados(Arrays.asList((Traslado) t));
		c.setImpuestos(im);

		// ISH at 3 percent of 300 gives 9, matching TotaldeTraslados; this goes into the
		// ComplementoFe list, not the Complemento list.
		ImpuestosLocalesComplementoData il = new ImpuestosLocalesComplementoData();
		TrasladosLocalesData tl = new TrasladosLocalesData();
		tl.setImpLocTrasladado("ISH");
		tl.setTasadeTraslado(3);
		tl.setImporte(9);
		il.setTrasladosLocales(new TrasladosLocales[] { tl });
		il.setTotaldeTraslados(9);
		c.setComplemementosFe(new ArrayList<ComplementoFe>(Arrays.asList((ComplementoFe) il)));
		return c;
	}

	static byte[] bytes(Document d) {
		// Serializes the tree so buildComprobante can parse it from bytes, as it would a stored
		// file.
		return new XMLOutputter().outputString(d).getBytes();
	}

	@Test
	public void buildComprobanteDocSeLeeDeVueltaIgual() throws Exception {
		CFDIFactory33 f = new CFDIFactory33("config/");
		ComprobanteData cd = comprobante();
		DivisasComplemento dv = new DivisasComplemento();
		dv.setTipoOperacion(DivisasComplemento.TipoOperacionDivisa.compra);
		// On read-back, this DivisasComplemento comes first in getComplementosFe, ahead of the
		// local taxes.
		cd.setComplemementos(Arrays.asList((Complemento) dv));
		ConceptoData co = (ConceptoData) cd.getConceptos().get(0);
		// Two entries for the same ParteData; reading back must give two Partes.
		co.setPartes(Arrays.asList(co.getPartes().get(0), co.getPartes().get(0)));
		RetencionConceptoData rc = new RetencionConceptoData();
		// 10 percent of 800.20 is 80.02; the tasa is a float, so the later check allows 1e-6
		// because 0.10f widened to double is not exactly 0.10.
		rc.setBase(800.20); rc.setImpuesto(new CatalogoData("001", "ISR")); rc.setTipoFactor("Tasa"); rc.setTasaOCuota(0.10f); rc.setImporte(80.02);
		((ImpuestosConceptoData) co.getImpuestos()).setRetenciones(Arrays.asList((RetencionConcepto) rc));
		Document d = f.buildComprobanteDoc(cd);
		// The fiscal document carries no catalog description for the regimen.
		assertNull(d.getRootElement().getChild("Emisor", CFDI).getAttributeValue("CatRegimenFiscal"));
		// The requested encoding appears in the XML declaration.
		assertTrue(f.buildComprobanteDocAsString(cd, "ISO-8859-1").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		// un comprobante timbrado se lee igual; el timbre da el UUID y el SelloSAT
		d.getRootElement().getChild("Complemento", CFDI).addContent(new Element("TimbreFiscalDigital",
				Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital")).setAttribute("UUID", "6128396F-C09B-4EC6-8699-43C5F7E3B230").setAttribute("SelloSAT", "U0FU"));
		// A stamp added by hand under Complemento is enough for buildComprobante to fill the UUID
		// and SelloTimbre.
		Comprobante c = f.buildComprobante(bytes(d));
		assertEquals("6128396F-C09B-4EC6-8699-43C5F7E3B230", c.getDatosComprobante().getUuid());
		assertEquals("U0FU", c.getDatosComprobante().getSelloTimbre());
		assertEquals(348, c.getDatosComprobante().getTotal(), 0);
		assertEquals("04", c.getCfdiRelacionados().getTipoRelacion().getClave());
		assertEquals("7A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D", c.getCfdiRelacionados().getCfdiRelacionado().get(1).getUuid());
		assertEquals("AAA010101AAA", c.getEmisor().getRfc());
		assertEquals("601", c.getEmisor().getRegimenFiscal().getClave());
		assertEquals("G03", c.getReceptor().getUsoCFDI().getClave());
		assertEquals(2, c.getConceptos().size());
		Concepto c1 = c.getConceptos().get(0), c2 = c.getConceptos().get(1);
		assertEquals("Articulo 2", c2.getDescripcion());
		// Second concept: 16.0 * 2 = 32.
		assertEquals(32, c2.getImpuestos().getTraslados().get(0).getImporte(), 0);
		assertEquals("002", c2.getImpuestos().getTraslados().get(0).getImpuesto().getClave());
		assertEquals("15  48  3009  0001234", c1.getInformacionAduanera().get(0).getNumeroPedimento());
		Parte p = c1.getPartes().get(0);
		assertEquals("50102201", p.getClaveProdServ().getClave());
		assertEquals("15  48  3009  0001234", p.getInformacionAduanera().get(0).getNumeroPedimento());
		assertEquals(2, c1.getPartes().size());
		RetencionConcepto r = c1.getImpuestos().getRetenciones().get(0);
		assertEquals(800.20, r.getBase(), 0);
		assertEquals("Tasa", r.getTipoFactor());
		assertEquals(0.10, r.getTasaOCuota(), 1e-6);
		assertEquals("TAR12", ((AcreditamientoIEPSData) c2.getComplementoConcepto().get(0)).getTAR());
		assertEquals(48, c.getImpuestos().getTotalTraslados(), 0);
		// ImpuestosData escribe y lee el TipoFactor de cada Traslado.
		ImpuestosData im = new ImpuestosData();
		// getDom builds the Impuestos element from the original data, and setInstance parses it
		// into a fresh object; TipoFactor must survive that round trip.
		im.setInstance(((ImpuestosData) cd.getImpuestos()).getDom(d.getRootElement()));
		assertEquals("Tasa", im.getTraslados().get(0).getTipoFactor());
		assertEquals(DivisasComplemento.TipoOperacionDivisa.compra, ((DivisasComplemento) c.getComplementosFe().get(0)).getTipoOperacion());
		ImpuestosLocalesComplementoData il = (ImpuestosLocalesComplementoData) c.getComplementosFe().get(1);
		assertEquals("ISH", il.getTrasladosLocales()[0].getImpLocTrasladado());
		assertEquals(9, il.getTotaldeTraslados(), 0);
	}

	@Test
	public void buildComprobanteDocDummyLlenaLoQueFaltaEnElImpreso() throws Exception {
		ComprobanteData c = comprobante();
		DatosComprobanteData dc = (DatosComprobanteData) c.getDatosComprobante();
		// Sello, NoCertificado, MetodoPago and the RegimenFiscal of the emisor are cleared, yet
		// the dummy build must still give values for them.
		dc.setSello(null);
		dc.setNoCertificado(null);
		dc.setMetodoDePago(null);
		((EmisorData) c.getEmisor()).setRegimenFiscal(null);
		AdditionalData ad = new AdditionalData();
		ad.setPlantilla("GRUPO");
		ad.getDirFiscal().setCalle("Reforma");
		c.setAdditional(ad);
		// An ISR retention of 10, whose catalog description must survive into the print document.
		RetencionData rt = new RetencionData();
		rt.setImpuesto(new CatalogoData("001", "ISR"));
		rt.setImporte(10.0);
		((ImpuestosData) c.getImpuestos()).setRetenciones(Arrays.asList((Retencion) rt));
		((ImpuestosData) c.getImpuestos()).setTotalRetenciones(10.0);
		CFDIFactory33 f = new CFDIFactory33("config/");
		Element r = f.buildComprobanteDocDummy(c).getRootElement();
		// The dummy root is marked print and gets a placeholder Sello, and MetodoPago PUE and
		// RegimenFiscal 601 appear although both were null.
		assertEquals("print", r.getAttributeValue("print"));
		assertEquals("00000000000000000==", r.getAttributeValue("Sello"));
		assertEquals("PUE", r.getAttributeValue("MetodoPago"));
		assertEquals("601", r.getChild("Emisor", CFDI).getAttributeValue("RegimenFiscal"));
		// Dummy output carries catalog descriptions such as CatClaveProdServ, unlike the fiscal
		// document.
		assertEquals("Producto", r.getChild("Conceptos", CFDI).getChild("Concepto", CFDI).getAttributeValue("CatClaveProdServ"));
		Document p = f.buildComprobanteDocPrint(c);
		// The returned document is the print document of the factory itself, while the fiscal
		// document of the same build has no print attribute.
		assertSame(f.getDocumentPrint(), p);
		assertNull(f.getDocument().getRootElement().getAttribute("print"));

		// Reading the print document restores the additional data and the catalog descriptions it
		// carries.
		Comprobante leido = f.buildComprobante(bytes(f.getDocumentPrint()));
		assertEquals("GRUPO", leido.getAdditional().getPlantilla());
		assertEquals("Reforma", leido.getAdditional().getDirFiscal().getCalle());
		assertEquals("ISR", leido.getImpuestos().getRetenciones().get(0).getImpuesto().getDescripcion());
		assertEquals("Gastos en general", leido.getReceptor().getUsoCFDI().getDescripcion());
	}

	/** La adenda propia del emisor: un número de pedido en su namespace. */
	static class Pedido implements AdendaFe {
		/**
		 * Pedido is written in this namespace, apart from the AMECE addenda that shares the same
		 * Addenda element.
		 */
		static final Namespace NS = Namespace.getNamespace("ped", "http://www.dravotra.gob.mx/pedido");
		/**
		 * Static because the factory, not the test, calls doPost; each test that posts overwrites
		 * it.
		 */
		static Document posteado;
		String numero, amece;

		Pedido(String numero) { this.numero = numero; }

		public Element getAdendaDom(Comprobante cmp, Element eAdenda) {
			return new Element("Pedido", NS).setAttribute("numero", numero);
		}

		/** Lee el pedido y la referencia de la addenda AMECE que está junto a él. */
		public AdendaFe getInstance(Element e) {
			// The AMECE addenda is looked up in the namespace of the Addenda element, which is
			// cfdi when the factory writes it.
			Element p = e.getChild("Pedido", NS), rfp = e.getChild("requestForPayment", e.getNamespace());
			// No Pedido child means this adenda is absent, which is signalled by null.
			if (p == null)
				return null;
			Pedido a = new Pedido(p.getAttributeValue("numero"));
			// When only the Pedido was written, amece stays null.
			a.amece = rfp == null ? null : rfp.getChild("orderIdentification", e.getNamespace()).getChildText("referenceIdentification", e.getNamespace());
			return a;
		}

		public Namespace getNamespace() { return NS; }
		public boolean isStrict() { return true; }
		public String getName() { return "Pedido"; }
		public String getVersion() { return "1.0"; }
		public String getAdendaStr(Comprobante cmp, Element eAdenda) { return null; }
		public void doPost(Comprobante cmp, Document emisor) { posteado = emisor; }
	}

	/** Manejador que feConfig.xml nombra para el RFC del receptor. */
	public static class Manejador {
		/**
		 * Set by post so the test can check which Comprobante the handler received.
		 */
		static Comprobante posteado;
		private Document doc;

		/**
		 * Takes the document that gets the addenda; the map entry in feConfig.xml names this class
		 * with agrega and post as its methods.
		 */
		public Manejador(Document doc) {
			this.doc = doc;
		}

		/** Escribe la addenda AMECE dentro del Addenda del comprobante. */
		public Boolean agrega(fe.amece.Addenda a) {
			Namespace ns = doc.getRootElement().getNamespace();
			// The AMECE elements are built in the namespace of the comprobante, so lookups with
			// cfdi find them.
			AddendaXML axml = new AddendaXML(ns);
			boolean ok = axml.genAddenda(a);
			Element ad = doc.getRootElement().getChild("Addenda", ns);
			// An existing Addenda element is reused, so AMECE content joins any adenda already
			// there.
			if (ad == null)
				doc.getRootElement().addContent(ad = new Element("Addenda", ns));
			// removeContent detaches the generated children, because JDOM lets content have only
			// one parent and adding them while still attached would throw.
			ad.addContent(axml.getAddenda().removeContent());
			return ok;
		}

		public Boolean post(Comprobante comp) {
			posteado = comp;
			// Marks the document so a caller can see that post ran.
			doc.getRootElement().setAttribute("posteado", "si");
			return true;
		}
	}

	/**
	 * Writes a feConfig.xml in a new temporary directory that maps RFC_XAXX010101000, the receptor
	 * RFC of comprobante(), to Manejador, and returns that directory as the configuration root.
	 */
	static String feConfig() throws Exception {
		File root = Files.createTempDirectory("fe33").toFile();
		try (FileWriter w = new FileWriter(new File(root, "feConfig.xml"))) {
			w.write("<feConfig><GenAddenda><map key=\"RFC_XAXX010101000\">" + Manejador.class.getName() + ",agrega,post</map></GenAddenda></feConfig>");
		}
		Field map = GenAddenda.class.getDeclaredField("map");
		map.setAccessible(true);
		// Clearing it makes the next GenAddenda load the map from this root instead of one loaded
		// by an earlier test.
		map.set(null, null); // el mapa se carga una sola vez por JVM
		return root.getPath();
	}

	/**
	 * PayableAmount 348 equals the invoice total; the built Addenda shows it as 348.0.
	 */
	static AddendaData amece() {
		AddendaData a = new AddendaData();
		a.requestForPayment.setSimpleInvoiceType("INVOICE");
		a.requestForPayment.setReferenceIdentification("OC-77");
		a.requestForPayment.setPayableAmount(348);
		return a;
	}

	@Test
	public void buildComprobanteDocConAddendaYSeLeenLasAdendas() throws Exception {
		ComprobanteData c = comprobante();
		c.setAdendas(Arrays.asList((AdendaFe) new Pedido("P-9")));
		c.setAddenda(Arrays.asList((Addenda) amece()));
		// The factory is rooted at the temporary config, where the handler for the receptor RFC is
		// found.
		CFDIFactory33 f = new CFDIFactory33(feConfig());
		// Both the Pedido from getAdendaDom and the AMECE data land in one Addenda element.
		Document d = f.buildComprobanteDocConAddenda(c);
		Element ad = d.getRootElement().getChild("Addenda", CFDI);
		assertEquals("P-9", ad.getChild("Pedido", Pedido.NS).getAttributeValue("numero"));
		assertEquals("348.0", ad.getChild("requestForPayment", CFDI).getChild("payableAmount", CFDI).getChildText("Amount", CFDI));

		// Pedido(null) serves only as a prototype; getInstance builds the instance that holds the
		// values read.
		Comprobante leido = f.buildComprobanteConAdendas(bytes(d), Arrays.asList((AdendaFe) new Pedido(null)));
		Pedido p = (Pedido) leido.getAdendas().get(0);
		assertEquals("P-9", p.numero);
		assertEquals("OC-77", p.amece);

		// The built document d is what Pedido.doPost receives.
		f.doPostAddenda(leido, d);
		assertSame(d, Pedido.posteado);
	}

	@Test
	public void genAddendaUsaElManejadorDelRfcYSuPasoPosterior() throws Exception {
		String root = feConfig();
		Document d = new CFDIFactory33(root).buildComprobanteDoc(comprobante());
		GenAddenda ga = new GenAddenda(d, root);
		// Finds the handler through the receptor RFC and calls its agrega, which adds
		// requestForPayment under Addenda.
		assertTrue(ga.genAddenda(amece(), false));
		assertNotNull(d.getRootElement().getChild("Addenda", CFDI).getChild("requestForPayment", CFDI));
		ComprobanteData c = comprobante();
		// The comprobante given to postAddenda reaches Manejador.post unchanged, as assertSame
		// checks.
		assertTrue(ga.postAddenda(c, false));
		assertSame(c, Manejador.posteado);
		// La forma con jar y clase lee el Rfc del receptor 3.3; sin clase no agrega nada.
		assertTrue(ga.genAddenda(amece(), false, "./addendas/x.jar", "", null));
	}

	@SuppressWarnings("unchecked")
	static <T> T datos(Class<T> tipo, Object... kv) {
		// Arguments come in name-value pairs: even positions are method names and odd positions
		// their results; an odd count runs past the array end.
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		// Each call returns the value mapped to the method name and ignores its arguments; an
		// unmapped method returns null, which the proxy turns into a NullPointerException when the
		// return type is primitive.
		return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class[] { tipo }, (p, met, a) -> m.get(met.getName()));
	}

	static ComplmentoECCData2 ecc(String rfcEstacion) {
		// Each statement has two concepts of 10 units at 15, so each importe is 150 with IVA 24 at
		// 0.16, and subTotal 300 and total 348 agree with comprobante().
		EstadoDeCuentaCombustibleData2 ed = new EstadoDeCuentaCombustibleData2();
		ed.tipoOperacion = "Tarjeta";
		ed.numeroDeCuenta = "0001";
		ed.subTotal = 300;
		ed.total = 348;
		// Params show up in the print document only.
		ed.params = new String[] { "Flotilla 7" };
		ed.eccConceptoData = new ConceptoEstadoDeCuentaCombustibleData2[2];
		for (int i = 0; i < 2; i++) {
			ConceptoEstadoDeCuentaCombustibleData2 ce = new ConceptoEstadoDeCuentaCombustibleData2();
			ce.identificador = "T" + i;
			// The last digit of fecha is the concept index.
			ce.fecha = "2012-05-01T13:45:0" + i;
			// The station RFC is a parameter so the validation test can pass one that is too long.
			ce.rfc = rfcEstacion;
			ce.claveEstacion = "E1";
			ce.cantidad = 10;
			ce.nombreCombustible = "Magna";
			ce.folioOperacion = "F" + i;
			ce.valorUnitario = 15;
			ce.importe = 150;
			TrasladoData t = new TrasladoData();
			t.setImpuesto(new CatalogoData("002", "IVA"));
			t.setTasaOCuota(0.16);
			t.setImporte(24.0);
			ce.traslados = new Traslado[] { t };
			ed.eccConceptoData[i] = ce;
		}
		ComplmentoECCData2 e = new ComplmentoECCData2();
		e.edocta2 = new EstadoDeCuentaCombustibleData2[] { ed };
		// The commission types are interfaces filled through datos proxies: subtotal 10 plus 1.6
		// IVA at 16 gives 11.6.
		e.comisionesImpuesto = new ComisionesImpuesto[] { datos(ComisionesImpuesto.class, "getTasa", 16.0, "getSubtotal", 10.0, "getIva", 1.6, "getTotal", 11.6) };
		e.comisionesDetalle = new ComisionesDetalle[] { datos(ComisionesDetalle.class, "getPedido", "P1", "getOC", "OC1", "getCantidad", 1.0, "getDescipcion", "Comision",
				"getPrecioUnitario", 10.0, "getImporte", 10.0, "getIVA", 1.6, "getTotal", 11.6, "getTasa", 16.0, "getMetodoPago", "03", "getCuentaPago", "1234") };
		return e;
	}

	@Test
	public void genComplementoECCEscribeElEstadoDeCuentaConComisiones() throws Exception {
		ComprobanteData c = comprobante();
		c.setComplemementos(Arrays.asList((Complemento) ecc("AAA010101AAA")));
		CFDIFactory33 f = new CFDIFactory33("config/");
		// One build fills both the fiscal document and the print document read below.
		f.buildComprobanteDoc(c);
		Namespace nse = Namespace.getNamespace("http://www.dravotra.gob.mx/ecc");
		// The fuel statement goes under Addenda, in a namespace without prefix.
		Element e = f.getDocumentPrint().getRootElement().getChild("Addenda", CFDI).getChild("EstadoDeCuentaCombustible", nse);
		assertEquals("0001", e.getAttributeValue("numeroDeCuenta"));
		assertEquals("Flotilla 7", e.getChild("Params", nse).getChildText("Param0", nse));
		List<?> cs = e.getChild("Conceptos", nse).getChildren("ConceptoEstadoDeCuentaCombustible", nse);
		assertEquals(2, cs.size());
		Element c1 = (Element) cs.get(1);
		assertEquals("2012-05-01T13:45:01", c1.getAttributeValue("fecha"));
		assertEquals("IVA", c1.getChild("Traslados", nse).getChild("Traslado", nse).getAttributeValue("impuesto"));
		// Commission elements use the cfdi namespace, not the namespace of the statement.
		assertEquals("11.6", e.getChild("ComisionesImpuestos", CFDI).getChild("Comision", CFDI).getAttributeValue("total"));
		assertEquals("1234", e.getChild("ComisionesDetalle", CFDI).getChild("Comision", CFDI).getAttributeValue("cuentaPago"));
		// El documento fiscal no lleva los Params.
		assertNull(f.getDocument().getRootElement().getChild("Addenda", CFDI).getChild("EstadoDeCuentaCombustible", nse).getChild("Params", nse));

		// Cada estado de cuenta lleva su propio elemento con sus conceptos.
		ComplmentoECCData2 dos = ecc("AAA010101AAA");
		EstadoDeCuentaCombustibleData2 otro = ecc("AAA010101AAA").edocta2[0];
		otro.numeroDeCuenta = "0002";
		// The second statement is a copy with another account number.
		dos.edocta2 = new EstadoDeCuentaCombustibleData2[] { dos.edocta2[0], otro };
		c = comprobante();
		c.setComplemementos(Arrays.asList((Complemento) dos));
		List<?> edos = f.buildComprobanteDoc(c).getRootElement().getChild("Addenda", CFDI).getChildren("EstadoDeCuentaCombustible", nse);
		assertEquals(2, edos.size());
		assertEquals("0001", ((Element) edos.get(0)).getAttributeValue("numeroDeCuenta"));
		assertEquals("0002", ((Element) edos.get(1)).getAttributeValue("numeroDeCuenta"));
		// The second statement element carries its own two concepts.
		assertEquals(2, ((Element) edos.get(1)).getChild("Conceptos", nse).getChildren().size());
	}

	/** Impuestos locales dados en la lista de complementos. */
	@SuppressWarnings("serial")
	static class ImpuestosLocales extends ImpuestosLocalesComplementoData implements Complemento {
	}

	@Test
	public void losComplementosEscribenPuntoDecimalConCualquierLocale() throws Exception {
		// The German locale uses a comma as decimal separator, so a number formatted with the
		// default locale would read 9,00; finally restores the previous default for the other
		// tests.
		Locale antes = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ImpuestosLocalesComplementoData il = (ImpuestosLocalesComplementoData) comprobante().getComplementosFe().get(0);
			// Even with no comprobante, getComplementoDom gives two decimals and a point.
			assertEquals("9.00", il.getComplementoDom(null, new Element("Complemento", CFDI)).getAttributeValue("TotaldeTraslados"));
			ImpuestosLocales ilc = new ImpuestosLocales();
			// The subclass lets local taxes go into the Complemento list beside the fuel
			// statement.
			ilc.setTotaldeRetenciones(1.5);
			ComprobanteData c = new ComprobanteData();
			c.setComplemementos(Arrays.asList(ecc("AAA010101AAA"), ilc));
			Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			// genComplemento gets a bare root with only xsi:schemaLocation and adds the
			// Complemento and Addenda elements itself.
			Document d = new Document(new Element("Comprobante", CFDI).setAttribute("schemaLocation", "http://www.dravotra.gob.mx/cfd/3", xsi));
			new GenComplementoSat().genComplemento(c, d);
			assertEquals("1.50", d.getRootElement().getChild("Complemento", CFDI).getChild("ImpuestosLocales", ilc.getNamespace()).getAttributeValue("TotaldeRetenciones"));
			assertEquals("300.00", d.getRootElement().getChild("Addenda", CFDI).getChild("EstadoDeCuentaCombustible", Namespace.getNamespace("http://www.dravotra.gob.mx/ecc")).getAttributeValue("subTotal"));
			// The SubTotal that the factory writes follows the same point rule.
			assertEquals("300.00", new CFDIFactory33().buildComprobanteDoc(comprobante()).getRootElement().getAttributeValue("SubTotal"));
		} finally {
			Locale.setDefault(antes);
		}
	}

	@Test
	public void unValorFueraDeSuReglaSeRechaza() throws Exception {
		ComprobanteData c = comprobante();
		((ConceptoData) c.getConceptos().get(1)).setCantidad(0);
		try {
			new CFDIFactory33().buildComprobanteDoc(c);
			fail();
		} catch (ComprobanteException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("fe.sat.FormatoComprobanteException"));
		}
		c = comprobante();
		// A 14-character station RFC exceeds its maximum length, and this error arrives as
		// TamanoMaximoComprobanteException itself, naming the Rfc field.
		c.setComplemementos(Arrays.asList((Complemento) ecc("AAA010101AAAXX")));
		try {
			new CFDIFactory33().buildComprobanteDoc(c);
			fail();
		} catch (TamanoMaximoComprobanteException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Rfc"));
		}
	}
}
