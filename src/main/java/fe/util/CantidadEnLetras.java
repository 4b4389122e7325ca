package fe.util;

import com.ibm.icu.text.RuleBasedNumberFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Escribe un importe con letra, como va en los textos de la factura: "1500.0" da
 * "MIL QUINIENTOS PESOS 00/100 M.N.".
 */
public class CantidadEnLetras {

	private RuleBasedNumberFormat rbnf = new RuleBasedNumberFormat(new Locale("es", "MX"), RuleBasedNumberFormat.SPELLOUT);

	/**
	 * El importe se redondea a centavos; los pesos van con letra y los centavos como nn/100.
	 */
	public String convierte(String cantidad) {
		// Rounds half up to centavos first, so "10.995" becomes 11.00 and both parts come from
		// that rounded value.
		BigDecimal importe = new BigDecimal(cantidad.trim()).setScale(2, RoundingMode.HALF_UP);
		long pesos = importe.longValue();
		int centavos = importe.remainder(BigDecimal.ONE).movePointRight(2).abs().intValue();
		String letra = rbnf.format(pesos, "%spellout-cardinal-masculine").toUpperCase(new Locale("es", "MX"));
		// Centavos always get two digits: 5 gives "05/100".
		return letra + (pesos == 1 ? " PESO " : " PESOS ") + (centavos < 10 ? "0" : "") + centavos + "/100 M.N.";
	}
}
