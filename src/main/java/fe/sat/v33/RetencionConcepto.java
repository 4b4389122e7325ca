/*
 * Declares a withholding on one line item. All five attributes are obligatory, and TasaOCuota and
 * Importe must be at least 0.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

public interface RetencionConcepto extends Serializable
{
    @RegistroSat(nombre="Base",obligatorio=true, tipo= 1, formato = "###0.00####")
    public double getBase();

    @RegistroSat(nombre="Impuesto", obligatorio=true, tipo= 0)
    public Catalogo getImpuesto();

    @RegistroSat(nombre="TipoFactor", obligatorio=true, tipo= 0)
    public String getTipoFactor();

    /**
     * TasaOCuota is a float here, whereas TrasladoConcepto uses a nullable Double.
     */
    @RegistroSat(nombre="TasaOCuota",obligatorio=true, tipo= 1, formato = "###0.00####", valorMin = 0)
    public float getTasaOCuota();

    @RegistroSat(nombre="Importe",obligatorio= true, tipo= 1, formato = "###0.00####", valorMin = 0)
    public double getImporte();
}
