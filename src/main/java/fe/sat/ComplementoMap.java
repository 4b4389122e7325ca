package fe.sat;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Namespace;

/**
 * Qué clase lee el complemento de cada namespace al leer un comprobante. Cada clase necesita un
 * constructor sin argumentos y debe ser el ComplementoExtFe de la versión que la lee.
 */
public class ComplementoMap {

	/**
	 * Namespace URI y nombre de la clase, una entrada por cada complemento que se lee.
	 */
	private static final Map<String, String> clases = new HashMap<String, String>();

	static {
		// Lookup is an exact match on the namespace URI string, so the key must match what
		// documents declare.
		clases.put("http://www.dravotra.gob.mx/divisas", "fe.sat.complementos.DivisasComplemento");
	}

	/**
	 * Regresa null si ningún complemento está registrado para el namespace.
	 */
	public static Class<?> getClassByNamespace(Namespace ns) throws ClassNotFoundException {
		String clase = clases.get(ns.getURI());
		// An unregistered namespace gives null. A registered class that is missing throws
		// ClassNotFoundException.
		return clase == null ? null : Class.forName(clase);
	}
}
