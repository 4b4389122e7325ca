/*
 * Holds one invoice's data in place for the Comprobante interface: each getter returns the object
 * or array its field holds, and each setter replaces that field with the reference it is given.
 * Almost every field starts as an empty array or a new data object, so an unset part reads as
 * empty rather than null. complementoFe is the exception and stays null until its setter runs.
 */
package fe.sat;

import fe.amece.Addenda;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementación de Comprobante
 * 
 */
public class ComprobanteData implements Comprobante, Serializable {

	private static final long				serialVersionUID	= 1L;
	private DatosComprobanteData			datosComprobante	= new DatosComprobanteData();
	private Emisor12Data					emisor				= new Emisor12Data();
	private Receptor12Data					receptor			= new Receptor12Data();
	private ConceptoData[]					conceptos			= new ConceptoData[0];
	private ImpuestosData					impuestos			= new ImpuestosData();
	private ArrayList<fe.sat.complementos.Complemento>	complementos		= new ArrayList<fe.sat.complementos.Complemento>();
	/**
	 * No initializer, so getComplementosFe returns null until setComplemementos(ComplementoFe[])
	 * is called, unlike the other array fields that start empty.
	 */
	private ComplementoFe[]					complementoFe;
	private Addenda[]						addenda				= new Addenda[0];
	private CommentFEData[]					comments0			= new CommentFEData[0];
	private CommentFEData[]					comments9999		= new CommentFEData[0];
	private AdditionalData					additional			= new AdditionalData();
	private AdendaFe[]						adendasFe			= new AdendaFe[0];


	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getDatosComprobante()
	 */
	@Override
	public DatosComprobanteData getDatosComprobante() {
		return datosComprobante;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getEmisor()
	 */
	@Override
	public Emisor12Data getEmisor() {
		return emisor;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getReceptor()
	 */
	@Override
	public Receptor12Data getReceptor() {
		return receptor;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getConceptos()
	 */
	@Override
	public ConceptoData[] getConceptos() {
		return conceptos;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getImpuestos()
	 */
	@Override
	public ImpuestosData getImpuestos() {
		return impuestos;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getComplementos()
	 */
	@Override
	public ArrayList<fe.sat.complementos.Complemento> getComplementos() {
		// Returns the list itself, so anything a caller adds to it becomes part of this object's
		// complementos.
		return complementos;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getComplementosFe()
	 */
	@Override
	public ComplementoFe[] getComplementosFe() {
		return complementoFe;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getAddenda()
	 */
	@Override
	public Addenda[] getAddenda() {
		return addenda;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getComments0()
	 */
	@Override
	public CommentFEData[] getComments0() {
		return comments0;
	}

	/* (non-Javadoc)
	 * @see fe.sat.Comprobante#getComments9999()
	 */
	@Override
	public CommentFEData[] getComments9999() {
		return comments9999;
	}

	@Override
	public AdditionalData getAdditional() {
		return additional;
	}

	@Override
	public AdendaFe[] getAdendas() {
		return adendasFe;
	}

	public void setDatosComprobante(DatosComprobanteData datosComprobante) {
		this.datosComprobante = datosComprobante;
	}

	public void setEmisor(Emisor12Data emisor) {
		this.emisor = emisor;
	}

	public void setReceptor(Receptor12Data receptor) {
		this.receptor = receptor;
	}

	/**
	 * The array is stored as given, so passing null makes getConceptos return null instead of the
	 * empty default.
	 */
	public void setConceptos(ConceptoData[] conceptos) {
		this.conceptos = conceptos;
	}

	public void setImpuestos(ImpuestosData impuestos) {
		this.impuestos = impuestos;
	}

	/**
	 * Two setComplemementos overloads differ only in parameter type: this one fills the
	 * complementos list, and the array one fills complementoFe. A bare null argument is therefore
	 * ambiguous and needs a cast.
	 */
	public void setComplemementos(ArrayList<fe.sat.complementos.Complemento> complementos) {
		this.complementos = complementos;
	}

	public void setComplemementos(ComplementoFe[] complementoFe) {
		this.complementoFe = complementoFe;
	}

	/**
	 * Addenda[] here is separate from the AdendaFe[] handled by setAdendas; each getter reads only
	 * its own field.
	 */
	public void setAddenda(Addenda[] addenda) {
		this.addenda = addenda;
	}

	/**
	 * List de comentarios a nivel comprobante
	 * 
	 * @param comments0
	 *          Los comentarios a agregar
	 */
	public void setComments0(CommentFEData[] comments0) {
		this.comments0 = comments0;
	}

	/**
	 * List de comentarios a nivel comprobante
	 * 
	 * @param comments9999
	 *          Los comentarios a agregar
	 */
	public void setComments9999(CommentFEData[] comments9999) {
		this.comments9999 = comments9999;
	}

	public void setAdditional(AdditionalData additional) {
		this.additional = additional;
	}

	/**
	 * Stores adendasFe, which getAdendas returns; it does not touch the addenda field read by
	 * getAddenda.
	 */
	public void setAdendas(AdendaFe[] adendasFe) {
		this.adendasFe = adendasFe;
	}
}
