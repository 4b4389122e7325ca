/*
 * A serializable catalog entry: a key and a description, both optional RegistroSat values.
 */
package fe.sat.v33;

import fe.sat.RegistroSat;

import java.io.Serializable;

public interface Catalogo extends Serializable{
   @RegistroSat(nombre="CatClave", obligatorio=false, tipo=0)
   public String getClave();
   @RegistroSat(nombre="CatDescripcion", obligatorio=false, tipo=0)
   public String getDescripcion();
}
