package com.calbeno.web.rest.wfm.exception;

import com.fenlevo.ejb.bbm.delete.DeleteException;

/**
 * An exception related to BBM deletion
 */
public class EntityDeleteException extends EntityException {

    /**
     * The BBM exception
     */
    private final DeleteException deleteException;

    /**
     * Constructor
     *
     * @param entityName      the entity name
     * @param id              the entity id
     * @param deleteException the BBM delete exception
     */
    public EntityDeleteException(String entityName, String id, DeleteException deleteException) {
        super(entityName, id);
        this.deleteException = deleteException;
    }

    @Override
    public String getTitle() {
        return EntityDeleteException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        // The message may be null if the underlying exception carried none.
        return deleteException.getMessage();
    }
}
