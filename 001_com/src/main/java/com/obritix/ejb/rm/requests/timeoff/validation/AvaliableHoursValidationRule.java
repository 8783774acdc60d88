/*
 * Checks that the choices of a time off request fit within the hours still available in the
 * employee's time off pool, and attaches a soft validation result to each choice that does not
 * fit. For interval pools it asks TimeOffIntervalAllocationUtil which choices fail, matching them
 * by ID. For daily pools it groups the future choices into processing ranges, builds per-day
 * buckets of allocated calendar hours for each range, subtracts the hours already scheduled, and
 * compares each choice's hours per day against what is left. Unavailability requests and a null
 * choice group are skipped, and a missing pool flags every choice.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffRequestChoiceSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoiceGroup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class will validate TOChoiceGroups to verify that the choices contained in the choice group have available hours associated with the TO pool assigned to the TOR.
 * 
 */
public class AvaliableHoursValidationRule extends TimeoffValidationRule {
	
	private static final String CLASSNAME = AvaliableHoursValidationRule.class.getName();
	private static final Category LOG = Log.initCategory(CLASSNAME);
	/**
	 * Ten days in milliseconds, 10*24*60*60*1000 = 864,000,000. It serves both as the range length
	 * limit and as the overlap allowance when choices are grouped into processing ranges.
	 */
	private static final long TEN_DAYS_DURATION = 10*24*60*60*1000l;
	/**
	 * 
	 * @see com.obritix.ejb.rm.requests.timeoff.validation.TimeoffValidationRule#validateTimeOffChoiceGroup(TORequest, TOChoiceGroup)
	 */
	@Override
	protected void validateTimeOffChoiceGroup(TORequest request, TOChoiceGroup choiceGroup) throws Exception {
		String methodName = "processTimeOffChoiceGroup";
		logEnter(methodName, request);

        if (request.isUnavailability())
        {
        	logExit(methodName, null); // don't check unavailability
        	return;
        }
        
        if (choiceGroup == null)
        {
        	//we need the entire choiceGroup
        	logExit(methodName, null);
        	return;
        }

        validateAvailableHours(request, choiceGroup);

        logExit(methodName, null);
	}

	/**
	 * Runs the interval pool check and then the daily pool check. Both run for one request when
	 * both TORequestUtil tests are true, but a missing pool in either branch ends the method once
	 * the choices are flagged.
	 */
	void validateAvailableHours(TORequest request, TOChoiceGroup choiceGroup) throws Exception {
		String methodName = "validateAvailableHours";
		logEnter(methodName, request);

		// validate interval pool scheduled hours.
    	if (TORequestUtil.isUseIntervalTOPool(request)) {
    		// With no pool there are no hours to compare against, so each choice gets
    		// TO_POOL_NOT_ASSIGNED and no hours are checked.
    		if (request.getCache().getTOPool() == null) {
    			for (TOChoice choice : choiceGroup.getChoices()) {
    				ValidationUtil.setSoftValidationResult(choice, 
                            "TO_POOL_NOT_ASSIGNED", 
                            request.getCache().getEmployeeNameByID(), 
                            choice.getStartDate(), 
                            choice.getEndDate(), 
                            CLASSNAME);
    			}
    			logExit(methodName, "");
    			return;
    		}
    		checkAvailableHoursForIntervalPool(request, choiceGroup);
    	}

		// validate general pool scheduled/in-pending hours.
    	if (TORequestUtil.isUseDailyTOPool(request)) {
    		if (request.getCache().getTOPool() == null) {
    			for (TOChoice choice : choiceGroup.getChoices()) {
		            ValidationUtil.setSoftValidationResult(choice, 
		                    "TO_POOL_NOT_ASSIGNED", 
		                    request.getCache().getEmployeeNameByID(), 
		                    choice.getStartDate(), 
		                    choice.getEndDate(), 
		                    CLASSNAME);
    			}
    			logExit(methodName, "");
    			return;
    		}
    		
    		// only activities that affect the availability of this pool are validated
	    	List<ID> activityList = (List) TOCalendarUtil.getListOfDailyPoolAllotmentActivities();
	    	// A null list, or a request type that is not in it, skips the daily check; the same
	    	// list later limits which scheduled hours are subtracted.
	    	if(activityList != null && activityList.contains(request.getTimeOffType())){
	
	            // group the choices into as few processing ranges as possible
	            ArrayList<TimeRange> processingRangeCollection = calculateProcessingRanges(request, choiceGroup);
	            // Past choices add no ranges, so an empty collection leaves nothing to check.
	            if (processingRangeCollection != null && !processingRangeCollection.isEmpty()){
		            checkAvailableHoursForPeriodDaily(request, choiceGroup, processingRangeCollection, activityList);
	            }
	    	}
	        
        } //isUseDailyTOPool
    	logExit(methodName, request);
    }

    /**
     * The buckets are rebuilt for each processing range, so remaining hours never carry from one
     * range into the next. A choice is compared only within a range that contains it entirely.
     */
    void checkAvailableHoursForPeriodDaily(TORequest request, TOChoiceGroup choiceGroup, ArrayList<TimeRange> processingRangeCollection, List<ID> activityList)
    throws Exception {
    	String methodName = "checkAvailableHoursForPeriodDaily";
    	logEnter(methodName, request);

        Iterator<TimeRange> itPr = processingRangeCollection.iterator();
        DailyHoursBuckets dailyAllocatedHoursBuckets;
        while (itPr.hasNext()) {
            TimeRange processingRange = itPr.next();
            Date processingStartDate = processingRange.getStartDate();
            Date processingEndDate    = processingRange.getEndDate();
        
            dailyAllocatedHoursBuckets = getDailyHourBuckets(request, processingRange);
            subtractScheduledHoursFromAllocatedHours(dailyAllocatedHoursBuckets, request, activityList);
            
            // now compare the buckets against the time off hours per day buckets.
	        for (TOChoice choice : choiceGroup.getChoices()){
				
	        	Date choiceStartDate = choice.getStartDate();
				Date choiceEndDate = choice.getEndDate();
				// E.g. a choice from day 3 to day 5 is skipped for a range from day 6 to day 12
				// but checked in a range from day 1 to day 8.
				if (choiceStartDate.before(processingStartDate)
						|| choiceEndDate.after(processingEndDate)){
					//do not validate this choice in this range, continue
					continue;
				}
				
			        // check this choice's hours per day against the remaining allocated hours
			        DailyHoursBuckets dailyPendingHoursBuckets =
			                TOHoursPerDayUtil.getDailyHoursBuckets(request.getCache().getOrg(), 
			                                                       choice.getHoursPerDay());
			        
			        // A non-null date is taken as the day with a shortage and is passed into the
			        // TO_NOT_ENOUGH_AVAILABLE_HOURS message along with the pool name.
			        Date firstShortDay = dailyAllocatedHoursBuckets.checkAllocation(dailyPendingHoursBuckets);
			        
			        if (firstShortDay != null) {
	                    ValidationUtil.setSoftValidationResult(choice, 
	                            "TO_NOT_ENOUGH_AVAILABLE_HOURS", 
	                            request.getCache().getEmployeeNameByID(), 
	                            choiceStartDate, 
	                            choiceEndDate, 
	                            request.getCache().getTOPool().getName(), 
	                            firstShortDay, 
	                            CLASSNAME);
	                }  // has a shortage for that day
	        }
	        
        }

		logExit(methodName, "");
    }

    void checkAvailableHoursForIntervalPool(TORequest request, TOChoiceGroup choiceGroup) 
    throws Exception {
    	String methodName = "checkAvailableHoursForIntervalPool";
    	logEnter(methodName, request);
    	// Allocation is checked for the whole request at once. The returned map is keyed by choice
    	// ID as an int, and only the choices of this group found in it are flagged, with the
    	// failing segment's start reported.
    	Map<Integer, TimeOffRequestChoiceSegment> listOfIntervalFailures = TimeOffIntervalAllocationUtil.checkAllocation(request);
        if (listOfIntervalFailures == null || listOfIntervalFailures.isEmpty()) {
        	logExit(methodName, "");
        	return;
        }

        for (TOChoice choice : choiceGroup.getChoices()){
            
        	Date choiceStartDate = choice.getStartDate();
			Date choiceEndDate = choice.getEndDate();
			if (listOfIntervalFailures.containsKey(choice.getID().toInt())) {
				TimeOffRequestChoiceSegment failedSeg = listOfIntervalFailures.get(choice.getID().toInt());
				ValidationUtil.setSoftValidationResult(choice, 
				        "TIMEOFFINTERVALALLOCATION_NOT_ENOUGH_AVAILABLE_HOURS", 
				        request.getCache().getEmployeeNameByID(), 
				        choiceStartDate, 
				        choiceEndDate, 
				        request.getCache().getTOPool().getName(), 
				        failedSeg.getStart(), 
				        CLASSNAME);
			}  // has a shortage for that interval
        }

		logExit(methodName, "");
    }

    /**
     * Builds buckets that span the processing range in the org's time zone and day offset, then
     * adds each allocation calendar day's allocated hours to the bucket for that day.
     */
    DailyHoursBuckets getDailyHourBuckets(TORequest request, TimeRange processingRange) 
    throws Exception {
    	String methodName = "getDailyHourBuckets";
    	logEnter(methodName, request);
    	int orgDayOffset = request.getCache().getOrgDayOffset();
    	TimeZone orgTimezone = request.getCache().getTimeZoneForOrg();
		DailyHoursBuckets dailyHourBuckets = new DailyHoursBuckets(orgDayOffset, orgTimezone, processingRange);
		
		Date availTOHoursBktsForOrgStartDate = dailyHourBuckets.getDHBRangeStartAsOrgDayStart();
		Date availTOHoursBktsForOrgEndDate = dailyHourBuckets.getDHBRangeEndAsOrgDayEnd();
		
		List<CalendarTimeOffDay> allocatedCalendarDays = (List) request.getCache().getTOAllocationCalendarDays(processingRange);
		
		for (CalendarTimeOffDay calendarDay : allocatedCalendarDays){
			LocalDate ctodLocalDate = calendarDay.getTimeOffLocalDate();
			Date timeOffCalDayDate = ctodLocalDate.getTime(orgTimezone);
			
			// adjust time off calendar day date to match org day offset. 
			if (orgDayOffset > 0){
				Calendar cal = Calendar.getInstance(orgTimezone);
				cal.setTime(timeOffCalDayDate);
				TOCalcUtil.setCalMinsOffsetFromMidnight(cal, orgDayOffset);
				timeOffCalDayDate = cal.getTime();
			}
			
			// The bounds are inclusive, so a day equal to the first bucket start or the last
			// bucket end still counts; days outside them are dropped.
			if (!timeOffCalDayDate.before(availTOHoursBktsForOrgStartDate) &&
					!timeOffCalDayDate.after(availTOHoursBktsForOrgEndDate)){
				dailyHourBuckets.addToBucket(timeOffCalDayDate, (float)calendarDay.getAllocatedHours());
			}
		}

		logExit(methodName, dailyHourBuckets);
		return dailyHourBuckets;
    }
    
    /**
     * Turns the allocated buckets into remaining hours in place by subtracting the hours scheduled
     * for the pool, org and listed activities over the bucket range.
     */
    private void subtractScheduledHoursFromAllocatedHours(DailyHoursBuckets dailyAllocatedBuckets, TORequest tor, List<ID> activityList) throws Exception {
    	TimeRange range = new TimeRange(
    								dailyAllocatedBuckets.getDHBRangeStartAsOrgDayStart(), 
    								dailyAllocatedBuckets.getDHBRangeEndAsOrgDayEnd());
		
		// TODO: scheduled hours for interval pools! (this method only covers General or Burnable pools)
		DailyHoursBuckets orgScheduled = 
			TOCalendarUtil.getTOScheduledData(
										tor.getCache().getTOPool().getID(),
										tor.getCache().getOrg(), 
										range, 
										activityList);
	
		// dailyAllocatedBuckets will contain the end result.
		dailyAllocatedBuckets.subFromBucket(orgScheduled, range.getStartDate(), range.getEndDate());
	}

	/**
	 * Each future choice either merges into the first existing range that accepts it or starts a
	 * range of its own, keeping the number of ranges, and so the number of bucket builds, low.
	 */
	ArrayList<TimeRange> calculateProcessingRanges(TORequest request, TOChoiceGroup cg) {
    	String methodName = "calculateProcessingRanges";
    	logEnter(methodName, request);
    	ArrayList<TimeRange> processingRangeCollection = new ArrayList<TimeRange>();

    	for (TOChoice choice : cg.getChoices()){
        	Date startDate = choice.getStartDate();
        	Date endDate 	= choice.getEndDate();
            
            if (TORequestUtil.isTimeOffChoiceForPastDate(request, choice)) {
            	// past times shouldn't be validated
            	continue;
            }
            TimeRange currentChoiceRange = new TimeRange(startDate, endDate);
            // figure out if we should combine this choice into an existing processing period
            TimeRange newRange = null;
            
            for (TimeRange processingRange : processingRangeCollection){
				if (processingRange == null){
					continue;
				}
				
                long lengthOfProcessingRange = processingRange.getEndDate().getTime() - processingRange.getStartDate().getTime();
                // A merge is tried when the range already contains the choice or spans at most ten
                // days, e.g. a 4-day range always tries while a 12-day range only takes a choice
                // inside it; joinWithOverlap can still return null, leaving the range as it was.
                if (processingRange.isInside(currentChoiceRange) || lengthOfProcessingRange <= TEN_DAYS_DURATION)
                {
                    newRange = processingRange.joinWithOverlap(currentChoiceRange, TEN_DAYS_DURATION);
                	if (newRange != null){
                    	// Removing from the list and then leaving the for-each at once avoids
                    	// changing the list while it is still being iterated; the merged range is
                    	// appended below.
                    	processingRangeCollection.remove(processingRange);
                    	break;
	                }
                }
            }

            if (newRange == null){
            	newRange = currentChoiceRange;
            }
            
            processingRangeCollection.add(newRange);
        }

		logExit(methodName, processingRangeCollection);
		return processingRangeCollection;
	}

    
	/**
	 * The dump strings are built only when debug logging is on.
	 */
	private void logEnter(String methodName, Object obj) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug(RmUtil.dumpEnterMethod(methodName, obj));
		}
	}
	private void logExit(String methodName, Object obj) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug(RmUtil.dumpExitMethod(methodName, obj));
		}
	}
}
