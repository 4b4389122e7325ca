/*
 * Runs GenComprobanteDefault3_3.genCFD end to end against a temporary copy of the project
 * configuration, a PKCS#12 keystore built at setup and an in-memory H2 FOLIOS table. Each test
 * then checks the sealed document, the data object and the folio counter. Ganchos plays the
 * issuer's hooks: it can refuse the result or return a stamp, and it keeps the ComprobanteXML it
 * receives. All tests share the static connection and the FOLIOS rows, so each one reads ASIGNADOS
 * before acting and compares against that value rather than a fixed number. manejador swaps
 * GenAddenda's static map by reflection, and the tests reset it in a finally block.
 */
package fe.sat.v33;

import static org.junit.Assert.*;

import fe.folios.FoliosDB1a1;
import fe.pki.PKI;
import fe.sat.AlertaFE;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * GenComprobanteDefault3_3.genCFD con folios de H2, un keystore de prueba hecho con PKI y los
 * ganchos de quien emite.
 */
public class GenComprobanteDefault3_3Test {

	/**
	 * RFC serves as the keystore alias, the certificate subject and the FOLIOS.RFC value. UUID is
	 * the stamp the PAC hook returns and the value the tests look for afterwards.
	 */
	static final String RFC = "AAA010101AAA", UUID = "ad662d33-6934-459c-a128-bdf0393e0f44";
	/**
	 * The stamp's namespace, used both to write the hook's XML and to find the element again under
	 * Complemento.
	 */
	static final Namespace TFD = Namespace.getNamespace("http://www.dravotra.gob.mx/TimbreFiscalDigital");
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Ends with "/" so that relative file names can be appended directly.
	 */
	static String root;
	static Connection conn;
	/**
	 * The key pair and certificate from setUp, passed as raw bytes in one test and compared in
	 * certificadoDelEmisor.
	 */
	static KeyPair par;
	static X509Certificate cer;

	/** Los ganchos de quien emite; el del PAC regresa un TimbreFiscalDigital 1.1 si se pide. */
	static class Ganchos implements GenComprobanteCfdi {
		/**
		 * ok is the value doDespuesCFDOk returns, and false makes genCFD fail. timbrar makes
		 * doAntesPACTimbre return a stamp instead of null. xml holds the document given to
		 * doDespuesCFDOk so a test can read its cadena later.
		 */
		boolean ok = true, timbrar;
		ComprobanteXML xml;
		public boolean doAntesDelProceso_Continuar(Comprobante cd) { return true; }
		public void doOnDespuesDeValidadorSchema(Comprobante cd) {}
		public void doOnDespuesDeFoliador(DatosComprobante cd) {}
		public void doOnDespuesDeSellar(Comprobante cd, String sello, String cert) {}
		public boolean doDespuesCFDOk(Comprobante cd, ComprobanteXML xml) { this.xml = xml; return ok; }
		public void doDespuesDeAlerta(Comprobante cd, AlertaFE alerta) {}
		public byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) {
			// SelloCFD copies the document's own Sello attribute, which is why the expected stamp
			// cadena can be built from the data's sello.
			return !timbrar ? null : ("<tfd:TimbreFiscalDigital xmlns:tfd=\"" + TFD.getURI() + "\" Version=\"1.1\" UUID=\"" + UUID
					+ "\" FechaTimbrado=\"2018-01-01T10:01:00\" RfcProvCertif=\"PAC010101AAA\" SelloCFD=\""
					+ xml.getDocument().getRootElement().getAttributeValue("Sello") + "\" NoCertificadoSAT=\"00001000000200000002\" SelloSAT=\"T\"/>").getBytes();
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// La configuracion del proyecto en una carpeta propia, con el keystore que feConfig.xml nombra
		root = tmp.getRoot().getPath() + "/";
		// The schema subfolder must exist first, because Files.copy does not create parent
		// directories.
		new File(root + "schema").mkdir();
		for (String f : new String[] { "feConfig.xml", "sqlConfig.xml", "schema/mapSchemas.xml", "schema/cfdv33.xsd",
				"schema/cadenaoriginal_3.3.xslt", "schema/cadenaoriginal_TFD_1_1.xslt" })
			Files.copy(new File("config/" + f).toPath(), new File(root + f).toPath());
		PKI pki = new PKI();
		par = pki.genRsaKeyPair();
		// The certificate is valid from one day before now to one day after (86400000 ms is 24 h).
		// The serial is built from the ASCII bytes of the digit string, and the first test expects
		// NoCertificado to come back as that same 20-digit text.
		cer = pki.genCertificateV1(par.getPrivate(), par.getPublic(), PKI.algSHA2, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L), new BigInteger("20001000000300022815".getBytes()), "CN=" + RFC, "CN=AC de prueba");
		KeyStore ks = pki.newKeyStore();
		// A KeyStore must be loaded before use, and loading with null creates an empty one that
		// setKeyEntry can fill.
		ks.load(null, null);
		// The alias is the RFC and the key password is "llave"; the store is written with
		// "almacen". generador sets these same two passwords.
		ks.setKeyEntry(RFC, par.getPrivate(), "llave".toCharArray(), new Certificate[] { cer });
		pki.setKeyStore(root + "keystore.p12", "almacen", ks);

		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the life of the JVM rather than
		// until the last connection closes.
		conn = DriverManager.getConnection("jdbc:h2:mem:cfdi33;DB_CLOSE_DELAY=-1", "sa", "");
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		// ERP series A maps to document series F, with none assigned, range 1 to 100, status 'A'.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, ESTATUS) VALUES (1, ?, 'A', 'F', 0, 1, 100, 'A')");
		ps.setString(1, RFC);
		ps.executeUpdate();
	}

	/**
	 * The count of folios handed out so far from row 1, i.e. ERP series A.
	 */
	static long asignados() throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT ASIGNADOS FROM FOLIOS WHERE ID = 1");
		rs.next();
		return rs.getLong(1);
	}

	static GenComprobanteDefault3_3 generador() throws Exception {
		GenComprobanteDefault3_3 g = new GenComprobanteDefault3_3(conn, root);
		g.setStorePass("almacen");
		g.setKeyPass("llave");
		return g;
	}

	/** Pone el manejador de /GenAddenda para el RFC del receptor; null lo quita. */
	static void manejador(String m) throws Exception {
		// The static field is replaced with null as the target. The value keys the receptor RFC to
		// "class,action,phase" text.
		Field map = GenAddenda.class.getDeclaredField("map");
		map.setAccessible(true);
		map.set(null, m == null ? null : new HashMap<String, String>(Map.of("RFC_XAXX010101000", m)));
	}

	/** La factura de dos conceptos de CFDIFactory33Test, con la serie y el folio del ERP. */
	static ComprobanteData datos() {
		// The ERP series "A" matches ID_SERIE of row 1, so the foliador draws from that row.
		ComprobanteData c = CFDIFactory33Test.comprobante();
		((DatosComprobanteData) c.getDatosComprobante()).setSerieErp("A");
		((DatosComprobanteData) c.getDatosComprobante()).setFolioErp("FAC-1");
		return c;
	}

	@Test
	public void sellaConFolioDeLaBaseConKeystoreYConBytes() throws Exception {
		long antes = asignados();
		ComprobanteData cd = datos();
		GenComprobanteDefault3_3 g = generador();
		new GenComprobanteDefault3_3(conn, root + "otra"); // otra instancia con otra carpeta no cambia la de g
		g.genCFD(cd, new Ganchos());
		Element r = g.getDocument().getRootElement();
		assertEquals("F", r.getAttributeValue("Serie"));
		// With the keystore path and no preset folio, the next number is taken: for antes = 3 the
		// Folio is "4", under series F.
		assertEquals("" + (antes + 1), r.getAttributeValue("Folio"));
		assertEquals(r.getAttributeValue("Folio"), cd.getDatosComprobante().getFolio());
		assertEquals("20001000000300022815", cd.getDatosComprobante().getNoCertificado());
		new PKI(PKI.algSHA2).validaXML(g.getDocument(), root);

		// la addenda AMECE dada solo con setAddenda va en los dos documentos
		cd = datos();
		// Second run: the addenda comes only from setAddenda, a handler is registered for the
		// receptor RFC, and the certificate and key are given as bytes instead of the keystore.
		cd.setAddenda(Arrays.asList((fe.amece.v33.Addenda) CFDIFactory33Test.amece()));
		manejador(CFDIFactory33Test.Manejador.class.getName() + ",agrega,post");
		g = generador();
		try {
			// getEncoded gives the certificate's DER bytes and the private key's PKCS#8 bytes.
			g.genCFD(cd, new Ganchos(), cer.getEncoded(), par.getPrivate().getEncoded());
		} finally {
			manejador(null);
		}
		assertNotNull(g.getDocument().getRootElement().getChild("Addenda", r.getNamespace()).getChild("requestForPayment", r.getNamespace()));
		assertTrue(g.getDocumentPrint().contains("requestForPayment"));
		// Two folios were used over this test's two runs, so both the data and the counter are at
		// antes + 2.
		assertEquals("" + (antes + 2), cd.getDatosComprobante().getFolio());
		assertEquals(antes + 2, asignados());
		new PKI(PKI.algSHA2).validaXML(g.getDocument(), root);
	}

	@Test
	public void conFolioEnLosDatosSeConserva() throws Exception {
		// For both foliador settings, a preset folio "777" goes into the document and the data
		// unchanged, and ASIGNADOS does not move.
		long antes = asignados();
		// Sin usar el foliador, y con el foliador pero sin que se le de uno
		for (boolean use : new boolean[] { false, true }) {
			ComprobanteData cd = datos();
			((DatosComprobanteData) cd.getDatosComprobante()).setFolio("777");
			GenComprobanteDefault3_3 g = generador();
			g.setUseFoliador(use);
			g.genCFD(cd, new Ganchos());
			assertEquals("777", g.getDocument().getRootElement().getAttributeValue("Folio"));
			assertEquals("777", cd.getDatosComprobante().getFolio());
			new PKI(PKI.algSHA2).validaXML(g.getDocument(), root);
		}
		assertEquals(antes, asignados());
	}

	@Test
	public void laMismaInstanciaFoliaCadaDocumentoConSuSerie() throws Exception {
		// A second active row maps ERP series B to G and starts at 0. Its first folio is therefore
		// "1", even though the same instance has just foliated a series A document.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, ESTATUS) VALUES (2, ?, 'B', 'G', 0, 1, 100, 'A')");
		ps.setString(1, RFC);
		ps.executeUpdate();
		GenComprobanteDefault3_3 g = generador();
		g.genCFD(datos(), new Ganchos());
		ComprobanteData cd = datos();
		((DatosComprobanteData) cd.getDatosComprobante()).setSerieErp("B");
		g.genCFD(cd, new Ganchos());
		assertEquals("G", cd.getDatosComprobante().getSerie());
		assertEquals("1", cd.getDatosComprobante().getFolio());
		// y el folio que traen los datos se conserva
		cd = datos();
		((DatosComprobanteData) cd.getDatosComprobante()).setFolio("777");
		g.genCFD(cd, new Ganchos());
		assertEquals("777", cd.getDatosComprobante().getFolio());
	}

	@Test
	public void elTimbreDelPacQuedaEnElDocumentoYEnLosDatos() throws Exception {
		ComprobanteData cd = datos();
		cd.setAddenda(Arrays.asList((fe.amece.v33.Addenda) CFDIFactory33Test.amece()));
		Ganchos pac = new Ganchos();
		// With timbrar set, the hook's stamp goes into the document's Complemento, its UUID goes
		// into the data, and the print copy carries it too.
		pac.timbrar = true;
		GenComprobanteDefault3_3 g = generador();
		manejador(CFDIFactory33Test.Manejador.class.getName() + ",agrega,post");
		try {
			g.genCFD(cd, pac);
		} finally {
			manejador(null);
		}
		// la copia de impresion lleva el timbre y lo que escribio el paso posterior del manejador
		assertTrue(g.getDocumentPrint().contains("posteado=\"si\""));
		Element tfd = g.getDocument().getRootElement().getChild("Complemento", g.getDocument().getRootElement().getNamespace()).getChild("TimbreFiscalDigital", TFD);
		assertEquals(UUID, tfd.getAttributeValue("UUID"));
		assertEquals(UUID, cd.getDatosComprobante().getUuid());
		assertTrue(g.getDocumentPrint().contains(UUID));
		// The stamp cadena lists Version, UUID, FechaTimbrado, RfcProvCertif, SelloCFD and
		// NoCertificadoSAT between "||" delimiters. SelloSAT "T" is not part of it.
		assertEquals("||1.1|" + UUID + "|2018-01-01T10:01:00|PAC010101AAA|" + cd.getDatosComprobante().getSello() + "|00001000000200000002||",
				pac.xml.getCadenaTimbre());
		new PKI(PKI.algSHA2).validaXML(g.getDocument(), root);
	}

	@Test
	public void rechazaDatosFueraDelSchemaYDevuelveElFolioSiElGanchoFalla() throws Exception {
		// Each failure path is tried in turn. The final check expects ASIGNADOS back at antes, so
		// no folio from a failed run remains assigned.
		long antes = asignados();
		ComprobanteData cd = datos();
		// Without Receptor the document fails schema validation with SAXException, and the counter
		// stays put.
		cd.setReceptor(null);
		try {
			generador().genCFD(cd, new Ganchos());
			fail("sin Receptor");
		} catch (SAXException ex) {
		}
		assertEquals(antes, asignados());

		Ganchos falla = new Ganchos();
		// A refusal from doDespuesCFDOk ends in an exception whose message names that hook.
		falla.ok = false;
		try {
			generador().genCFD(datos(), falla);
			fail("doDespuesCFDOk == false");
		} catch (Exception ex) {
			assertTrue(ex.getMessage().contains("doDespuesCFDOk"));
		}
		// la excepcion que un gancho guarda en xml es la que se lanza
		Ganchos pac = new Ganchos() {
			public byte[] doAntesPACTimbre(Comprobante cd, ComprobanteXML xml) {
				xml.setException(new Exception("PAC sin respuesta"));
				return null;
			}
		};
		// ok is false here as well, but the expected message is the one stored by doAntesPACTimbre
		// rather than the generic doDespuesCFDOk text.
		pac.ok = false;
		try {
			generador().genCFD(datos(), pac);
			fail("doDespuesCFDOk == false");
		} catch (Exception ex) {
			assertEquals("PAC sin respuesta", ex.getMessage());
		}
		// un foliador que no da folio
		try {
			// A foliador that answers "0" is treated as giving no folio.
			generador().genCFD(datos(), new Ganchos(), new FoliosDB1a1(conn, root) {
				public String getNextFolio(String serieERP, String folioERP, String serieID, boolean increment) { return "0"; }
			});
			fail("sin folio");
		} catch (Exception ex) {
			assertEquals("Problemas al generar Folio", ex.getMessage());
		}
		assertEquals(antes, asignados());

		// la clase de la addenda que no se encuentra
		cd = datos();
		cd.setAddenda(Arrays.asList((fe.amece.v33.Addenda) CFDIFactory33Test.amece()));
		try {
			// The addenda class name given with the jar path cannot be loaded through the supplied
			// class loader map, and a ClassNotFoundException is expected.
			generador().genCFD(cd, new Ganchos(), "./addendas/x.jar", "fe.NoExiste", new HashMap<String, ClassLoader>(Map.of("sb.addon.x", getClass().getClassLoader())));
			fail("sin clase de addenda");
		} catch (ClassNotFoundException ex) {
		}
	}

	@Test
	public void certificadoDelEmisor() throws Exception {
		// The generator is built and discarded, kept only for what its construction does.
		generador();
		// Whitespace is stripped from the returned text, so line breaks in it don't affect the
		// comparison with the Base64 of the DER bytes.
		assertEquals(Base64.getEncoder().encodeToString(cer.getEncoded()), GenComprobanteDefault3_3.getCertificado(RFC).replaceAll("\\s", ""));
	}
}
