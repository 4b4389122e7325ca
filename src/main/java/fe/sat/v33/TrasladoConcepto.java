/*
 * Declares a transferred tax on one line item. Base, Impuesto and TipoFactor are obligatory, while
 * TasaOCuota and Importe are optional boxed values that may be null.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

public interface TrasladoConcepto extends Serializable
{
    @RegistroSat(nombre="Base",obligatorio=true, tipo= 1, formato = "###0.00####")
    public double getBase();

    @RegistroSat(nombre="Impuesto", obligatorio=true, tipo= 0)
    public Catalogo getImpuesto();

    @RegistroSat(nombre="TipoFactor", obligatorio=true, tipo= 0)
    public String getTipoFactor();

    @RegistroSat(nombre="TasaOCuota", obligatorio=false, tipo= 1,formato = "0.000000")
    public Double getTasaOCuota();

    @RegistroSat(nombre="Importe",obligatorio= false, tipo= 1, formato = "###0.00####")
    public Double getImporte();
}
