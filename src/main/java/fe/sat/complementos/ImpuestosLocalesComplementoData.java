/*
 * Holds the local taxes complement as data and converts it in both directions between the object
 * and JDOM. getComplementoDom builds an ImpuestosLocales element with the totals and then one
 * child per retention and per transfer. setValidAttributte checks each child value against the
 * RegistroSat annotation on the named getter, and getComplementoStr serialises the element.
 * getInstance reads such an element back into this same object, replacing the totals and, when
 * children exist, the arrays. Version, name, schema location and namespaces are fixed; only the
 * totals and arrays are settable.
 */
package fe.sat.complementos;

import fe.sat.ComplementoFe;
import fe.sat.Comprobante;
import fe.sat.RegistroSat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

@Deprecated
public class ImpuestosLocalesComplementoData implements ImpuestosLocalesComplemento{

	/**
	 * Fixed version written on output and required to match exactly when reading in getInstance.
	 */
	private static final String version="1.0";
	private static final String name="Complemento de Impuestos Locales";
	private String schemaLocation = "http://www.dravotra.gob.mx/implocal http://www.dravotra.gob.mx/sitio_internet/cfd/implocal/implocal.xsd";
	private Namespace namespace = Namespace.getNamespace("implocal", "http://www.dravotra.gob.mx/implocal");
	/**
	 * Declared on the generated element itself, so the fragment carries its own xsi prefix and
	 * schemaLocation instead of changing the document root.
	 */
	private Namespace nsXsi=Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Empty by default, so a new object builds an element with totals and no children rather than
	 * failing in the loops.
	 */
	private RetencionesLocales[] retencionesLocales=new RetencionesLocales[0];
	private TrasladosLocales[] trasladosLocales=new TrasladosLocales[0];
	private double totaldeTraslados = 0d;
	private double totaldeRetenciones = 0d;


	@Override
	public String getSchemaLocation() {
		return schemaLocation;
	}

	@Override
	public Namespace getNamespace() {
		return namespace;
	}


	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public double getTotaldeRetenciones() {
		return this.totaldeRetenciones;
	}

	@Override
	public double getTotaldeTraslados() {
		return this.totaldeTraslados;
	}

	@Override
	public RetencionesLocales[] getRetencionesLocales() {
		return this.retencionesLocales;
	}
	@Override
	public TrasladosLocales[] getTrasladosLocales() {
		return this.trasladosLocales;
	}

	public void setTotaldeRetenciones(double totaldeRetenciones) {
		this.totaldeRetenciones = totaldeRetenciones;
	}

	public void setTotaldeTraslados(double totaldeTraslados) {
		this.totaldeTraslados = totaldeTraslados;
	}

	/**
	 * Stored as given, not copied, so later changes to the caller's array show up in the next
	 * output.
	 */
	public void setRetencionesLocales(RetencionesLocales[] retencionesLocales) {
		this.retencionesLocales = retencionesLocales;
	}

	public void setTrasladosLocales(TrasladosLocales[] trasladosLocales) {
		this.trasladosLocales = trasladosLocales;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The returned element is not attached to eComplemento; attaching it is left to the caller.
	 */
	@Override
	public Element getComplementoDom(Comprobante cmp,
			Element eComplemento) throws ImpuestosLocalesException {
		Namespace ns=eComplemento.getNamespace();

		// An explicit locale keeps the decimal point whatever the JVM locale.
		NumberFormat nf= NumberFormat.getInstance(new java.util.Locale("sp", "MX"));
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		
		// Totals are formatted with two decimals from the stored fields, not derived from the
		// entries.
		Element eIL=new Element("ImpuestosLocales",getNamespace()).
		setAttribute("version",getVersion()).
		setAttribute("TotaldeRetenciones",nf.format(getTotaldeRetenciones())).
		setAttribute("TotaldeTraslados",nf.format(getTotaldeTraslados()));
		eIL.setNamespace(getNamespace());
		eIL.addNamespaceDeclaration(nsXsi);
		eIL.setAttribute("schemaLocation",getSchemaLocation(), nsXsi);
		String clase ="fe.sat.complementos.RetencionesLocales";
		RetencionesLocales[] rl=getRetencionesLocales();
		// Names are checked before the annotation lookup, so a null or empty name gets its own
		// specific message.
		for(RetencionesLocales rld:rl){
			if(rld.getImpLocRetenido()==null || rld.getImpLocRetenido().equals(""))
				throw new ImpuestosLocalesException("El nombre de Impuesto Local Retenido no puede ser vacio");
			Element erl=new Element("RetencionesLocales",getNamespace());
			setValidAttributte(erl,rld.getImpLocRetenido(),clase,"getImpLocRetenido");
			setValidAttributte(erl,nf.format(rld.getTasadeRetencion()),clase,"getTasadeRetencion");
			setValidAttributte(erl,nf.format(rld.getImporte()),clase,"getImporte");
			eIL.addContent(erl);
		}
		clase ="fe.sat.complementos.TrasladosLocales";
		TrasladosLocales[] tl=getTrasladosLocales();
		for(TrasladosLocales tld:tl){
			if(tld.getImpLocTrasladado()==null || tld.getImpLocTrasladado().equals(""))
				throw new ImpuestosLocalesException("El nombre de Impuesto Local Trasladado no puede ser vacio");
			Element etl=new Element("TrasladosLocales",getNamespace());
			setValidAttributte(etl,tld.getImpLocTrasladado(),clase,"getImpLocTrasladado");
			setValidAttributte(etl,nf.format(tld.getTasadeTraslado()),clase,"getTasadeTraslado");
			setValidAttributte(etl,nf.format(tld.getImporte()),clase,"getImporte");
			eIL.addContent(etl);
		}
		return eIL;
		
	}

	@Override
	public String getComplementoStr(Comprobante cmp, Element eComplemento)
			throws Exception {
		// Uses the default XMLOutputter format on just this element, with the same validation and
		// exceptions as getComplementoDom.
		return new XMLOutputter().outputString(getComplementoDom(cmp,eComplemento));
	}

	/**
	 * Mutates and returns this instance rather than a new one; if e has no ImpuestosLocales child
	 * in this namespace, nothing changes.
	 */
	@Override
	public ComplementoFe getInstance(Element e) throws Exception {
		Namespace nsil = getNamespace();
		Element eIL=e.getChild("ImpuestosLocales",nsil);
		if(eIL!=null){
			// A missing or different version, such as 1.1 against 1.0, is rejected before any
			// field changes.
			if(!version.equals(eIL.getAttributeValue("version")))
				throw new ComplementoException("Versión de Complemento incorrecta: "+eIL.getAttributeValue("version")+" se esperaba "+version);
			// A missing total attribute makes Double.parseDouble throw; any setter that already
			// ran keeps its new value.
			setTotaldeRetenciones(Double.parseDouble(eIL.getAttributeValue("TotaldeRetenciones")));  
			setTotaldeTraslados(Double.parseDouble(eIL.getAttributeValue("TotaldeTraslados")));  
			// An array is replaced only when at least one matching child exists; otherwise the
			// previous array stays, so reading an element without transfers keeps the old
			// transfers.
			if(eIL.getChild("RetencionesLocales",nsil)!=null){
				Iterator it=eIL.getChildren("RetencionesLocales",nsil).iterator();
				ArrayList<RetencionesLocalesData> vRL = new ArrayList<RetencionesLocalesData>();
				while (it.hasNext()) {
					Element erl = (Element)it.next();
					RetencionesLocalesData rld = new RetencionesLocalesData();
					rld.setImpLocRetenido(erl.getAttributeValue("ImpLocRetenido"));
					rld.setTasadeRetencion(Double.parseDouble(erl.getAttributeValue("TasadeRetencion")));		
					rld.setImporte(Double.parseDouble(erl.getAttributeValue("Importe")));
					vRL.add(rld);
				}
				// The current array gives toArray the RetencionesLocales element type, so the
				// RetencionesLocalesData entries are stored as RetencionesLocales.
				setRetencionesLocales(vRL.toArray(getRetencionesLocales()));
			}
			if(eIL.getChild("TrasladosLocales",nsil)!=null){
				Iterator it=eIL.getChildren("TrasladosLocales",nsil).iterator();
				ArrayList<TrasladosLocalesData> vTL = new ArrayList<TrasladosLocalesData>();
				while (it.hasNext()) {
					Element etl = (Element)it.next();
					TrasladosLocalesData tld = new TrasladosLocalesData();
					tld.setImpLocTrasladado(etl.getAttributeValue("ImpLocTrasladado"));
					tld.setTasadeTraslado(Double.parseDouble(etl.getAttributeValue("TasadeTraslado")));		
					tld.setImporte(Double.parseDouble(etl.getAttributeValue("Importe")));
					vTL.add(tld);
				}
				setTrasladosLocales(vTL.toArray(getTrasladosLocales()));
			}
		}
		return this;
	}
	
	/**
	 * Looks up the RegistroSat annotation on the no-argument getter metodo of class clase and
	 * applies it. A mandatory blank value is rejected, an optional blank one is skipped and adds
	 * no attribute, and a length outside min or max, when those are positive, is rejected.
	 * Otherwise the value is stored under the annotation's nombre. For example, with min 3 the
	 * value ab fails, and with max 0 no upper limit applies.
	 */
	private void setValidAttributte(Element e,String valor,String clase,String metodo) throws ImpuestosLocalesException{
		try{
			RegistroSat rs = Class.forName(clase).getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
            if(rs.obligatorio()){
                if(valor==null || valor.trim().equals(""))
                    throw new ImpuestosLocalesException("El attributo "+metodo+" en "+clase+" no puede ser nulo");
            }else{
                if(valor==null || valor.trim().equals(""))
                    return;
            }
            // Lengths count the untrimmed value, so ' ab ' counts as 4 even though blankness was
            // judged after trimming.
            if(rs.min()>0 && valor.length()<rs.min())
                throw new ImpuestosLocalesException("El attributo "+metodo+" en "+clase+" debe medir mas que "+rs.min()+", valor: '"+valor+"'");
            if(rs.max()>0 && valor.length()>rs.max())
                throw new ImpuestosLocalesException("El attributo "+metodo+" en "+clase+" debe medir menos que "+rs.max()+", valor: '"+valor+"'");
            if(rs.nombre().equals(""))
                throw new ImpuestosLocalesException("Nombre de Tag xml no especificado para el attributo "+metodo+" en "+clase+" debe medir menos que "+rs.max()+", valor: '"+valor+"'");
            e.setAttribute(rs.nombre(), valor);
        }catch(Exception ex){
           // Every failure in the try, including the exceptions thrown above and a missing class,
           // method or annotation, is rethrown as ImpuestosLocalesException carrying only the
           // cause's message.
           throw new ImpuestosLocalesException(ex.getMessage());
        }		
	}

}
