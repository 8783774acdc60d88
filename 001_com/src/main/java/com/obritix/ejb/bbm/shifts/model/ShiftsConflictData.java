package com.obritix.ejb.bbm.shifts.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds the data needed for shift conflict checking of an employee within a period.
 */
public class ShiftsConflictData {
    private String empName;
    private ID empID;

    /** The Start of the period for which conflict checking is required. */
    private Date periodStart;

    /** The End of the period for which conflict checking is required. */
    private Date periodEnd;

    /** The Pairs of week periods. */
    private List<Pair<Date, Date>> weekPairs;

    /** The shifts, keyed by ID. */
    private Map<ID, Shift> shiftsMap;

    /** The work patterns, keyed by ID. */
    private Map<ID, ShiftPattern> workPatterns;

    /** The organizations, keyed by ID. */
    private Map<ID, Organization> orgsMap;

    /** The activities, keyed by ID. */
    private Map<ID, Activity> activityMap;

    /** The ShiftOTExtension records, keyed by ID. */
    private Map<ID, ShiftOTExtension> shiftOTExtensions;

    /** Is the campaign set to Monthly hours of work. */
    private boolean isMonthlyCampaign;

    /** Which time zone to use when calculating compliance details. */
    private TimeZone campaignOrUserTimeZone;

    /** The active campaign. */
    private Campaign campaign;

    /** The Organization which the employee belongs to. */
    private Organization empOrg;

    /**
     * The employee's organization assignments, kept exactly as set through setEmpOrgAssignments.
     */
    private Collection<WorkResourceAssignment> empOrgAssignments;

    /** Stores the Min Max Hour rules for the employee. */
    private Collection<WorkResourceMinMaxHour> empMinMaxHours;

    /** Stores the work pattern rules for the employee. */
    private Collection<WorkResourceWorkPattern> empWorkPatterns;

    /** Stores the Rotation rules for the employee. */
    private Collection<WorkResourceRotation> empRotations;

    /** The hours of operation period for the campaign. */
    private HOOPeriod campaignHOOPeriod;

    /** The hours of operation period for the employee's organization. */
    private HOOPeriod orgHOOPeriod;

    /** The monthly cycle min max values of the employee. */
    private WorkResourceMonthlyMinMaxHour empMonthlyMinMax;

    /** The employee's events, sorted by start time. Filled up via setEmpEvents. */
    private ArrayList<Event> sortedEmpEvents;

    /** Default constructor for data sets that are populated individually. */
    public ShiftsConflictData() { }

    /**
     * Builds the campaign-wide part of the data; the employee name, ID, org, rules and events are
     * added afterwards through setters.
     */
    public ShiftsConflictData(final Date viewingPeriodStart, final Date viewingPeriodEnd,
                              final List<Pair<Date, Date>> weekPairs,
                              final Campaign campaign,
                              final Map<ID, Organization> orgs,
                              final Map<ID, Shift> shifts,
                              final Map<ID, Activity> activityMap,
                              final Map<ID, ShiftPattern> workPatterns,
                              final Map shiftOTExtensions,
                              final boolean isMonthlyCampaign,
                              final TimeZone campaignOrUserTimeZone,
                              final HOOPeriod campaignHOOPeriod) {
        // Every argument is stored by reference, with no copy and no null check, so later changes
        // made by the caller to these maps and lists show through here. Employee-specific fields
        // stay null until their setters are called.
        periodStart = viewingPeriodStart;
        periodEnd = viewingPeriodEnd;
        this.campaign = campaign;
        this.weekPairs = weekPairs;
        this.orgsMap = orgs;
        this.shiftsMap = shifts;
        this.activityMap = activityMap;
        this.workPatterns = workPatterns;
        // The raw Map parameter is accepted without a type check; its entries are only cast to
        // ShiftOTExtension when read through getShiftOTExtensions.
        this.shiftOTExtensions = shiftOTExtensions;
        this.isMonthlyCampaign = isMonthlyCampaign;
        this.campaignOrUserTimeZone = campaignOrUserTimeZone;
        this.campaignHOOPeriod = campaignHOOPeriod;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public ID getEmpID() {
        return empID;
    }

    public void setEmpID(ID empID) {
        this.empID = empID;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(Date periodStart) {
        this.periodStart = periodStart;
    }

    public Date getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(Date periodEnd) {
        this.periodEnd = periodEnd;
    }

    public List<Pair<Date, Date>> getWeekPairs() {
        return weekPairs;
    }

    public void setWeekPairs(List<Pair<Date, Date>> weekPairs) {
        this.weekPairs = weekPairs;
    }

    public Map<ID, Organization> getOrgsMap() {
        return orgsMap;
    }

    public void setOrgsMap(Map<ID, Organization> orgsMap) {
        this.orgsMap = orgsMap;
    }

    public Map<ID, Shift> getShiftsMap() {
        return shiftsMap;
    }

    public void setShiftsMap(Map<ID, Shift> shiftsMap) {
        this.shiftsMap = shiftsMap;
    }

    public Map<ID, ShiftPattern> getWorkPatterns() {
        return workPatterns;
    }

    public void setWorkPatterns(Map<ID, ShiftPattern> workPatterns) {
        this.workPatterns = workPatterns;
    }

    public Map<ID, Activity> getActivityMap() {
        return activityMap;
    }

    public void setActivityMap(Map<ID, Activity> activityMap) {
        this.activityMap = activityMap;
    }

    public Map<ID, ShiftOTExtension> getShiftOTExtensions() {
        return shiftOTExtensions;
    }

    public void setShiftOTExtensions(Map<ID, ShiftOTExtension> shiftOTExtensions) {
        this.shiftOTExtensions = shiftOTExtensions;
    }

    public boolean isMonthlyCampaign() {
        return isMonthlyCampaign;
    }

    public void setMonthlyCampaign(boolean monthlyCampaign) {
        isMonthlyCampaign = monthlyCampaign;
    }

    public TimeZone getCampaignOrUserTimeZone() {
        return campaignOrUserTimeZone;
    }

    public void setCampaignOrUserTimeZone(TimeZone campaignOrUserTimeZone) {
        this.campaignOrUserTimeZone = campaignOrUserTimeZone;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setEmpEvents(Collection<? extends Event> empEvents) {
        // Copies the given collection so that sorting never reorders the caller's collection. A
        // null argument throws here, and an empty one yields an empty list.
        sortedEmpEvents = new ArrayList<>(empEvents);
        // Sorts by start time once, so readers can rely on sortedEmpEvents being in order. The
        // list returned by getSortedEmpEvents is the live list, so adding to it directly skips
        // this sort.
        Collections.sort(sortedEmpEvents, new ShiftsUtil.StartTimeComparator());
    }

    public Organization getEmpOrg() {
        return empOrg;
    }

    public void setEmpOrg(Organization empOrg) {
        this.empOrg = empOrg;
    }

    public Collection<WorkResourceAssignment> getEmpOrgAssignments() {
        return empOrgAssignments;
    }

    public void setEmpOrgAssignments(Collection<WorkResourceAssignment> empOrgAssignments) {
        this.empOrgAssignments = empOrgAssignments;
    }

    public Collection<WorkResourceMinMaxHour> getEmpMinMaxHours() {
        return empMinMaxHours;
    }

    public void setEmpMinMaxHours(Collection<WorkResourceMinMaxHour> empMinMaxHours) {
        this.empMinMaxHours = empMinMaxHours;
    }

    public Collection<WorkResourceWorkPattern> getEmpWorkPatterns() {
        return empWorkPatterns;
    }

    public void setEmpWorkPatterns(Collection<WorkResourceWorkPattern> empWorkPatterns) {
        this.empWorkPatterns = empWorkPatterns;
    }

    public Collection<WorkResourceRotation> getEmpRotations() {
        return empRotations;
    }

    public void setEmpRotations(Collection<WorkResourceRotation> empRotations) {
        this.empRotations = empRotations;
    }

    public HOOPeriod getCampaignHOOPeriod() {
        return campaignHOOPeriod;
    }

    public void setCampaignHOOPeriod(HOOPeriod campaignHOOPeriod) {
        this.campaignHOOPeriod = campaignHOOPeriod;
    }

    public HOOPeriod getOrgHOOPeriod() {
        return orgHOOPeriod;
    }

    public void setOrgHOOPeriod(HOOPeriod orgHOOPeriod) {
        this.orgHOOPeriod = orgHOOPeriod;
    }

    public WorkResourceMonthlyMinMaxHour getEmpMonthlyMinMax() {
        return empMonthlyMinMax;
    }

    public void setEmpMonthlyMinMax(WorkResourceMonthlyMinMaxHour empMonthlyMinMax) {
        this.empMonthlyMinMax = empMonthlyMinMax;
    }

    /**
     * Returns null until setEmpEvents has been called.
     */
    public ArrayList<Event> getSortedEmpEvents() {
        return sortedEmpEvents;
    }

    /** Retrieves the employee's shift events (type 128) that start at or after dtStart and before dtEnd. */
    public Collection<Event> getShiftAssignmentWithInPeriod(final Date dtStart, final Date dtEnd) {
        ArrayList<Event> list = new ArrayList<>();
        // Throws a NullPointerException if setEmpEvents was never called. The start is inclusive
        // and the end is exclusive: with dtStart at 09:00 and dtEnd at 17:00, an event starting at
        // 09:00 is included and one starting at 17:00 is not. The sort order is kept in the
        // result.
        getSortedEmpEvents().stream()
                .filter(event -> event.getEventType() == 128 && (!event.getStartTime().before(dtStart) && event.getStartTime().before(dtEnd)))
                .forEach(event -> {
                    list.add(event);
                });
        // When no events match, the result is an empty list, never null.
        return list;

    }
}
