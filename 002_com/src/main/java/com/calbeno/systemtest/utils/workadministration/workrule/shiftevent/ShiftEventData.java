/*
 * Holds one shift event as described in a test step table. createShiftEvent turns it into a
 * ShiftEvent model for a given organization, and createMatcher builds a Hamcrest matcher that
 * checks the same values. The step definitions use these two methods to save events and to check
 * stored events.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.Duration;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.matchers.WFMMatchers;

import org.hamcrest.Matcher;

public class ShiftEventData {
    private String name;
    private String description;
    private Activity activity;
    /**
     * The duration is in minutes and is turned into a Duration with fromMinutes.
     */
    private int duration;
    private boolean paid;
    private boolean flexible;
    private int startTime;
    private int endTime;
    private int min;
    private int max;

    public ShiftEvent createShiftEvent(Organization organization) {
        // The campaign ID is passed as null, so the event belongs only to the organization.
        ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(name, description, organization.getID(), null);
        shiftEvent.setActivityID(activity.getID());
        shiftEvent.setDuration(Duration.fromMinutes(duration));
        // isAnyTime is always false here, and createMatcher passes false in the same position, so
        // created events and expected events agree.
        shiftEvent.setIsAnyTime(false);
        shiftEvent.setIsPaid(paid);
        shiftEvent.setIsFlexible(flexible);
        shiftEvent.setMinCount(min);
        shiftEvent.setMaxCount(max);
        shiftEvent.setStart(startTime);
        shiftEvent.setEnd(endTime);
        return shiftEvent;
    }

    public Matcher<ShiftEvent> createMatcher() {
        // The matcher covers the name, activity, timing and count fields but not the description
        // or the organization.
        return WFMMatchers.shiftEvent(name, activity, duration, false, paid, flexible, min, max, startTime, endTime);
    }
}
