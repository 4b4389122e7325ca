/*
 * Receptor with public, directly settable fields. Unlike Receptor12Data, it starts with an empty
 * DireccionData, so the address getter returns an object unless a caller clears the field.
 */
package fe.sat;

import java.io.Serializable;

public class ReceptorData implements Receptor, Serializable
{
    private static final long serialVersionUID = 1L;

    public String rfcReceptor;
    
    public String nombreReceptor;
    
    public DireccionData direccionReceptor;

    public ReceptorData(){
        rfcReceptor = "";
        nombreReceptor = "";
        direccionReceptor = new DireccionData();
    }

    @Override
    public String getRFCReceptor()
    {
        return rfcReceptor;
    }

    @Override
    public String getNombreReceptor()
    {
        return nombreReceptor;
    }

    @Override
    public Direccion getDireccionReceptor()
    {
        return direccionReceptor;
    }
    
    /**
     * Same rule as Receptor12Data: the RFC, then " - " and the name, with the separator only when
     * the RFC is non-empty.
     */
    @Override
    public String toString(){
    	return rfcReceptor + (!rfcReceptor.equals("")?" - ":"") + nombreReceptor;
    }
}
