package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * customized validation rule: Max Shift Duration
 * This is the maximum paid duration of shift that can exist in an organisation day (or in any 24 hours),
 * which includes the new shift requested by employee. If it is calculated that this is > than the
 * configured value, a soft validation result with an error message is returned.
 * */
public class MaxShiftDurationOfFlexRequestPerDayRule implements Validator {

    private static final String CLASS_NAME = MaxShiftDurationOfFlexRequestPerDayRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);
    
    public static final String FT_MAX_SHIFT_DURATION_VALUE = "FT_MAX_SHIFT_DURATION_VALUE";
    public static final String FT_MAX_SHIFT_DURATION_UNIT = "FT_MAX_SHIFT_DURATION_UNIT";
    
    public static final int MAX_SHIFT_DURATION_UNIT_ORGHOO = 0;
    public static final int MAX_SHIFT_DURATION_UNIT_24HOURS = 1;
    
    public static final ID RULE_ID = new ID(-194074);
    
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        }
        
        TORequest toRequest = (TORequest)validatable;
        
        
        ID orgID = toRequest.getCache().getOrg().getID();
        Map ruleParams = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
        
        int maxDuration = ((Integer)ruleParams.get(FT_MAX_SHIFT_DURATION_VALUE)).intValue();
        int unit = ((Integer)ruleParams.get(FT_MAX_SHIFT_DURATION_UNIT)).intValue();
        
        ValidationResult result;
        // Any unit other than 0 uses the 24-hour sliding window check.
        if(MAX_SHIFT_DURATION_UNIT_ORGHOO==unit)
        	result = verifyOrgDayShiftDuration(toRequest, maxDuration);
        else
        	result = verify24HourShiftDuration(toRequest, maxDuration);
        
        return result;
    }

	protected ValidationResult verifyOrgDayShiftDuration(TORequest toRequest, int maxDuration) throws Exception {
		ValidationResult result = null;
    	FTValidationCache ftCache = getFTValidationCache(toRequest);
    	
    	TimeZone orgTZ = getTimeZone(toRequest);
    	
    	int orgDayBoundaryOffset = getOrg(toRequest).getDayBoundaryOffset(); // in minutes
    	
    	for (FlexRequestMakeup makeup : toRequest.getFlexRequestMakeupList()) {
    		TimeRange orgDayBoundaryTimeRange = getOrgDayBoundaryWithOffsetTimeRange(makeup.getShiftStartTime(), orgTZ, orgDayBoundaryOffset);
    		
            // The same day range is used both to fetch shifts and to clip their paid time, so
            // shifts outside the organisation day add nothing.
            int shiftDuration = getPaidDurationOfShiftsInTimeRange(ftCache, toRequest, makeup, orgDayBoundaryTimeRange, orgDayBoundaryTimeRange);
            
            int unpaidDurationFromCalendarEvents = getUnpaidDurationFromUnpaidCalendarEvents(toRequest, makeup, orgDayBoundaryTimeRange);
            
    		// The org-day check subtracts unpaid time and must exceed the maximum strictly; equal
    		// to the maximum passes.
    		if((shiftDuration - unpaidDurationFromCalendarEvents) > maxDuration){
				result = ValidationUtil.setSoftValidationResult(toRequest, "FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_ORG_DAY",
						Integer.valueOf(shiftDuration), String.valueOf(maxDuration), CLASS_NAME);
				
				break;
			}
    	}
		
		return result;
	}
    
	// a 24-hour window is moved in 15-minute steps over the shifts around each makeup
	protected ValidationResult verify24HourShiftDuration(TORequest toRequest,	int maxDuration) throws Exception {
		FTValidationCache ftCache = getFTValidationCache(toRequest);
		
		ValidationResult result = null;
		
		TimeZone orgTZ = getTimeZone(toRequest);
		Calendar startCal = Calendar.getInstance(orgTZ);
		Calendar iterCal = Calendar.getInstance(orgTZ);
		
    	for (FlexRequestMakeup makeup : toRequest.getFlexRequestMakeupList()) {
    		
    		TimeRange _24HrsTimeRange = get24HoursTimeRange(makeup.getShiftStartTime(), makeup.getShiftEndTime(), orgTZ);
    		
            Collection<ShiftAssignment> shiftAssignments = getPublishedShiftAssignments(ftCache, _24HrsTimeRange);
            
            CustShiftReq custShiftReq = ftCache.createCustShiftReqFromMakeup(makeup, toRequest);
            CustShiftValidationCache cusShiftCache = new CustShiftValidationCache(custShiftReq);
            
            startCal.setTime(getPeriodStartDate(shiftAssignments, custShiftReq));
            // The window starts 24 hours before the earliest relevant shift start, so the first
            // position ends exactly where that shift begins.
            startCal.add(Calendar.HOUR, -24); // first segment to start as 24 hours back of the shift period
            iterCal.setTime(startCal.getTime());
            iterCal.add(Calendar.HOUR, 24); // one segment is 24 hours
            
            Date endPeriod = getPeriodEndDate(shiftAssignments, custShiftReq);
            // Read once; each window below counts only the unpaid time inside it.
            Collection<CalendarEventAssignment> calendarEventsWithinMakeup = getCalendarEventsWithinMakeup(toRequest, makeup);
            
            // The window slides in 15-minute steps until its start reaches the period end, so
            // every 24-hour window touching the period is checked; over a 9-hour period that is
            // (24+9)*4 = 132 positions.
            while(startCal.getTime().before(endPeriod)){
            	
                int shiftDuration = 0;
                for (ShiftAssignment sAssgn : shiftAssignments) {
                    shiftDuration += cusShiftCache.getPaidDurationForSegment(sAssgn, startCal.getTime(), iterCal.getTime());
                }
                
				// The makeup and unpaid durations are measured against the current window, so only
				// the parts inside it are counted.
				int durationOfMakeups = getMakeupDurationWithInTimeRange(makeup,
						new TimeRange(startCal.getTime(), iterCal.getTime()));
				int unpaidDurationFromCalendarEvents = getUnpaidDurationFromUnpaidCalendarEvents(toRequest, makeup,
						calendarEventsWithinMakeup, new TimeRange(startCal.getTime(), iterCal.getTime()));
                
				if((shiftDuration + durationOfMakeups - unpaidDurationFromCalendarEvents)
						> maxDuration){
                	
                	// need error message
    				result = ValidationUtil.setSoftValidationResult(toRequest, "FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_24HRS",
    						Integer.valueOf(shiftDuration), String.valueOf(maxDuration), CLASS_NAME);

    				// we do not want other error messages!
    				break;
                }

                startCal.add(Calendar.MINUTE, 15);
                iterCal.add(Calendar.MINUTE, 15);
            }
            
            // Stops at the first makeup that fails, so only one message is ever returned.
            if(result!=null)
            	return result; // if one makeup already gave error message
		}
		
		return result;
	}
    
    private Date getPeriodEndDate(Collection<ShiftAssignment> saColl, CustShiftReq custShiftReq) {
    	
    	// Likewise the first shift starting strictly inside the request extends the period end to
    	// that shift's end; shifts touching the request boundaries exactly are ignored.
    	for (ShiftAssignment sAssgn : saColl) {
			if(sAssgn.getStartTime().after(custShiftReq.getStartTime())
					&&
				sAssgn.getStartTime().before(custShiftReq.getEndTime())){
				// first shift that starts inside the new request
				return sAssgn.getEndTime();
			}
		}
    	
    	return custShiftReq.getEndTime(); // nothing is leaking out of request
	}
    
    private Date getPeriodStartDate(Collection<ShiftAssignment> saColl, CustShiftReq custShiftReq) {
    	
    	// Only the first shift, in collection order, that ends strictly inside the request is
    	// used; a shift that overlaps the request start pulls the start of the checked period back
    	// to its own start.
    	for (ShiftAssignment sAssgn : saColl) {
			if(sAssgn.getEndTime().after(custShiftReq.getStartTime())
					&&
				sAssgn.getEndTime().before(custShiftReq.getEndTime())){
				// first shift that ends inside the new request
				return sAssgn.getStartTime();
			}
		}
    	
    	return custShiftReq.getStartTime(); // nothing is leaking before request
	}

	private int getPaidDurationOfShiftsInTimeRange(FTValidationCache ftCache,
			TORequest toRequest, FlexRequestMakeup makeup,
			TimeRange intervalTimeRange, TimeRange orgDayBoundaryTimeRange) throws Exception {
		CustShiftReq custShiftReq = ftCache.createCustShiftReqFromMakeup(makeup, toRequest);
		
		CustShiftValidationCache cusShiftCache = new CustShiftValidationCache(custShiftReq);
		
		Collection<ShiftAssignment> shiftAssignments = getPublishedShiftAssignments(ftCache, intervalTimeRange);
		
		int durationOfShifts = getPaidDurationOfShiftsInTimeRange(cusShiftCache,shiftAssignments, orgDayBoundaryTimeRange);
		
		int durationOfMakeups = getMakeupDurationWithInTimeRange(makeup, orgDayBoundaryTimeRange);
		
		return durationOfShifts + durationOfMakeups;
	}
	
	private int getPaidDurationOfShiftsInTimeRange(CustShiftValidationCache cusShiftCache,
			Collection<ShiftAssignment> shiftAssignments,
			TimeRange orgDayBoundaryTimeRange) throws BbmObjectNotFoundException,
			BbmFinderException, RemoteException, BbmException {
		
    	int paidDuration = 0;
    	for (ShiftAssignment shiftAssignment : shiftAssignments) {
    		// each shift from ORG DAY
			if(TimePeriodUtil.overlap(shiftAssignment.getStartTime(),
										shiftAssignment.getEndTime(), 
										orgDayBoundaryTimeRange.getStartDate(),
										orgDayBoundaryTimeRange.getEndDate())){
				paidDuration += cusShiftCache.getPaidDurationForSegment(
						shiftAssignment, 
						orgDayBoundaryTimeRange.getStartDate(),
						orgDayBoundaryTimeRange.getEndDate());
			}
		}
		return paidDuration;
	}

	private int getMakeupDurationWithInTimeRange(FlexRequestMakeup makeup,
			TimeRange timeRange) {
		double makeupDurationInTimeRange = 0;

        TimeRange extBeforeTimeRange = makeup.getExtBeforeTimeRange();
        if (extBeforeTimeRange != null){
        	makeupDurationInTimeRange =
        			timeRange.getOverlapDuration(extBeforeTimeRange);
        }

        TimeRange extAfterTimeRange = makeup.getExtAfterTimeRange();
        if (extAfterTimeRange != null) {
        	
        	makeupDurationInTimeRange +=
        			timeRange.getOverlapDuration(extAfterTimeRange);
        }
        
		// The cast binds before the division, so the summed milliseconds are truncated to int and
		// then divided; 90 seconds of overlap gives 1 minute.
		return (int) makeupDurationInTimeRange / (60*1000);
	}

	private TimeRange getOrgDayBoundaryWithOffsetTimeRange(Date shiftStartTime, TimeZone orgTZ, int orgDayBoundaryOffset) {
    	Calendar startCal = Calendar.getInstance(orgTZ);
    	startCal.setTime(shiftStartTime);
    	// Milliseconds are not cleared, so the boundary keeps the millisecond part of the shift
    	// start.
    	startCal.set(Calendar.HOUR_OF_DAY, 0); // midnight
    	startCal.set(Calendar.MINUTE, 0);
    	startCal.set(Calendar.SECOND, 0);
    	
    	// Midnight is taken in the organisation time zone before the offset is applied; an offset
    	// of 360 makes the day run from 06:00 to 06:00 the next day.
    	startCal.add(Calendar.MINUTE, orgDayBoundaryOffset); // offset in minutes added
    	if (startCal.getTime().after(shiftStartTime)) {
    		startCal.add(Calendar.HOUR, -24); // shift belongs to the previous org day
    	}
    	
    	Calendar endCal = Calendar.getInstance(orgTZ);
    	endCal.setTime(startCal.getTime());
    	endCal.add(Calendar.HOUR, 24);  // one day
    	
		return new TimeRange(startCal.getTime(), endCal.getTime());
	}
	
	private TimeRange getOrg24HoursTimeRange(Date shiftStartTime, TimeZone orgTZ) {
    	Calendar startCal = Calendar.getInstance(orgTZ);
    	startCal.setTime(shiftStartTime);
    	startCal.set(Calendar.HOUR_OF_DAY, 0); // midnight
    	startCal.set(Calendar.MINUTE, 0);
    	startCal.set(Calendar.SECOND, 0);
    	
    	Date orgDayStart = startCal.getTime();
    	
    	startCal.add(Calendar.HOUR, 24);  // one day
    	
		return new TimeRange(orgDayStart, startCal.getTime());
	}
	
	private TimeRange get24HoursTimeRange(Date shiftStartTime, Date endStartTime, TimeZone orgTZ) {
    	Calendar startCal = Calendar.getInstance(orgTZ);
    	startCal.setTime(shiftStartTime);
    	startCal.set(Calendar.HOUR_OF_DAY, 0); // midnight
    	startCal.set(Calendar.MINUTE, 0);
    	startCal.set(Calendar.SECOND, 0);
    	 
    	// need minus one day at the beginning
    	startCal.add(Calendar.HOUR, -24);
    	
    	Calendar endCal = Calendar.getInstance(orgTZ);
    	endCal.setTime(endStartTime);
    	endCal.add(Calendar.HOUR, 24);  // one day after the shift end
    	
		return new TimeRange(startCal.getTime(), endCal.getTime());
	}
	
	private Collection<CalendarEventAssignment> getCalendarEventsWithinShift(
			TimeRange shiftTimeRange,
			Collection<CalendarEventAssignment> eventsInShiftRange) {
		List<CalendarEventAssignment> overlappedEvents = new ArrayList<CalendarEventAssignment>();
		// One TimeRange is reused for every event to avoid new objects; it is never kept in the
		// returned list.
		TimeRange eventTimeRange = new TimeRange(new Date(), new Date());
		
		for (CalendarEventAssignment event:eventsInShiftRange) {
			eventTimeRange.setStartDate(event.getStartTime());
			eventTimeRange.setEndDate(event.getEndTime());
			if (shiftTimeRange.getOverlapInterval(eventTimeRange) != null
					&&
			    !eventTimeRange.isInstant()){
				overlappedEvents.add(event);
			}
		}
		return overlappedEvents;
	}
    
    /**
     * Returns the unpaid duration of all unpaid calendar events (where employees were not working within a shift)
     * @param tor the time off request
     * @param makeup The flex time request makeup
     * @param timeRange only the unpaid time inside this range is counted
     * @return The total unpaid time which employee won't be working in a Shift
     * @throws Exception
     */
    private int getUnpaidDurationFromUnpaidCalendarEvents(TORequest tor, FlexRequestMakeup makeup, TimeRange timeRange) throws Exception {
        return getUnpaidDurationFromUnpaidCalendarEvents(tor, makeup, getCalendarEventsWithinMakeup(tor, makeup), timeRange);
    }

    /**
     * Returns the published calendar events within the range that covers both the makeup and its shift
     */
    private Collection<CalendarEventAssignment> getCalendarEventsWithinMakeup(TORequest tor, FlexRequestMakeup makeup) throws Exception {
    	// range covers both the makeup and its shift
        TimeRange shiftTimeRange = new TimeRange(
        							DateUtil.minOfTwoDates(makeup.getStartTime(), makeup.getShiftStartTime()),
        							DateUtil.maxOfTwoDates(makeup.getEndTime(), makeup.getShiftEndTime())
        										);
        Collection<CalendarEventAssignment> eventsInShiftTimeRange = getPublishedCalendarEvents(tor, shiftTimeRange);
        return getCalendarEventsWithinShift(shiftTimeRange, eventsInShiftTimeRange);
    }
    
    /**
     * Returns the unpaid duration of all unpaid calendar events (where employees were not working within a shift)
     * @param tor the time off request
     * @param makeup The flex time request makeup
     * @param shiftEventsWithinShiff the calendar events overlapping the shift
     * @param timeRange only the unpaid time inside this range is counted
     * @return The total unpaid time which employee won't be working in a Shift
     * @throws Exception
     */
    private int getUnpaidDurationFromUnpaidCalendarEvents(TORequest tor, FlexRequestMakeup makeup, Collection<CalendarEventAssignment> shiftEventsWithinShiff, TimeRange timeRange) throws Exception {
        int unpaidDuration = 0;
        
        TimeRange beforeExtTimeRange = makeup.getExtBeforeTimeRange();
        TimeRange afterExtTimeRange = makeup.getExtAfterTimeRange();
        TimeRange mainShiftTimeRange = new TimeRange(makeup.getShiftStartTime(), makeup.getShiftEndTime());
        
        for (CalendarEventAssignment event : shiftEventsWithinShiff) {
            if (isUnpaidCalendarEvent(tor, event)) {
            
                TimeRange eventTimeRange = timeRange.getOverlapInterval(new TimeRange(event.getStartTime(), event.getEndTime()));
                if (eventTimeRange == null)
                    continue; // event lies outside the range
                
                // Unpaid overlap is counted separately against the before extension, after
                // extension and main shift, each truncated to whole minutes.
                if (beforeExtTimeRange != null && eventTimeRange.getOverlapInterval(beforeExtTimeRange) != null) {
                    long overlappedInMili = eventTimeRange.getOverlapDuration(beforeExtTimeRange);
                    unpaidDuration += (int) (overlappedInMili / (1000 * 60));
                }

                if (afterExtTimeRange != null && eventTimeRange.getOverlapInterval(afterExtTimeRange) != null) {
                    long overlappedInMili = eventTimeRange.getOverlapDuration(afterExtTimeRange);
                    unpaidDuration += (int) (overlappedInMili / (1000 * 60));
                }

                if (eventTimeRange.getOverlapInterval(mainShiftTimeRange) != null) {
                    long overlappedInMili = eventTimeRange.getOverlapDuration(mainShiftTimeRange);
                    unpaidDuration += (int) (overlappedInMili / (1000 * 60));
                }
            }
        }
        
        return unpaidDuration;
    }

    private boolean isUnpaidCalendarEvent(TORequest tor, CalendarEventAssignment event) throws Exception {
        // event types 512 and 1024 are always unpaid
        if (event.getEventType() == 512 || event.getEventType() == 1024) {
            return true;
        }
        // activity events are unpaid when their activity is not paid
        if (event.getEventType() == 64) {
            Activity activity = getActivityByID(tor, event.getActivityID());
            // An activity that cannot be found is treated as paid, so the event adds no unpaid
            // time.
            if (activity != null && !activity.isPaid()) {
                return true;
            }
        }
        return false;
    }
	
	 protected ShiftAssignment getNewShiftAssignToBeCreated(CustShiftValidationCache cusShiftCache, 
	            CustShiftReq custShiftReq) throws Exception {
	        return cusShiftCache.getNewShiftAssignToBeCreated(custShiftReq, cusShiftCache.getScheduleAccessManager());
	    }
	 
	 protected Collection<ShiftAssignment> getPublishedShiftAssignments(FTValidationCache cache, TimeRange duration) throws Exception {
			return cache.getPublishedShiftAssignments(duration);
     }
	 
	 protected FTValidationCache getFTValidationCache(TORequest toRequest) {
	        return (FTValidationCache) toRequest.getCache();
	    }
	 
	 protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
	        return RmManagerFactory.getInstance().getValidationRuleManager();
	    } 
	 
	    protected TimeZone getTimeZone(TORequest tor) throws Exception {
	        return getFTValidationCache(tor).getOrg().getTimeZone();
	    }

		protected Organization getOrg(TORequest tor) throws Exception {
	        return getFTValidationCache(tor).getOrg();
	    }

		protected Collection<CalendarEventAssignment> getPublishedCalendarEvents(TORequest tor, TimeRange eventsDuration) throws Exception {
	        return getFTValidationCache(tor).getPublishedCalendarEvents(eventsDuration);
	    }
	    
	    public Activity getActivityByID(TORequest tor, ID activityID) throws Exception {
	        return getFTValidationCache(tor).getActivityByID(activityID);
	    }
}
