package com.calbeno.web.rest.wfm.exception;

/**
 * When entity creation fails due to a duplicate key violation.
 */
public class  EntityCreateDuplicateKeyException extends EntityException {

    /**
     * Constructor
     *
     * @param entityName the name of the entity that failed to create
     * @param id         the id of the entity that failed to create
     */
    public EntityCreateDuplicateKeyException(String entityName, String id) {
        super(entityName, id);
    }

    public String getTitle() {
        return EntityCreateDuplicateKeyException.class.getSimpleName();
    }

    /**
     * The ID is appended only when one is known; otherwise the message ends after the name
     * sentence.
     */
    public String getDetail() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Could not create entity ").append(entityName).append(". An entity with that name already exists.");
        if (id != null) {
            builder.append(" with ID ").append(id);
        }
        return builder.toString();
    }
}
