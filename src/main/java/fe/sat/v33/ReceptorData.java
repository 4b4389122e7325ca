/*
 * Mutable bean behind Receptor. Each setter stores its value unchanged, and toString builds a
 * short display label from the RFC and the name.
 */
package fe.sat.v33;

import fe.sat.Direccion12;

public class ReceptorData
implements Receptor
{
    private static final long serialVersionUID = 3L;

    private java.lang.String     rfc;

    private java.lang.String     nombre;

    private Catalogo  residenciaFiscal;

    private java.lang.String     numRegIdTrib;

    private Catalogo usoCFDI;

    /**
     * Backs getDireccionReceptor, which Receptor registers under the name Domicilio.
     */
    private Direccion12 dirReceptor;

    public java.lang.String getRfc()
    {
        return this.rfc;
    }

    public java.lang.String getNombre()
    {
        return this.nombre;
    }

    public Catalogo getResidenciaFiscal(){return residenciaFiscal;}

    public java.lang.String getNumRegIdTrib(){return numRegIdTrib;}

    public Catalogo getUsoCFDI(){return usoCFDI;}

    public Direccion12 getDireccionReceptor(){return this.dirReceptor;}

    public ReceptorData(){}

    public void setRfc(java.lang.String value){this.rfc = value;}

    public void setNombre(java.lang.String value){this.nombre = value;}

    public void setResidenciaFiscal(Catalogo value){this.residenciaFiscal = value;}

    public void setNumRegIdTrib(java.lang.String value){this.numRegIdTrib = value;}

    public void setUsoCFDI(Catalogo value){this.usoCFDI = value;}

    public void setDireccionReceptor(Direccion12 value){this.dirReceptor = value;}

    /**
     * rfc must be non-null because equals is called on it, while a null nombre prints as "null".
     * For example, ABC010203XY1 and Cliente give "ABC010203XY1 - Cliente", and an empty rfc gives
     * just "Cliente".
     */
    public String toString(){
        return rfc + (!rfc.equals("")?" - ":"") + nombre;
    }
}
