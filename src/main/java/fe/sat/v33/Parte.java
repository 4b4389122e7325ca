/*
 * Declares a line-item part. Each getter carries a RegistroSat annotation giving its attribute
 * name, whether it is obligatory, its tipo and its limits. ClaveProdServ, Cantidad and Descripcion
 * are the obligatory ones.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

public interface Parte
{
    @RegistroSat(nombre="ClaveProdServ", obligatorio=true, tipo= 0)
    public Catalogo getClaveProdServ();

    @RegistroSat(nombre="NoIdentificacion", tipo= 0, min=1, max=100, patron="([A-Z]|[a-z]|[0-9]| |Ñ|ñ|!|\"|%|&|'|´|-|:|;|>|=|<|@|_|,|\\{|\\}|`|~|á|é|í|ó|ú|Á|É|Í|Ó|Ú|ü|Ü){1,100}", obligatorio = false)
    public String getNoIdentificacion();

    /**
     * Cantidad has a minimum of 0.000001, so zero or a negative value is out of range. Its format
     * pattern allows up to six decimal places.
     */
    @RegistroSat(nombre="Cantidad", obligatorio=true, tipo= 1, formato = "###0.######", valorMin = 0.000001)
    public double getCantidad();

    /**
     * Unidad and NoIdentificacion share one character class, limited to 20 and 100 characters
     * respectively.
     */
    @RegistroSat(nombre="Unidad", tipo= 0, min=1, max=20, patron="([A-Z]|[a-z]|[0-9]| |Ñ|ñ|!|\"|%|&|'|´|-|:|;|>|=|<|@|_|,|\\{|\\}|`|~|á|é|í|ó|ú|Á|É|Í|Ó|Ú|ü|Ü){1,20}", obligatorio = false)
    public String getUnidad();

    @RegistroSat(nombre="Descripcion", obligatorio=true, tipo= 0,min=1,max=1000, patron="([A-Z]|[a-z]|[0-9]| |Ñ|ñ|!|\"|%|&|'|´|-|:|;|>|=|<|@|_|,|\\{|\\}|`|~|á|é|í|ó|ú|Á|É|Í|Ó|Ú|ü|Ü){1,1000}")
    public String getDescripcion();

    /**
     * ValorUnitario and Importe keep two to six decimal places; for example, 12.5 is written as
     * 12.50.
     */
    @RegistroSat(nombre="ValorUnitario", obligatorio=false, tipo= 1, formato = "###0.00####")
    public double getValorUnitario();

    @RegistroSat(nombre="Importe", obligatorio=false, tipo= 1, formato = "###0.00####")
    public double getImporte();

    @RegistroSat(nombre="InformacionAduanera", obligatorio=false)
    public java.util.List<InformacionAduanera> getInformacionAduanera();

}
