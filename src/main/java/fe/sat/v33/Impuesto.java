/*
 * Declares the values of one tax line, each getter mapped by RegistroSat to a name; description
 * and amount are mandatory, the rate optional, and both numbers use the "##0.00" format.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

public abstract interface Impuesto
{

  @RegistroSat( nombre = "impuesto", obligatorio = true )
  public abstract String getDescripcionImpuesto();

  @RegistroSat( nombre = "importe", obligatorio = true, tipo = 1, formato = "##0.00" )                                       
  public abstract double getImporteImpuesto();

  @RegistroSat( nombre = "tasa", obligatorio = false, tipo = 1, formato = "##0.00" )                              
  public abstract double getTasa();
}
