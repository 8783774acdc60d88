/*
 * Reports a failed update for a given entity. The name and ID come from the entity's runtime class
 * and IdUtil.toString, so a null entity fails at construction. The detail uses the entity's
 * toString.
 */
package com.calbeno.web.rest.wfm.exception;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.util.IdUtil;

/**
 * Exception thrown in the event of a problem updating an entity.
 */
public class EntityUpdateException extends EntityException {

    private final Entity entity;

    public EntityUpdateException(Entity entity) {
        super(entity.getClass().getSimpleName(), IdUtil.toString(entity.getID()));
        this.entity = entity;
    }

    @Override
    public String getTitle() {
        return "EntityUpdateException";
    }

    @Override
    public String getDetail() {
        return String.format("There was a problem updating entity: %s", entity.toString());
    }
}
