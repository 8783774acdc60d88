/*
 * Reports a failed removal. When built with a BbmRemoveException, that exception's message becomes
 * the detail. The two-argument constructor stores null instead, and getDetail then falls back to a
 * generic text naming the entity and ID.
 */
package com.calbeno.web.rest.wfm.exception;

import com.obritix.ejb.bbm.base.BbmRemoveException;

/**
 * Exception thrown in the event of a problem removing an entity.
 */
public class EntityRemoveException extends EntityException {

    private final BbmRemoveException removeException;

    public EntityRemoveException(String entityName, String id, BbmRemoveException exception) {
        super(entityName, id);
        this.removeException = exception;
    }

    public EntityRemoveException(String entityName, String id) {
        super(entityName, id);
        this.removeException = null;
    }

    @Override
    public String getTitle() {
        return "EntityRemoveException";
    }

    @Override
    public String getDetail() {
        if (removeException == null) {
            return String.format("There was a problem removing %s with ID %s", entityName, id);
        }

        return removeException.getMessage();
    }
}
