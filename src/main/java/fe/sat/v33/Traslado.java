/*
 * Unlike TrasladoConcepto, all four attributes here are obligatory. It extends NodoDom, so each
 * instance writes and reads its own element, and TasaOCuota always uses six decimal places.
 */
package fe.sat.v33;

import fe.sat.NodoDom;
import fe.sat.RegistroSat;

/**
 * A document-level transferred tax; TipoFactor is required.
 */
public interface Traslado extends NodoDom
{
    @RegistroSat(nombre="Impuesto", obligatorio=true, tipo= 0)
    public Catalogo getImpuesto();

    @RegistroSat(nombre="TipoFactor", obligatorio=true, tipo= 0)
    public String getTipoFactor();

    @RegistroSat(nombre="TasaOCuota", obligatorio=true, tipo= 1,formato = "0.000000")
    public Double getTasaOCuota();

    @RegistroSat(nombre="Importe",obligatorio= true, tipo= 1, formato = "###0.00####")
    public Double getImporte();
}
