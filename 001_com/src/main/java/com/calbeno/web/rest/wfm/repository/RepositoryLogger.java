/*
 * Runtime-retained marker annotation for methods; it has no members, so it only flags the method
 * it sits on.
 */
package com.calbeno.web.rest.wfm.repository;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepositoryLogger {
}
