/*
 * Holds the time-off figures for one activity. They are filled either through setters after the
 * no-arg constructor or in one step from a TimeOffActivitySummary. That constructor copies the
 * name, the color and six float hour values. It sets the category ID and the inherited id only
 * when their sources are non-null. It copies the accrued balance and its date only when the caller
 * asks for a balance and the summary has an accrued record.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeOffSummaryActivity")
public class TimeOffSummaryActivityEntity extends AbstractWFOEntity {

    private String activityCategoryID;
    private String activityColor;
    private String activityName;
    private double balanceHours;
    private float carryOverHours;
    private String lastUpdated;
    private float pendingHours;
    private float remainingHours;
    private float scheduledHours;
    private float totalHours;
    private float usedHours;

    /**
     * Leaves every field at null or zero, to be filled through the setters.
     */
    public TimeOffSummaryActivityEntity() {
    }

    /**
     * The summary must not be null, because its getters are called with no check.
     */
    public TimeOffSummaryActivityEntity(TimeOffActivitySummary summary, boolean showingBalance) {

        ActivityCategory category = summary.getActivityCategory();
        
        // A null category leaves activityCategoryID null.
        if (category != null) {

            activityCategoryID = category.getID().toString();

        }

        ID activityID = summary.getActivityID();
        
        // A null activity ID skips setId, so the id inherited from AbstractWFOEntity is not set
        // here.
        if (activityID != null) {

            setId(activityID.toString());

        }

        activityColor = summary.getActivityColor();
        activityName = summary.getActivityName();
        carryOverHours = summary.getCarryOver();
        pendingHours = summary.getPending();
        remainingHours = summary.getRemaining();
        scheduledHours = summary.getScheduled();
        totalHours = summary.getTotal();
        usedHours = summary.getUsed();

        EmployeeTimeOffAccrued etoa = summary.getEmployeeTimeOffAccrued();

        // Both conditions must hold. For example, with showingBalance false and an accrued record
        // of 12.5 hours, balanceHours stays 0.0 and lastUpdated stays null.
        if (showingBalance && (etoa != null)) {

            // The balance is a double here, while the other hour fields are float.
            balanceHours = etoa.getAccruedHours();
            lastUpdated = FormatUtils.dateToISO8601SecPrecisionString(etoa.getAccruedAtDate());

        }

    }

    public String getActivityCategoryID() {
        return activityCategoryID;
    }

    public void setActivityCategoryID(String activityCategoryID) {
        this.activityCategoryID = activityCategoryID;
    }

    public String getActivityColor() {
        return activityColor;
    }

    public void setActivityColor(String activityColor) {
        this.activityColor = activityColor;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public double getBalanceHours() {
        return balanceHours;
    }

    public void setBalanceHours(double balanceHours) {
        this.balanceHours = balanceHours;
    }

    public float getCarryOverHours() {
        return carryOverHours;
    }

    public void setCarryOverHours(float carryOverHours) {
        this.carryOverHours = carryOverHours;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public float getPendingHours() {
        return pendingHours;
    }

    public void setPendingHours(float pendingHours) {
        this.pendingHours = pendingHours;
    }

    public float getRemainingHours() {
        return remainingHours;
    }

    public void setRemainingHours(float remainingHours) {
        this.remainingHours = remainingHours;
    }

    public float getScheduledHours() {
        return scheduledHours;
    }

    public void setScheduledHours(float scheduledHours) {
        this.scheduledHours = scheduledHours;
    }

    public float getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(float totalHours) {
        this.totalHours = totalHours;
    }

    public float getUsedHours() {
        return usedHours;
    }

    public void setUsedHours(float usedHours) {
        this.usedHours = usedHours;
    }

}
