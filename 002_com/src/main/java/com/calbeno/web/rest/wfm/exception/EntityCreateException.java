/*
 * Reports a failed create for a given entity. The name comes from the entity's runtime class and
 * the ID from IdUtil.toString, so a null entity fails at construction. The detail uses the
 * entity's toString.
 */
package com.calbeno.web.rest.wfm.exception;

import com.calbeno.web.rest.wfm.entity.Entity;
import com.calbeno.web.rest.wfm.util.IdUtil;

/**
 * Exception thrown in the event there is a problem creating an entity.
 */
public class EntityCreateException extends EntityException {

    private final Entity entity;

    public EntityCreateException(Entity entity) {
        super(entity.getClass().getSimpleName(), IdUtil.toString(entity.getID()));
        this.entity = entity;
    }

    @Override
    public String getTitle() {
        return "EntityCreateException";
    }

    @Override
    public String getDetail() {
        return String.format("There was a problem creating entity: %s", entity.toString());
    }
}
