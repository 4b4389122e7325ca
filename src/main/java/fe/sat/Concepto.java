/*
 * Read-only view of one invoice line item; each getter's RegistroSat annotation gives the XML
 * attribute or child name, whether it is required, its tipo, a minimum length and a number
 * pattern.
 */
package fe.sat;

/**
 * Interfaz para el Concepto del comprobante.
 */
public interface Concepto {
  /**
   * Position and noIdentificacion are the only optional scalar values; every array or object value
   * below is optional.
   */
  @RegistroSat (nombre = "position",obligatorio = false)
  public String getPosition();

  @RegistroSat (nombre = "cantidad", obligatorio = true, formato="###0.######", tipo = 1)
  public double getCantidad();
  
  @RegistroSat (nombre = "unidad", obligatorio = true, tipo = 0, min = 1)
  public String getUnidad();

  @RegistroSat (nombre = "noIdentificacion", obligatorio = false, tipo = 0, min = 1)
  public String getNoIdentificacion();

  @RegistroSat (nombre = "descripcion", obligatorio = true, tipo = 0, min = 1)
  public String getDescripcion();
  
  /**
   * Read as a DecimalFormat pattern, ###0.00#### keeps two to six decimals with no grouping, so 10
   * becomes 10.00, while the cantidad pattern ###0.###### would write 10.
   */
  @RegistroSat (nombre = "valorUnitario", obligatorio = true, tipo = 1, formato="###0.00####")
  public double getPrecioUnitario();
  
  @RegistroSat (nombre = "importe", obligatorio = true, tipo = 1, formato="###0.00####")
  public double getPrecioTotal();
    
  @RegistroSat (nombre = "InformacionAduanera", obligatorio = false)
  public InformacionAduanera[] getInformacionAduanera();

  @RegistroSat (nombre = "CuentaPredial", obligatorio = false)
  public CuentaPredial getCuentaPredial();

  @RegistroSat (nombre = "ComplementoConcepto", obligatorio = false)
  public ComplementoConcepto[] getComplementoConcepto();
  
  @RegistroSat (nombre = "Parte", obligatorio = false)
  public ParteSat[] getPartes();
    
  @RegistroSat (nombre = "Comments", obligatorio = false)
  public CommentFE[] getComments();
  
  @RegistroSat (nombre = "Param", obligatorio = false)
  public String[] getAdditionalColumns();
  
  @RegistroSat (nombre = "AddendaValues", obligatorio = false)
  public String[] getAddendaValues();

}
