/*
 * Keeps the text read for a ShiftOTExtension (activity, duration, minimum and maximum gap,
 * organization and start times) next to its typed fields. Only the activity setter also updates an
 * inherited value, resolving the name to an activity ID.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;

public class ShiftOTExtensionTestExt extends ShiftOTExtension {

    private String activityStr;
    private String durationStr;
    private String minGapStr;
    private String maxGapStr;
    private String organizationStr;
    private String startTimesStr;

    public String getStartTimesStr() {
        return startTimesStr;
    }

    public void setStartTimesStr(String startTimesStr) {
        this.startTimesStr = startTimesStr;
    }

    public String getActivityStr() {
        return activityStr;
    }

    /**
     * The text is stored before the lookup, so getActivityStr returns it even when no Activity
     * matches. In that case setActivityID is skipped and any earlier ID stays, so a known name
     * followed by an unmatched one leaves the first name's ID.
     */
    public void setActivityStr(String activityStr) {
        this.activityStr = activityStr;
        Activity activity = DBConstantsUtils.getValueOf(Activity.class, activityStr);
        if (activity != null) {
            setActivityID(activity.getID());
        }
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public String getMinGapStr() {
        return minGapStr;
    }

    public void setMinGapStr(String minGapStr) {
        this.minGapStr = minGapStr;
    }

    public String getMaxGapStr() {
        return maxGapStr;
    }

    public void setMaxGapStr(String maxGapStr) {
        this.maxGapStr = maxGapStr;
    }

    public String getOrganizationStr() {
        return organizationStr;
    }

    public void setOrganizationStr(String organizationStr) {
        this.organizationStr = organizationStr;
    }
}
