/*
 * Serializable holder whose public creator identification starts empty and is returned unchanged.
 */
package fe.amece;

import java.io.Serializable;

public class ControlMessageIdentificationData implements ControlMessageIdentification, Serializable
{
    public String  uniqueCreatorIdentification   = "";

    public String getUniqueCreatorIdentification() {return uniqueCreatorIdentification;}
}
