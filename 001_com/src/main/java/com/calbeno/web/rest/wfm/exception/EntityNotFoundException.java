package com.calbeno.web.rest.wfm.exception;

/**
 * Entity not found.
 */
public class EntityNotFoundException extends EntityException {

    /**
     * Constructor.
     *
     * @param entityName the entity name
     * @param id         the id
     */
    public EntityNotFoundException(String entityName, String id) {
        super(entityName, id);
    }

    @Override
    public String getTitle() {
        return EntityNotFoundException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        return entityName + " with ID " + getId() + " was not found.";
    }

    /**
     * The only exception here that maps to 404.
     */
    @Override
    public int getHttpStatusCode() {
        return 404;
    }
}
