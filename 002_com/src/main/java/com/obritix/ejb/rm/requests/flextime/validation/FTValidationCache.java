/*
 * Per-request cache and lookup helper used while validating a flex time-off request. It extends
 * the time-off validation cache and keeps the request, from whose makeup entries it derives the
 * extra work periods that make up the time off: before the shift, after the shift and inside gaps.
 * It also loads shifts, calendar events, activities, hours of operation and approved flex
 * requests, and it can build a custom-shift request from a makeup entry. The list of validators
 * merges the inherited time-off validators, filtered to those that apply to flex, with the
 * flex-time validators configured for the organization. Lookups by ID return null after logging a
 * warning when the object is not found.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgr;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.AvaliableHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AvoidBlackoutsValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.EmployeeHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.RequestInPastValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffNotBeingSwappedValidationRule;
import com.obritix.ejb.rm.util.CustomShiftEJBUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FTValidationCache extends TOValidationCache {
    private static final Category LOG =
        Log.initCategory(FTValidationCache.class.getName());
    /**
     * Key under which the filing rule checker is stored in the inherited get/put store, so it is
     * built once per cache.
     */
    private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER";
    /**
     * The same request handed to the superclass; the makeup and event lookups below read its
     * makeup list and employee ID.
     */
    private TORequest tor;
  

    public FTValidationCache(TORequest tor) {
        super(tor);
        this.tor=tor;
    }

    private CustShiftReqMgr getCSRequestManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getCustShiftReqMgr();
    }

   

    private WorkRuleManager getWorkRuleManager() throws BbmEJBCreateException {
        return WfmManagerFactory.getWorkRuleManager(false);
    }

 

    @Cacheable
    public ShiftAssignment getShiftAssignmentByID(ID shiftAssignmentID) throws Exception {
        try {
            return getScheduleAccessManager().getShiftAssignmentByID(shiftAssignmentID);
        } catch (BbmObjectNotFoundException e) {
            LOG.warn("Could not find shift assignment for ID=" + shiftAssignmentID, e);
            return null;
        }
    }

    @Cacheable
    public ShiftOTExtension getShiftOTExtensionByID(ID shiftOTExtensionID) throws Exception {
        try {
            return getWorkRuleManager().getShiftOTExtensionByID(shiftOTExtensionID);
        } catch (BbmObjectNotFoundException e) {
            LOG.warn("Could not find shift OT extension for ID=" + shiftOTExtensionID, e);
            return null;
        }
    }
    @Cacheable
    public boolean isPublishedShiftInSync(ShiftAssignment sa) throws Exception {
        return CustomShiftEJBUtil.isPublishedShiftInSync(sa, getScheduleAccessManager());
    }

  

    @Override
    public FilingRuleChecker getFilingRuleChecker(Object requestObject) throws Exception{
    	// The first call builds the checker for the "flex-time" category from this request's
    	// organization, time off type, flex subtype and the cache's date range. Later calls return
    	// the stored checker regardless of which request is passed. Only a non-null stored value
    	// short-circuits, so a null from the helper leads to a rebuild on the next call.
    	TORequest request=(TORequest)requestObject;
    	FilingRuleChecker result = (FilingRuleChecker) get(FILING_RULE_CHECKER);
        if ( result != null){
        	return result;
        }
        result = FilingRuleCheckerHelper.getChecker(request.getCache().getOrg(),
                                                   "flex-time",
                                                    request.getTimeOffType(),
                                                    request.getFlexTimeRequestSubType(),
                                                    getDateRange()); 
        put(FILING_RULE_CHECKER, result);
        return result;
    
    }

          
    @Cacheable
    public List<TimeRange> getMakeupDurations() throws Exception {        
        List<TimeRange> makeupDurations =
                new ArrayList<TimeRange>();
        
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
            TimeRange timeRange = getMakeupDurationBeforeShift(flexMakeup);
            
            if (timeRange != null) {
                makeupDurations.add(timeRange);
            }
   
            timeRange = getMakeupDurationAfterShift(flexMakeup);        
            if (timeRange != null) {
                makeupDurations.add(timeRange);
            }
            
            if (flexMakeup.getFlexReqMakeupGaps() != null) {
                for (FlexReqMakeupGap gap : flexMakeup.getFlexReqMakeupGaps()) {
                    makeupDurations.add(getMakeupDurationInGap(gap));
                }
            }
        }
        
        // Sorting relies on TimeRange's natural ordering, so callers see the ranges in that order
        // rather than in makeup order.
        Collections.sort(makeupDurations);
        return Collections.unmodifiableList(makeupDurations);
    }

    /**
     * Only an entry with an after-shift activity yields a range. With a shift end of 17:00, a gap
     * of 15 and a duration of 60 minutes, the range is 17:15–18:15, so the gap is excluded.
     */
    private TimeRange getMakeupDurationAfterShift(FlexRequestMakeup flexMakeup) throws Exception {
        TimeRange timeRange = null;
        if (flexMakeup.getExtAfterActivityID() != null) {
            
            // Minutes are added in the organization's time zone so that calendar arithmetic
            // follows that zone.
            Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
            cal.setTime(flexMakeup.getShiftEndTime());
            cal.add(Calendar.MINUTE, flexMakeup.getExtAfterGap());
            
            Date afterStartTime = cal.getTime();
            cal.add(Calendar.MINUTE, flexMakeup.getExtAfterDuration());
            Date afterEndTime = cal.getTime();                            
            timeRange = new TimeRange(afterStartTime, afterEndTime);
        }
        return timeRange;
    }

    private TimeRange getMakeupDurationBeforeShift(FlexRequestMakeup flexMakeup) throws Exception {
        TimeRange timeRange = null;
        if (flexMakeup.getExtBeforeActivityID() != null) {
            Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
            cal.setTime(flexMakeup.getShiftStartTime());
            // Steps back over the gap and the duration together: with a shift start of 8:00, a gap
            // of 15 and a duration of 60, the start is 6:45 and the end 7:45, leaving the gap
            // between the makeup and the shift.
            cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
            
            Date beforeStartTime = cal.getTime();
            cal.add(Calendar.MINUTE, flexMakeup.getExtBeforeDuration());
            Date beforeEndTime = cal.getTime();
            
            timeRange = new TimeRange(beforeStartTime, beforeEndTime);
        }
        return timeRange;
    }

    /**
     * The gap offset is skipped first: a gap starting at 12:00 with an offset of 10 and a duration
     * of 30 gives 12:10–12:40.
     */
    private TimeRange getMakeupDurationInGap(FlexReqMakeupGap gap) throws Exception {
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        cal.setTime(gap.getExtGapStartTime());
        cal.add(Calendar.MINUTE, gap.getExtGapGap());
        Date start = cal.getTime();
        cal.add(Calendar.MINUTE, gap.getExtGapDuration());
        Date end = cal.getTime();
        return new TimeRange(start, end);
    }
     
    
    /**
     * Gives the same per-gap ranges as getMakeupDurationInGap, unsorted and modifiable. It calls
     * size() on each gap collection, so that collection must not be null.
     */
    public Collection<TimeRange> getMakeupInGapsDurations() throws Exception {
        Collection< TimeRange > makeupDurations = new ArrayList< TimeRange >();
        Date gapStartTime;
    
        // One Calendar is reused; setTime at each gap resets it before the minutes are added.
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
                 Collection<FlexReqMakeupGap> gaps = flexMakeup.getFlexReqMakeupGaps();
                 if (gaps.size() > 0) {
                     for (FlexReqMakeupGap gap: gaps) {
                         cal.setTime(gap.getExtGapStartTime());
                         cal.add(Calendar.MINUTE, gap.getExtGapGap());
                         gapStartTime = cal.getTime();
                         
                         cal.add(Calendar.MINUTE, gap.getExtGapDuration());
                         makeupDurations.add(new TimeRange(gapStartTime, cal.getTime()));
                     }
                 }
             }
         
  
         return makeupDurations;
     }
    
    /**
     * Unlike getMakeupDurations, these ranges include the gap and run up to the shift edge. A
     * start of 8:00 with a gap of 15 and a duration of 60 gives 6:45–8:00, and an end of 17:00
     * with the same values gives 17:00–18:15.
     */
    public Collection<TimeRange> getMakeupAndGapDurationsBeforeAndAfterShift()
            throws Exception {
        Collection< TimeRange > makeupDurations = new ArrayList< TimeRange >();
    
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
                 if (flexMakeup.getExtBeforeActivityID() != null) {
                     cal.setTime(flexMakeup.getShiftStartTime());
                     cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
                     makeupDurations.add(new TimeRange(cal.getTime(), flexMakeup.getShiftStartTime()));
                 }
                 if (flexMakeup.getExtAfterActivityID() != null) {
                     cal.setTime(flexMakeup.getShiftEndTime());
                     cal.add(Calendar.MINUTE, flexMakeup.getExtAfterGap() + flexMakeup.getExtAfterDuration());
                     makeupDurations.add(new TimeRange(flexMakeup.getShiftEndTime(), cal.getTime()));
                 }
             }

         return makeupDurations;
     }

    /**
     * Each range runs from the gap start through both the offset and the duration: 12:00 with 10
     * and 30 gives 12:00–12:40. Each gap collection must be non-null.
     */
    private Collection<TimeRange> getMakeupAndGapDurationsInShift() throws Exception {
        Collection< TimeRange > makeupDurations = new ArrayList< TimeRange >();
     
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
            for (FlexReqMakeupGap gap : flexMakeup.getFlexReqMakeupGaps()) {
                cal.setTime(gap.getExtGapStartTime());
                cal.add(Calendar.MINUTE, gap.getExtGapGap() + gap.getExtGapDuration());
                
                makeupDurations.add(new TimeRange(gap.getExtGapStartTime(), cal.getTime()));
            }              
        }
        
        return makeupDurations;
    }
    
    /**
     * Concatenates the edge ranges and then the in-shift ranges, with no sorting or merging of
     * overlaps.
     */
    public Collection<TimeRange> getMakeupAndGapDurations() throws Exception {
        List<TimeRange> makeupAndGapDurations = new ArrayList<TimeRange>();
        
        makeupAndGapDurations.addAll(getMakeupAndGapDurationsBeforeAndAfterShift());
        makeupAndGapDurations.addAll(getMakeupAndGapDurationsInShift());
        
        return makeupAndGapDurations;
    }
    
    /**
     * Sums only durations, not gaps, and reads the tor parameter rather than the field. Before and
     * after durations are added whether or not an activity ID is set. Example: before 30, after 45
     * and one gap of 20 give 95 minutes.
     */
    public int getTotalMakeupMinutes(TORequest tor) {
    	int minutes = 0;
        for (FlexRequestMakeup flex : tor.getFlexRequestMakeupList()) {
            minutes += flex.getExtBeforeDuration();
            minutes += flex.getExtAfterDuration();
            for (FlexReqMakeupGap gap : flex.getFlexReqMakeupGaps()) {
                minutes += gap.getExtGapDuration();
            }                        
        }
        return minutes;
     }
    /**
     * Gets hours of operation assigned to an organization during Time Off Request period
     * @param range TimeRange which defines the Time Off request range
     * @return hours of operation assigned to an organization during Time Off Request period
     * @throws Exception all exceptions
     */
    @Cacheable
    public Collection<OrganizationHOO> getHOOAssignmentsDuringPeriod(TimeRange range) throws Exception {
        // Wraps the hours of operation of this cache's organization within the range in an
        // unmodifiable view.
        return Collections.unmodifiableCollection(
                CacheUtilBBM.getOrganizationHOO(getOrg().getID(),
                                                range.getStartDate(),range.getEndDate()));
    }
    
   
    /**
     * Both the published and the unpublished shift lookups go through getShiftAssignments,
     * differing only in the event source.
     */
    @Cacheable
    public Collection<ShiftAssignment> getPublishedShiftAssignments(TimeRange duration)
            throws Exception {
        return getShiftAssignments(duration, true);
    }

    @Cacheable
    public Collection<ShiftAssignment> getUnPublishedShiftAssignments(TimeRange duration)
            throws Exception {
        return getShiftAssignments(duration, false);
    }
    
    /**
     * Both published and unpublished lookups keep only shift assignment events.
     */
    private Collection<ShiftAssignment> getShiftAssignments(TimeRange duration, boolean published)
            throws Exception {

        Collection<PlannedEvent> shifts;
        // The flag picks between the published and the full event lookup; both ask for shift
        // assignment events of the request's employee within the duration.
        if (published) {
            shifts = ValidationUtil.getPublishedEventsForWorkResourceByType(
                Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
                tor.getEmployeeID(),
                duration.getStartDate(),
                duration.getEndDate());
        }
        else {
            shifts = ValidationUtil.getEventsForWorkResourceByType(
                Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
                tor.getEmployeeID(),
                duration.getStartDate(),
                duration.getEndDate());
        }
        
        Collection<ShiftAssignment> shiftAssignments = new ArrayList<ShiftAssignment>();
        Iterator<PlannedEvent> it = shifts.iterator();

        while (it.hasNext()) {
            PlannedEvent obj =  it.next();

            // Keeps only shift assignment events, which makes the cast to ShiftAssignment below hold.
            if (obj.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                shiftAssignments.add((ShiftAssignment)obj);
            }
        }
        // The returned collection cannot be modified by callers.
        return Collections.unmodifiableCollection(shiftAssignments);
    }
    
    /**
     * Published and unpublished calendar events share getCalendarEvents, differing only in the
     * published flag.
     */
    @Cacheable
    public Collection<CalendarEventAssignment> getPublishedCalendarEvents(TimeRange duration)
            throws Exception {

        return getCalendarEvents(duration, true);
    }

    @Cacheable
    public Collection<CalendarEventAssignment> getUnPublishedCalendarEvents(TimeRange duration)
            throws Exception {

        return getCalendarEvents(duration, false);
    }
    
    private Collection<CalendarEventAssignment> getCalendarEvents(TimeRange duration,
                                                                  boolean published)
            throws Exception {
        // Both lookups ask for the calendar event types, and the filter below keeps those same types.
        Collection<PlannedEvent> shifts = published? 
                ValidationUtil.getPublishedEventsForWorkResourceByType(
                    Event.EVENT_TYPE_ALL_CALENDAR_EVENTS,
                    tor.getEmployeeID(),
                    duration.getStartDate(),
                    duration.getEndDate()) :
                        ValidationUtil.getEventsForWorkResourceByType(
                            Event.EVENT_TYPE_ALL_CALENDAR_EVENTS,
                            tor.getEmployeeID(),
                            duration.getStartDate(),
                            duration.getEndDate());            
        
        Collection<CalendarEventAssignment> calendarEvents = new ArrayList<CalendarEventAssignment>();
        Iterator<PlannedEvent> it = shifts.iterator();

        while (it.hasNext()) {
            PlannedEvent obj =  it.next();            
            int eventType = obj.getEventType();
            // keep only the calendar event types
            if (eventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT ||
                eventType == Event.EVENT_TYPE_TIME_OFF || 
                eventType == Event.EVENT_TYPE_UNAVAILABILITY) {
                // Time off, unavailability and calendar event assignment events are all cast to
                // CalendarEventAssignment, so each of these types must be that class.
                calendarEvents.add((CalendarEventAssignment)obj);
            }
        }
        
       
        return Collections.unmodifiableCollection(calendarEvents);
    }  
    @Cacheable
    public Collection<Activity> getActivitiesFromIDs(Collection<ID> activityIDs)
            throws Exception {
        ActivityManager activityManager = WfmManagerFactory.getActivityManager();
        return Collections.unmodifiableCollection(activityManager.findActivities(activityIDs));
    }

   
    @Cacheable
    public Activity getActivityByID(ID activityID) throws Exception {
        ActivityManager activityManager = WfmManagerFactory.getActivityManager();
        return activityManager.findActivityById(activityID);
    }
    @Override
    public Collection<String> getValidators() throws Exception {
            Collection<String> allConfiguredValidators = new ArrayList<String>();
            allConfiguredValidators.addAll(filterUnapplicableTimeOffValidators(super.getValidators()));
            allConfiguredValidators.addAll(getValidators(getOrgID() , "flex-time"));
            return allConfiguredValidators;
    }
    /*
    * Keep only the time off validators which apply to flex requests
    */
   protected Collection<String> filterUnapplicableTimeOffValidators(Collection<String> timeOffValidatorsOnFlexActivity){
       // Works on a copy so the caller's collection is untouched; retainAll keeps the original
       // order. Inherited names [X, AvoidBlackouts, Y] reduce to [AvoidBlackouts] when only that
       // one is in the applicable list.
       Collection<String> applicableTimeOffValidatorsOnFlexRequest=getApplicableTimeOffValidatorsOnFlexRequest();
       Collection<String> filteredValidators=new ArrayList<String>(timeOffValidatorsOnFlexActivity);
       filteredValidators.retainAll(applicableTimeOffValidatorsOnFlexRequest);
       return filteredValidators;
   }
   /**
    * Fixed list of the five time-off rule class names that also apply to flex requests.
    */
   protected Collection<String> getApplicableTimeOffValidatorsOnFlexRequest(){
       return (Arrays.asList(AvaliableHoursValidationRule.class.getName(),AvoidBlackoutsValidationRule.class.getName(),
               EmployeeHoursValidationRule.class.getName(),TimeOffNotBeingSwappedValidationRule.class.getName(),RequestInPastValidationRule.class.getName()));
   }
    /**
     * Builds a regular-shift-change custom-shift request from one makeup entry. It copies shift
     * times, the extension activities, gaps and durations, the gap entries and the aggregated
     * request. Extension IDs are left null and every OT flag is false.
     */
    public CustShiftReq createCustShiftReqFromMakeup(FlexRequestMakeup makeup, TORequest toReq) throws Exception {
        CustShiftReq custShiftReq = new CustShiftReq(CustShiftReq.getDetailLevelForValidation());
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        
        boolean useAdjustedShiftStartTime = false;
        List<TOChoice> toChoices = toReq.getRequestChoiceList();
        // Only the first choice is used; an empty choice list throws NoSuchElementException.
        TOChoice toChoice = toChoices.iterator().next();

        // makeup after the shift only, while the time off starts the shift
        if (makeup.getShiftStartTime().equals(toChoice.getStartDate()) &&
            makeup.getExtAfterActivityID() != null &&
            makeup.getExtBeforeActivityID() == null) {
            TimeRange range = new TimeRange(toChoice.getStartDate(), toChoice.getEndDate());            
            cal.setTime(makeup.getShiftStartTime());
            // The long duration in minutes is narrowed to int for Calendar.add.
            cal.add(Calendar.MINUTE, Long.valueOf(range.getDurationMin()).intValue());
            useAdjustedShiftStartTime = true;
        }
        
        custShiftReq.setSPID(makeup.getSPID());
        custShiftReq.setStartTime(makeup.getStartTime());
        custShiftReq.setEndTime(makeup.getEndTime());
        custShiftReq.setIsOT(false);
        custShiftReq.setSubType(CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt());
        
        // when the time off period marks the beginning of the shift, the shift
        // starts after the time off
        custShiftReq.setShiftStartTime(useAdjustedShiftStartTime ? cal.getTime() 
                                       : makeup.getShiftStartTime());
        custShiftReq.setShiftEndTime(makeup.getShiftEndTime());
        
        custShiftReq.setShiftAssignmentID(makeup.getShiftAssignmentID());
        custShiftReq.setExtBeforeID(null);
        custShiftReq.setExtBeforeActivityID(makeup.getExtBeforeActivityID());
        custShiftReq.setExtBeforeIsOT(false);
        custShiftReq.setExtBeforeGap(makeup.getExtBeforeGap());
        custShiftReq.setExtBeforeDuration(makeup.getExtBeforeDuration());
        custShiftReq.setExtAfterID(null);
        custShiftReq.setExtAfterActivityID(makeup.getExtAfterActivityID());
        custShiftReq.setExtAfterIsOT(false);
        custShiftReq.setExtAfterGap(makeup.getExtAfterGap());
        custShiftReq.setExtAfterDuration(makeup.getExtAfterDuration());
        
        // copy gaps
            Collection<FlexReqMakeupGap> fGaps = makeup.getFlexReqMakeupGaps();
            
            if (fGaps != null && !fGaps.isEmpty()) {            
                for(FlexReqMakeupGap fg : fGaps){
                    CustShiftReqGap cg = new CustShiftReqGap();
                    cg.setExtGapActivityID(fg.getExtGapActivityID());
                    cg.setExtGapDuration(fg.getExtGapDuration());
                    cg.setExtGapStartTime(fg.getExtGapStartTime());
                    cg.setExtGapEndTime(fg.getExtGapEndTime());
                    cg.setExtGapGap(fg.getExtGapGap());
                    // Each copied gap is attached as a child object of the custom-shift request.
                    custShiftReq.createChildObject(0, cg);
                }
            }
            
            // copy in the aggregated requests
            custShiftReq.setAggregatedRequest(toReq.getAggregatedRequest());

        return custShiftReq;
    
    }
    
    /**
     * Asks the flex-time manager for the IDs of the employee's approved flex requests in the
     * range. Only when there are any does it load the requests and cast each one to TORequest. It
     * returns an empty, modifiable list when none are found.
     */
    public Collection<TORequest> getApprovedFlexRequests(ID employeeID,
                                                             TimeRange timeOffRange) throws Exception {
            Collection<TORequest> results = new ArrayList<TORequest>();
            FlexTimeRequestManager mgr = RequestUtil.getFlexTimeRequestMgr(null, null);
            Collection<ID> requestIDs = mgr.getApprovedFlexRequestIDs(employeeID,
                                                                      timeOffRange,
                                                                      true);
            if (!requestIDs.isEmpty()) {
                // detail level of the loaded requests
                Collection<RequestAggregate> requests = mgr.getRequestsByIDs(requestIDs,268435457L);
                for(RequestAggregate request : requests) {
                    // The cast requires every loaded aggregate to be a TORequest.
                    results.add((TORequest)request);
                }
            }
            return results;
        }
}
