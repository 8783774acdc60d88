/*
 * Contract for schedule events that can be ordered, validated and copied for publishing.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.activity.model.Event;

import java.io.InvalidObjectException;

public interface PlannedEvent extends Event, Comparable {
    Event cloneForPublishing();
    void checkIsValid() throws InvalidObjectException;
}
