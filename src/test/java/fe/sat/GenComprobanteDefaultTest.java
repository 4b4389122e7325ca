/*
 * Runs genCFD of the 2.2, 3.2 and Ext generators end to end. Once per class, emisor() copies
 * config/ into a temp folder, builds a key pair and a certificate, stores them in keystore.p12
 * under the issuer RFC, and opens the H2 database. Before each test, folios() rebuilds the folio
 * table with ERP series A mapped to FA, a range of 1 to 100 and one folio assigned, so the next
 * folio expected is 2. Ganchos plays the caller's hooks: it records the saved XML, can refuse it
 * or attach an exception, and can return a PAC stamp. The tests check folios, seals, stamps and
 * addendas, and check that failed runs leave ASIGNADOS unchanged.
 */
package fe.sat;

import static org.junit.Assert.*;

import fe.amece.AmeceTest;
import fe.amece.Aperak;
import fe.amece.GenAddenda;
import fe.db.DBServer;
import fe.folios.FoliadorAlertException;
import fe.folios.FoliosDB1a1;
import fe.pki.PKI;
import fe.xml.Sat;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * genCFD de GenComprobanteDefault2_2, 3_2 y Ext: un emisor con su keystore hecho con PKI (alias su
 * RFC) en una copia de config/, folios de H2 y los ganchos del llamador.
 */
public class GenComprobanteDefaultTest {
	private static final String RFC = "AAA010101AAA";
	/**
	 * The UUID the fake PAC stamp carries. Tests expect it back on the data and in the document.
	 */
	private static final String UUID = "ad662d33-6934-459c-a128-bdf0393e0f44";
	private static final Namespace TFD = Namespace.getNamespace("tfd", "http://www.dravotra.gob.mx/TimbreFiscalDigital");
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Ends with a slash because file names such as keystore.p12 are appended to it directly.
	 */
	private static String root;
	private static DBServer db = new DBServer();
	private static PKI pki = new PKI();
	private static KeyPair par;
	private static X509Certificate cer;

	/** Los ganchos del llamador: guardan el comprobante y, si se da, regresan el timbre del PAC. */
	static class Ganchos implements GenComprobanteCfdi {
		/**
		 * The value doDespuesCFDOk returns. False is expected to make genCFD throw and give the
		 * folio back.
		 */
		boolean ok = true;
		/**
		 * When set, it is attached to the xml before doDespuesCFDOk returns, and that is the
		 * exception genCFD is expected to throw.
		 */
		Exception error;
		boolean timbrar;
		/**
		 * The last xml handed to doDespuesCFDOk. It stays null when a run fails before saving.
		 */
		ComprobanteXML xml;

		public boolean doAntesDelProceso_Continuar(Comprobante cd) { return true; }
		public void doOnDespuesDeValidadorSchema(Comprobante cd) {}
		public void doOnDespuesDeFoliador(DatosComprobante cd) {}
		public void doOnDespuesDeSellar(Comprobante cd, String sello, String cert) {}
		public void doDespuesCFDError(Comprobante cd, Aperak aperak) {}
		public void doDespuesDeAlerta(Comprobante cd, AlertaFE alerta) {}
		public byte[] doPostAddenda(Comprobante cd, ComprobanteXML xml) { return null; }
		public void process(Object obj) {}

		public boolean doDespuesCFDOk(Comprobante cd, ComprobanteXML xml) {
			this.xml = xml;
			if (error != null)
				xml.setException(error);
			return ok;
		}

		public byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) {
			// Without timbrar there is no stamp, and null tells the generator that nothing comes
			// back from the PAC.
			if (!timbrar)
				return null;
			// El PAC firma con el sello del comprobante
			Element tfd = new Element("TimbreFiscalDigital", TFD).setAttribute("version", "1.0").setAttribute("UUID", UUID)
					.setAttribute("FechaTimbrado", "2017-01-01T10:01:00").setAttribute("selloCFD", xml.getDocument().getRootElement().getAttributeValue("sello"))
					.setAttribute("noCertificadoSAT", "00001000000200000002").setAttribute("selloSAT", "T");
			// The stamp is returned as the bytes of a whole serialized document, with the
			// TimbreFiscalDigital element as its root.
			return new XMLOutputter().outputString(new Document(tfd)).getBytes();
		}
	}

	/** Adenda que el llamador da por su clase: un elemento Plug. */
	public static class AdendaDeClase implements GenAddendaFE {
		private Document doc;

		public AdendaDeClase(Document doc) { this.doc = doc; }
		/**
		 * Appends a bare Plug element to the root of the document given at construction and
		 * reports success. The other methods return neutral values.
		 */
		public boolean genAddenda(fe.amece.Addenda a) {
			doc.getRootElement().addContent(new Element("Plug"));
			return true;
		}
		public boolean postAddenda(Comprobante comp) { return true; }
		public Element getAddendaDoc(Namespace ns, fe.amece.Addenda a) { return null; }
		public fe.amece.Addenda getAddendaData(Element ad) { return null; }
	}

	/** Adenda AMECE que tambien es AdendaFe: un elemento Doble. */
	public static class AdendaDoble extends fe.amece.AddendaData implements AdendaFe {
		public Element getAdendaDom(Comprobante cmp, Element eAdenda) { return new Element("Doble"); }
		/**
		 * Returns null, so this class never rebuilds itself from XML. The tests only use it to
		 * count how often it is written.
		 */
		public AdendaDoble getInstance(Element e) { return null; }
	}

	@BeforeClass
	public static void emisor() throws Exception {
		root = tmp.getRoot().getPath() + "/";
		Path config = new File("config").toPath();
		try (Stream<Path> s = Files.walk(config)) {
			// Files.walk visits a directory before its entries, so each directory is created
			// before files are copied into it. The root is skipped because the temp folder already
			// exists.
			for (Path p : (Iterable<Path>) s::iterator)
				if (!p.equals(config))
					Files.copy(p, tmp.getRoot().toPath().resolve(config.relativize(p)));
		}
		par = pki.genRsaKeyPair();
		// The certificate is valid from one day before now to one day after (86400000 ms is one
		// day). The serial is the BigInteger of the ASCII bytes of the digit string, and the
		// noCertificado assertion later expects those same digits back.
		cer = pki.genCertificateV1(par.getPrivate(), par.getPublic(), PKI.algSHA1, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L), new BigInteger("20001000000300022815".getBytes()), "CN=" + RFC, "CN=AC de prueba");
		KeyStore ks = pki.newKeyStore();
		// A KeyStore must be loaded before it can be used, and loading with nulls makes an empty
		// one.
		ks.load(null, null);
		// The alias is the issuer RFC. The key password here must match the one the tests give to
		// setKeyPass.
		ks.setKeyEntry(RFC, par.getPrivate(), "llave".toCharArray(), new Certificate[] { cer });
		// keystore.p12 es el nombre en feConfig.xml
		pki.setKeyStore(root + "keystore.p12", "almacen", ks);
		db.init();
	}

	@Before
	public void folios() throws Exception {
		// Rebuilding the schema before each test resets the folio counters, so every test starts
		// with one folio assigned in series A.
		db.s.execute("DROP ALL OBJECTS");
		db.s.execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		// ERP series A maps to SAT series FA, with a range of 1 to 100 and one folio assigned. The
		// approval number and year are the ones the 2.2 document is expected to carry.
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, NO_APROBACION, ANO_APROBACION, ESTATUS) VALUES "
				+ "(1, ?, 'A', 'FA', 1, 1, 100, '49', '2012', 'A')");
		ps.setString(1, RFC);
		ps.executeUpdate();
	}

	private long asignados() throws Exception {
		// Reads the assigned counter of row 1. Tests use it to show that a failed run took no
		// folio.
		ResultSet rs = db.getRS("SELECT ASIGNADOS FROM FOLIOS WHERE ID = 1");
		rs.next();
		return rs.getLong(1);
	}

	/** Una factura de un concepto de 100 mas IVA, con una adenda del llamador. */
	static ComprobanteData factura() {
		ComprobanteData cd = new ComprobanteData();
		DatosComprobanteData d = cd.getDatosComprobante();
		// A is the caller's ERP series. The folio row maps it to the SAT series FA.
		d.setSerieErp("A"); d.setFolioErp("FAC-1"); d.setFecha("2017-01-01T10:00:00"); d.setFormaDePago("UNA SOLA EXHIBICION");
		d.setMetodoDePago("01"); d.setLugarExpedicion("Mexico, D.F."); d.setSubTotal(100); d.setTotal(116);
		cd.getEmisor().setRFCEmisor(RFC); cd.getEmisor().setNombreEmisor("Empresa Demo"); cd.getEmisor().setRegimen(new String[] { "General" });
		cd.getReceptor().setRFCReceptor("XAXX010101000"); cd.getReceptor().setNombreReceptor("Cliente");
		cd.getReceptor().setDireccionReceptor(new Direccion12Data());
		// Issuer and receiver get identical address fields.
		for (Direccion12Data dir : new Direccion12Data[] { cd.getEmisor().getDireccionFiscalEmisor(), cd.getReceptor().getDireccionReceptor() }) {
			dir.setCalle("Juarez"); dir.setNoExterior("10"); dir.setNoInterior("B"); dir.setColonia("Centro"); dir.setLocalidad("Monterrey");
			dir.setReferencia("Esquina"); dir.setMunicipio("Monterrey"); dir.setEstado("NL"); dir.setPais("Mexico"); dir.setCP("64000");
		}
		ConceptoData c = new ConceptoData();
		c.setCantidad(1); c.setUnidad("pieza"); c.setDescripcion("Servicio"); c.setPrecioUnitario(100); c.setPrecioTotal(100);
		cd.setConceptos(new ConceptoData[] { c });
		TrasladoData t = new TrasladoData();
		t.setDescripcionImpuesto("IVA"); t.setTasa(16); t.setImporteImpuesto(16);
		// The total of 116 is the concept's 100 plus 16 IVA at 16%.
		cd.getImpuestos().setTotalTraslados(16);
		cd.getImpuestos().setTraslados(new TrasladoData[] { t });
		// An anonymous addenda writes a Pedido with numero OC-7. The print assertions count that
		// attribute to see how often the addenda is written.
		cd.setAdendas(new AdendaFe[] { new AdendaFe() {
			public Element getAdendaDom(Comprobante cmp, Element eAdenda) {
				return new Element("Pedido", "urn:cliente").setAttribute("numero", "OC-7");
			}

			public AdendaFe getInstance(Element e) {
				return null;
			}
		} });
		return cd;
	}

	/** La factura con los opcionales que CFDIFactoryExt escribe, que no pueden ir vacios. */
	static ComprobanteData facturaExt() {
		ComprobanteData cd = factura();
		cd.getDatosComprobante().setCondicionesDePago("Contado");
		cd.getDatosComprobante().setMotivoDescuento("Ninguno");
		cd.getDatosComprobante().setNumCtaPago("1234");
		cd.getConceptos()[0].setNoIdentificacion("SKU1");
		return cd;
	}

	/** El sello del documento es bueno con el certificado, y deja de serlo si se cambia un atributo. */
	private static void selloValido(Document doc) throws Exception {
		assertTrue(pki.validaXML(doc, cer, root).isOk());
		// The seal check runs on a clone where only total changes. Validation must then fail,
		// which shows the seal covers the attributes.
		Document otro = (Document) doc.clone();
		otro.getRootElement().setAttribute("total", "1116.00");
		assertFalse(pki.validaXML(otro, cer, root).isOk());
	}

	@Test
	public void cfdi32ConKeystore() throws Exception {
		GenComprobanteDefault3_2 gen = new GenComprobanteDefault3_2(db.getConnection(), root);
		gen.setStorePass("almacen");
		gen.setKeyPass("llave");
		ComprobanteData cd = factura();
		gen.genCFD(cd, new Ganchos());
		Element r = gen.getDocument().getRootElement();
		assertEquals("3.2", r.getAttributeValue("version"));
		assertEquals("FA", r.getAttributeValue("serie"));
		// Folio 2, because folios() leaves one folio assigned. The same value is expected back on
		// the data.
		assertEquals("2", r.getAttributeValue("folio"));
		assertEquals("2", cd.getDatosComprobante().getFolio());
		assertEquals("2017-01-01T10:00:00", r.getAttributeValue("fecha"));
		assertEquals("20001000000300022815", r.getAttributeValue("noCertificado"));
		selloValido(gen.getDocument());
		// The cadena original stored on the data must equal one recomputed from the final document
		// with the config under root.
		assertEquals(cd.getDatosComprobante().getCadenaOriginal(), new Sat().getCadenaOriginal(gen.getDocument(), root));
		assertTrue(gen.getDocumentPrint(), gen.getDocumentPrint().contains("numero=\"OC-7\""));
		assertEquals(r.getAttributeValue("certificado"), GenComprobanteDefault3_2.getCertificado(RFC));

		// la misma instancia folia otra serie con su propio rango
		PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, ESTATUS) VALUES (2, ?, 'B', 'FB', 0, 1, 100, 'A')");
		ps.setString(1, RFC);
		ps.executeUpdate();
		cd = factura();
		// Series B maps to FB with nothing assigned, so its first folio is 1, even though the
		// generator instance is the same.
		cd.getDatosComprobante().setSerieErp("B");
		gen.genCFD(cd, new Ganchos());
		assertEquals("FB", cd.getDatosComprobante().getSerie());
		assertEquals("1", cd.getDatosComprobante().getFolio());

		// la adenda de una clase del llamador va en los dos documentos
		cd = factura();
		cd.setAddenda(new fe.amece.Addenda[] { new fe.amece.AddendaData() });
		HashMap<String, ClassLoader> sysMap = new HashMap<String, ClassLoader>();
		sysMap.put("plug", getClass().getClassLoader());
		// The addenda class is given by name along with a map from the key plug to this test's
		// class loader.
		gen.genCFD(cd, new Ganchos(), "plug.jar", AdendaDeClase.class.getName(), sysMap);
		assertEquals("3", gen.getDocument().getRootElement().getAttributeValue("folio"));
		// The third folio of series A: 1 was seeded, 2 went to the first run, and 3 goes here. The
		// counter confirms it was stored.
		assertEquals(3, asignados());
		assertNotNull(gen.getDocument().getRootElement().getChild("Plug"));
		assertTrue(gen.getDocumentPrint(), gen.getDocumentPrint().contains("<Plug"));

		// una adenda que tambien es AdendaFe va una sola vez en cada documento, hecha por la clase
		cd = factura();
		cd.setAddenda(new fe.amece.Addenda[] { new AdendaDoble() });
		gen.genCFD(cd, new Ganchos(), "plug.jar", AdendaDeClase.class.getName(), sysMap);
		String print = gen.getDocumentPrint();
		// Splitting on the attribute gives two pieces only when it occurs once, so the caller's
		// AdendaFe is written a single time.
		assertEquals(print, 2, print.split("numero=\"OC-7\"").length);
		// Plug is present and Doble is absent, so the AMECE addenda that is also an AdendaFe is
		// expected to be written by the plugged class and not by its own getAdendaDom.
		assertTrue(print, print.contains("<Plug") && !print.contains("<Doble"));
	}

	@Test
	public void cfd22ConAprobacionDelRango() throws Exception {
		GenComprobanteDefault2_2 gen = new GenComprobanteDefault2_2(db.getConnection(), root);
		gen.setStorePass("almacen");
		gen.setKeyPass("llave");
		ComprobanteData cd = factura();
		gen.genCFD(cd, new Ganchos());
		// The 2.2 SAT output is a string, so it is parsed back to read attributes and to check the
		// seal.
		Element r = new SAXBuilder().build(new java.io.StringReader(gen.getDocumentSat())).getRootElement();
		assertEquals("2.2", r.getAttributeValue("version"));
		assertEquals("2", r.getAttributeValue("folio"));
		assertEquals("49", r.getAttributeValue("noAprobacion"));
		assertEquals("2012", cd.getDatosComprobante().getAnoAprobacion());
		selloValido(r.getDocument());
		// el keystore dado con setKeyStore es el que lee getCertificado
		X509Certificate otro = pki.genCertificateV1(par.getPrivate(), par.getPublic(), PKI.algSHA1, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L), new BigInteger("20001000000300022816".getBytes()), "CN=" + RFC, "CN=AC de prueba");
		KeyStore ks = pki.newKeyStore();
		ks.load(null, null);
		ks.setKeyEntry(RFC, par.getPrivate(), "llave".toCharArray(), new Certificate[] { otro });
		pki.setKeyStore(root + "otro.p12", "almacen", ks);
		// setKeyStore takes a file name under root. The finally block sets it back, so later tests
		// sign with keystore.p12 again.
		gen.setKeyStore("otro.p12");
		try {
			assertEquals(pki.getCertificateEncodedValues(RFC, otro.getEncoded())[0], GenComprobanteDefault2_2.getCertificado(RFC));
		} finally {
			gen.setKeyStore("keystore.p12");
		}
		String salida = tmp.getRoot().getPath() + "/salida";
		// Given a path without an extension, saveDoc is expected to write salida.xml.
		assertTrue(ComprobanteXML2_2.saveDoc(salida, r.getDocument()));
		assertTrue(new String(Files.readAllBytes(new File(salida + ".xml").toPath()), "UTF-8").contains("version=\"2.2\""));
	}

	@Test
	public void conAlertaDelFoliadorNoSeEscribeUnFolioVacio() throws Exception {
		// el foliador avisa que la serie llego a su limite y no da folio
		FoliosDB1a1 alerta = new FoliosDB1a1(db.getConnection(), root) {
			// Every folio request throws an alert with code 1001, so no folio is ever handed out.
			public String getNextFolio(String serieERP, String folioERP, String serieID, boolean inc) throws FoliadorAlertException {
				throw new FoliadorAlertException("La serie A llego a su limite", 1001);
			}
		};
		ComprobanteData cd = factura();
		ComprobanteXML2_2 xml = new ComprobanteXML2_2(root, new Ganchos());
		// The base document is built before folios are requested, and its print copy already
		// exists at this point.
		xml.genBaseComprobante(cd, "A", "FAC-1");
		assertNotNull(xml.getDocumentPrint());
		assertFalse(xml.genFoliosComprobante(cd, alerta, "A", "FAC-1", new Date(), root + "keystore.p12", "almacen", "llave", true, "", ""));
		// After the alert the folio attribute must read 1111 and must not be left empty.
		assertEquals("1111", xml.getAttributeSat("folio"));
		// lo mismo en CFDI 3.2
		ComprobanteXML3_2 xml32 = new ComprobanteXML3_2(root, new Ganchos(), null);
		xml32.genBaseComprobante(cd, "A", "FAC-1");
		assertFalse(xml32.genFoliosComprobante(cd, alerta, "A", "FAC-1", new Date(), root + "keystore.p12", "almacen", "llave", true, "", ""));
	}

	@Test
	public void cfdiExt() throws Exception {
		GenComprobanteDefaultExt gen = new GenComprobanteDefaultExt(db.getConnection(), root);
		gen.setStorePass("almacen");
		gen.setKeyPass("llave");
		ComprobanteData cd = facturaExt();
		cd.getAdditional().setPlantilla("GRUPO");
		// el paso posterior de la adenda AMECE queda en la copia impresa timbrada; la que tambien
		// es AdendaFe va una sola vez
		cd.setAddenda(new fe.amece.Addenda[] { new AdendaDoble() });
		Field map = GenAddenda.class.getDeclaredField("map");
		map.setAccessible(true);
		// Maps the key built from the receiver's RFC to the AmeceTest handler. The finally block
		// sets the map back to null.
		map.set(null, new HashMap<String, String>(Map.of("RFC_XAXX010101000", AmeceTest.Manejador.class.getName() + ",genAddenda,post")));
		Ganchos g = new Ganchos();
		g.timbrar = true;
		try {
			gen.genCFD(cd, g);
		} finally {
			map.set(null, null);
		}
		assertEquals("2", gen.getDocument().getRootElement().getAttributeValue("folio"));
		assertEquals(UUID, cd.getDatosComprobante().getUUID());
		selloValido(gen.getDocument());
		String print = gen.getDocumentPrint();
		// posteado="si" is expected from the AMECE post step, and it must show in the stamped
		// print copy.
		assertTrue(print, print.contains("numero=\"OC-7\"") && print.contains("plantilla=\"GRUPO\"") && print.contains("posteado=\"si\""));
		assertEquals(print, 2, print.split("numero=\"OC-7\"").length);

		// sin adendas AMECE (getAddenda null) tambien se guarda
		cd = facturaExt();
		// A null AMECE addenda array must still reach doDespuesCFDOk, which is where g.xml is set.
		cd.setAddenda(null);
		g = new Ganchos();
		gen.genCFD(cd, g);
		assertNotNull(g.xml);
		// Folio 3, because the first run of this test took 2.
		assertEquals("3", cd.getDatosComprobante().getFolio());
	}

	@Test
	public void unaConfiguracionSinFoliadorNiUseFoliadorFoliaConElDeOmision() throws Exception {
		GenComprobanteDefaultExt gen = new GenComprobanteDefaultExt(db.getConnection(), root);
		Field map = GenComprobanteDefaultExt.class.getDeclaredField("map");
		map.setAccessible(true);
		Object config = map.get(null);
		// This config has only a keystore entry, with no foliador and no useFoliador keys. The
		// original map is put back in finally.
		map.set(null, new HashMap<String, String>(Map.of("keystore", "keystore.p12")));
		ComprobanteData cd = facturaExt();
		try {
			// The certificate and the private key are passed as bytes, so the keystore passwords
			// are not set here.
			gen.genCFD(cd, new Ganchos(), cer.getEncoded(), par.getPrivate().getEncoded());
		} finally {
			map.set(null, config);
		}
		assertEquals("2", cd.getDatosComprobante().getFolio());
		// The default foliador is expected to advance the same H2 counter, from 1 to 2.
		assertEquals(2, asignados());
	}

	@Test
	public void siElFoliadorNoDaFolioGenCFDFalla() throws Exception {
		fe.folios.FoliosDB1a1 sinFolio = new fe.folios.FoliosDB1a1(db.getConnection(), root) {
			// Returns "0" for every request. All three generators must treat that as no folio.
			public String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) {
				return "0";
			}
		};
		sinFolio.init(RFC);
		GenComprobanteDefault2_2 g22 = new GenComprobanteDefault2_2(db.getConnection(), root);
		g22.setStorePass("almacen");
		g22.setKeyPass("llave");
		Ganchos g = new Ganchos();
		// The same failing foliador goes through the 3.2 and Ext generators with certificate
		// bytes, and through the 2.2 generator with the keystore.
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 0)
					new GenComprobanteDefault3_2(db.getConnection(), root).genCFD(factura(), g, sinFolio, cer.getEncoded(), par.getPrivate().getEncoded());
				else if (i == 1)
					new GenComprobanteDefaultExt(db.getConnection(), root).genCFD(facturaExt(), g, sinFolio, cer.getEncoded(), par.getPrivate().getEncoded());
				else
					g22.genCFD(factura(), g, sinFolio);
				fail("genCFD sin folio termino sin error");
			} catch (Exception ex) {
				assertEquals("Problemas al generar Folio", ex.getMessage());
			}
		}
		// The save hook never ran for any of the three failed runs.
		assertNull(g.xml);
	}

	@Test
	public void cfdi32ConCertificadoYLlaveEnBytesYTimbreDelPac() throws Exception {
		GenComprobanteDefault3_2 gen = new GenComprobanteDefault3_2(db.getConnection(), root);
		Ganchos g = new Ganchos();
		g.timbrar = true;
		ComprobanteData cd = factura();
		gen.genCFD(cd, g, cer.getEncoded(), par.getPrivate().getEncoded());
		assertEquals("2", cd.getDatosComprobante().getFolio());
		assertEquals(UUID, cd.getDatosComprobante().getUUID());
		assertEquals(UUID, new Sat().getUUID(gen.getDocument()));
		// The stamp chain expected from the fields Ganchos writes, joined by single bars inside
		// double bars.
		String ct = "||1.0|" + UUID + "|2017-01-01T10:01:00|T|00001000000200000002||";
		assertEquals(ct, new Sat().getCadenaTimbre(gen.getDocument()));
		assertEquals(ct, g.xml.getCadenaTimbre());
		// El timbre no cambia el sello, y el Complemento va antes de la Addenda
		selloValido(gen.getDocument());
		// (?s) lets the dot match newlines, so the pattern checks the order of the stamp and the
		// Addenda across the whole print text.
		assertTrue(gen.getDocumentPrint().matches("(?s).*TimbreFiscalDigital.*Addenda.*"));
	}

	@Test
	public void unDocumentoFueraDelSchemaNoTomaFolio() throws Exception {
		GenComprobanteDefault3_2 gen = new GenComprobanteDefault3_2(db.getConnection(), root);
		ComprobanteData cd = factura();
		// An empty regime list makes the document fail schema validation. That must surface as a
		// SAXException before a folio is taken, and the counter stays at 1.
		cd.getEmisor().setRegimen(new String[0]);
		try {
			gen.genCFD(cd, new Ganchos(), cer.getEncoded(), par.getPrivate().getEncoded());
			fail("documento sin RegimenFiscal aceptado");
		} catch (org.xml.sax.SAXException ex) {
		}
		assertEquals(1, asignados());
	}

	@Test
	public void siElLlamadorNoAceptaElFolioSeRegresa() throws Exception {
		Ganchos g = new Ganchos();
		g.ok = false;
		try {
			new GenComprobanteDefault3_2(db.getConnection(), root).genCFD(factura(), g, cer.getEncoded(), par.getPrivate().getEncoded());
			fail("doDespuesCFDOk false sin excepcion");
		} catch (Exception ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("doDespuesCFDOk"));
		}
		// When the caller refuses the save, the folio is given back and the counter returns to 1.
		assertEquals(1, asignados());
		// la excepcion que el gancho deja en xml es la que se lanza
		g.error = new Exception("no se guardo");
		try {
			new GenComprobanteDefault3_2(db.getConnection(), root).genCFD(factura(), g, cer.getEncoded(), par.getPrivate().getEncoded());
			fail("doDespuesCFDOk false sin excepcion");
		} catch (Exception ex) {
			assertEquals("no se guardo", ex.getMessage());
		}
		// tambien la que un gancho anterior dejo en xml
		Ganchos pac = new Ganchos() {
			// This hook attaches an exception to the xml before stamping and returns no stamp.
			// With ok false, that earlier exception is the one genCFD is expected to throw.
			public byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) {
				xml.setException(new Exception("el PAC no respondio"));
				return null;
			}
		};
		pac.ok = false;
		try {
			new GenComprobanteDefault3_2(db.getConnection(), root).genCFD(factura(), pac, cer.getEncoded(), par.getPrivate().getEncoded());
			fail("doDespuesCFDOk false sin excepcion");
		} catch (Exception ex) {
			assertEquals("el PAC no respondio", ex.getMessage());
		}
	}
}
