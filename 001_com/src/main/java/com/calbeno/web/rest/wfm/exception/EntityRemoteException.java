/*
 * Reports a server RemoteException as HTTP 500, with a detail naming the entity and id and
 * pointing to the server logs.
 */
package com.calbeno.web.rest.wfm.exception;

/**
 * Maps RemoteException on the server to 500 - Internal Server Error.
 */
public class EntityRemoteException extends EntityException {

    public EntityRemoteException(String entityName, String id) {
        super(entityName, id);
    }

    /**
     * Constructor.
     *
     * @param entityName the entity name
     */
    public EntityRemoteException(String entityName) {
        // When getId returns null, string concatenation shows it as ID: null in the detail.
        super(entityName, null);
    }

    @Override
    public String getTitle() {
        return EntityRemoteException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        return "A RemoteException occurred on the server.  Please check the server logs for details.  Entity: " + getEntityName() + " ID: " +
                getId();
    }

    @Override
    public int getHttpStatusCode() {
        return 500;
    }
}
