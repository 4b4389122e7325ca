/*
 * Contract for one fuel-purchase concept in a 3.3 fuel account statement. Each getter carries
 * RegistroSat metadata with the attribute name, a required flag and, for text fields, length
 * bounds; amounts are plain doubles with no bounds declared.
 */
package fe.sat.complementos.v33;

import fe.sat.RegistroSat;
import fe.sat.v33.Traslado;

/**
 * Interfaz para el concepto del Estado de Cuenta de Combustible del comprobante 3.3.
 */
public interface ConceptoEstadoDeCuentaCombustible {
  @RegistroSat (nombre = "identificador",obligatorio = true, min = 1)
  public String getIdentificador();
  
  /**
   * Exactly 19 characters in the declared pattern, so a value such as 2017-05-01T13:45:00 fits,
   * and one with milliseconds or a zone does not.
   */
  @RegistroSat (nombre = "fecha",obligatorio = true,min = 19, max = 19, formato="yyyy-MM-dd'T'HH:mm:ss")
  public String getFecha();
  
  @RegistroSat (nombre = "rfc", obligatorio = true, min = 12, max = 13)
  public String getRfc();
  
  @RegistroSat (nombre="claveEstacion", obligatorio = true, min = 1, max = 10)
  public String getClaveEstacion();  
  
  @RegistroSat (nombre = "cantidad", obligatorio = true)
  public double getCantidad();
  
  @RegistroSat (nombre = "nombreCombustible",obligatorio = true, min = 1)
  public String getNombreCombustible();
  
  @RegistroSat (nombre = "folioOperacion", obligatorio = true, min = 1)
  public String getFolioOperacion();
  
  @RegistroSat (nombre = "valorUnitario", obligatorio = true)
  public double getValorUnitario();
  
  @RegistroSat (nombre = "importe", obligatorio = true)
  public double getImporte();
  
  /**
   * Traslados are required for every fuel concept; GenComplementoECC writes the first.
   */
  @RegistroSat (nombre = "Traslados", obligatorio = true)
  public Traslado[] getTraslados();
  
}
