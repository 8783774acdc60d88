/*
 * Reports a failed update. The entity name is the entity's simple class name, the id comes from
 * IdUtil.toString, and the detail embeds the entity's toString.
 */
package com.calbeno.web.rest.wfm.exception;

import com.calbeno.web.rest.wfm.resource.entity.Entity;
import com.calbeno.web.rest.wfm.util.IdUtil;

/**
 * When entity update fails.
 */
public class EntityUpdateException extends EntityException {

    private final Entity entity;

    /**
     * Constructor
     *
     * @param entity the entity that failed to update
     */
    public EntityUpdateException(Entity entity) {
        // A null entity throws NullPointerException here, before the superclass constructor runs.
        super(entity.getClass().getSimpleName(), IdUtil.toString(entity.getId()));
        this.entity = entity;
    }

    public String getTitle() {
        return EntityUpdateException.class.getSimpleName();
    }

    public String getDetail() {
        return "There was a problem updating entity: " + entity.toString();
    }
}
