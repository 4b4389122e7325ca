/*
 * Validates hand-written CFD 2.2, 3.2 and 3.3 documents against the schemas in config/schema
 * through FESchema, then compares the cadena original that Sat.getCadenaOriginal produces from
 * config/. validate parses with a namespace-aware DOM builder, and jdom builds the JDOM copy that
 * Sat reads. The 3.2 document is derived from the 2.2 text by string replacement, so both share
 * one body. A final test checks that an unknown version is refused repeatedly with an error naming
 * it.
 */
package fe.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fe.sat.FeSchemaException;
import fe.xml.Sat;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * The schemas and cadena original stylesheets under config/schema, on hand-made documents of each
 * version.
 */
public class FESchemaTest {

	/**
	 * Contains a double space in the emisor nombre, an empty ComplementoConcepto and an addenda in
	 * a foreign namespace, none of which shows up in the expected cadena.
	 */
	private static final String CFD22 = "<Comprobante xmlns=\"http://www.dravotra.gob.mx/cfd/2\" version=\"2.2\" serie=\"A\" folio=\"7\""
			+ " fecha=\"2012-01-01T10:00:00\" sello=\"S\" noAprobacion=\"1\" anoAprobacion=\"2012\" formaDePago=\"UNA EXHIBICION\""
			+ " noCertificado=\"00001000000100000001\" certificado=\"CERT\" subTotal=\"100.00\" descuento=\"0.00\" total=\"116.00\""
			+ " tipoDeComprobante=\"ingreso\" metodoDePago=\"Efectivo\" LugarExpedicion=\"Mexico, D.F.\">"
			+ "<Emisor rfc=\"AAA010101AAA\" nombre=\"Emisor  SA\"><DomicilioFiscal calle=\"Reforma\" municipio=\"Cuauhtemoc\""
			+ " estado=\"DF\" pais=\"Mexico\" codigoPostal=\"06600\"/><RegimenFiscal Regimen=\"General\"/></Emisor>"
			+ "<Receptor rfc=\"XAXX010101000\"><Domicilio pais=\"Mexico\"/></Receptor>"
			+ "<Conceptos><Concepto cantidad=\"1\" unidad=\"pieza\" descripcion=\"Uno\" valorUnitario=\"100.00\" importe=\"100.00\">"
			+ "<ComplementoConcepto/></Concepto></Conceptos>"
			+ "<Impuestos totalImpuestosTrasladados=\"16.00\"><Traslados><Traslado impuesto=\"IVA\" tasa=\"16.00\" importe=\"16.00\"/>"
			+ "</Traslados></Impuestos><Addenda><Otra xmlns=\"urn:otra\" a=\"1\"/></Addenda></Comprobante>";

	/**
	 * Carries an ImpuestosLocales complement and a TimbreFiscalDigital under Complemento.
	 */
	private static final String CFDI33 = "<cfdi:Comprobante xmlns:cfdi=\"http://www.dravotra.gob.mx/cfd/3\" Version=\"3.3\" Serie=\"A\""
			+ " Folio=\"8\" Fecha=\"2018-01-01T10:00:00\" Sello=\"S\" FormaPago=\"01\" NoCertificado=\"00001000000100000001\""
			+ " Certificado=\"CERT\" SubTotal=\"100.00\" Moneda=\"MXN\" Total=\"116.00\" TipoDeComprobante=\"I\" MetodoPago=\"PUE\""
			+ " LugarExpedicion=\"06600\"><cfdi:Emisor Rfc=\"AAA010101AAA\" Nombre=\"Emisor SA\" RegimenFiscal=\"601\"/>"
			+ "<cfdi:Receptor Rfc=\"XAXX010101000\" UsoCFDI=\"G03\"/><cfdi:Conceptos><cfdi:Concepto ClaveProdServ=\"01010101\""
			+ " Cantidad=\"1\" ClaveUnidad=\"H87\" Descripcion=\"Uno\" ValorUnitario=\"100.00\" Importe=\"100.00\"><cfdi:Impuestos>"
			+ "<cfdi:Traslados><cfdi:Traslado Base=\"100.00\" Impuesto=\"002\" TipoFactor=\"Tasa\" TasaOCuota=\"0.160000\""
			+ " Importe=\"16.00\"/></cfdi:Traslados></cfdi:Impuestos></cfdi:Concepto></cfdi:Conceptos>"
			+ "<cfdi:Impuestos TotalImpuestosTrasladados=\"16.00\"><cfdi:Traslados><cfdi:Traslado Impuesto=\"002\" TipoFactor=\"Tasa\""
			+ " TasaOCuota=\"0.160000\" Importe=\"16.00\"/></cfdi:Traslados></cfdi:Impuestos><cfdi:Complemento>"
			+ "<il:ImpuestosLocales xmlns:il=\"urn:il\" version=\"1.0\" TotaldeRetenciones=\"0.00\"/>"
			+ "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.dravotra.gob.mx/TimbreFiscalDigital\" Version=\"1.1\""
			+ " UUID=\"ad662d33-6934-459c-a128-bdf0393e0f44\" FechaTimbrado=\"2018-01-01T10:01:00\" RfcProvCertif=\"PAC010101AAA\""
			+ " SelloCFD=\"S\" NoCertificadoSAT=\"00001000000200000002\" SelloSAT=\"T\"/></cfdi:Complemento></cfdi:Comprobante>";

	private static Document jdom(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml));
	}

	private static void validate(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the elements would not be matched to the schemas' target
		// namespaces.
		dbf.setNamespaceAware(true);
		new FESchema("config/schema/").validate(dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
	}

	@Test
	public void cfd22ValidatesAndGivesItsCadena() throws Exception {
		validate(CFD22);
		// Sello "S" and the addenda are absent, certificado "CERT" is present, and "Emisor  SA"
		// appears as "Emisor SA" with single spacing.
		assertEquals("||2.2|A|7|2012-01-01T10:00:00|1|2012|00001000000100000001|CERT|ingreso|UNA EXHIBICION|100.00|0.00|116.00"
				+ "|Efectivo|Mexico, D.F.|AAA010101AAA|Emisor SA|Reforma|Cuauhtemoc|DF|Mexico|06600|General|XAXX010101000|Mexico"
				+ "|1|pieza|Uno|100.00|100.00|IVA|16.00|16.00|16.00||", new Sat().getCadenaOriginal(jdom(CFD22), "config/"));
	}

	@Test
	public void cfdi32ValidatesAndGivesItsCadenaWithoutCertificado() throws Exception {
		// Moves the namespace to cfd/3, sets version 3.2 and removes the two approval attributes.
		String xml = CFD22.replace("cfd/2", "cfd/3").replace("version=\"2.2\"", "version=\"3.2\"")
				.replace(" noAprobacion=\"1\" anoAprobacion=\"2012\"", "");
		validate(xml);
		// Compared with 2.2, the cadena drops "1|2012" along with the approval attributes, and
		// "CERT" is missing as well.
		assertEquals("||3.2|A|7|2012-01-01T10:00:00|00001000000100000001|ingreso|UNA EXHIBICION|100.00|0.00|116.00"
				+ "|Efectivo|Mexico, D.F.|AAA010101AAA|Emisor SA|Reforma|Cuauhtemoc|DF|Mexico|06600|General|XAXX010101000|Mexico"
				+ "|1|pieza|Uno|100.00|100.00|IVA|16.00|16.00|16.00||", new Sat().getCadenaOriginal(jdom(xml), "config/"));
	}

	@Test
	public void cfdi33ValidatesAndLeavesTheTimbreOutOfItsCadena() throws Exception {
		validate(CFDI33);
		// No stamp field appears. After the document-level total 16.00, the ImpuestosLocales
		// version and total add "|1.0|0.00", and Sello and Certificado are absent.
		assertEquals("||3.3|A|8|2018-01-01T10:00:00|01|00001000000100000001|100.00|MXN|116.00|I|PUE|06600|AAA010101AAA"
				+ "|Emisor SA|601|XAXX010101000|G03|01010101|1|H87|Uno|100.00|100.00|100.00|002|Tasa|0.160000|16.00"
				+ "|002|Tasa|0.160000|16.00|16.00|1.0|0.00||", new Sat().getCadenaOriginal(jdom(CFDI33), "config/"));
	}

	@Test
	public void aVersionWithoutSchemaIsNotValidatedWithThePreviousOne() throws Exception {
		// A valid 3.3 run comes first, so the failing runs follow a successful one.
		validate(CFDI33);
		String xml = CFDI33.replace("Version=\"3.3\"", "Version=\"9.9\"");
		// Running twice checks that the second attempt fails the same way as the first.
		for (int i = 0; i < 2; i++) {
			try {
				validate(xml);
				fail();
			} catch (FeSchemaException ex) {
				assertTrue(ex.getMessage().contains("sat9.9"));
			}
		}
	}
}
