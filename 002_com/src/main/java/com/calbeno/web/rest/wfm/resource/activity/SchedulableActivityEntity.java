/*
 * An ActivityEntity exposed as the "schedulableactivities" JSON:API type, adding one flag that
 * starts false until setSchedulable is called.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import io.katharsis.resource.annotations.JsonApiResource;

@JsonApiResource(type = "schedulableactivities")
public class SchedulableActivityEntity extends ActivityEntity {

    private boolean isSchedulable = false;

    public void setSchedulable( boolean isSchedulable ) {
        this.isSchedulable = isSchedulable;
    }

    public boolean isSchedulable() {
        return this.isSchedulable;
    }
}
