/*
 * Holds the text read for a VTOEvent, namely activity, minimum and maximum duration, organization
 * and start times. Each is a plain getter and setter pair that stores the string unchanged, null
 * allowed, without touching the inherited VTOEvent fields.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.VTOEvent;

public class VTOEventTestExt extends VTOEvent {

    private String activitySrt;
    /**
     * minDurationSrt and maxDurationSrt are independent strings, and nothing here checks their
     * order or format.
     */
    private String minDurationSrt;
    private String maxDurationSrt;
    private String organizationSrt;
    private String startTimesStr;

    public String getActivitySrt() {
        return activitySrt;
    }

    public void setActivitySrt(String activitySrt) {
        this.activitySrt = activitySrt;
    }

    public String getMinDurationSrt() {
        return minDurationSrt;
    }

    public void setMinDurationSrt(String minDurationSrt) {
        this.minDurationSrt = minDurationSrt;
    }

    public String getMaxDurationSrt() {
        return maxDurationSrt;
    }

    public void setMaxDurationSrt(String maxDurationSrt) {
        this.maxDurationSrt = maxDurationSrt;
    }

    public String getOrganizationSrt() {
        return organizationSrt;
    }

    public void setOrganizationSrt(String organizationSrt) {
        this.organizationSrt = organizationSrt;
    }

    public String getStartTimesStr() {
        return startTimesStr;
    }

    public void setStartTimesStr(String startTimesStr) {
        this.startTimesStr = startTimesStr;
    }
}
