/*
 * Builds unsaved Activity objects preset for different test needs; nothing here persists them.
 * Each method starts from a new Activity and sets only the fields its case needs, leaving the rest
 * at whatever the Activity constructor gives. The two-argument createActivityWithDefaultValues
 * derives a description and delegates to the three-argument form.
 */
package com.calbeno.systemtest.utils.workadministration.activities;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.systemtest.constants.db.ActivityCategory;

public class ActivityFactory {

    /**
     * Only the ID and name are set, so organization, category and every flag stay at the Activity
     * defaults.
     */
    public static Activity createDefaultActivity(ID activityId, String name) {

        Activity newAtivity = new Activity();
        newAtivity.setID(activityId);
        newAtivity.setName(name);
        return newAtivity;
    }


    /**
     * No organization id is set here. The result is paid, in the assigned-work category and marked
     * usable in shifts, shift events and calendar events, with resource constraint and cell group
     * size both 0.
     */
    public static Activity createActivityForProjectRules(String name, String description) {

        Activity newAtivity = new Activity();
        newAtivity.setName(name);
        newAtivity.setDescription(description);
        newAtivity.setActivityCategoryId(ActivityCategory.ASSIGNED_WORK_ACTIVITIES.getID());
        newAtivity.setPaid(true);
        newAtivity.setUsedInShift(true);
        newAtivity.setUsedInShiftEvent(true);
        newAtivity.setUsedInCalendarEvent(true);
        newAtivity.setResourceConstraint(0);
        newAtivity.setCellGroupSize(0);
        return newAtivity;
    }

    public static Activity createActivityWithDefaultValues(String name, ID orgId) {

        // The description is the name plus "_description", so the name "Break" gives
        // "Break_description".
        return createActivityWithDefaultValues(name, name + "_description", orgId);
    }

    /**
     * Every flag is set explicitly, all of them false, and the numeric fields get fixed values, so
     * the object fully describes an unpaid activity in the absence category for the given
     * organization.
     */
    public static Activity createActivityWithDefaultValues(String name, String description, ID orgID) {

        Activity activities = new Activity();
        activities.setOrganizationId(orgID);
        activities.setName(name);
        activities.setDescription(description);
        activities.setActivityCategoryId(ActivityCategory.ABSENCE_ACTIVITIES.getID());
        activities.setPaid(false);
        activities.setColor("#F7FFCF");
        activities.setColorCode("");
        activities.setTimeoff(false);
        activities.setQueueHopping(false);
        activities.setUsedInShift(false);
        activities.setUsedInShiftEvent(false);
        activities.setUsedInCalendarEvent(false);
        activities.setUnavailability(false);
        activities.setRequestable(false);
        activities.setTimeoffWithAllotment(false);
        activities.setTOAccrualSchedule(0);
        activities.setTOAccrualPolicy(0);
        // tolerance
        activities.setAdherenceTolerance(5);
        activities.setMaxDurationThreshold(-1);
        activities.setOut(false);
        activities.setSourceMeasureId(null);
        activities.setResourceConstraint(0);
        activities.setCellGroupSize(0);
        return activities;
    }

    /**
     * Shift-event category, paid, and usable in shifts and shift events; calendar-event use is
     * left at its default.
     */
    public static Activity createCustomActivity(String name, String description, ID orgID) {

        Activity activity = new Activity();
        activity.setName(name);
        activity.setDescription(description);
        activity.setActivityCategoryId(ActivityCategory.SHIFT_EVENTS.getID());
        activity.setUsedInShift(true);
        activity.setUsedInShiftEvent(true);
        activity.setResourceConstraint(0);
        activity.setCellGroupSize(0);
        activity.setPaid(true);
        activity.setOrganizationId(orgID);
        return activity;
    }

}
