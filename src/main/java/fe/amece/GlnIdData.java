/*
 * Serializable GLN holder with private fields, both starting empty; the setters store any value
 * given, null included.
 */
package fe.amece;

import java.io.Serializable;

public class GlnIdData implements GlnId, Serializable
{
    private String gln                               = "";
    private String nameAndAddress                    = "";

    public String getGln() {return gln;}
    public String getNameAndAddress() {return nameAndAddress;}


    public void setGln(String gln) {this.gln=gln;};
    public void setNameAndAddress(String nameAndAddress) {this.nameAndAddress=nameAndAddress;};
}
