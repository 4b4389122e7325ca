/*
 * Mutable, serializable receiver for Receptor12. RFC and name start empty, and there is no address
 * until setDireccionReceptor is called.
 */
package fe.sat;

import java.io.Serializable;

public class Receptor12Data implements Receptor12, Serializable
{
    private static final long serialVersionUID = 1L;

    private String rfcReceptor;
    
    private String nombreReceptor;
    
    private Direccion12Data dirReceptor;

    public Receptor12Data(){
        rfcReceptor = "";
        nombreReceptor = "";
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

    /**
     * Returns null until an address has been set.
     */
    @Override
    public Direccion12Data getDireccionReceptor()
    {
        return dirReceptor;
    }
    
    public void setRFCReceptor(String rfcReceptor)
    {
        this.rfcReceptor = rfcReceptor;
    }

    public void setNombreReceptor(String nombreReceptor)
    {
        this.nombreReceptor = nombreReceptor;
    }

    public void setDireccionReceptor(Direccion12Data dirReceptor)
    {
        this.dirReceptor = dirReceptor;
    }
    
    /**
     * Adds the separator only for a non-empty RFC: ABC and N give ABC - N, while an empty RFC
     * gives just N.
     */
    @Override
    public String toString(){
    	return rfcReceptor + (!rfcReceptor.equals("")?" - ":"") + nombreReceptor;
    }
}
