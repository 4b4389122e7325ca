/*
 * Writes and reads the currency complemento, whose only variable datum is the operation type.
 * Every build path, whether it is given a 3.2 or a 3.3 comprobante, ends in one method that emits
 * a Divisas element with the fixed version and that type. Reading fills the same instance from the
 * element's tipoOperacion attribute.
 */
package fe.sat.complementos;

import fe.sat.ComplementoExtFe;
import fe.sat.ComplementoFe;
import fe.sat.Comprobante;
import fe.sat.RegistroSat;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Complemento de Divisas. GenComplementoSat lo escribe cuando va en Comprobante.getComplementos();
 * al leer un CFDI, ComplementoMap lo encuentra por su namespace y getInstance lo llena del elemento
 * Divisas. Sirve a las dos versiones: CFDIFactory32 y CFDIFactory33 lo leen de vuelta.
 */
public class DivisasComplemento implements Complemento, ComplementoExtFe, fe.sat.complementos.v33.ComplementoExtFe {

	/**
	 * The constant names are the attribute text itself: toString writes them and valueOf reads
	 * them, so venta appears as tipoOperacion="venta" and any other spelling fails to read.
	 */
	public enum TipoOperacionDivisa { compra, venta }

	private static final String version = "1.0";
	private static final String name = "Complemento de Divisas";
	private String schemaLocation = "http://www.dravotra.gob.mx/divisas http://www.dravotra.gob.mx/sitio_internet/cfd/divisas/divisas.xsd";
	private Namespace namespace = Namespace.getNamespace("divisas", "http://www.dravotra.gob.mx/divisas");
	/**
	 * Null until set or read; getComplementoDom refuses to build while it is null.
	 */
	private TipoOperacionDivisa tipoOperacion;

	@Override
	@RegistroSat(nombre="version",obligatorio=true)
	public String getVersion() {
		return version;
	}

	@RegistroSat(nombre="tipoOperacion",obligatorio=true)
	public TipoOperacionDivisa getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(TipoOperacionDivisa tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}

	@Override
	public String getSchemaLocation() {
		return schemaLocation;
	}

	@Override
	public Namespace getNamespace() {
		return namespace;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Neither the comprobante nor the Complemento parent is used; the element is returned
	 * unattached, for the caller to place.
	 */
	@Override
	public Element getComplementoDom(Comprobante cmp, Element eComplemento) throws DivisasComplementoException {
		if(tipoOperacion==null)
			throw new DivisasComplementoException("Tipo de operación de Divisas vacio");
		return new Element("Divisas",getNamespace()).
		setAttribute("version",getVersion()).
		setAttribute("tipoOperacion",tipoOperacion.toString());
	}

	@Override
	public Element getComplementoDom(Comprobante cmp, ComplementoFe complemento, Element eComplemento) throws DivisasComplementoException {
		return getComplementoDom(cmp,eComplemento);
	}

	@Override
	public String getComplementoStr(Comprobante cmp, Element eComplemento) throws Exception {
		return new XMLOutputter().outputString(getComplementoDom(cmp,eComplemento));
	}

	@Override
	public Element getComplementoDom(fe.sat.v33.Comprobante cmp, Element eComplemento) throws DivisasComplementoException {
		// The null is cast to the 3.2 Comprobante type to pick the base overload; without the
		// cast, the call would be ambiguous between the two Comprobante parameter types.
		return getComplementoDom((Comprobante)null,eComplemento);
	}

	@Override
	public Element getComplementoDom(fe.sat.v33.Comprobante cmp, fe.sat.complementos.v33.ComplementoFe complemento, Element eComplemento) throws DivisasComplementoException {
		// cmp is the 3.3 type here, so this call goes through the overload above before it reaches
		// the base one.
		return getComplementoDom(cmp,eComplemento);
	}

	@Override
	public String getComplementoStr(fe.sat.v33.Comprobante cmp, Element eComplemento) throws Exception {
		return new XMLOutputter().outputString(getComplementoDom(cmp,eComplemento));
	}

	/**
	 * e es el elemento Divisas mismo, como lo entrega la fábrica al leer por namespace.
	 */
	@Override
	public DivisasComplemento getInstance(Element e) throws Exception {
		// valueOf throws IllegalArgumentException for an unknown text and NullPointerException
		// when the attribute is absent; version is not read, since it is a constant.
		setTipoOperacion(TipoOperacionDivisa.valueOf(e.getAttributeValue("tipoOperacion")));
		// Returns this, so the same instance is filled and handed back rather than a new one.
		return this;
	}
}
