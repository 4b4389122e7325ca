/*
 * Serializable holder for error text that starts empty rather than null.
 */
package fe.amece;

import java.io.Serializable;

public class ErrorDescriptionData implements ErrorDescription, Serializable
{
    public String text  = "";


    public String getText() { return text; }

}
