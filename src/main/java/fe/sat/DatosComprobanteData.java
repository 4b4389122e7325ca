package fe.sat;

import java.io.Serializable;
import java.util.Date;

/**
 * Mutable bean for the voucher header; defaults below describe a version 2.2 income invoice paid
 * in one installment in MXN at exchange rate 1.
 */
public class DatosComprobanteData implements DatosComprobante, Serializable {

	private static final long serialVersionUID = 1L;

	private String version = DatosComprobante.VERSION_2_2;
	private String serie = "";
	/**
	 * Unlike the other text fields, folio starts null; it is optional, so leaving it unset is
	 * allowed.
	 */
	private String folio;
	private String serieErp = "";
	private String folioErp = "";
	private String fecha = "";
	private String noAprobacion = "";
	private String anoAprobacion = "";
	/**
	 * Escaped ó keeps the text independent of the source file encoding.
	 */
	private String formaDePago = "Pago en una sola exhibici\u00f3n";
	private double subTotal = 0.00d;
	private double descuento = 0.00d;
	private double total = 0.00d;
	private String condicionesDePago = "";
	private String tipoDeComprobante = "ingreso";
	/**
	 * Empty by default, which does not meet the exact 20-character rule until set.
	 */
	private String noCertificado = "";
	private String certificado = "";
	private String sello = "";
	private String moneda = "MXN";
	/**
	 * Default payment method code is "99".
	 */
	private String metodoDePago = "99";
	/**
	 * Starts at 1.00 so an MXN voucher needs no explicit exchange rate.
	 */
	private double tipoDeCambio = 1.00d;
	private String tipoDocumento = "FACTURA";
	private String motivoDescuento = "";
	private String lugarExpedicion = "";
	private String numCtaPago = "";
	private String folioFiscalOrig = "";
	private String serieFolioFiscalOrig = "";
	/**
	 * Null until set; getFechaFolioFiscalOrig returns null for vouchers without an original folio.
	 */
	private Date fechaFolioFiscalOrig;
	/**
	 * Null rather than zero so an absent amount is distinguishable.
	 */
	private Double montoFolioFiscalOrig;
	private String cadenaOriginal = "";
	private String uuid = "";
	private String selloTimbre = "";
	private String cadenaTimbre = "";
	private boolean esEdoCta = false;
	/**
	 * Null by default and stored by reference in setTimbre, with no copy made.
	 */
	private byte[] timbre;

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getSerie() {
		return serie;
	}

	@Override
	public String getFolio() {
		return folio;
	}

	@Override
	public String getSerieErp() {
		return serieErp;
	}

	@Override
	public String getFolioErp() {
		return folioErp;
	}

	@Override
	public String getFecha() {
		return fecha;
	}

	@Override
	public String getNoAprobacion() {
		return noAprobacion;
	}

	@Override
	public String getAnoAprobacion() {
		return anoAprobacion;
	}

	@Override
	public String getFormaDePago() {
		return formaDePago;
	}

	@Override
	public double getSubTotal() {
		return subTotal;
	}

	@Override
	public double getDescuento() {
		return descuento;
	}

	@Override
	public double getTotal() {
		return total;
	}

	@Override
	public String getCondicionesDePago() {
		return condicionesDePago;
	}

	@Override
	public String getMetodoDePago() {
		return metodoDePago;
	}

	@Override
	public String getTipoDeComprobante() {
		return tipoDeComprobante;
	}

	@Override
	public String getNoCertificado() {
		return noCertificado;
	}

	@Override
	public String getCertificado() {
		return certificado;
	}

	@Override
	public String getSello() {
		return sello;
	}

	@Override
	public String getMoneda() {
		return moneda;
	}

	@Override
	public double getTipoDeCambio() {
		return tipoDeCambio;
	}

	@Override
	public String getTipoDocumento() {
		return tipoDocumento;
	}

	@Override
	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	@Override
	public String getLugarExpedicion() {
		return lugarExpedicion;
	}

	@Override
	public String getNumCtaPago() {
		return numCtaPago;
	}

	@Override
	public String getFolioFiscalOrig() {
		return folioFiscalOrig;
	}

	@Override
	public String getSerieFolioFiscalOrig() {
		return serieFolioFiscalOrig;
	}

	@Override
	public Date getFechaFolioFiscalOrig() {
		return fechaFolioFiscalOrig;
	}

	@Override
	public Double getMontoFolioFiscalOrig() {
		return montoFolioFiscalOrig;
	}

	@Override
	public String getCadenaOriginal() {
		return cadenaOriginal;
	}

	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public String getSelloTimbre() {
		return selloTimbre;
	}

	@Override
	public String getCadenaTimbre() {
		return cadenaTimbre;
	}

	@Override
	public boolean getEsEdoCta() {
		return esEdoCta;
	}

	@Override
	public byte[] getTimbre() {
		return timbre;
	}

	/**
	 * Establece la versión del comprobante.
	 * 
	 * @param version
	 *            String: versión del comprobante
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Establece la serie de folio del comprobante.
	 * 
	 * @param serie
	 *            String: serie de folio
	 */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * Establece el número de folio del comprobante.
	 * 
	 * @param folio
	 *            String: número de folio
	 */
	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * Establece el identificador ERP del comprobante (con serie).
	 * 
	 * @param serieErp
	 *            String: identificador ERP
	 */
	public void setSerieErp(String serieErp) {
		this.serieErp = serieErp;
	}

	/**
	 * Establece el identificador ERP del comprobante (con folio).
	 * 
	 * @param folioErp
	 *            String: identificador ERP
	 */
	public void setFolioErp(String folioErp) {
		this.folioErp = folioErp;
	}

	/**
	 * Establece la fecha del comprobante.
	 * 
	 * @param fecha
	 *            String: fecha del comprobante
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * Establece el número de aprobación del comprobante.
	 * 
	 * @param noAprobacion
	 *            String: numero de aprobación
	 */
	public void setNoAprobacion(String noAprobacion) {
		this.noAprobacion = noAprobacion;
	}

	/**
	 * Establece el año de aprobación del comprobante.
	 * 
	 * @param anoAprobacion
	 *            String: año de aprobación
	 */
	public void setAnoAprobacion(String anoAprobacion) {
		this.anoAprobacion = anoAprobacion;
	}

	/**
	 * Replaces the default "Pago en una sola exhibición" text.
	 */
	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	/**
	 * Establece el subtotal del comprobante.
	 * 
	 * @param subTotal
	 *            double: subtotal del comprobante
	 */
	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * Establece el descuento del comprobante.
	 * 
	 * @param descuento
	 *            double: descuento del comprobante
	 */
	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}

	/**
	 * Establece el total del comprobante.
	 * 
	 * @param total
	 *            double: total del comprobante
	 */
	public void setTotal(double total) {
		// Stored as given; no check ties it to subtotal minus discount.
		this.total = total;
	}

	/**
	 * Establece las condiciones de pago del comprobante.
	 * 
	 * @param condicionesDePago
	 *            String: condiciones de pago
	 */
	public void setCondicionesDePago(String condicionesDePago) {
		this.condicionesDePago = condicionesDePago;
	}

	/**
	 * Establece el metodo de pago del comprobante.
	 * 
	 * @param metodoDePago
	 *            String: metodo de pago
	 */
	public void setMetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}

	/**
	 * Establece el tipo de comprobante.
	 * 
	 * @param tipoDeComprobante
	 *            String: tipo de comprobante
	 */
	public void setTipoDeComprobante(String tipoDeComprobante) {
		// Not checked here against the ingreso, egreso or traslado pattern; the value is kept as
		// given.
		this.tipoDeComprobante = tipoDeComprobante;
	}

	/**
	 * Establece el número de certificado del comprobante.
	 * 
	 * @param noCertificado
	 *            String: número de certificado
	 */
	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	/**
	 * Establece el certificado a incluir en el comprobante.
	 * 
	 * @param certificado
	 *            String: certificado
	 */
	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	/**
	 * Establece el sello del comprobante.
	 * 
	 * @param sello
	 *            String: sello
	 */
	public void setSello(String sello) {
		this.sello = sello;
	}

	/**
	 * Establece la moneda del comprobante.
	 * 
	 * @param moneda
	 *            String: moneda
	 */
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	/**
	 * Establece el tipo de cambio del comprobante.
	 * 
	 * @param tipoDeCambio
	 *            double: tipo de cambio
	 */
	public void setTipoDeCambio(double tipoDeCambio) {
		// Kept as given; no check for zero or negative values happens here.
		this.tipoDeCambio = tipoDeCambio;
	}

	/**
	 * Establece el tipo de documento.
	 * 
	 * @param tipoDocumento
	 *            String
	 */
	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	/**
	 * Establece el motivo de descuento.
	 * 
	 * @param motivoDescuento
	 *            String: motivo de descuento
	 */
	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	/**
	 * Establece el lugar de expedicion.
	 * 
	 * @param lugarExpedicion
	 *            String
	 */
	public void setLugarExpedicion(String lugarExpedicion) {
		this.lugarExpedicion = lugarExpedicion;
	}

	/**
	 * Establece el numero de cuenta de pago.
	 * 
	 * @param numCtaPago
	 *            String
	 */
	public void setNumCtaPago(String numCtaPago) {
		this.numCtaPago = numCtaPago;
	}

	/**
	 * Establece el Folio Fiscal Original a partir del cual se genero el
	 * comprobante.
	 * 
	 * @param folioFiscalOrig
	 *            String
	 */
	public void setFolioFiscalOrig(String folioFiscalOrig) {
		this.folioFiscalOrig = folioFiscalOrig;
	}

	/**
	 * Establece la Serie del Folio Fiscal Original a partir del cual se genero
	 * el comprobante.
	 * 
	 * @param serieFolioFiscalOrig
	 *            String
	 */
	public void setSerieFolioFiscalOrig(String serieFolioFiscalOrig) {
		this.serieFolioFiscalOrig = serieFolioFiscalOrig;
	}

	/**
	 * Establece la fecha del Folio Fiscal Original a partir del cual se genero
	 * el comprobante.
	 * 
	 * @param fechaFolioFiscalOrig
	 *            Date
	 */
	public void setFechaFolioFiscalOrig(Date fechaFolioFiscalOrig) {
		this.fechaFolioFiscalOrig = fechaFolioFiscalOrig;
	}

	/**
	 * Establece el monto del Folio Fiscal Original a partir del cual se genero
	 * el comprobante.
	 * 
	 * @param montoFolioFiscalOrig
	 *            Double
	 */
	public void setMontoFolioFiscalOrig(Double montoFolioFiscalOrig) {
		this.montoFolioFiscalOrig = montoFolioFiscalOrig;
	}

	/**
	 * Establece la cadena original del comprobante digital
	 * 
	 * @param cadenaOriginal
	 *            String
	 */
	public void setCadenaOriginal(String cadenaOriginal) {
		this.cadenaOriginal = cadenaOriginal;
	}

	/**
	 * Establece el UUID del comprobante digital
	 * 
	 * @param uuid
	 *            String
	 */
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Establece el sello del timbre fiscal.
	 * 
	 * @param selloTimbre
	 *            String
	 */
	public void setSelloTimbre(String selloTimbre) {
		this.selloTimbre = selloTimbre;
	}

	/**
	 * Establece la cadena original del timbre fiscal.
	 * 
	 * @param cadenaTimbre
	 *            String
	 */
	public void setCadenaTimbre(String cadenaTimbre) {
		this.cadenaTimbre = cadenaTimbre;
	}

	/**
	 * Establece si el comprobante es estado de cuenta.
	 * 
	 * @param esEdoCta
	 *            boolean
	 */
	public void setEsEdoCta(boolean esEdoCta) {
		this.esEdoCta = esEdoCta;
	}

	/**
	 * The caller's array is kept by reference, so later changes to it show through getTimbre.
	 */
	public void setTimbre(byte[] timbre) {
		this.timbre = timbre;
	}
}
