/*
 * Stores the text read for a Shift (activity, duration, start times, minimum and maximum spacing,
 * organization) beside its inherited fields, and looks up one of its shift events by name.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;

import org.apache.commons.lang3.StringUtils;

public class ShiftTestExt extends Shift {

    private String activitySrt;
    private String durationStr;
    private String startTimesStr;
    private String minSpacingStr;
    private String maxSpacingStr;
    private String organizationStr;

    public void setActivitySrt(String activitySrt) {
        this.activitySrt = activitySrt;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public void setStartTimesStr(String startTimesStr) {
        this.startTimesStr = startTimesStr;
    }

    public void setMinSpacingStr(String minSpacingStr) {
        this.minSpacingStr = minSpacingStr;
    }

    public void setMaxSpacingStr(String maxSpacingStr) {
        this.maxSpacingStr = maxSpacingStr;
    }

    public void setOrganizationStr(String organizationStr) {
        this.organizationStr = organizationStr;
    }

    public String getActivitySrt() {
        return activitySrt;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public String getStartTimesStr() {
        return startTimesStr;
    }

    public String getMinSpacingStr() {
        return minSpacingStr;
    }

    public String getMaxSpacingStr() {
        return maxSpacingStr;
    }

    public String getOrganizationStr() {
        return organizationStr;
    }

    public ShiftEventTestExt getShiftEventByName(String svName) {
        // StringUtils.equals is null-safe, so a null svName matches the first event whose name is
        // null; with no match, orElse gives null, which the cast passes through.
        ShiftEvent shiftEvent = getShiftEvents().stream().filter(e -> StringUtils.equals(e.getName(), svName)).findFirst().orElse(null);
        // The cast assumes the event is a ShiftEventTestExt; a found event of another ShiftEvent
        // type throws ClassCastException.
        return (ShiftEventTestExt) shiftEvent;
    }
}
