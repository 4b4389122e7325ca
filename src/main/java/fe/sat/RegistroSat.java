package fe.sat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the XML attribute behind a getter of the comprobante model: its name and the rules
 * XmlUtils checks before writing it. A negative min, max, valorMin or valorMax turns that check off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RegistroSat {

	String nombre();

	boolean obligatorio();

	/** 0 texto, 1 numérico, 2 fecha */
	int tipo() default 0;

	int min() default -1;

	int max() default -1;

	/**
	 * Since any negative turns the check off, a negative bound such as -5 cannot be expressed.
	 */
	double valorMin() default -1;

	double valorMax() default -1;

	String formato() default "";

	String patron() default "";
}
