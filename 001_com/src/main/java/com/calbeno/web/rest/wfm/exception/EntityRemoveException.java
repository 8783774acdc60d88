package com.calbeno.web.rest.wfm.exception;

import com.obritix.ejb.bbm.base.BbmRemoveException;

/**
 * An exception related to BBM Remove
 */
public class EntityRemoveException extends EntityException {

    /**
     * The BBM exception
     */
    private final BbmRemoveException removeException;

    /**
     * Constructor
     *
     * @param entityName      the entity name
     * @param id              the entity id
     * @param removeException the BBM remove exception
     */
    public EntityRemoveException(String entityName, String id, BbmRemoveException removeException) {
        super(entityName, id);
        this.removeException = removeException;
    }

    @Override
    public String getTitle() {
        return EntityRemoveException.class.getSimpleName();
    }

    @Override
    public String getDetail() {
        // The message may be null if the underlying exception carried none.
        return removeException.getMessage();
    }
}
