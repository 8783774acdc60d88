/*
 * Reports a multi-user failure; the detail names the entity but not its id, and the HTTP status is
 * inherited from EntityException.
 */
package com.calbeno.web.rest.wfm.exception;

/**
 * Reports a MultiUserException that occurred on the server.
 */
public class EntityMultiUserException extends EntityException {

    public EntityMultiUserException(String entityName, String id) {
        super(entityName, id);
    }

    @Override
    public String getTitle() {
        return EntityMultiUserException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        return "A MultiUserException occurred on entity " + getEntityName();
    }
}
