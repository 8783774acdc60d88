/*
 * Reports a duplicate key on save. The detail formats the stored name and ID, so the name Shift
 * with ID 42 reads "saving entity Shift with ID 42".
 */
package com.calbeno.web.rest.wfm.exception;

/**
 * Exception thrown when a duplicate key exception occurs.
 */
public class EntityCreateDuplicateKeyException extends EntityException {

    public EntityCreateDuplicateKeyException(String entityName, String id) {
        super(entityName, id);
    }

    @Override
    public String getTitle() {
        return "EntityCreateDuplicateKeyException";
    }

    @Override
    public String getDetail() {
        return String.format("A duplicate key exception occurred when saving entity %s with ID %s", entityName, id);
    }
}
