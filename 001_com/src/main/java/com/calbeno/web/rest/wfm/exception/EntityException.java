package com.calbeno.web.rest.wfm.exception;

/**
 * Base of the exceptions the JSON API repositories throw. Each one names the entity and the ID it
 * was working on, and says how it is reported to the client: a title, a detail text and an HTTP
 * status (see EntityExceptionMapper).
 */
public abstract class EntityException extends RuntimeException {

    /** the name of the entity the failure happened on */
    protected final String entityName;

    /** the ID of the entity, or null where there is none */
    protected final String id;

    /**
     * Constructor.
     *
     * @param entityName the entity name
     * @param id         the entity id, may be null
     */
    public EntityException(String entityName, String id) {
        // No message is passed to RuntimeException, so getMessage() is null. The text sent to the
        // client comes from getTitle() and getDetail() instead.
        this.entityName = entityName;
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the short title of the error
     */
    public abstract String getTitle();

    /**
     * @return the detail text of the error
     */
    public abstract String getDetail();

    /**
     * The HTTP status the error is reported with; failures on the server side are 500 unless a
     * subclass says otherwise.
     *
     * @return the HTTP status code
     */
    public int getHttpStatusCode() {
        // Subclasses that stand for client errors must override this. Otherwise the error is
        // reported as 500.
        return 500;
    }
}
