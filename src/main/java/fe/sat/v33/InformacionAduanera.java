/*
 * Declares a line item's customs data. Each getter's RegistroSat annotation gives its attribute
 * name and limits. NumeroPedimento is the only obligatory one, exactly 21 characters matching its
 * pattern; the other three are optional and deprecated.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

public interface InformacionAduanera extends Serializable
{
    @RegistroSat(nombre="NumeroPedimento", obligatorio=true, tipo= 0, min=21, max=21, patron="[0-9]{2}  [0-9]{2}  [0-9]{4}  [0-9]{7}")
    java.lang.String getNumeroPedimento();
    
    @RegistroSat(nombre="Fecha", obligatorio=false, tipo= 0)
    @Deprecated
    java.lang.String getFecha();
    
    @RegistroSat(nombre="Aduana", obligatorio=false, tipo= 0)
    @Deprecated
    java.lang.String getAduana();

    @RegistroSat(nombre="Param", obligatorio=false, tipo= 0)
    @Deprecated
    java.util.List<String> getParams();
}
