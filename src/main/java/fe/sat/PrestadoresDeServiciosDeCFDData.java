/*
 * Serializable holder for a CFD service provider's details. The PrestadoresDeServiciosDeCFD
 * getters serve them from public fields that callers may set directly.
 */
package fe.sat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrestadoresDeServiciosDeCFDData implements PrestadoresDeServiciosDeCFD, Serializable{
	private static final long serialVersionUID = 1L;
	private SimpleDateFormat sdf;
	public String nombre; 
	public String rfc;
	public String noCertificado;
	public String fechaAutorizacion;
	public int noAutorizacion = 0;
	public String selloDelPSGECFD;

	public PrestadoresDeServiciosDeCFDData(){
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		nombre = "";
		rfc = "";
		noCertificado = "";
		// fechaAutorizacion defaults to the creation time in yyyy-MM-dd'T'HH:mm:ss form rather
		// than to empty. The other strings start empty and noAutorizacion starts at zero.
		fechaAutorizacion = sdf.format(new Date());
		noAutorizacion = 0;
		selloDelPSGECFD = "";
	}
	
	@Override
	public String getNombre() {
		return nombre;
	}

	@Override
	public String getRfc() {
		return rfc;
	}

	@Override
	public String getNoCertificado() {
		return noCertificado;
	}

	@Override
	public String getFechaAutorizacion() {
		return fechaAutorizacion;
	}

	@Override
	public int getNoAutorizacion() {
		return noAutorizacion;
	}

	@Override
	public String getSelloDelPSGECFD() {
		return selloDelPSGECFD;
	}

}
