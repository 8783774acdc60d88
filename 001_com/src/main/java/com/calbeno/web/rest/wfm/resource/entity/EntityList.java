package com.calbeno.web.rest.wfm.resource.entity;

import io.katharsis.resource.list.DefaultResourceList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Default concrete implementation of {@link io.katharsis.resource.list.ResourceList} for holding {@link Entity} objects.
 *
 * @param <T>  Resource type
 */
public class EntityList<T extends Entity> extends DefaultResourceList<T> {

    /**
     * Copies the input into a new ArrayList, so later changes to the caller's collection do not
     * show up in the list.
     */
    public EntityList( Collection<T> entities ) {
        // The meta and links arguments are both null, so responses carry neither.
        super(new ArrayList<T>(entities), null, null );
    }
}
