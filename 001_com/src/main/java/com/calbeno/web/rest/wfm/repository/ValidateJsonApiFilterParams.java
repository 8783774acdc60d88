package com.calbeno.web.rest.wfm.repository;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is to indicate if a method or constructor should validate
 * the json api filter parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ValidateJsonApiFilterParams {


}
