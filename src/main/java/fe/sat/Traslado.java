/*
 * Tax name must be IVA or IEPS; amount and rate format with two to six decimals.
 */
package fe.sat;

public interface Traslado
{
  @RegistroSat(nombre="impuesto", obligatorio=true, patron="IVA|IEPS")
  public String getDescripcionImpuesto();

  @RegistroSat(nombre="importe", obligatorio=true, tipo=1, formato="###0.00####")
  public double getImporteImpuesto();

  @RegistroSat(nombre="tasa", obligatorio=true, tipo=1, formato="###0.00####")
  public double getTasa();
}
