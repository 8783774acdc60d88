package com.calbeno.web.rest.wfm.exception;

/**
 * When finding entities on the back end fails.
 */
public class EntityFinderException extends EntityException {

    /**
     * Constructor.
     *
     * @param entityName the entity name
     * @param id         the entity id
     */
    public EntityFinderException(String entityName, String id) {
        super(entityName, id);
    }

    /**
     * Constructor.
     *
     * @param entityName the entity name
     */
    public EntityFinderException(String entityName) {
        super(entityName, null);
    }

    @Override
    public String getTitle() {
        return EntityFinderException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        return "There was a problem retrieving entity " + entityName + " with ID " + id;
    }

    /**
     * Finder failures are reported as server errors, not as 404.
     */
    @Override
    public int getHttpStatusCode() {
        return 500;
    }
}
