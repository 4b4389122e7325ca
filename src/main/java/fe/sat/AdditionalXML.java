package fe.sat;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Arma el elemento AdditionalData de la copia de impresión, con los mismos nombres que escriben y
 * leen las fábricas: Entrega (con su DomicilioFiscal), Params, Personals, DirFiscal y los atributos
 * plantilla, formatoCantidad, folioErp y nombreArchivo.
 */
public class AdditionalXML {

	private Element e;
	private Namespace ns;

	public AdditionalXML(Namespace ns) {
		e = new Element("AdditionalData", ns);
		this.ns = ns;
	}

	/**
	 * Los valores null se omiten; las cadenas vacías sólo se omiten en los atributos de
	 * AdditionalData. Un error se imprime y da false.
	 */
	public boolean genAdditional(Additional add) {
		boolean resp = false;
		try {
			// Entrega, Params and Personals are appended first and filled later, so they always
			// precede DirFiscal. Entrega is written even when getEntrega is null.
			Element ent = new Element("Entrega", ns);
			e.addContent(ent);
			Element params = new Element("Params", ns);
			e.addContent(params);
			for (int i = 0; i < add.getParam().length; i++)
				params.addContent(new Element("Param" + i, ns).addContent(add.getParam()[i]));
			Element personals = new Element("Personals", ns);
			e.addContent(personals);
			for (int i = 0; i < add.getPersonal().length; i++)
				personals.addContent(new Element("Data" + i, ns).addContent(add.getPersonal()[i]));

			Receptor12 entrega = add.getEntrega();
			if (entrega != null) {
				setAtt(ent, "rfc", entrega.getRFCReceptor());
				setAtt(ent, "nombre", entrega.getNombreReceptor());
				Direccion12 d = entrega.getDireccionReceptor();
				if (d != null)
					ent.addContent(setDireccion(new Element("DomicilioFiscal", ns), d.getCalle(), d.getNoExterior(), d.getNoInterior(), d.getColonia(),
							d.getLocalidad(), d.getMunicipio(), d.getEstado(), d.getPais(), d.getCP()));
			}
			DireccionFiscal12 df = add.getDirFiscal();
			if (df != null)
				e.addContent(setDireccion(new Element("DirFiscal", ns), df.getCalle(), df.getNoExterior(), df.getNoInterior(), df.getColonia(),
						df.getLocalidad(), df.getMunicipio(), df.getEstado(), df.getPais(), df.getCP()));

			String[] nombres = { "plantilla", "formatoCantidad", "folioErp", "nombreArchivo" };
			String[] valores = { add.getPlantilla(), add.getFormatoCantidad(), add.getFolioErp(), add.getNombreArchivo() };
			for (int i = 0; i < nombres.length; i++)
				if (valores[i] != null && !"".equals(valores[i]))
					e.setAttribute(nombres[i], valores[i]);
			resp = true;
		} catch (Exception ex) {
			// On error, e keeps whatever was already added. Each call appends again, so calling it
			// twice duplicates the content.
			ex.printStackTrace();
		}
		return resp;
	}

	private Element setDireccion(Element d, String calle, String noExterior, String noInterior, String colonia, String localidad,
			String municipio, String estado, String pais, String cp) {
		setAtt(d, "calle", calle);
		setAtt(d, "noExterior", noExterior);
		setAtt(d, "noInterior", noInterior);
		setAtt(d, "colonia", colonia);
		setAtt(d, "localidad", localidad);
		setAtt(d, "municipio", municipio);
		setAtt(d, "estado", estado);
		setAtt(d, "pais", pais);
		setAtt(d, "cp", cp);
		return d;
	}

	private void setAtt(Element d, String nombre, String valor) {
		if (valor != null)
			d.setAttribute(nombre, valor);
	}

	public Element getAdditional() {
		return e;
	}
}
