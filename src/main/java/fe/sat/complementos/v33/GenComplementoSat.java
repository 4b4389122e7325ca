/*
 * Adds SAT complement nodes to a voucher's XML document. genComplemento walks the voucher's
 * complements and dispatches each one to a handler by its runtime type. The currency, local-tax
 * and donee handlers declare their namespace on the root, append to xsi:schemaLocation and add an
 * element under a Complemento child; the bank-statement and fuel handlers write into the Addenda
 * instead. ComplementoFe entries build their own DOM, which goes into the same Complemento
 * element. Complemento and Addenda are created on first need and found again by name afterwards,
 * so several complements share them.
 */
package fe.sat.complementos.v33;

import fe.sat.ComprobanteException;
import fe.sat.XmlUtils;
import fe.sat.complementos.Complemento;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.DivisasComplemento;
import fe.sat.complementos.DivisasComplementoException;
import fe.sat.complementos.DonatariasComplemento;
import fe.sat.complementos.DonatariasComplementoException;
import fe.sat.complementos.ECBComplemento;
import fe.sat.complementos.ECBComplementoException;
import fe.sat.complementos.ECBMovimiento;
import fe.sat.complementos.ECCException;
import fe.sat.complementos.ImpuestosLocalesException;
import fe.sat.complementos.RetencionesLocales;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.v33.Comprobante;
import fe.sat.v33.ComprobanteData;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Has no fields; each call creates its own formatters and, for fuel statements, a new
 * GenComplementoECC.
 */
@Deprecated
public class GenComplementoSat {
	
	/**
	 * 
	 * @param comprobante
	 * @param doc
	 * @throws ComplementoException
	 * @throws Exception
	 */
	public boolean genComplemento(Comprobante comprobante, Document doc) throws ComplementoException, Exception {
		
		// A voucher that is not a ComprobanteData leaves the document unchanged and still returns
		// true.
		if (comprobante instanceof ComprobanteData) {
			if (((ComprobanteData)comprobante).getComplementos()!= null) {
				// The instanceof tests are independent, so an object matching two complement types
				// runs both handlers; toArray gives the loop its own array to walk.
				for (Complemento cpl : ((ComprobanteData)comprobante).getComplementos().toArray(new Complemento[0])) {
					if (cpl instanceof DivisasComplemento)
						this.procesaComplementoDivisas((DivisasComplemento)cpl,comprobante, doc);
					if (cpl instanceof ECBComplemento)
						this.procesaComplementoECB((ECBComplemento)cpl,comprobante, doc);
					if (cpl instanceof ImpuestosLocalesComplemento)
						this.procesaComplementoImpuestosLocales((ImpuestosLocalesComplemento)cpl,comprobante, doc);
					if (cpl instanceof ComplementoECC)
						this.procesaComplementoECC((ComplementoECC)cpl, comprobante, doc);
					if (cpl instanceof DonatariasComplemento)
						this.procesaComplementoDonatarias((DonatariasComplemento)cpl, comprobante, doc);
					
				}
			}
			if (((ComprobanteData)comprobante).getComplementosFe()!= null) {
				Namespace ns = doc.getRootElement().getNamespace();
				for (ComplementoFe cplfe : ((ComprobanteData)comprobante).getComplementosFe()) {
					// Complemento is created only when the first extension needs it, and is looked
					// up again for each one.
					if (doc.getRootElement().getChild("Complemento",ns)==null) {
						doc.getRootElement().addContent(new Element("Complemento",ns));
					}
					// The extended variant also receives the complement object itself; both
					// variants return an element that is appended here.
					if (cplfe instanceof ComplementoExtFe) { 
						Element nc = ((ComplementoExtFe)cplfe).getComplementoDom(comprobante, cplfe, doc.getRootElement().getChild("Complemento",ns)); 
						doc.getRootElement().getChild("Complemento",ns).addContent(nc);
					} else {
						Element nc = cplfe.getComplementoDom(comprobante, doc.getRootElement().getChild("Complemento",ns));
						doc.getRootElement().getChild("Complemento",ns).addContent(nc);
					}
					
				}
			}
		}
		
		// Handler failures are thrown, never turned into false.
		return true;
	}
	
	/**
	 * 
	 * @param dcpl
	 * @param comprobante
	 * @param doc
	 * @throws ECCException
	 * @throws ComprobanteException
	 */
	private void procesaComplementoECC(ComplementoECC dcpl, Comprobante comprobante, Document doc) throws ECCException, ComprobanteException {
		GenComplementoECC ecc = new GenComplementoECC(); 
		// Optional Params are written only when the root carries a print attribute, whatever its
		// value.
		ecc.doComplemento(comprobante, doc,doc.getRootElement().getAttribute("print")!=null);
	}

	
	/**
	 * 
	 * @param dcpl Datos del complemento de divisas
	 * @param comprobante
	 * @param doc
	 * @throws DivisasComplementoException
	 */
	private void procesaComplementoDivisas(DivisasComplemento dcpl, Comprobante comprobante, Document doc) throws DivisasComplementoException {

		String sLocation;
		Namespace xsi = doc.getRootElement().getNamespace("xsi");
		Namespace ns = doc.getRootElement().getNamespace();

		// The new location is appended after the existing value with a space, so "A" plus "B"
		// becomes "A B"; with no existing attribute it is used alone.
		sLocation = dcpl.getSchemaLocation();
		if (doc.getRootElement().getAttribute("schemaLocation", xsi)!=null){
		 sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue() + " " + dcpl.getSchemaLocation();
		}

		doc.getRootElement().addNamespaceDeclaration(dcpl.getNamespace());
		doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);
		
		if (doc.getRootElement().getChild("Complemento",ns)==null) {
			doc.getRootElement().addContent(new Element("Complemento",ns));
		}
		
		// The checks run after the namespace, schema location and Complemento element were already
		// added, so a rejected type leaves those changes in the document.
		if (dcpl.getTipoOperacion()==null || dcpl.getTipoOperacion().equals("") ) 
			throw new DivisasComplementoException("Tipo de operación de Divisas vacio");
		// Compared by identity with the enum constants, so only compra and venta pass.
		if (dcpl.getTipoOperacion()!= DivisasComplemento.TipoOperacionDivisa.compra && dcpl.getTipoOperacion()!= DivisasComplemento.TipoOperacionDivisa.venta ) 
			throw new DivisasComplementoException("Tipo de operación de Divisas no valido se esperaba {compra,venta}");
		Element eDivisa = new Element("Divisas", dcpl.getNamespace())
		.setAttribute("version", dcpl.getVersion())
		.setAttribute("tipoOperacion",dcpl.getTipoOperacion().toString());
		doc.getRootElement().getChild("Complemento",ns).addContent(eDivisa);
	}
	
	/**
	 * 
	 * @param dcpl
	 * @param comprobante
	 * @param doc
	 * @throws ECBComplementoException
	 * @throws ComplementoException
	 * @throws ComprobanteException
	 */
	private void procesaComplementoECB(ECBComplemento dcpl, Comprobante comprobante, Document doc) throws ECBComplementoException, ComplementoException, ComprobanteException {
		Namespace xsi = doc.getRootElement().getNamespace("xsi");
		Namespace ns = doc.getRootElement().getNamespace();
		// Bank statement elements use this fixed namespace and go into the Addenda, not into
		// Complemento.
		Namespace nsa = Namespace.getNamespace("http://www.w3.org/TR/html4/");
		// Dates are written as year-month-day, a literal T, then 24-hour time with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// "sp" is no language with symbols of its own, so amounts keep a decimal point, e.g. "10.50".
		NumberFormat nf = NumberFormat.getInstance(new Locale("sp","MX"));
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		
		if (doc.getRootElement().getChild("Addenda", ns)==null) {
			doc.getRootElement().addContent(new Element("Addenda",ns));
		}
		
		Element eECB = new Element("EstadoDeCuentaBancario", nsa);
		eECB.setNamespace(nsa);
		
		// XmlUtils receives each value with the class name and getter name that describe it,
		// passed as strings here.
		String clase = "fe.sat.complementos.ECBComplemento";
		XmlUtils.setValidAttributte(eECB, dcpl.getVersion(), clase, "getVersion");
		XmlUtils.setValidAttributte(eECB, dcpl.getNumeroCuenta() + "", clase, "getNumeroCuenta");
		XmlUtils.setValidAttributte(eECB, dcpl.getNombreCliente(), clase, "getNombreCliente");
		XmlUtils.setValidAttributte(eECB, dcpl.getPeriodo(), clase, "getPeriodo");
		XmlUtils.setValidAttributte(eECB, dcpl.getSucursal(), clase, "getSucursal");
		
		Element emovs = new Element("Movimientos", nsa);
		eECB.addContent(emovs);
		
		for(ECBMovimiento mov : dcpl.getMovimientos()) {
			// A movement counts as fiscal only when its seller RFC has 12 or 13 characters; a
			// 13-character value gives MovimientoECBFiscal, while null, empty or an 11-character
			// value gives MovimientoECB.
			if (mov.getRfcEnajenante()!= null && !mov.getRfcEnajenante().equals("") && (mov.getRfcEnajenante().length() >= 12 && mov.getRfcEnajenante().length() <= 13) ) {
				Element eMovF = new Element("MovimientoECBFiscal", nsa);
				
				clase = "fe.sat.complementos.ECBMovimiento";
				XmlUtils.setValidAttributte(eMovF, sdf.format(mov.getFecha()), clase, "getFecha");
				XmlUtils.setValidAttributte(eMovF, mov.getReferencia(), clase, "getReferencia");
				XmlUtils.setValidAttributte(eMovF, mov.getDescripcion(), clase, "getDescripcion");
				XmlUtils.setValidAttributte(eMovF, mov.getRfcEnajenante(), clase, "getRfcEnajenante");
				// The fiscal amount is set directly under the name Importe, without XmlUtils.
				eMovF.setAttribute("Importe", nf.format(mov.getImporte()));
				XmlUtils.setValidAttributte(eMovF, mov.getMoneda(), clase, "getMoneda");
				XmlUtils.setValidAttributte(eMovF, nf.format(mov.getSaldoInicial()), clase, "getSaldoInicial");
				XmlUtils.setValidAttributte(eMovF, nf.format(mov.getSaldoAlCorte()), clase, "getSaldoAlCorte");
				emovs.addContent(eMovF);
			}
			else {
				Element eMov = new Element("MovimientoECB", nsa);
				
				clase = "fe.sat.complementos.ECBMovimiento";
				XmlUtils.setValidAttributte(eMov, sdf.format(mov.getFecha()), clase, "getFecha");
				XmlUtils.setValidAttributte(eMov, mov.getReferencia(), clase, "getReferencia");
				XmlUtils.setValidAttributte(eMov, mov.getDescripcion(), clase, "getDescripcion");
				XmlUtils.setValidAttributte(eMov, nf.format(mov.getImporte()), clase, "getImporte");
				XmlUtils.setValidAttributte(eMov, mov.getMoneda(), clase, "getMoneda");
				XmlUtils.setValidAttributte(eMov, nf.format(mov.getSaldoInicial()), clase, "getSaldoInicial");
				XmlUtils.setValidAttributte(eMov, nf.format(mov.getSaldoAlCorte()), clase, "getSaldoAlCorte");
				emovs.addContent(eMov);
			}
		}
		// The statement is attached only after all movements are built, so an exception leaves no
		// partial statement, though the Addenda may already exist.
		doc.getRootElement().getChild("Addenda",ns).addContent(eECB);
	}
	
	/**
	 * 
	 * @param ilcpl
	 * @param comprobante
	 * @param doc
	 * @throws ImpuestosLocalesException
	 * @throws ComplementoException
	 * @throws ComprobanteException
	 */
	private void procesaComplementoImpuestosLocales(ImpuestosLocalesComplemento ilcpl, Comprobante comprobante, Document doc) throws ImpuestosLocalesException, ComplementoException, ComprobanteException {

		String sLocation;
		Namespace xsi = doc.getRootElement().getNamespace("xsi");
		Namespace ns = doc.getRootElement().getNamespace();
		// The same explicit locale as the ECB handler, so amounts keep a decimal point.
		NumberFormat nf = NumberFormat.getInstance(new Locale("sp","MX"));
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		// Schema location is merged the same way as for Divisas.
		sLocation = ilcpl.getSchemaLocation();
		if (doc.getRootElement().getAttribute("schemaLocation", xsi)!=null){
		 sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue() + " " + ilcpl.getSchemaLocation();
		}

		doc.getRootElement().addNamespaceDeclaration(ilcpl.getNamespace());
		doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);
		
		if (doc.getRootElement().getChild("Complemento",ns)==null) {
			doc.getRootElement().addContent(new Element("Complemento",ns));
		}

		// Both totals go through nf, so 12.5 is written as "12.50".
		Element eIL = new Element("ImpuestosLocales", ilcpl.getNamespace())
				.setAttribute("version", ilcpl.getVersion())
				.setAttribute("TotaldeRetenciones", nf.format(ilcpl.getTotaldeRetenciones()))
				.setAttribute("TotaldeTraslados", nf.format(ilcpl.getTotaldeTraslados()));

		String clase = "fe.sat.complementos.RetencionesLocales";
		RetencionesLocales[] rl = ilcpl.getRetencionesLocales();

		// An empty or null tax name throws; elements built up to that point stay in eIL, which is
		// never attached.
		for(RetencionesLocales rld :  rl) {
			if (rld.getImpLocRetenido()==null || rld.getImpLocRetenido().equals("") ) 
				throw new ImpuestosLocalesException("El nombre de Impuesto Local Retenido no puede ser vacio");
			Element erl = new Element("RetencionesLocales", ilcpl.getNamespace());

			XmlUtils.setValidAttributte(erl, rld.getImpLocRetenido(), clase, "getImpLocRetenido");
			XmlUtils.setValidAttributte(erl, nf.format(rld.getTasadeRetencion()), clase, "getTasadeRetencion");
			XmlUtils.setValidAttributte(erl, nf.format(rld.getImporte()), clase, "getImporte");

			eIL.addContent(erl);
		}

		// The class name is switched so transferred taxes are described by TrasladosLocales
		// getters.
		clase = "fe.sat.complementos.TrasladosLocales";
		TrasladosLocales[] tl = ilcpl.getTrasladosLocales();

		for(TrasladosLocales tld : tl) {
			if (tld.getImpLocTrasladado()==null || tld.getImpLocTrasladado().equals("")) 
				throw new ImpuestosLocalesException("El nombre de Impuesto Local Trasladado no puede ser vacio");
			Element etl = new Element("TrasladosLocales", ilcpl.getNamespace());

			XmlUtils.setValidAttributte(etl, tld.getImpLocTrasladado(), clase, "getImpLocTrasladado");
			XmlUtils.setValidAttributte(etl, nf.format(tld.getTasadeTraslado()), clase, "getTasadeTraslado");
			XmlUtils.setValidAttributte(etl, nf.format(tld.getImporte()), clase, "getImporte");

			eIL.addContent(etl);
		}

		// The whole ImpuestosLocales element is attached only once both lists pass their checks.
		doc.getRootElement().getChild("Complemento",ns).addContent(eIL);
	}

	/**
	 * 
	 * @param idcpl
	 * @param comprobante
	 * @param doc
	 * @throws DonatariasComplementoException
	 * @throws ComplementoException
	 * @throws ComprobanteException
	 */
	private void procesaComplementoDonatarias(DonatariasComplemento idcpl, Comprobante comprobante, Document doc) throws DonatariasComplementoException, ComplementoException, ComprobanteException {

		String sLocation;
		Namespace xsi = doc.getRootElement().getNamespace("xsi");
		Namespace ns = doc.getRootElement().getNamespace();

		sLocation = idcpl.getSchemaLocation();
		if (doc.getRootElement().getAttribute("schemaLocation", xsi)!=null){
		 sLocation = doc.getRootElement().getAttribute("schemaLocation", xsi).getValue()+ " " + idcpl.getSchemaLocation();
		}

		doc.getRootElement().addNamespaceDeclaration(idcpl.getNamespace());
		doc.getRootElement().setAttribute("schemaLocation", sLocation, xsi);
		
		if (doc.getRootElement().getChild("Complemento",ns)==null) {
			doc.getRootElement().addContent(new Element("Complemento",ns));
		}
		
		String clase = "fe.sat.complementos.DonatariasComplemento";
		// Authorization dates carry only year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Element eDonatarias = new Element("Donatarias", idcpl.getNamespace());
		XmlUtils.setValidAttributte(eDonatarias, idcpl.getVersion(), clase, "getVersion");
		XmlUtils.setValidAttributte(eDonatarias, idcpl.getNoAutorizacion(), clase, "getNoAutorizacion");
		XmlUtils.setValidAttributte(eDonatarias, sdf.format(idcpl.getFechaAutorizacion()), clase, "getFechaAutorizacion");
		XmlUtils.setValidAttributte(eDonatarias, idcpl.getLeyenda(), clase, "getLeyenda");

		// The Donatarias element has no children; all of its data is in attributes.
		doc.getRootElement().getChild("Complemento",ns).addContent(eDonatarias);
	}

}
