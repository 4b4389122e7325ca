/*
 * Runtime-retained method annotation that maps a getter to a named element. It records a required
 * flag, a type code (VARCHAR, NUMERIC or DATE), a format pattern, and minimum and maximum lengths
 * that default to -1.
 */
package fe.amece;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RegistroAmece {

	public static int VARCHAR = 0;
	public static int NUMERIC = 1;
	public static int DATE = 2;
	   
	String nombre() default "";
	 boolean obligatorio() default true;
	 int tipo() default VARCHAR;
	 String formato() default "";
	 int min() default -1;
	 int max() default -1;
}
