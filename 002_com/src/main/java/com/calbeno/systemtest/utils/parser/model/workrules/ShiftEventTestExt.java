/*
 * Pairs a ShiftEvent with ten text values read for it, covering activity, length, start time type,
 * start window, paid, flexible, minimum and maximum count, additional activities and organization.
 * Each setter stores its string untouched, with no parsing, trimming or null check. Nothing here
 * writes to the inherited ShiftEvent fields, so these strings and the typed values can differ
 * until something else copies them across.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import com.obritix.ejb.bbm.workrules.model.ShiftEvent;

public class ShiftEventTestExt extends ShiftEvent {
    private String activitySrt;
    private String lengthStr;
    private String startTimeTypeStr;
    private String startWindowStr;
    private String paidStr;
    private String flexibleStr;
    /**
     * minCountStr and maxCountStr are separate strings, and nothing here checks that one is not
     * above the other.
     */
    private String minCountStr;
    private String maxCountStr;
    /**
     * Held as one string however many activities it names; it is not split here.
     */
    private String additionalActivitiesStr;
    private String organizationStr;

    public String getActivitySrt() {
        return activitySrt;
    }

    public void setActivitySrt(String activitySrt) {
        this.activitySrt = activitySrt;
    }

    public String getPaidStr() {
        return paidStr;
    }

    public void setPaidStr(String paidStr) {
        this.paidStr = paidStr;
    }

    public String getLengthStr() {
        return lengthStr;
    }

    public void setLengthStr(String lengthStr) {
        this.lengthStr = lengthStr;
    }

    public String getStartTimeTypeStr() {
        return startTimeTypeStr;
    }

    public void setStartTimeTypeStr(String startTimeTypeStr) {
        this.startTimeTypeStr = startTimeTypeStr;
    }

    public String getStartWindowStr() {
        return startWindowStr;
    }

    public void setStartWindowStr(String startWindowStr) {
        this.startWindowStr = startWindowStr;
    }

    public String getFlexibleStr() {
        return flexibleStr;
    }

    public void setFlexibleStr(String flexibleStr) {
        this.flexibleStr = flexibleStr;
    }

    public String getMinCountStr() {
        return minCountStr;
    }

    public void setMinCountStr(String minCountStr) {
        this.minCountStr = minCountStr;
    }

    public String getMaxCountStr() {
        return maxCountStr;
    }

    public void setMaxCountStr(String maxCountStr) {
        this.maxCountStr = maxCountStr;
    }

    public String getOrganizationStr() {
        return organizationStr;
    }

    public void setOrganizationStr(String organizationStr) {
        this.organizationStr = organizationStr;
    }

    public String getAdditionalActivitiesStr() {
        return additionalActivitiesStr;
    }

    public void setAdditionalActivitiesStr(String additionalActivitiesStr) {
        this.additionalActivitiesStr = additionalActivitiesStr;
    }
}
