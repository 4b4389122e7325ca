/*
 * Serializable mutable bean implementing Impuesto; a new instance holds an empty description and
 * zero rate and amount until the setters change them, and serialVersionUID 3 ties serialized forms
 * to this class.
 */
package fe.sat.v33;

import java.io.Serializable;

public class ImpuestoData
implements Impuesto, Serializable
{
private static final long serialVersionUID = 3L;
private String descripcionImpuesto;
private double tasa;
private double importeImpuesto;

public ImpuestoData()
{
this.descripcionImpuesto = "";
this.tasa = 0.0D;
this.importeImpuesto = 0.0D;
}

public String getDescripcionImpuesto()
{
return this.descripcionImpuesto;
}

public double getTasa()
{
return this.tasa;
}

public double getImporteImpuesto()
{
return this.importeImpuesto;
}

public void setDescripcionImpuesto(String descripcionImpuesto)
{
this.descripcionImpuesto = descripcionImpuesto;
}

public void setTasa(double tasa) {
this.tasa = tasa;
}

public void setImporteImpuesto(double importeImpuesto) {
this.importeImpuesto = importeImpuesto;
}
}
