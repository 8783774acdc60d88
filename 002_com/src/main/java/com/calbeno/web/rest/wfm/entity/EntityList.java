/*
 * Wraps an entity collection as a Katharsis resource list, copying it into a new ArrayList so the
 * source list can change independently.
 */
package com.calbeno.web.rest.wfm.entity;

import io.katharsis.resource.list.DefaultResourceList;

import java.util.ArrayList;
import java.util.Collection;

public class EntityList<T extends Entity>
    extends DefaultResourceList<T> {

    public EntityList(Collection<T> t) {
        // no meta or link data
        super(new ArrayList<>(t), null, null);
    }
}
