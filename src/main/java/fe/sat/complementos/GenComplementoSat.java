/*
 * Turns the complements attached to a ComprobanteData into XML elements inside an already built
 * JDOM document. genComplemento walks the complement list and hands each entry to a private
 * builder chosen by its type, then asks every ComplementoFe to build its own element. The builders
 * share the root element as state: Divisas, local taxes and Donatarias each declare their
 * namespace on the root, append to its schemaLocation, create the Complemento child on first use
 * and add their element under it. The bank statement goes under an Addenda child instead. Any
 * other kind of Comprobante leaves the document untouched.
 */
package fe.sat.complementos;

import fe.sat.ComplementoECC;
import fe.sat.ComplementoExtFe;
import fe.sat.ComplementoFe;
import fe.sat.Comprobante;
import fe.sat.ComprobanteData;
import fe.sat.ComprobanteException;
import fe.sat.GenComplementoECC;
import fe.sat.XmlUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class GenComplementoSat {
	
	/**
	 * Returns true whenever it finishes; failures surface only as exceptions from the builders,
	 * which stop the loop and leave any elements added so far in the document.
	 */
	public boolean genComplemento(Comprobante comprobante,Document doc) throws ComplementoException,Exception{
		if(comprobante instanceof ComprobanteData){
			// The type checks are separate ifs, not else-ifs, so an object implementing two of
			// these types is built once for each, and an entry matching none of them is skipped
			// silently.
			for(Complemento cpl:((ComprobanteData)comprobante).getComplementos().toArray(new Complemento[0]))
			  {
				if(cpl instanceof DivisasComplemento)
					procesaComplementoDivisas((DivisasComplemento)cpl,comprobante,doc);
				if(cpl instanceof ECBComplemento)
					procesaComplementoECB((ECBComplemento)cpl,comprobante,doc);
				if(cpl instanceof ImpuestosLocalesComplemento)
					procesaComplementoImpuestosLocales((ImpuestosLocalesComplemento)cpl,comprobante,doc);
				if(cpl instanceof ComplementoECC)
					procesaComplementoECC((ComplementoECC)cpl,comprobante,doc);
				if(cpl instanceof DonatariasComplemento)
					procesaComplementoDonatarias((DonatariasComplemento)cpl,comprobante,doc);
			  }
			if(((ComprobanteData)comprobante).getComplementosFe()!=null){
			Namespace ns=doc.getRootElement().getNamespace();
			
			  for(ComplementoFe cplfe:((ComprobanteData)comprobante).getComplementosFe()){
				  
				  // Created only when absent, so the complements built here and those from the
				  // builders above all end up as siblings under one Complemento element.
				  if(doc.getRootElement().getChild("Complemento",ns)==null) 
		        		doc.getRootElement().addContent(new Element("Complemento",ns));
				  // Los complementos extendidos reciben tambien su propia instancia
				  
				  if(cplfe instanceof ComplementoExtFe){
						// Extended complements also receive the complement object itself; in both
						// branches the returned element is appended here, after the call.
						Element nc=((ComplementoExtFe)cplfe).getComplementoDom(comprobante,cplfe,
								doc.getRootElement().getChild("Complemento",ns));
      					doc.getRootElement().getChild("Complemento",ns).addContent(nc);
						
				  }else{
						Element nc=cplfe.getComplementoDom(comprobante,doc.getRootElement().getChild("Complemento",ns));
      					doc.getRootElement().getChild("Complemento",ns).addContent(nc);
						
				  }
				  
			  }
			}
		}
		return true;
	}
	private void procesaComplementoECC(ComplementoECC dcpl,Comprobante comprobante,Document doc) throws ECCException,ComprobanteException{
		GenComplementoECC ecc=new GenComplementoECC();
		// The whole document goes to GenComplementoECC; the flag is true exactly when the root
		// carries a print attribute, whatever its value.
		ecc.doComplemento(comprobante,doc,doc.getRootElement().getAttribute("print")!=null);
	}
	private void procesaComplementoDivisas(DivisasComplemento dcpl,Comprobante comprobante,Document doc) throws DivisasComplementoException{
		Namespace xsi=doc.getRootElement().getNamespace("xsi");
		Namespace ns=doc.getRootElement().getNamespace();
		String sLocation=dcpl.getSchemaLocation();
		// The complement's pair is appended to any schemaLocation already on the root, so an
		// existing 'A a.xsd' plus a complement value 'B b.xsd' gives 'A a.xsd B b.xsd'; without an
		// existing attribute the complement value is used alone.
		if(doc.getRootElement().getAttribute("schemaLocation",xsi)!=null){
			sLocation=doc.getRootElement().getAttribute("schemaLocation",xsi).getValue()+
			" "+dcpl.getSchemaLocation();
		}
		doc.getRootElement().addNamespaceDeclaration(dcpl.getNamespace());
		doc.getRootElement().setAttribute("schemaLocation",sLocation, xsi);
		if(doc.getRootElement().getChild("Complemento",ns)==null) 
    		doc.getRootElement().addContent(new Element("Complemento",ns));
		// These checks run after the root has received the namespace, the schemaLocation and the
		// Complemento element, so a rejected operation type leaves those changes in the document.
		if(dcpl.getTipoOperacion()==null || dcpl.getTipoOperacion().equals(""))
			throw new DivisasComplementoException("Tipo de operación de Divisas vacio");
		// Enum constants are compared by identity; any value other than compra or venta is
		// rejected.
		if(dcpl.getTipoOperacion()!=DivisasComplemento.TipoOperacionDivisa.compra && dcpl.getTipoOperacion()!=DivisasComplemento.TipoOperacionDivisa.venta){
			throw new DivisasComplementoException("Tipo de operación de Divisas no valido se esperaba {compra,venta}");
		}
		Element eDivisa=new Element("Divisas",dcpl.getNamespace()).
		setAttribute("version",dcpl.getVersion()).
		setAttribute("tipoOperacion",dcpl.getTipoOperacion().toString());
		doc.getRootElement().getChild("Complemento",ns).addContent(eDivisa);
	}
	private void procesaComplementoECB(ECBComplemento dcpl,Comprobante comprobante,Document doc) throws ECBComplementoException,ComplementoException,ComprobanteException{
		Namespace xsi=doc.getRootElement().getNamespace("xsi");
		Namespace ns=doc.getRootElement().getNamespace();
		Namespace nsa=Namespace.getNamespace("http://www.w3.org/TR/html4/");
		// Dates are written as local date and time with no zone, and amounts with exactly two
		// decimals and no grouping, so 1234.5 gives 1234, the locale's decimal separator, then 50.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		NumberFormat nf=NumberFormat.getInstance(new Locale("sp","MX"));
		nf.setGroupingUsed(false);
	    nf.setMaximumFractionDigits(2);
	    nf.setMinimumFractionDigits(2);
		String clase;
		
		// Unlike the other builders, the bank statement goes under Addenda, not Complemento, and
		// touches neither the root's namespaces nor its schemaLocation.
		if(doc.getRootElement().getChild("Addenda",ns)==null) 
    		doc.getRootElement().addContent(new Element("Addenda",ns));
			
		Element eECB=new Element("EstadoDeCuentaBancario",nsa);
		eECB.setNamespace(nsa);
		// clase and the getter name go with each value to XmlUtils.setValidAttributte; clase is
		// switched to ECBMovimiento for the movements.
		clase="fe.sat.complementos.ECBComplemento";
		XmlUtils.setValidAttributte(eECB,dcpl.getVersion(),clase,"getVersion");
		XmlUtils.setValidAttributte(eECB,""+dcpl.getNumeroCuenta(),clase,"getNumeroCuenta");
		XmlUtils.setValidAttributte(eECB,dcpl.getNombreCliente(),clase,"getNombreCliente");
		XmlUtils.setValidAttributte(eECB,dcpl.getPeriodo(),clase,"getPeriodo");
		XmlUtils.setValidAttributte(eECB,dcpl.getSucursal(),clase,"getSucursal");
		// Movimientos is attached before it is filled; JDOM holds the element itself, so movements
		// added below still appear inside eECB.
		Element emovs=new Element("Movimientos",nsa);
		eECB.addContent(emovs);
		for(ECBMovimiento mov: dcpl.getMovimientos()){			
			//Si hay Enajenante es un MovimentoECBFiscal
			if(mov.getRfcEnajenante()!=null && !mov.getRfcEnajenante().equals("") && mov.getRfcEnajenante().length()>=12 && mov.getRfcEnajenante().length()<=13){
				Element eMovF=new Element("MovimientoECBFiscal",nsa);
				clase="fe.sat.complementos.ECBMovimiento";
				XmlUtils.setValidAttributte(eMovF,sdf.format(mov.getFecha()),clase,"getFecha");
				XmlUtils.setValidAttributte(eMovF,mov.getReferencia(),clase,"getReferencia");
				XmlUtils.setValidAttributte(eMovF,mov.getDescripcion(),clase,"getDescripcion");
				XmlUtils.setValidAttributte(eMovF,mov.getRfcEnajenante(),clase,"getRfcEnajenante");
				// Importe bypasses XmlUtils.setValidAttributte and is always written, under the
				// fixed name Importe.
				eMovF.setAttribute("Importe",nf.format(mov.getImporte()));
				XmlUtils.setValidAttributte(eMovF,mov.getMoneda(),clase,"getMoneda");
				XmlUtils.setValidAttributte(eMovF,nf.format(mov.getSaldoInicial()),clase,"getSaldoInicial");
				XmlUtils.setValidAttributte(eMovF,nf.format(mov.getSaldoAlCorte()),clase,"getSaldoAlCorte");
				emovs.addContent(eMovF);
			}else{
				Element eMov=new Element("MovimientoECB",nsa);
				clase="fe.sat.complementos.ECBMovimiento";
				XmlUtils.setValidAttributte(eMov,sdf.format(mov.getFecha()),clase,"getFecha");
				XmlUtils.setValidAttributte(eMov,mov.getReferencia(),clase,"getReferencia");
				XmlUtils.setValidAttributte(eMov,mov.getDescripcion(),clase,"getDescripcion");
				XmlUtils.setValidAttributte(eMov,nf.format(mov.getImporte()),clase,"getImporte");
				XmlUtils.setValidAttributte(eMov,mov.getMoneda(),clase,"getMoneda");
				XmlUtils.setValidAttributte(eMov,nf.format(mov.getSaldoInicial()),clase,"getSaldoInicial");
				XmlUtils.setValidAttributte(eMov,nf.format(mov.getSaldoAlCorte()),clase,"getSaldoAlCorte");
				emovs.addContent(eMov);				
			}
			
		}
		// The statement is appended only after every movement is built, so a failing movement
		// leaves the Addenda, possibly just created, without it.
		doc.getRootElement().getChild("Addenda",ns).addContent(eECB);
		
	}

private void procesaComplementoImpuestosLocales(ImpuestosLocalesComplemento ilcpl,Comprobante comprobante,Document doc) throws ImpuestosLocalesException,ComplementoException,ComprobanteException{
	Namespace xsi=doc.getRootElement().getNamespace("xsi");
	Namespace ns=doc.getRootElement().getNamespace();
	 // A '.' as decimal separator whatever the machine's locale.
	 NumberFormat nf= NumberFormat.getInstance(Locale.US);
	 // With Locale.US and two fraction digits, 1234.5 becomes 1234.50 and 0.125 becomes 0.12 under
	 // the formatter's default half-even rounding.
	 nf.setGroupingUsed(false);
	 nf.setMaximumFractionDigits(2);
	 nf.setMinimumFractionDigits(2);
	// Same schemaLocation merge and namespace declaration as for Divisas, done before any of the
	// validation below.
	String sLocation=ilcpl.getSchemaLocation();
	if(doc.getRootElement().getAttribute("schemaLocation",xsi)!=null){
		sLocation=doc.getRootElement().getAttribute("schemaLocation",xsi).getValue()+
		" "+ilcpl.getSchemaLocation();
	}
	doc.getRootElement().addNamespaceDeclaration(ilcpl.getNamespace());
	doc.getRootElement().setAttribute("schemaLocation",sLocation, xsi);
	if(doc.getRootElement().getChild("Complemento",ns)==null) 
		doc.getRootElement().addContent(new Element("Complemento",ns));
	// Totals are written from the stored values as given; they are not recomputed from the entries
	// below.
	Element eIL=new Element("ImpuestosLocales",ilcpl.getNamespace()).
	setAttribute("version",ilcpl.getVersion()).
	setAttribute("TotaldeRetenciones",nf.format(ilcpl.getTotaldeRetenciones())).
	setAttribute("TotaldeTraslados",nf.format(ilcpl.getTotaldeTraslados()));
	String clase ="fe.sat.complementos.RetencionesLocales";
	RetencionesLocales[] rl=ilcpl.getRetencionesLocales();
	// All RetencionesLocales children come before all TrasladosLocales children; an empty array
	// adds none, and an entry without a name aborts before eIL is attached.
	for(RetencionesLocales rld:rl){
		if(rld.getImpLocRetenido()==null || rld.getImpLocRetenido().equals(""))
			throw new ImpuestosLocalesException("El nombre de Impuesto Local Retenido no puede ser vacio");
		Element erl=new Element("RetencionesLocales",ilcpl.getNamespace());
		XmlUtils.setValidAttributte(erl,rld.getImpLocRetenido(),clase,"getImpLocRetenido");
		XmlUtils.setValidAttributte(erl,nf.format(rld.getTasadeRetencion()),clase,"getTasadeRetencion");
		XmlUtils.setValidAttributte(erl,nf.format(rld.getImporte()),clase,"getImporte");
		eIL.addContent(erl);
	}
	clase ="fe.sat.complementos.TrasladosLocales";
	TrasladosLocales[] tl=ilcpl.getTrasladosLocales();
	for(TrasladosLocales tld:tl){
		if(tld.getImpLocTrasladado()==null || tld.getImpLocTrasladado().equals(""))
			throw new ImpuestosLocalesException("El nombre de Impuesto Local Trasladado no puede ser vacio");
		Element etl=new Element("TrasladosLocales",ilcpl.getNamespace());
		XmlUtils.setValidAttributte(etl,tld.getImpLocTrasladado(),clase,"getImpLocTrasladado");
		XmlUtils.setValidAttributte(etl,nf.format(tld.getTasadeTraslado()),clase,"getTasadeTraslado");
		XmlUtils.setValidAttributte(etl,nf.format(tld.getImporte()),clase,"getImporte");
		eIL.addContent(etl);
	}
	doc.getRootElement().getChild("Complemento",ns).addContent(eIL);
}
private void procesaComplementoDonatarias(DonatariasComplemento idcpl,Comprobante comprobante,Document doc) throws DonatariasComplementoException,ComplementoException,ComprobanteException{
	Namespace xsi=doc.getRootElement().getNamespace("xsi");
	Namespace ns=doc.getRootElement().getNamespace();
	String sLocation=idcpl.getSchemaLocation();
	if(doc.getRootElement().getAttribute("schemaLocation",xsi)!=null){
		sLocation=doc.getRootElement().getAttribute("schemaLocation",xsi).getValue()+
		" "+idcpl.getSchemaLocation();
	}
	doc.getRootElement().addNamespaceDeclaration(idcpl.getNamespace());
	doc.getRootElement().setAttribute("schemaLocation",sLocation, xsi);
	if(doc.getRootElement().getChild("Complemento",ns)==null) 
		doc.getRootElement().addContent(new Element("Complemento",ns));
	String clase="fe.sat.complementos.DonatariasComplemento";
	// The authorization date is written as a day only, with no time part.
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	
	Element eDonatarias=new Element("Donatarias",idcpl.getNamespace());
	XmlUtils.setValidAttributte(eDonatarias,idcpl.getVersion(),clase,"getVersion");
	XmlUtils.setValidAttributte(eDonatarias,idcpl.getNoAutorizacion(),clase,"getNoAutorizacion");
	XmlUtils.setValidAttributte(eDonatarias,sdf.format(idcpl.getFechaAutorizacion()),clase,"getFechaAutorizacion");
	XmlUtils.setValidAttributte(eDonatarias,idcpl.getLeyenda(),clase,"getLeyenda");
	doc.getRootElement().getChild("Complemento",ns).addContent(eDonatarias);
}
}
