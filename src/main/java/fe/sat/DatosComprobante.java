/*
 * Declares the header data of a fiscal voucher as getters, each annotated with RegistroSat: a
 * registered name, a required flag and, on most, a tipo code with optional length bounds, regex
 * pattern or format. Implementations only supply values, and the limits on each value are stated
 * here in the annotations.
 */
package fe.sat;

import java.util.Date;

public interface DatosComprobante {

	/**
	 * Callers can pass these to set the version; the annotation on getVersion has no pattern
	 * limiting it to them.
	 */
	public static final String VERSION_2_2 = "2.2";
	public static final String VERSION_3_2 = "3.2";

	@RegistroSat(nombre = "version", obligatorio = true, tipo = 0)
	public String getVersion();

	@RegistroSat(nombre = "serie", obligatorio = false, tipo = 0, min = 1, max = 25)
	public String getSerie();

	/**
	 * Between 1 and 20 characters, all digits by the pattern.
	 */
	@RegistroSat(nombre = "folio", obligatorio = false, tipo = 0, min = 1, max = 20, patron = "[0-9]+")
	public String getFolio();

	@RegistroSat(nombre = "serieErp", obligatorio = false, tipo = 0)
	public String getSerieErp();

	@RegistroSat(nombre = "folioErp", obligatorio = true, tipo = 0)
	public String getFolioErp();

	/**
	 * Returned as a String yet carrying a date format, so the stored text should already follow
	 * that layout, seconds included and without a zone.
	 */
	@RegistroSat(nombre = "fecha", obligatorio = true, tipo = 2, formato = "yyyy-MM-dd'T'HH:mm:ss")
	public String getFecha();

	@RegistroSat(nombre = "sello", obligatorio = true, tipo = 0)
	public String getSello();

	@RegistroSat(nombre = "noAprobacion", obligatorio = true, tipo = 0, patron = "[0-9]+")
	public String getNoAprobacion();

	/**
	 * Min and max of 4 with a digits-only pattern allow exactly four digits.
	 */
	@RegistroSat(nombre = "anoAprobacion", obligatorio = true, tipo = 0, min = 4, max = 4, patron = "[0-9]+")
	public String getAnoAprobacion();

	@RegistroSat(nombre = "formaDePago", obligatorio = true, tipo = 0)
	public String getFormaDePago();

	@RegistroSat(nombre = "noCertificado", obligatorio = true, tipo = 0, min = 20, max = 20)
	public String getNoCertificado();

	@RegistroSat(nombre = "certificado", obligatorio = false, tipo = 0)
	public String getCertificado();

	@RegistroSat(nombre = "condicionesDePago", obligatorio = false, tipo = 0, min = 1)
	public String getCondicionesDePago();

	/**
	 * Read as a DecimalFormat pattern this prints no grouping and two to six decimals: 1234.5
	 * gives 1234.50, 0.1234567 gives 0.123457.
	 */
	@RegistroSat(nombre = "subTotal", obligatorio = true, tipo = 1, formato = "###0.00####")
	public double getSubTotal();

	@RegistroSat(nombre = "descuento", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getDescuento();

	@RegistroSat(nombre = "motivoDescuento", obligatorio = false, tipo = 0, min = 1)
	public String getMotivoDescuento();

	/**
	 * Several registered names from here on start with a capital letter, and TipoCambio differs
	 * from the getter name, so consumers must use the nombre exactly as written.
	 */
	@RegistroSat(nombre = "TipoCambio", obligatorio = false, tipo = 1, formato = "###0.00####")
	public double getTipoDeCambio();

	@RegistroSat(nombre = "Moneda", obligatorio = false, tipo = 0)
	public String getMoneda();

	@RegistroSat(nombre = "total", obligatorio = true, tipo = 1, formato = "###0.00####")
	public double getTotal();

	/**
	 * The pattern admits only the lowercase words ingreso, egreso or traslado.
	 */
	@RegistroSat(nombre = "tipoDeComprobante", obligatorio = true, tipo = 0, patron = "ingreso|egreso|traslado")
	public String getTipoDeComprobante();

	@RegistroSat(nombre = "metodoDePago", obligatorio = true, tipo = 0, min = 1)
	public String getMetodoDePago();

	@RegistroSat(nombre = "LugarExpedicion", obligatorio = true)
	public String getLugarExpedicion();

	@RegistroSat(nombre = "NumCtaPago", obligatorio = false, tipo = 0, min = 4)
	public String getNumCtaPago();

	@RegistroSat(nombre = "FolioFiscalOrig", obligatorio = false, tipo = 0)
	public String getFolioFiscalOrig();

	@RegistroSat(nombre = "SerieFolioFiscalOrig", obligatorio = false, tipo = 0)
	public String getSerieFolioFiscalOrig();

	/**
	 * Same tipo and date format as fecha, but returned as a Date.
	 */
	@RegistroSat(nombre = "FechaFolioFiscalOrig", obligatorio = false, tipo = 2, formato = "yyyy-MM-dd'T'HH:mm:ss")
	public Date getFechaFolioFiscalOrig();

	/**
	 * Boxed Double so this optional amount can be null; it has no formato, unlike subTotal and
	 * total.
	 */
	@RegistroSat(nombre = "MontoFolioFiscalOrig", obligatorio = false, tipo = 1)
	public Double getMontoFolioFiscalOrig();
	
	@RegistroSat(nombre = "tipoDocumento", obligatorio = false, tipo = 0)
	public String getTipoDocumento();

	/**
	 * Retorna la cadena original del sello
	 * 
	 * @return texto con formato de cadena original
	 */
	@RegistroSat(nombre = "cadenaOriginal", obligatorio = false, tipo = 0)
	public String getCadenaOriginal();

	@RegistroSat(nombre = "uuid", obligatorio = false, tipo = 0)
	public String getUUID();

	@RegistroSat(nombre = "selloTimbre", obligatorio = false, tipo = 0)
	public String getSelloTimbre();

	@RegistroSat(nombre = "cadenaTimbre", obligatorio = false, tipo = 0)
	public String getCadenaTimbre();

	@RegistroSat(nombre = "esEdoCta", obligatorio = false)
	public boolean getEsEdoCta();

	@RegistroSat(nombre = "timbre", obligatorio = false)
	public byte[] getTimbre();

}
