package fe.sat.complementos;

import fe.sat.RegistroSat;

/**
 * Estado de cuenta bancario (ECB); GenComplementoSat lo escribe en la Addenda.
 */
public interface ECBComplemento extends Complemento {

	@RegistroSat(nombre="version",obligatorio=true)
	public String getVersion();

	/**
	 * A primitive long, so an unset account reads as 0 and leading zeros cannot be kept.
	 */
	@RegistroSat(nombre="numeroCuenta",obligatorio=true)
	public long getNumeroCuenta();

	@RegistroSat(nombre="nombreCliente",obligatorio=true)
	public String getNombreCliente();

	@RegistroSat(nombre="periodo",obligatorio=true)
	public String getPeriodo();

	/**
	 * The only header value marked optional.
	 */
	@RegistroSat(nombre="sucursal",obligatorio=false)
	public String getSucursal();

	/**
	 * Se recorre directamente, no debe ser null.
	 */
	@RegistroSat(nombre="Movimientos",obligatorio=true)
	public ECBMovimiento[] getMovimientos();
}
