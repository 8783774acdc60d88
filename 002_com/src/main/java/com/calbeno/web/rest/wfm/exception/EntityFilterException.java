/*
 * Reports invalid URL filters. The name and ID are stored in the base class, but the detail is a
 * fixed message that uses neither.
 */
package com.calbeno.web.rest.wfm.exception;

public class EntityFilterException extends EntityException {

    public EntityFilterException(String entityName, String id) {
        super(entityName, id);
    }

    @Override
    public String getTitle() {
        return "EntityFilterException";
    }

    @Override
    public String getDetail() {
        return "Filter exception occurred. Please check that the URL Filters are correct.";
    }
}
