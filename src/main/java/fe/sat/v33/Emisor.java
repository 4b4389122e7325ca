package fe.sat.v33;

import fe.sat.Direccion12;
import fe.sat.RegistroSat;

import java.io.Serializable;

/**
 * El emisor del comprobante 3.3; Rfc y RegimenFiscal son obligatorios. Los domicilios ya no son
 * parte del CFDI 3.3 y solo van al impreso.
 */
public interface Emisor extends Serializable
{
    /**
     * Igual que el Rfc del Receptor: de 12 a 13 caracteres.
     */
    @RegistroSat(nombre="Rfc", obligatorio=true, tipo= 0,
        patron="[A-Z,Ñ,&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z,0-9][A-Z,0-9][0-9,A-Z]",
        min=12, max=13)
    public java.lang.String getRfc();

    /**
     * Optional, but when present it must be 1 to 254 characters.
     */
    @RegistroSat(nombre="Nombre", obligatorio=false, tipo= 0, patron="^.{1,254}$", min=1, max=254)
    public java.lang.String getNombre();

    /**
     * Required, and typed as Catalogo, so it carries a clave together with a descripcion.
     */
    @RegistroSat(nombre="RegimenFiscal", obligatorio=true, tipo= 0)
    public Catalogo getRegimenFiscal();

    @RegistroSat(nombre="DomicilioFiscal", obligatorio=false)
    @Deprecated
    public Direccion12 getDireccionFiscalEmisor();

    @RegistroSat(nombre="ExpedidoEn", obligatorio=false)
    @Deprecated
    public Direccion12 getExpedidoEn();
}
