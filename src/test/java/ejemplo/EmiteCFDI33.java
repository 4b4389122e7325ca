package ejemplo;

import fe.pki.PKI;
import fe.sat.AlertaFE;
import fe.sat.v33.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Ejemplo de uso: emite un CFDI 3.3 de dos conceptos con GenComprobanteDefault3_3, con el folio de
 * una base H2 en memoria y un keystore de prueba en config/keystore.p12, donde config/feConfig.xml
 * lo busca. Imprime el XML sellado y su folio.
 */
public class EmiteCFDI33 implements GenComprobante {

	static final String RFC = "AAA010101AAA";

	public static void main(String[] args) throws Exception {
		// La base de folios con el esquema de la biblioteca y un rango, del 1 al 1000, de la serie A
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:ejemplo", "sa", "");
		// The schema script has to run before the insert below, because it creates the FOLIOS
		// table that the insert fills.
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:fe/config/folios.sql'");
		// The row starts with ASIGNADOS 0 and status 'A' over 1 to 1000. It uses the same RFC
		// constant as the emitter in factura() and the keystore alias.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO FOLIOS (ID, RFC, ID_SERIE, SERIE_FE, ASIGNADOS, RANGO1, RANGO2, ESTATUS) VALUES (1, ?, 'A', 'F', 0, 1, 1000, 'A')");
		ps.setString(1, RFC);
		ps.executeUpdate();

		// Keystore de prueba: una llave y su certificado autofirmado, con el RFC del emisor como alias
		PKI pki = new PKI();
		KeyPair par = pki.genRsaKeyPair();
		// The L suffix keeps 365 * 86400000 in long arithmetic: that is 31,536,000,000 ms, which
		// would overflow an int. Starting one day back makes the certificate already valid when
		// the document is sealed.
		X509Certificate cer = pki.genCertificateV1(par.getPrivate(), par.getPublic(), PKI.algSHA2, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 365 * 86400000L), new BigInteger("20001000000300022815".getBytes()), "CN=" + RFC, "CN=AC de prueba");
		KeyStore ks = pki.newKeyStore();
		// A KeyStore must be loaded, here with a null stream, before setKeyEntry, or it throws
		// KeyStoreException.
		ks.load(null, null);
		// The key password "llave" must match setKeyPass below, and the store password "almacen"
		// must match setStorePass.
		ks.setKeyEntry(RFC, par.getPrivate(), "llave".toCharArray(), new Certificate[] { cer });
		pki.setKeyStore("config/keystore.p12", "almacen", ks);

		GenComprobanteDefault3_3 gen = new GenComprobanteDefault3_3(conn, "config/");
		gen.setStorePass("almacen");
		gen.setKeyPass("llave");
		ComprobanteData cd = factura();
		// Every hook in this class lets the process continue. The serie and folio printed
		// afterwards are read back from cd.
		gen.genCFD(cd, new EmiteCFDI33());

		System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(gen.getDocument()));
		System.out.println("Serie " + cd.getDatosComprobante().getSerie() + ", folio " + cd.getDatosComprobante().getFolio());
	}

	/** Una factura de dos conceptos con IVA al 16%. */
	static ComprobanteData factura() {
		ComprobanteData c = new ComprobanteData();
		DatosComprobanteData dc = new DatosComprobanteData();
		dc.setSerieErp("A");
		dc.setFolioErp("PED-1001");
		dc.setFormaDePago(new CatalogoData("01", "Efectivo"));
		dc.setMetodoDePago(new CatalogoData("PUE", "Pago en una sola exhibicion"));
		dc.setMoneda(new CatalogoData("MXN", "Peso mexicano"));
		dc.setTipoDeComprobante(new CatalogoData("I", "Ingreso"));
		dc.setLugarExpedicion(new CatalogoData("06600", "Ciudad de Mexico"));
		// The subtotal is 1 * 250 + 2 * 50 = 350, the sum of both concept amounts.
		dc.setSubTotal(350);
		// The total is 350 plus 56 of IVA = 406. It must agree with the transferred tax below.
		dc.setTotal(406);
		c.setDatosComprobante(dc);
		EmisorData em = new EmisorData();
		em.setRfc(RFC);
		em.setNombre("Empresa Demo SA de CV");
		em.setRegimenFiscal(new CatalogoData("601", "General de Ley Personas Morales"));
		c.setEmisor(em);
		ReceptorData re = new ReceptorData();
		re.setRfc("XAXX010101000");
		re.setNombre("Publico en general");
		re.setUsoCFDI(new CatalogoData("G03", "Gastos en general"));
		c.setReceptor(re);
		List<Concepto> cs = new ArrayList<Concepto>();
		cs.add(concepto("43211503", "Computadora portatil", 1, 250));
		cs.add(concepto("43211708", "Teclado", 2, 50));
		c.setConceptos(cs);
		TrasladoData iva = new TrasladoData();
		iva.setImpuesto(new CatalogoData("002", "IVA"));
		iva.setTipoFactor("Tasa");
		iva.setTasaOCuota(0.16);
		// 56 is 350 * 0.16, the same as the per-concept taxes 40 + 16.
		iva.setImporte(56.0);
		ImpuestosData im = new ImpuestosData();
		im.setTraslados(Arrays.asList((Traslado) iva));
		c.setImpuestos(im);
		return c;
	}

	static Concepto concepto(String clave, String descripcion, int cantidad, double valorUnitario) {
		ConceptoData co = new ConceptoData();
		co.setClaveProdServ(new CatalogoData(clave, descripcion));
		co.setClaveUnidad(new CatalogoData("H87", "Pieza"));
		co.setCantidad(cantidad);
		co.setDescripcion(descripcion);
		co.setValorUnitario(valorUnitario);
		// The amount is quantity times unit price, for example 2 * 50 = 100. The tax base below
		// uses the same product.
		co.setImporte(cantidad * valorUnitario);
		TrasladoConceptoData iva = new TrasladoConceptoData();
		iva.setBase(cantidad * valorUnitario);
		iva.setImpuesto(new CatalogoData("002", "IVA"));
		iva.setTipoFactor("Tasa");
		iva.setTasaOCuota(0.16);
		// The tax is computed in double, for example 100 * 0.16 gives 16 for the keyboards.
		iva.setImporte(cantidad * valorUnitario * 0.16);
		ImpuestosConceptoData ic = new ImpuestosConceptoData();
		ic.setTraslados(Arrays.asList((TrasladoConcepto) iva));
		co.setImpuestosConcepto(ic);
		return co;
	}

	// Los ganchos de quien emite: aqui solo se sigue el proceso; un emisor guardaria el CFDI en
	// doDespuesCFDOk y lo mandaria timbrar implementando GenComprobanteCfdi.
	public boolean doAntesDelProceso_Continuar(Comprobante cd) { return true; }
	public void doOnDespuesDeValidadorSchema(Comprobante cd) {}
	public void doOnDespuesDeFoliador(DatosComprobante dc) {}
	public void doOnDespuesDeSellar(Comprobante cd, String sello, String cert) {}
	public boolean doDespuesCFDOk(Comprobante cd, ComprobanteXML xml) { return true; }
	public void doDespuesDeAlerta(Comprobante cd, AlertaFE alerta) {}
}
