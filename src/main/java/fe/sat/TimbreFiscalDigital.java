/*
 * Read-only view of a stamp record whose getters carry RegistroSat metadata: attribute name,
 * required flag, length limits, a tipo code and optional pattern or date format.
 */
package fe.sat;

import java.io.Serializable;
import java.util.Date;

public interface TimbreFiscalDigital extends Serializable
{
  @RegistroSat(nombre="version", obligatorio=true, tipo=0)
  public String getVersion();

  /**
   * Exactly 36 characters: 8+4+4+4+12 hex digits plus four hyphens, in upper or lower case.
   */
  @RegistroSat(nombre="UUID", obligatorio=true, min=36, max=36, tipo=0, patron="[a-f0-9A-F]{8}-[a-f0-9A-F]{4}-[a-f0-9A-F]{4}-[a-f0-9A-F]{4}-[a-f0-9A-F]{12}")
  public String getUUID();

  /**
   * The date has second precision and no time zone part.
   */
  @RegistroSat(nombre="FechaTimbrado", obligatorio=true, tipo=2, formato="yyyy-MM-dd'T'HH:mm:ss")
  public Date getFechaTimbrado();

  @RegistroSat(nombre="selloCFD", obligatorio=true, min=1, tipo=0)
  public String getSelloCFD();

  @RegistroSat(nombre="noCertificadoSAT", obligatorio=true, min=20, max=20, tipo=0)
  public String getNoCertificadoSAT();

  @RegistroSat(nombre="selloSAT", obligatorio=true, min=1, tipo=0)
  public String getSelloSAT();
}
