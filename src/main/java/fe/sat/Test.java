/*
 * Builds a sample ComprobanteData in memory, has CFDIFactory32 turn it into a JDOM Document,
 * prints that document as text, then parses the same Document back into a Comprobante and prints a
 * few of its fields. process fills the header, issuer, receiver, one concept with customs data,
 * one tax transfer, a comment and additional data before any factory call. Each helper creates its
 * own factory, so the Document is the only thing the build and parse steps share. The
 * GenComprobante hooks do nothing, and the two that return boolean always return true.
 */
package fe.sat;

import fe.amece.Aperak;

import java.io.ByteArrayOutputStream;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

public class Test implements GenComprobante {

	/**
	 * Any exception from building or parsing propagates out of main and ends the program.
	 */
	public static void main(String[] args) throws Exception {
		new Test().process();
	}

	public void process() throws Exception {
		ComprobanteData cmp = new ComprobanteData();

		DatosComprobanteData dcmp = new DatosComprobanteData();
		dcmp.setLugarExpedicion("México");

		dcmp.setMetodoDePago("TARJETA");
		dcmp.setFormaDePago("UNA SOLA EXHIBICION");

		dcmp.setFolio("1111");
		dcmp.setFecha("2008-01-01T00:00:00");

		dcmp.setNoCertificado("00000000001234567890");
		dcmp.setCertificado("TESTTESTTESTTESTTESTTESTTESTTESTTESTTEST=");
		dcmp.setSello("1111111111111111111111111111111111111111=");

		dcmp.setAnoAprobacion("2012");
		dcmp.setNoAprobacion("1111111");

		cmp.setDatosComprobante(dcmp);

		// Unlike the receiver, the issuer is not replaced: it is fetched with getEmisor and
		// changed through the returned object, with its address reached through
		// getDireccionFiscalEmisor on each call.
		Emisor12Data emi = cmp.getEmisor();
		emi.setRegimen(new String[] { Emisor12.REG_MOR_Regimen_General });
		emi.setRFCEmisor("AAA010101AAA");
		emi.setNombreEmisor("Empresa Demo Ficticia");
		emi.getDireccionFiscalEmisor().setCalle("Calle Ejemplo 1");
		emi.getDireccionFiscalEmisor().setMunicipio("Municipio Ejemplo");
		emi.getDireccionFiscalEmisor().setEstado("DF");
		emi.getDireccionFiscalEmisor().setPais("México");
		emi.getDireccionFiscalEmisor().setCP("00000");

		// The receiver and its address are new objects, attached with setDireccionReceptor and
		// setReceptor once filled.
		Receptor12Data rec = new Receptor12Data();
		rec.setRFCReceptor("AAA010101AAA");
		Direccion12Data dir = new Direccion12Data();
		dir.setCalle("Calle Ejemplo 1");
		dir.setMunicipio("Municipio Ejemplo");
		dir.setEstado("DF");
		dir.setPais("México");
		
		dir.setCP("00000");
		rec.setDireccionReceptor(dir);
		cmp.setReceptor(rec);

		ConceptoData con = new ConceptoData();
		con.setUnidad("PZA");
		con.setDescripcion("Servicio");
		con.setNoIdentificacion("700012300123");
		InformacionAduaneraData info = new InformacionAduaneraData();
		info.setNumero("08-24-3097-8000631");
		info.setAduana("24");
		info.setFecha("2008-07-28");
		
		con.setInformacionAduanera( new InformacionAduanera[]{info,info} );
		
		cmp.setConceptos(new ConceptoData[] { con });

		ImpuestosData id = new ImpuestosData();
		// The total transferred tax of 5 matches the single transfer below, whose amount is 5 at
		// rate 16.
		id.setTotalTraslados(5d);
		TrasladoData td = new TrasladoData();
		td.setDescripcionImpuesto("IVA");
		td.setTasa(16d);
		td.setImporteImpuesto(5d);
		id.setTraslados(new TrasladoData[] { td });
		cmp.setImpuestos(id);

		CommentFEData comm = new CommentFEData();
		comm.setComment("Comentario de prueba");
		comm.setPosition("0");

		cmp.setComments0(new CommentFEData[] { comm });
		String []params = new String[]{"Param0","Param1","Param2"};
		String []personal = new String[]{"Data0","Data1","Data2"};

		// The template name and number format set here are printed again after parsing, showing
		// whether they survive the round trip.
		AdditionalData add = new AdditionalData();
		cmp.setAdditional(add);
		add.setParam(params);
		add.setPersonal(personal);
		add.setPlantilla("TRANSFORMADORES");
		add.setFormatoCantidad("##0.000");
		
		// genCFD uses buildComprobanteDocDummy, not the buildComprobanteDocPrint path of genCFDI.
		Document doc = genCFD(cmp);
		System.out.println(getDocAsString(doc));
		
		doc.getRootElement().getNamespace();
		
		// The cast to ComprobanteData is needed to reach getAdditional and throws
		// ClassCastException if buildComprobante returns another Comprobante type.
		ComprobanteData cfdi = (ComprobanteData) buildComprobanteCFD(doc);
		System.out.println(cfdi.getAdditional().getPlantilla());
		System.out.println(cfdi.getAdditional().getFormatoCantidad());
		Concepto[] conceptos = cfdi.getConceptos();
		// No quantity is set on the sample concept, so the printed getCantidad value comes from
		// whatever the parsed object holds by default.
		for (Concepto c : conceptos) {
			System.out.println(c.getNoIdentificacion());
			System.out.println(c.getCantidad());
		}

	}

	/**
	 * Same body as buildComprobanteCFDI: a new CFDIFactory32 parses doc with buildComprobante.
	 */
	private Comprobante buildComprobanteCFD(Document doc) throws Exception {

		CFDIFactory32 factory = new CFDIFactory32();
		return factory.buildComprobante(doc);
	}

	private Comprobante buildComprobanteCFDI(Document doc) throws Exception {

		CFDIFactory32 factory = new CFDIFactory32();

		return factory.buildComprobante(doc);
	}

	private Document genCFD(ComprobanteData cmp) throws Exception {

		CFDIFactory32 factory = new CFDIFactory32();

		return factory.buildComprobanteDocDummy(cmp);
	}

	/**
	 * Builds through buildComprobanteDocPrint instead of the dummy builder that genCFD uses.
	 */
	private Document genCFDI(ComprobanteData cmp) throws Exception {

		CFDIFactory32 factory = new CFDIFactory32();

		return factory.buildComprobanteDocPrint(cmp);
	}

	@Override
	public boolean doAntesDelProceso_Continuar(Comprobante cfd) {
		return true;
	}

	/**
	 * This hook and the ones down to doOnDespuesDeSellar have empty bodies.
	 */
	@Override
	public void doOnDespuesDeValidadorSchema(Comprobante cfd) {

	}

	@Override
	public void doOnDespuesDeFoliador(DatosComprobante datosComprobante) {

	}

	@Override
	public void doDespuesCFDError(Comprobante cfd, Aperak aperak) {

	}

	@Override
	public void doDespuesDeAlerta(Comprobante cfd, AlertaFE afe) {

	}

	@Override
	public void doOnDespuesDeSellar(Comprobante cfd, String selloFe, String certificadoFeBase64) {

	}

	@Override
	public boolean doDespuesCFDOk(Comprobante cfd, ComprobanteXML cxml) {
		return true;
	}

	/**
	 * Output goes to an in-memory byte buffer, then becomes a String, so the whole document is
	 * held in memory at once.
	 */
	private String getDocAsString(Document doc) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		XMLOutputter xout = new XMLOutputter();
		xout.output(doc, bout);
		// XMLOutputter writes UTF-8 by default.
		return new String(bout.toByteArray(), "UTF-8");
	}
}
