/*
 * Reports a failed create. The entity name is the entity's simple class name, the id comes from
 * IdUtil.toString, and the detail embeds the entity's toString.
 */
package com.calbeno.web.rest.wfm.exception;

import com.calbeno.web.rest.wfm.resource.entity.Entity;
import com.calbeno.web.rest.wfm.util.IdUtil;

/**
 * When entity creation fails.
 */
public class EntityCreateException extends EntityException {

    private final Entity entity;

    /**
     * Constructor
     *
     * @param entity the entity that failed to create
     */
    public EntityCreateException(Entity entity) {
        // A null entity throws NullPointerException here, while the superclass arguments are being
        // evaluated.
        super(entity.getClass().getSimpleName(), IdUtil.toString(entity.getId()));
        this.entity = entity;
    }

    public String getTitle() {
        return EntityCreateException.class.getSimpleName();
    }

    public String getDetail() {
        return "There was a problem creating entity: " + entity.toString();
    }
}
