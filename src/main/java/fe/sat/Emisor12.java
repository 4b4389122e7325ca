/*
 * Read contract for an issuer in a later layout, plus a fixed list of tax regime texts. Unlike
 * Emisor, the name and fiscal address are marked optional, and the regime list is marked required.
 * The RFC pattern asks for three or four letters or symbols, two digits, month-shaped and
 * day-shaped digit pairs, and then up to three letters or digits.
 */
package fe.sat;

public interface Emisor12 {

	//"Regimen Fiscal"
	public static final String[] REGIMEN = {
		"Asalariado",
		"Asimilados a salarios",
		"Pequeños Contribuyentes (Repeco)",
		"Intermedio",
		"Actividades empresariales y profesionales",
		"Arrendamiento",
		"Prestación de servicios",
		"Actividades comerciales",
		"Régimen General de Ley Persona Moral",
		"Persona Moral con fines lucrativos",
		"Persona Moral con fines no lucrativos",
		"Asociaciones Religiosas",
		"Persona Moral del regimen simplificado",
		"Residente en el extranjero que percibe ingresos en México"
		};
	
	/**
	 * Each constant is the array entry at a fixed index, so inserting or reordering entries in
	 * REGIMEN changes the text that every later constant holds.
	 */
	public static final String REG_FIS_Asalariado = REGIMEN[0];
	public static final String REG_FIS_Asimilado_A_Salarios = REGIMEN[1];
	public static final String REG_FIS_Pequenos_Contribuyentes = REGIMEN[2];
	public static final String REG_FIS_Intermedio = REGIMEN[3];
	public static final String REG_FIS_Actividad_Emp_Profs = REGIMEN[4];
	public static final String REG_FIS_Arrendamiento = REGIMEN[5];
	public static final String REG_FIS_Prestador_Servicios = REGIMEN[6];
	public static final String REG_FIS_Actividad_Comercial = REGIMEN[7];
	public static final String REG_MOR_Regimen_General = REGIMEN[8];
	public static final String REG_MOR_Fines_Lucrativos = REGIMEN[9];
	public static final String REG_MOR_Fines_No_Lucrativos = REGIMEN[10];
	public static final String REG_MOR_Asociacion_Religiosa = REGIMEN[11];
	public static final String REG_MOR_Regimen_Simplificado = REGIMEN[12];
	public static final String REG_EXT_Residente_Extranjero = REGIMEN[13];
	
	/**
	 * El elemento es obligatorio pero puede quedar sin nombre en caso de no tenerlo
	 */
	@RegistroSat(nombre = "rfc", obligatorio = true, tipo = 0, min = 12, max = 13,
			patron="[A-Z,Ñ,&]{3,4}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z,0-9]?[A-Z,0-9]?[0-9,A-Z]?")
	public String getRFCEmisor();
	
	
	@RegistroSat(nombre = "nombre", obligatorio = false, tipo = 0, min = 1)
	public String getNombreEmisor();
	
	@RegistroSat(nombre = "DomicilioFiscal", obligatorio = false)
	public DireccionFiscal12 getDireccionFiscalEmisor();

	
	@RegistroSat(nombre = "ExpedidoEn", obligatorio = false)
	public Direccion12 getExpedidoEn();
	
	/**
	 * The regime is a list of texts, unlike the other single-valued members.
	 */
	@RegistroSat(nombre = "Regimen", obligatorio = true)
	public String[] getRegimen();
	

}
