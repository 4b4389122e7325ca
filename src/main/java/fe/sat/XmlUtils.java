/*
 * Converts receipt XML between encodings, and moves annotated bean values to and from JDOM
 * elements. Writing goes through getValidData or setAttributte, which read the RegistroSat
 * annotation on a zero-argument getter, check the numeric range and apply a number or date format.
 * They then enforce length and name rules, with getValidData adding required and pattern rules,
 * before the name and text are put in the tree. Reading goes the other way: getAttributeValue and
 * getElementValue find the text under the annotated name and turn it into a Double, Date or String
 * according to tipo. All methods are static and keep no shared state.
 */
package fe.sat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XmlUtils {

    public static void main(String[] args) throws Exception {
        
    }

    /**
     * Parses the text as XML and serializes the same tree with ISO-8859-1 as the output encoding,
     * then decodes those bytes with the same charset so the returned string matches what was
     * written. On any failure the stack trace is printed and an empty string is returned, so
     * callers see no exception for a bad document.
     */
    public static String utf8ToIso(String docIni) {
        String resp = "";
        try {
            SAXBuilder sax = new SAXBuilder();
            // no resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The text is encoded as UTF-8, the encoding its XML declaration gives.
            Document doc = sax.build(new ByteArrayInputStream(docIni.getBytes("UTF-8")));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLOutputter xo = new XMLOutputter();
            // The encoding is set on the format and the format is applied again, so both the XML
            // declaration and the written bytes use ISO-8859-1.
            xo.setFormat(xo.getFormat().setEncoding("ISO-8859-1"));
            xo.output(doc, out);
            resp = new String(out.toByteArray(), "ISO-8859-1");
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resp;
    }
    
    /**
     * Same conversion for a stream: the whole result is held in memory and handed back as a
     * ByteArrayInputStream. On failure an empty stream of zero bytes is returned instead of null.
     */
    public static InputStream utf8ToIso(InputStream docIniStream) {
        InputStream resp = new ByteArrayInputStream(new byte[0]);
        try {
            SAXBuilder sax = new SAXBuilder();
            // no resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sax.build(docIniStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLOutputter xo = new XMLOutputter();
            xo.setFormat(xo.getFormat().setEncoding("ISO-8859-1"));
            xo.output(doc, out);
            resp = new ByteArrayInputStream(out.toByteArray());
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resp;
    }

    public static void setAttributte(Element e, Object val, String clase, String metodo) throws ComprobanteException {
        setAttributte(e, val, clase, metodo, true);
    }

    /**
     * Validates val against the RegistroSat annotation of the getter metodo on the class named
     * clase, then writes it as the attribute named by the annotation. Unlike getValidData, it has
     * no required or pattern rule and writes even an empty value, so a null val becomes an empty
     * attribute. Class and method lookup failures are rethrown as ComprobanteException with the
     * exception class name in the message.
     */
    public static void setAttributte(Element e, Object val, String clase, String metodo, boolean normalize) throws ComprobanteException {
        try {
            // Null becomes an empty string; other values use toString() with the ends trimmed.
            String valor = val == null ? "" : val.toString().trim();
            if (normalize && val != null) {
                // A throwaway element's getTextNormalize collapses each whitespace run to one
                // space, so 'a   b\n c' becomes 'a b c'.
                valor = new Element("Vacio").addContent(valor).getTextNormalize();
            }
            RegistroSat rs = Class.forName(clase).getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
            // Strings skip the type checks and go straight to the length rules; other values must
            // be numeric or a Date, or they are rejected below.
            if (val != null && !(val instanceof String)) {
                // The numeric branch also takes non-Number values when tipo is 1; their toString()
                // must then parse as a double, and DecimalFormat.format refuses non-numbers, which
                // lands in the format error below.
                if ((val instanceof Number) || rs.tipo() == 1) {
                    // A negative valorMin or valorMax switches that bound off. The range is
                    // checked on the text before formatting: with valorMax 100 and format '0',
                    // 100.4 fails even though it would print as 100.
                    if (rs.valorMin() >= 0) {
                        try {
                            if (Double.parseDouble(valor) < rs.valorMin()) {
                                // Messages strip every 'get' from the method name, so getTotal is
                                // reported as Total.
                                throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no puede ser menor a " + rs.valorMin());
                            }
                        } catch (NumberFormatException ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no es un número válido" + "\r\n" + ex.getMessage());
                        }
                    }
                    if (rs.valorMax() >= 0) {
                        try {
                            if (Double.parseDouble(valor) > rs.valorMax()) {
                                throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no puede ser mayor a " + rs.valorMax());
                            }
                        } catch (NumberFormatException ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no es un número válido" + "\r\n" + ex.getMessage());
                        }
                    }
                    if (rs.formato() != null && !rs.formato().equals("")) {
                        // US symbols force '.' as the decimal separator whatever the default
                        // locale; format '0.00' turns 3.14159 into '3.14'.
                        DecimalFormat df = new DecimalFormat(rs.formato(), new DecimalFormatSymbols(Locale.US));
                        try {
                            valor = df.format(val);
                        } catch (Exception ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple el formato " + rs.formato() + "\r\n" + ex.getMessage());
                        }
                    }
                } else if (val instanceof Date) {
                    if (rs.formato() != null && !rs.formato().equals("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat(rs.formato());
                        try {
                            valor = sdf.format(val);
                            // zona horaria: +hhmm -> +hh:mm
                            if (valor.length() == 24) {
                                valor = valor.substring(0, 22) + ":" + valor.substring(22);
                            }
                        } catch (Exception ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple el formato " + rs.formato() + "\r\n" + ex.getMessage());
                        }
                    }
                } else {
                    throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple los formatos tipo Texto, Numérico o Fecha");
                }
            }
            // Length limits apply to the final text after formatting, and a negative min or max
            // disables that limit. A value of exactly min or max characters passes.
            if (rs.min() >= 0 && valor.length() < rs.min()) {
                throw new TamanoMinimoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir mas que " + rs.min() + ", valor: '" + valor + "'");
            }
            if (rs.max() >= 0 && valor.length() > rs.max()) {
                throw new TamanoMaximoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
            }
            // Every check runs before setAttribute, so a call that throws leaves the element
            // unchanged.
            if (rs.nombre().equals("")) {
                throw new ComprobanteException("Nombre de Tag xml no especificado para el attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
            }
            e.setAttribute(rs.nombre(), valor);
        } catch (ClassNotFoundException ex) {
            throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
        } catch (NoSuchMethodException ex) {
            throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
        }
    }

    /**
     * Resolves the class by name and delegates, so the normalizing getValidData rules apply; an
     * unknown class name becomes a ComprobanteException.
     */
    public static void setValidAttributte(Element e, Object val, String clase, String metodo) throws ComprobanteException {
        try {
            setValidAttributte(e, val, Class.forName(clase), metodo);
        } catch (ClassNotFoundException ex) {
            throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
        }
    }

    /**
     * Writes under the caller's name instead of the annotation's, though getValidData still
     * rejects an empty annotation name. Nothing is written when the field is optional and its text
     * is blank.
     */
    public static void setValidAttributte(Element e, Object val, Class<?> clase, String metodo, String name) throws ComprobanteException
    {
        Valor valor = getValidData(val, clase, metodo);
        if (valor != null) {
            e.setAttribute(name, valor.getValue());
        }
    }
    
    public static void setValidAttributte(Element e, Object val, Class<?> clase, String metodo) throws ComprobanteException
    {
        setValidAttributte(e, val, clase, metodo, true);
    }
    /**
     * Skips the attribute when getValidData returns null, which happens only for an optional field
     * whose text is empty or blank.
     */
    public static void setValidAttributte(Element e, Object val, Class<?> clase, String metodo, boolean normalize) throws ComprobanteException
    {
        Valor valor = getValidData(val, clase, metodo, normalize);
        if (valor != null) {
            e.setAttribute(valor.getName(), valor.getValue());
        }
    }
    
    /**
     * Adds a child element named by the annotation, in the parent's namespace, holding the
     * validated text; an optional blank value adds no child. The value is always normalized.
     */
    public static void setValidElement(Element e, Object val, Class<?> clase, String metodo) throws ComprobanteException {
        Valor valor = getValidData(val, clase, metodo);
        if (valor != null) {
            e.addContent(new Element(valor.getName(), e.getNamespace()).addContent(valor.getValue()));
        }
    }

    public static Object getAttributeValue(Element elemento, Class<?> clase, String metodo) throws Exception {
        return getAttributeValue(elemento, clase, metodo, null);
    }

    /**
     * Reads the attribute named by the annotation, or by nombre when given, and converts it by
     * tipo: 0 gives the String, 1 a Double, 2 a Date parsed with the annotation's format. A
     * missing attribute or any other tipo yields null. For tipo 1 an empty attribute stays null,
     * while unparseable text such as 'abc' becomes 0.0.
     */
    public static Object getAttributeValue(Element elemento, Class<?> clase, String metodo, String nombre) throws Exception {
        Object o = null;
        RegistroSat rs = clase.getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
        String texto = nombre == null ? elemento.getAttributeValue(rs.nombre()) : elemento.getAttributeValue(nombre);
        if (texto != null) {
            if (rs.tipo() != 0) { // cadena
               if (rs.tipo() == 1) { // numérico
                    if (texto != null && !"".equals(texto)) {
                        try {
                            o = Double.parseDouble(texto);
                        } catch (NumberFormatException ex) {
                            o = 0.0;
                        }
                    }
                } else if (rs.tipo() == 2) { // fecha
                    if (rs.formato() == null || "".equals(rs.formato())) {
                        throw new ComprobanteException("No hay formato definido en la interface [" + clase.getName() + ".class] para recuperar la fecha");
                    }
                    // Parsing uses the default locale and time zone, and a ParseException reaches
                    // the caller.
                    o = new SimpleDateFormat(rs.formato()).parse(texto.toString());
                }
            } else {
                o = texto;
            }
        }
        return o;
    }

    /**
     * Reads the text of the first child with the annotated name in the element's own namespace and
     * converts it as getAttributeValue does; a missing child yields null. Unlike the attribute
     * version, an empty child with tipo 1 reaches parseDouble(""), fails, and returns 0.0 rather
     * than null.
     */
    public static Object getElementValue(Element elemento, Class<?> clase, String metodo) throws Exception {
        Object o = null;
        RegistroSat rs = clase.getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
        if(elemento.getChild(rs.nombre(), elemento.getNamespace()) != null){
            Object texto = elemento.getChild(rs.nombre(), elemento.getNamespace()).getText();
            if (texto != null) {
                if (rs.tipo() != 0) { // cadena
                    if (rs.tipo() == 1) { // numérico
                        try {
                            o = Double.parseDouble(texto.toString());
                        } catch (NumberFormatException ex) {
                            o = 0.0;
                        }
                    } else if (rs.tipo() == 2) { // fecha
                        if (rs.formato() == null || "".equals(rs.formato())) {
                            throw new ComprobanteException("No hay formato definido en la interface [" + clase.getName() + ".class] para recuperar la fecha");
                        }
                        o = new SimpleDateFormat(rs.formato()).parse(texto.toString());
                    }
                } else {
                    o = texto;
                }
            }
        }
        return o;
    }

    /**
     * Returns the annotation's XML name for the getter; any failure, including an unknown class or
     * method, is rethrown as a ComprobanteException carrying only the original message.
     */
    public static String getNombreAnotacion(String clase, String metodo) throws ComprobanteException {
        try {
            RegistroSat rs = Class.forName(clase).getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
            return rs.nombre();
        } catch (Exception ex) {
            throw new ComprobanteException(ex.getMessage());
        }
    }
    
    public static Valor getValidData(Object val, Class<?> clase, String metodo) throws ComprobanteException
    {
        return getValidData(val, clase, metodo, true);
    }

    /**
     * Core validation behind the setValid methods: range and format checks as in setAttributte,
     * then the required rule, a full-match regular expression, the length limits and the name
     * check, in that order. Returns the name and final text, or null when the field is optional
     * and its text is blank, so callers add nothing.
     */
    public static Valor getValidData(Object val, Class<?> clase, String metodo, boolean normalize) throws ComprobanteException
    {
        Valor myValue = null;
        try {
            String valor = val == null ? "" : val.toString().trim();
            if (normalize && valor != null) {
                valor = new Element("Vacio").addContent(valor).getTextNormalize();
            }
            // getDeclaredMethod with no parameter types finds only a zero-argument method declared
            // on clase itself, not an inherited one.
            RegistroSat rs = clase.getDeclaredMethod(metodo).getAnnotation(RegistroSat.class);
            if (val != null && !(val instanceof String)) {
                if ((val instanceof Number) || rs.tipo() == 1) {
                    if (rs.valorMin() >= 0) {
                        try {
                            if (Double.parseDouble(valor) < rs.valorMin()) {
                                throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no puede ser menor a " + rs.valorMin());
                            }
                        } catch (NumberFormatException ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no es un número válido" + "\r\n" + ex.getMessage());
                        }
                    }
                    if (rs.valorMax() >= 0) {
                        try {
                            if (Double.parseDouble(valor) > rs.valorMax()) {
                                throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no puede ser mayor a " + rs.valorMax());
                            }
                        } catch (NumberFormatException ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no es un número válido" + "\r\n" + ex.getMessage());
                        }
                    }
                    if (rs.formato() != null && !rs.formato().equals("")) {
                        DecimalFormat df = new DecimalFormat(rs.formato(), new DecimalFormatSymbols(Locale.US));
                        try {
                            valor = df.format(val);
                        } catch (Exception ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple el formato " + rs.formato() + "\r\n" + ex.getMessage());
                        }
                    }
                } else if (val instanceof Date) {
                    if (rs.formato() != null && !rs.formato().equals("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat(rs.formato());
                        try {
                            valor = sdf.format(val);
                            // zona horaria: +hhmm -> +hh:mm
                            if (valor.length() == 24) {
                                valor = valor.substring(0, 22) + ":" + valor.substring(22);
                            }
                        } catch (Exception ex) {
                            throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple el formato " + rs.formato() + "\r\n" + ex.getMessage());
                        }
                    }
                } else {
                    throw new FormatoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no cumple los formatos tipo Texto, Numérico o Fecha");
                }
            }
            // A null val already became '' above, so a required field given null fails here, while
            // an optional blank one returns null before the pattern and length rules.
            if (rs.obligatorio()) {
                if (valor == null || valor.trim().equals("")) {
                    throw new ObligatorioComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " no puede ser nulo");
                }
            } else if(valor == null || valor.trim().equals("")){
                return myValue;
            }
            // matches() needs the whole text to fit the pattern, so '[0-9]{5}' rejects '123456';
            // the pattern is compiled on every call.
            if (rs.patron() != null && !rs.patron().equals("") && !Pattern.compile(rs.patron()).matcher(valor).matches()) {
                throw new PatronComprobanteException("El attributo " + metodo.replaceAll("get", "") + " [" + (valor != null ? valor : "") + "] " + " en " + clase + " no cumple con el patron " + rs.patron());
            }
            if (rs.min() >= 0 && valor.length() < rs.min()) {
                throw new TamanoMinimoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir mas que " + rs.min() + ", valor: '" + valor + "'");
            }
            if (rs.max() >= 0 && valor.length() > rs.max()) {
                throw new TamanoMaximoComprobanteException("El attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
            }
            if (rs.nombre().equals("")) {
                throw new ComprobanteException("Nombre de Tag xml no especificado para el attributo " + metodo.replaceAll("get", "") + " en " + clase + " debe medir menos que " + rs.max() + ", valor: '" + valor + "'");
            }
            myValue = new Valor(rs.nombre(), valor);
        } catch (NoSuchMethodException ex) {
            throw new ComprobanteException(ex.getClass().getName() + " - " + ex.getMessage());
        }
        return myValue;
    }

    /**
     * Pairs the XML name from the annotation with the validated, formatted text that getValidData
     * hands back for callers to write.
     */
    private static class Valor {
        private Valor(String name, String value) {
            this.name = name;
            this.value = value;
        }

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
        
        private String value;
    }
}
