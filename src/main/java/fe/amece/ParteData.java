/*
 * Serializable implementation of Parte backed by public fields that callers assign directly.
 * Strings start empty and the boxed numbers start at 0.0, though direct assignment can still leave
 * them null.
 */
package fe.amece;

import java.io.Serializable;

public class ParteData implements Parte, Serializable {

	 public String numero = "";
	 public Double cantidad = 0.0;
	 public String unidadDeMedida = "";
	 public Double precioUnitario = 0.0;
	 
	@Override
	public String getNumero() {
		return numero;
	}

	@Override
	public Double getCantidad() {		
		return cantidad;
	}

	@Override
	public String getUnidadDeMedida() {
		
		return unidadDeMedida;
	}

	@Override
	public Double getPrecioUnitario() {
		
		return precioUnitario;
	}

}
