/*
 * Builds and reads the local taxes complement as JDOM XML. getComplementoDom turns the two totals
 * and the arrays of retention and transfer lines into an ImpuestosLocales element. It formats
 * every number with two decimals and passes each line attribute through setValidAttributte, which
 * takes the XML name and length limits from the RegistroSat annotation on the matching getter.
 * getInstance goes the other way: it fills this same object's fields from a parsed element and
 * returns it, so one instance holds the state both directions share. getComplementoStr only
 * serialises the element that getComplementoDom produces.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.complementos.ComplementoException;
import fe.sat.complementos.ImpuestosLocalesException;
import fe.sat.complementos.RetencionesLocales;
import fe.sat.complementos.RetencionesLocalesData;
import fe.sat.complementos.TrasladosLocales;
import fe.sat.complementos.TrasladosLocalesData;
import fe.sat.v33.Comprobante;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

@SuppressWarnings("serial")
@Deprecated
public class ImpuestosLocalesComplementoData implements ImpuestosLocalesComplemento {
    /**
     * Written as the version attribute; getInstance rejects any element whose version attribute
     * differs from it.
     */
    private static final String version = "1.0";
    private static final String name = "Complemento de Impuestos Locales";
    /**
     * Namespace and schema path pair, emitted as the xsi:schemaLocation attribute on the root
     * element.
     */
    private String schemaLocation = "http://www.dravotra.gob.mx/implocal http://www.dravotra.gob.mx/sitio_internet/cfd/implocal/implocal.xsd";
    private Namespace namespace = Namespace.getNamespace("implocal", "http://www.dravotra.gob.mx/implocal");
    private Namespace nsXsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * Both arrays start empty, so the output loops run zero times when nothing was set. They must
     * not be null, because getComplementoDom iterates them directly.
     */
    private RetencionesLocales[] retencionesLocales = new RetencionesLocales[0];
    private TrasladosLocales[] trasladosLocales = new TrasladosLocales[0];
    /**
     * Totals are stored as given and are not recomputed from the lines; they are only formatted on
     * output.
     */
    private double totaldeTraslados = 0.0d;
    private double totaldeRetenciones = 0.0d;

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
	return totaldeRetenciones;
    }

    @Override
    public double getTotaldeTraslados() {
	return totaldeTraslados;
    }

    @Override
    public RetencionesLocales[] getRetencionesLocales() {
	return retencionesLocales;
    }

    @Override
    public TrasladosLocales[] getTrasladosLocales() {
	return trasladosLocales;
    }

    public void setTotaldeRetenciones(double totaldeRetenciones) {
	this.totaldeRetenciones = totaldeRetenciones;
    }

    public void setTotaldeTraslados(double totaldeTraslados) {
	this.totaldeTraslados = totaldeTraslados;
    }

    /**
     * Stores the given array reference itself, so later changes to that array show up in the next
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

    @Override
    public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws ImpuestosLocalesException {
	eComplemento.getNamespace();
	// An explicit locale keeps the decimal point whatever the JVM locale, so 1234.5 renders as
	// "1234.50".
	NumberFormat nf = NumberFormat.getInstance(new Locale("sp", "MX"));
	nf.setGroupingUsed(false);
	// Minimum and maximum of two fraction digits fix every amount and rate at exactly two
	// decimals, so 16 gives 16.00 and 3.456 gives 3.46. With grouping off, 1234567.8 stays
	// 1234567.80 with no separators.
	nf.setMaximumFractionDigits(2);
	nf.setMinimumFractionDigits(2);

	// Totals are attributes of the root element, and the rates in the lines below are also cut to
	// two decimals by the same formatter.
	Element eIL = new Element("ImpuestosLocales", getNamespace()).setAttribute(//
		"version", getVersion()).setAttribute(//
			"TotaldeRetenciones", nf.format(getTotaldeRetenciones())).setAttribute(//
				"TotaldeTraslados", nf.format(getTotaldeTraslados()));
	eIL.setNamespace(getNamespace());
	// The xsi prefix is declared on this element before schemaLocation is set in that namespace,
	// so the output carries the declaration.
	eIL.addNamespaceDeclaration(nsXsi);
	eIL.setAttribute("schemaLocation", getSchemaLocation(), nsXsi);

	// Class name passed to setValidAttributte, which loads it by reflection to read each getter's
	// annotation; it is reassigned before the transfer loop.
	String clase = "fe.sat.complementos.RetencionesLocales";
	RetencionesLocales[] rl = getRetencionesLocales();
	for (RetencionesLocales rld : rl) {
	    // A null or empty name fails here with a message specific to retentions. Each line becomes
	    // one RetencionesLocales child, in array order.
	    if (rld.getImpLocRetenido() == null || rld.getImpLocRetenido().equals(""))
		throw new ImpuestosLocalesException("El nombre de Impuesto Local Retenido no puede ser vacio");
	    Element erl = new Element("RetencionesLocales", getNamespace());

	    // Attribute names come from the annotation, not from these strings. Amounts are formatted
	    // before validation, so length limits apply to the two-decimal text.
	    setValidAttributte(erl, rld.getImpLocRetenido(), clase, "getImpLocRetenido");
	    setValidAttributte(erl, nf.format(rld.getTasadeRetencion()), clase, "getTasadeRetencion");
	    setValidAttributte(erl, nf.format(rld.getImporte()), clase, "getImporte");
	    eIL.addContent(erl);
	}

	// Transfer lines are added after all retention lines, so in the output every
	// RetencionesLocales child comes before every TrasladosLocales child.
	clase = "fe.sat.complementos.TrasladosLocales";
	TrasladosLocales[] tl = getTrasladosLocales();
	for (TrasladosLocales tld : tl) {
	    if (tld.getImpLocTrasladado() == null || tld.getImpLocTrasladado().equals(""))
		throw new ImpuestosLocalesException("El nombre de Impuesto Local Trasladado no puede ser vacio");
	    Element etl = new Element("TrasladosLocales", getNamespace());

	    setValidAttributte(etl, tld.getImpLocTrasladado(), clase, "getImpLocTrasladado");
	    setValidAttributte(etl, nf.format(tld.getTasadeTraslado()), clase, "getTasadeTraslado");
	    setValidAttributte(etl, nf.format(tld.getImporte()), clase, "getImporte");
	    eIL.addContent(etl);
	}
	return eIL;
    }

    @Override
    public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception {
	// Uses the default JDOM output format; any validation exception from getComplementoDom
	// propagates unchanged.
	return new XMLOutputter().outputString(getComplementoDom(cmp, eComplemento));
    }

    @Override
    public ComplementoFe getInstance(Element e) throws Exception {
	// Looks for ImpuestosLocales only as a direct child of the given element; if it is absent, the
	// object is returned with its fields untouched.
	Namespace nsil = getNamespace();
	Element eIL = e.getChild("ImpuestosLocales", nsil);
	if (eIL != null) {
	    // A missing version attribute also fails here, since the comparison is made against the
	    // constant.
	    if (!version.equals(eIL.getAttributeValue("version")))
		throw new ComplementoException("Versión de Complemento incorrecta: "
			+ eIL.getAttributeValue("version") + " se esperaba " + version);
	    // parseDouble throws when an attribute is missing or not numeric, so both totals are
	    // required when reading.
	    setTotaldeRetenciones(Double.parseDouble(eIL.getAttributeValue("TotaldeRetenciones")));
	    setTotaldeTraslados(Double.parseDouble(eIL.getAttributeValue("TotaldeTraslados")));

	    // The retention array is replaced only when at least one RetencionesLocales child exists;
	    // otherwise the previous array stays.
	    if (eIL.getChild("RetencionesLocales", nsil) != null) {
		Iterator it = eIL.getChildren("RetencionesLocales", nsil).iterator();
		ArrayList<RetencionesLocalesData> vRL = new ArrayList<RetencionesLocalesData>();
		while (it.hasNext()) {
		    Element erl = (Element) it.next();
		    RetencionesLocalesData rld = new RetencionesLocalesData();
		    rld.setImpLocRetenido(erl.getAttributeValue("ImpLocRetenido"));
		    rld.setTasadeRetencion(Double.parseDouble(erl.getAttributeValue("TasadeRetencion")));
		    rld.setImporte(Double.parseDouble(erl.getAttributeValue("Importe")));
		    vRL.add(rld);
		}
		// The current array supplies the element type to toArray; with the default empty array, a
		// new array sized to the list is allocated.
		setRetencionesLocales(vRL.toArray(getRetencionesLocales()));
	    }
	    // Same handling as the retentions, applied to the TrasladosLocales children.
	    if (eIL.getChild("TrasladosLocales", nsil) != null) {
		Iterator it = eIL.getChildren("TrasladosLocales", nsil).iterator();
		ArrayList<TrasladosLocalesData> vTL = new ArrayList<TrasladosLocalesData>();
		while (it.hasNext()) {
		    Element etl = (Element) it.next();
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
     * Validates one value against the RegistroSat annotation on the getter named by metodo in
     * class clase, then sets it as an attribute under the annotation's name.
     */
    private void setValidAttributte(Element e, String valor, String clase, String metodo) throws ImpuestosLocalesException {
	try {
	    Class cls = Class.forName(clase);
	    RegistroSat rs = cls.getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
	    // A blank value (null or only whitespace) fails when mandatory and is left out otherwise,
	    // so optional attributes never appear empty.
	    if (rs.obligatorio()) {
		if (valor == null || valor.trim().equals(""))
		    throw new ImpuestosLocalesException("El attributo " + metodo + " en " + clase
			    + " no puede ser nulo");
	    } else {
		if (valor == null || valor.trim().equals(""))
		    return;
	    }
	    // Length bounds apply to the string form and only when positive. For example, with max 5,
	    // 16.00 passes and 100.00 fails.
	    if (rs.min() > 0) {
		if (valor.length() < rs.min())
		    throw new ImpuestosLocalesException("El attributo " + metodo + " en " + clase
			    + " debe medir mas que " + rs.min() + ", valor: '" + valor + "'");
	    }
	    if (rs.max() > 0) {
		if (valor.length() > rs.max())
		    throw new ImpuestosLocalesException("El attributo " + metodo + " en " + clase
			    + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
	    }
	    // Without an attribute name in the annotation nothing can be written, so this fails
	    // instead of setting an unnamed attribute.
	    if (rs.nombre().equals("")) {
		throw new ImpuestosLocalesException("Nombre de Tag xml no especificado para el attributo " + metodo
			+ " en " + clase + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
	    }
	    e.setAttribute(rs.nombre(), valor);
	} catch (Exception ex) {
	    throw new ImpuestosLocalesException(ex.getMessage());
	}
    }
}
