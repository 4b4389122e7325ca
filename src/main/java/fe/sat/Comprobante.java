package fe.sat;

import fe.amece.Addenda;
import fe.sat.complementos.Complemento;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comprobante CFD 2.2 / CFDI 3.2: lo que las fábricas, los GenComprobante y las addendas leen del
 * documento. ComprobanteData es su implementación.
 */
public interface Comprobante extends Serializable {

	/**
	 * The RegistroSat nombre is the XML element, not a unique key: Complemento and Addenda each
	 * appear twice below.
	 */
	@RegistroSat(nombre = "Comprobante", obligatorio = true)
	public DatosComprobante getDatosComprobante();

	@RegistroSat(nombre = "Emisor", obligatorio = true)
	public Emisor12 getEmisor();

	@RegistroSat(nombre = "Receptor", obligatorio = true)
	public Receptor12 getReceptor();

	@RegistroSat(nombre = "Conceptos", obligatorio = true)
	public Concepto[] getConceptos();

	@RegistroSat(nombre = "Impuestos", obligatorio = true)
	public Impuestos getImpuestos();

	/**
	 * Complementos y complementosFe van bajo el mismo elemento Complemento, como getAddenda y
	 * getAdendas bajo Addenda.
	 */
	@RegistroSat(nombre = "Complemento", obligatorio = false)
	public ArrayList<Complemento> getComplementos();

	@RegistroSat(nombre = "Complemento", obligatorio = false)
	public ComplementoFe[] getComplementosFe();

	@RegistroSat(nombre = "Addenda", obligatorio = false)
	public Addenda[] getAddenda();

	@RegistroSat(nombre = "Addenda", obligatorio = false)
	public AdendaFe[] getAdendas();

	@RegistroSat(nombre = "Comments0", obligatorio = false)
	public CommentFE[] getComments0();

	@RegistroSat(nombre = "Comments9999", obligatorio = false)
	public CommentFE[] getComments9999();

	@RegistroSat(nombre = "Additionals", obligatorio = false)
	public Additional getAdditional();
}
