/*
 * Field-level annotation kept at runtime so reflection can read a description text and an enable
 * flag, which default to empty and true.
 */
package com.ralvitra.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CRDescriptor {
	
	public String descrizione() default "";
	public boolean abilita() default true;
	
}
