/*
 * Checks a shift bid request against weekly min/max hour rules. It takes the date range and
 * organization from the request's validation cache, splits the range into organization weeks, and
 * gathers the requested plus already scheduled shift assignments across those weeks. Then, for
 * each week containing an approved requested shift, it asks ShiftsUtil for min/max conflicts. The
 * first week with a conflict yields a soft validation result carrying the first conflict, and null
 * means every week passed. The protected getScheduledEvents and getMinMaxHourAssignments are the
 * data lookups a subclass can override.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Priority;

/**
 * VALIDATION RULE:
 * The requested shift assignments together with the already scheduled
 * shift assignments must comply with the employee's min/max hour
 * assignment in every organization week that contains a requested shift.
 */
public class AgentSchedCompliesWithMinMaxHours implements Validator 
{
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String CLASS_NAME = AgentSchedCompliesWithMinMaxHours.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);
    
    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception 
    {
        LOG.log(m_tracePriority, "Validation Rule: " + CLASS_NAME + " started");
        try
        {
            ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
            Date spStart = getDateRange(sbReq).getStartDate();
            Date spEnd = getDateRange(sbReq).getEndDate();
            List<TimeRange> allOrgWeeks = 
                getOrgWeeksContainDuration (getOrg(sbReq), spStart, spEnd);
            // Requires at least one week. If the range ends at or before the first week's start,
            // the list is empty and get(0) throws.
            Date firstOrgWeekStart = allOrgWeeks.get(0).getStartDate();
            Date lastOrgWeekEnd = allOrgWeeks.get(allOrgWeeks.size()-1).getEndDate();
            // Scheduled shifts are fetched across the full span of whole weeks, not just the
            // request's range, so each week total includes shifts outside the period.
            Collection<Event> requestedAndScheduledShiftAssns = 
                getRequestedAndScheduledShiftAssns(sbReq, firstOrgWeekStart, lastOrgWeekEnd);
            
            List<TimeRange> requestedOrgWeeks = 
                getOrgWeeksContainShifts(allOrgWeeks, getRequestedShiftAssignments(sbReq));
            // Weeks are checked in date order, and the first failing week stops the loop, so later
            // weeks are not reported.
            for (TimeRange checkedWeek : requestedOrgWeeks) 
            {
                ValidationResult result = validate (sbReq, requestedAndScheduledShiftAssns,checkedWeek);
                if (result != null)
                {
                    return result;
                }
                
            }
        }
        finally
        {
            // Runs even when validation throws, so every start log line gets a matching done line.
            LOG.log(m_tracePriority, "Validation Rule: " + CLASS_NAME + " done");
        }
        return null;
    }
    /**
     * @param sbReq
     * @param firstOrgWeekStart
     * @param lastOrgWeekEnd
     * @throws Exception
     */
    private Collection<Event> getRequestedAndScheduledShiftAssns(ShiftBidRequest sbReq,
        Date firstOrgWeekStart, Date lastOrgWeekEnd) throws Exception 
    {
        Collection<Event> requestedAndScheduledShiftAssns = 
            new ArrayList<Event>();
        // Requested assignments are merged with scheduled ones so that each week's hours count
        // both together.
        requestedAndScheduledShiftAssns.addAll(getRequestedShiftAssignments(sbReq));
        Collection<Event> allScheduledEvents = 
            getScheduledEvents(sbReq.getEmployeeID(), firstOrgWeekStart, lastOrgWeekEnd);
        requestedAndScheduledShiftAssns.addAll(allScheduledEvents);
        return requestedAndScheduledShiftAssns;
    }
    
    private TimeRange getDateRange(ShiftBidRequest sbReq) throws Exception 
    {
        return sbReq.getValidationCache().getDateRange();
    }
    
    private Organization getOrg(ShiftBidRequest sbReq) throws Exception {
        return sbReq.getValidationCache().getOrg();
    }
    private Collection<ShiftAssignment> getRequestedShiftAssignments(ShiftBidRequest sbReq) 
    {
        return sbReq.getOptMethods().getShiftAssignments();
    }
    
    protected Collection<Event> getScheduledEvents(ID employeeID, 
            Date startOfFirstWeek, Date endOfLastWeek) throws Exception 
    {
        return ValidationUtil.getEventsForWorkResourceByType(
            Event.EVENT_TYPE_SHIFT_ASSIGNMENT, employeeID, 
            startOfFirstWeek, endOfLastWeek);
    }
    
    protected Collection<WorkResourceMinMaxHour> getMinMaxHourAssignments(ShiftBidRequest sbReq, TimeRange week) 
    throws Exception 
    {
        return WfmManagerFactory.getEmpWorkRuleManager()
            .getMinMaxHourAssignments(sbReq.getEmployeeID(), 
                week.getStartDate(), week.getEndDate());
    }
    
    /**
     * @param sbReq
     * @param requestedAndScheduledShiftAssns
     * @param checkedWeek
     * @return
     * @throws Exception
     */
    private ValidationResult validate(ShiftBidRequest sbReq, 
        Collection<Event> requestedAndScheduledShiftAssns,
        TimeRange checkedWeek) 
    throws Exception 
    {
        // May be null when the employee has no min/max assignments at all; that null is passed on
        // to the conflict check unchanged.
        WorkResourceMinMaxHour wrMinMaxHour = 
            getMinMaxHourAssnForWeek(sbReq, checkedWeek);
        Collection<ShiftsConflict> minMaxResults = getMinMaxHourConflicts(
            sbReq, checkedWeek, wrMinMaxHour, requestedAndScheduledShiftAssns);
        // Only the first conflict is attached to the result, and the cast requires the conflict
        // object to be Serializable.
        if (minMaxResults != null && !minMaxResults.isEmpty())
        {
            return ValidationUtil.setSoftValidationResult(sbReq, 
                    "NONLOCALIZED_MESSAGE" , 
                    (Serializable) minMaxResults.iterator().next(), CLASS_NAME);
        }
        return null;
    }
    /**
     * @param sbReq
     * @param checkedWeek
     * @return
     */
    private WorkResourceMinMaxHour getMinMaxHourAssnForWeek(ShiftBidRequest sbReq,
        TimeRange checkedWeek) throws Exception 
    {
        Collection<WorkResourceMinMaxHour> minMaxAssns = 
            getMinMaxHourAssignments(sbReq,checkedWeek);
        // Having no assignments at all is allowed and yields null, whereas assignments that exist
        // but miss this week throw below and abort validation.
        if (minMaxAssns == null || minMaxAssns.isEmpty())
        {
            return null;
        }
        WorkResourceMinMaxHour wrMinMaxHour = RequestUtil.
            getMinMaxHourAssnOverlappingTimeRange(minMaxAssns, 
                checkedWeek.getStartDate(), checkedWeek.getEndDate());
        if ( wrMinMaxHour  == null )
        {
            throw new RuntimeException("No min/max hour assignments found: ID,starttime, endttime = "
                + sbReq.getID() + ',' + checkedWeek.getStartDate() + ',' + checkedWeek.getEndDate());
        }
        return wrMinMaxHour;
    }
    
    /**
     * get minmax hour conflicts between the given shift assignments for the 
     * given min max hour assignment
     * @param shiftAssns The shift assignments that potentially violate
     * the min max hour assignment
     * @return
     */
    private Collection<ShiftsConflict> getMinMaxHourConflicts(ShiftBidRequest sbReq, 
            TimeRange checkedWeek, WorkResourceMinMaxHour wrMinMaxHour, 
            Collection<Event> shiftAssns) throws Exception 
    {
        // Week ends are exclusive (they equal the next week's start), so one second is taken off
        // in the organization's time zone; for example, an end of Monday 00:00 becomes Sunday
        // 23:59:59.
        Calendar endCal = Calendar.getInstance(getOrg(sbReq).getTimeZone());
        endCal.setTime(checkedWeek.getEndDate());
        endCal.add(Calendar.SECOND, -1);
        
        return ShiftsUtil.getMinMaxHourConflicts(shiftAssns,
            wrMinMaxHour, checkedWeek.getStartDate(), endCal.getTime(), 
            getOrg(sbReq),
            null);// TODO: add category to shift bid requests.
    }

    /**
     * @param orgWeeks all orgWeeks that need to be inspected
     * @param events shifts requested that potentially violate
     * the min/max work rule
     * @return 
     */
    private List<TimeRange> getOrgWeeksContainShifts(List<TimeRange> orgWeeks, 
         Collection<ShiftAssignment> events) 
    throws Exception 
    {
        // Keeps only weeks that contain a requested, approved shift, so weeks with only scheduled
        // shifts are never checked.
        List<TimeRange> result = new ArrayList<TimeRange>();
        for (TimeRange thisWeek : orgWeeks) 
        {
            if (hasAssignments(thisWeek, events))
            {
                result.add(thisWeek);
            }
        }
        return result;
    }
    
    private List<TimeRange> getOrgWeeksContainDuration(Organization org, 
            Date start, Date end) throws Exception 
    {
        List<TimeRange> result = new ArrayList<TimeRange>();
        // The first week starts at or before the range start, so the range start is always
        // covered.
        Date firstOrgWeekStart = getStartOfOrgWeekContainsTime(org,start);
        Calendar cal = Calendar.getInstance(org.getTimeZone());
        cal.setTime(firstOrgWeekStart);
        Date weekStart = cal.getTime();
        // Adds 7-day weeks until a week start reaches the end, so the last week may run past it;
        // for example, with Sunday weeks, a Wednesday start and the following Thursday end give
        // two weeks.
        while (weekStart.before(end) )
        {
            TOCalcUtil.addDaysToCalendar(cal, 7);
            TimeRange thisWeek = new TimeRange(weekStart, cal.getTime());
            result.add(thisWeek);
            weekStart = cal.getTime();
        }
        return result;
    }
    
    private Date getStartOfOrgWeekContainsTime(Organization org, Date time) {
        Calendar cal = Calendar.getInstance(org.getTimeZone());
        cal.setTime(time);
        int nDay;
        // getWeekStartDate is compared with DAY_OF_WEEK, so it uses Calendar's numbering (Sunday =
        // 1). nDay is the number of days back to the latest week-start day; for example, with
        // Monday (2) as the week start, a Thursday (5) gives 3 and a Sunday (1) gives -1 + 7 = 6.
        if (cal.get(Calendar.DAY_OF_WEEK) != org.getWeekStartDate()) {
            nDay = cal.get(Calendar.DAY_OF_WEEK) - org.getWeekStartDate();
            if (nDay < 0)
            {
                nDay +=7;
            }
        } else if (cal.get(Calendar.HOUR)*60 < org.getDayBoundaryOffset())   {
            nDay = 7;
        } else {
            nDay = 0;
        }
        // Moves back to the week-start day, then applies the boundary offset through the minute
        // field.
        cal.add( Calendar.DAY_OF_YEAR, -1*nDay );
        cal.set(Calendar.MINUTE, org.getDayBoundaryOffset());
       
        return cal.getTime();
    }
    private boolean hasAssignments(TimeRange duration, 
        Collection<ShiftAssignment> shifts) 
    {
        for (ShiftAssignment assignment : shifts)
        {
            // Skips shifts that WorkRuleUtil finds outside the week or not approved.
            if (!WorkRuleUtil.isInPeriodAndApproved(
                assignment,duration.getStartDate(),duration.getEndDate(),0))
            {
                continue;
            }
            TimeRange assnDuration = new TimeRange(assignment.getStartTime(), assignment.getEndTime());
            // A week counts only when the overlap is positive, so a zero-length overlap does not
            // mark it.
            if (assnDuration.getOverlapDuration(duration) > 0)
            {
                return true;
            }
        }
        return false;
    }
    
}
