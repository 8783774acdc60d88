package com.calbeno.web.rest.wfm.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field holding a related entity that is not loaded by default.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RelatedEntityNotLoadedByDefault {

    /**
     * The related id field name
     *
     * @return the field name
     */
    String relatedIdFieldName();
}
