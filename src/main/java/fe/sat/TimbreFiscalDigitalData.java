/*
 * Mutable bean backing TimbreFiscalDigital: each getter returns its field unchanged and each
 * setter replaces it, with no check against the RegistroSat limits.
 */
package fe.sat;

import java.util.Date;

public class TimbreFiscalDigitalData
  implements TimbreFiscalDigital
{
  private static final long serialVersionUID = 1L;
  /**
   * Strings other than version start empty, so a fresh object does not meet the declared minimum
   * lengths (36 for UUID, 1 for both seals) until they are set.
   */
  private String version = "1.0";

  private String uuid = "";

  /**
   * Holds the construction time unless setFechaTimbrado replaces it.
   */
  private Date fechaTimbre = new Date();

  private String selloCFD = "";

  private String noCertificadoSAT = "";

  private String selloSAT = "";

  @Override
  public String getVersion()
  {
    return this.version;
  }

  @Override
  public String getUUID()
  {
    return this.uuid;
  }

  @Override
  public Date getFechaTimbrado()
  {
    return this.fechaTimbre;
  }

  @Override
  public String getSelloCFD()
  {
    return this.selloCFD;
  }

  @Override
  public String getNoCertificadoSAT()
  {
    return this.noCertificadoSAT;
  }

  @Override
  public String getSelloSAT()
  {
    return this.selloSAT;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setUUID(String uuid) {
    this.uuid = uuid;
  }

  /**
   * Stores the reference passed in, so later changes the caller makes to that Date show here too.
   */
  public void setFechaTimbrado(Date fechaTimbre) {
    this.fechaTimbre = fechaTimbre;
  }

  public void setSelloCFD(String selloCFD) {
    this.selloCFD = selloCFD;
  }

  public void setNoCertificadoSAT(String noCertificadoSAT) {
    this.noCertificadoSAT = noCertificadoSAT;
  }

  public void setSelloSAT(String selloSAT) {
    this.selloSAT = selloSAT;
  }
}
