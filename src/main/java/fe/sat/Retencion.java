/*
 * Withheld-tax contract: impuesto is tagged with patron ISR|IVA, and importe is a double with
 * formato ###0.00####.
 */
package fe.sat;

public interface Retencion{
	@RegistroSat(nombre = "impuesto", patron = "ISR|IVA", obligatorio = true)
	String getDescripcionImpuesto();
	@RegistroSat(nombre = "importe", formato = "###0.00####", tipo = 1, obligatorio = true)
	double getImporteImpuesto();
}
