package com.calbeno.web.rest.wfm.exception;

/**
 * Exception thrown in the event of a problem retrieving an entity / list of entities.
 */
public class EntityFinderException extends EntityException {

    public EntityFinderException(String entityName, String id) {
        super(entityName, id);
    }

	/**
	 * For failures on a list query, where there is no single ID. The detail then shows "null" for
	 * the ID.
	 */
	public EntityFinderException(String entityName) {
		super(entityName, null);
	}

    @Override
    public String getTitle() {
        return "EntityFinderException";
    }

    @Override
    public String getDetail() {
        return String.format("There was a problem retrieving entity %s with ID %s", entityName, id);
    }
}
