/*
 * Declares an invoice recipient. Rfc and UsoCFDI are obligatory, while the name, tax residence,
 * foreign tax id and deprecated address are optional.
 */
package fe.sat.v33;

import fe.sat.Direccion12;
import fe.sat.RegistroSat;

import java.io.Serializable;

public interface Receptor extends Serializable
{
    /**
     * 12 or 13 characters. The pattern expects three or four letters from the class, then the
     * digit shape 2 digits, 0–1, digit, 0–3, digit, then three alphanumerics. For example,
     * ABC010203XY1 fits.
     */
    @RegistroSat(nombre="Rfc", obligatorio=true, tipo= 0,
        patron="[A-Z,Ñ,&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z,0-9][A-Z,0-9][0-9,A-Z]",
        min=12, max=13)
    public java.lang.String getRfc();

    @RegistroSat(nombre="Nombre", obligatorio=false, tipo= 0, patron="^.{1,254}$", min=1, max=254)
    public java.lang.String getNombre();

    @RegistroSat(nombre="ResidenciaFiscal", obligatorio=false, tipo= 0)
    public Catalogo getResidenciaFiscal();

    @RegistroSat(nombre="NumRegIdTrib", obligatorio=false, tipo= 0, min=1, max=40)
    public java.lang.String getNumRegIdTrib();

    @RegistroSat(nombre="UsoCFDI",obligatorio=true,tipo= 0)
    public Catalogo getUsoCFDI();

    /**
     * The address uses the shared Direccion12 type and is deprecated.
     */
    @RegistroSat(nombre="Domicilio", obligatorio=false)
    @Deprecated
    public Direccion12 getDireccionReceptor();
}
