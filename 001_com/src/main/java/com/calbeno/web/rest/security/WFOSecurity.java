package com.calbeno.web.rest.security;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Marks a REST service whose calls need the product licences named in {@link #licenses()};
 * {@link WFOSecurityFilter} refuses a call when one is not valid. An empty list (the default) asks
 * for no licence.
 */
@NameBinding
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface WFOSecurity {

	/**
	 * @return the licence codes (e.g. "TOM", "SS", "SB") the service needs
	 */
	String[] licenses() default {};
}
