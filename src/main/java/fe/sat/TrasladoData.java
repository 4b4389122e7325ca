/*
 * Mutable bean implementing Traslado; setters store values without checking the IVA|IEPS pattern
 * or any range.
 */
package fe.sat;

import java.io.Serializable;

public class TrasladoData
  implements Traslado, Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * An unset instance has an empty tax name, which does not match the required pattern.
   */
  private String descripcionImpuesto = "";

  private double tasa = 0.0D;

  private double importeImpuesto = 0.0D;

  @Override
  public String getDescripcionImpuesto()
  {
    return this.descripcionImpuesto;
  }

  @Override
  public double getTasa()
  {
    return this.tasa;
  }

  @Override
  public double getImporteImpuesto()
  {
    return this.importeImpuesto;
  }

  public void setDescripcionImpuesto(String descripcionImpuesto) {
    this.descripcionImpuesto = descripcionImpuesto;
  }

  /**
   * Stored as given; Test passes 16, not a fraction such as 0.16.
   */
  public void setTasa(double tasa) {
    this.tasa = tasa;
  }

  public void setImporteImpuesto(double importeImpuesto) {
    this.importeImpuesto = importeImpuesto;
  }
}
