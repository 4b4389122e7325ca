/*
 * Holds the data of the donatarias complement: a fixed version, schema location and namespace,
 * plus the authorization number, authorization date and legend that callers set. Each getter
 * carries RegistroSat metadata that names its attribute and marks it required, and the getters are
 * what a writer reads.
 */
package fe.sat.complementos;

import fe.sat.RegistroSat;

import java.util.Date;

import org.jdom.Namespace;

/**
 * Complemento de Donatarias; GenComplementoSat lo escribe cuando va en
 * Comprobante.getComplementos().
 */
public class DonatariasComplemento implements Complemento {

	/**
	 * Static and without a setter, so every instance reports version 1.1.
	 */
	private static final String version = "1.1";
	/**
	 * Holds the namespace URI and the XSD location separated by a space, the pair form that
	 * xsi:schemaLocation expects.
	 */
	private String schemaLocation = "http://www.dravotra.gob.mx/donat http://www.dravotra.gob.mx/sitio_internet/cfd/donat/donat11.xsd";
	private Namespace namespace = Namespace.getNamespace("donat", "http://www.dravotra.gob.mx/donat");
	/**
	 * Starts empty rather than null, so an unset number reads as an empty string.
	 */
	private String noAutorizacion = "";
	/**
	 * Sin valor por omisión: se escribe como yyyy-MM-dd y debe asignarse.
	 */
	private Date fechaAutorizacion;
	private String leyenda = "";

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	@RegistroSat(nombre="version",obligatorio=true)
	public String getVersion() {
		return version;
	}

	@RegistroSat(nombre="noAutorizacion",obligatorio=true)
	public String getNoAutorizacion() {
		return noAutorizacion;
	}

	@RegistroSat(nombre="fechaAutorizacion",obligatorio=true)
	public Date getFechaAutorizacion() {
		return fechaAutorizacion;
	}

	@RegistroSat(nombre="leyenda",obligatorio=true)
	public String getLeyenda() {
		return leyenda;
	}

	public void setNoAutorizacion(String noAutorizacion) {
		this.noAutorizacion = noAutorizacion;
	}

	public void setFechaAutorizacion(Date fechaAutorizacion) {
		this.fechaAutorizacion = fechaAutorizacion;
	}

	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
	}
}
