package com.calbeno.web.rest.wfm.resource.entity;

import java.io.Serializable;

/**
 * Top level interface for any resources that belongs to a set of resources.
 * <p>
 * This includes single standalone resources as well as resources that are part of another parent resource.
 *
 */
public interface Entity<EntityID extends Serializable> {

    /**
     * Id type of the resource; it must be Serializable.
     */
    EntityID getId();
}
