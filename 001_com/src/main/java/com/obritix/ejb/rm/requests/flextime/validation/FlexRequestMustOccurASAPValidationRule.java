/*
 * Soft-validates a flex-time request whose makeup falls after the time off, checking that the
 * makeup happens as soon as possible. validate skips requests whose latest makeup starts before
 * the time off. Otherwise it checks the latest makeup against a configured maximum number of days
 * after the time-off end. Only if that passes does it search published shifts between the time-off
 * end and the latest makeup for an earlier free block that could hold all the makeup. All request
 * data, settings, shifts, events and hours of operation come from the FTValidationCache that the
 * request carries, so the request must hold one.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class FlexRequestMustOccurASAPValidationRule implements Validator {

	/**
	 * Key read from this rule's parameter map; its value is the number of days after the time-off
	 * end by which the latest makeup must start.
	 */
	public static final String MUST_OCCUR_ASAP_MAX_DAYS = "MUST_OCCUR_ASAP_MAX_DAYS";
	
	/**
	 * Identifies this rule both in the parameter lookup and as the rule id passed to the checks.
	 */
	public static final ID RULE_ID = new ID(-194062);
	
    private static final String CLASS_NAME = FlexRequestMustOccurASAPValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);
                                                                    

	/**
	 * Returns null when the request passes, or the first soft result raised, so the block search
	 * runs only when the day-limit check passes.
	 */
	public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable)); 
        
        // The cast throws ClassCastException for any Validatable that is not a TORequest.
        TORequest tor = (TORequest)validatable;
        ValidationResult result;
        // If even the latest makeup starts before the time off, every makeup precedes it, so the
        // ASAP rule does not apply.
        if (getLatestMakeupStartDate(tor).before(getTimeOffStartDate(tor)))
        	result = null;
        else {
        	result = validateAllMakeupHappenBeforeLatestAllowedDate(RULE_ID, tor);

            if (result == null)
                result = validateAllMakeupHappenNotLaterThanFirstAvailableBlock(RULE_ID, tor);
        }
        LOG.debug(RmUtil.dumpExitMethod("validate", result));
		return result;
	}
	
	/**
	 * Example: with the parameter set to 3, a makeup starting within 3 days of the time-off end
	 * passes, and a later one yields a soft result carrying the allowed date and the day count.
	 */
	private ValidationResult validateAllMakeupHappenBeforeLatestAllowedDate(ID ruleId, TORequest tor) throws Exception {
        Map<String, Integer> ruleParams = getValidationRuleManager().getValidationRuleParams(getOrgID(tor), ruleId);
        // Unboxing into an int requires the parameter map to hold this key.
        int maxAllowedDayNum = ruleParams.get(MUST_OCCUR_ASAP_MAX_DAYS);
        
        // The day offset is applied in the organization's time zone.
        Date latestAllowedDate = DateTimeUtil.getDateForDaysAfter(
							        	getTimeOffEndDate(tor),
							        	maxAllowedDayNum,
							        	getTimeZone(tor));

		Date latestMakeupStartDate = getLatestMakeupStartDate(tor);
        ValidationResult result;
		// The limit is inclusive: a makeup starting exactly at the latest allowed date passes.
		if (DateUtil.isBeforeOrEqual(latestMakeupStartDate, latestAllowedDate))
        	result = null;
        else {
        	result = ValidationUtil.setSoftValidationResult(tor,
        				"FLEX_REQ_ASAP_MAKEUP_NOT_IN_DURATION",
        				latestAllowedDate,
        				maxAllowedDayNum,
        				CLASS_NAME);
		}
		return result;
	}
	

    /**
     * Searches the before and after extensions of the published shifts between the time off end and the latest
     * makeup for a free block that could hold all the makeup time.
     * @return a soft validation result naming the first such block, or null if none is found
     */
    private ValidationResult validateAllMakeupHappenNotLaterThanFirstAvailableBlock(ID ruleId, TORequest tor)
    		throws Exception {

    	// The latest makeup range includes its gap, so its start marks how far the search for an
    	// earlier slot may reach.
    	TimeRange latestMakeupAndGapExtension = getLatestMakeupAndGapExtension(tor);
        // Shifts and free blocks are limited to the time-off end up to the latest makeup, so only
        // slots earlier than the latest makeup count.
        TimeRange limitDuration = new TimeRange(
        											getTimeOffEndDate(tor), 
        											latestMakeupAndGapExtension.getStartDate());

        Collection<ShiftAssignment> shiftEvents = getPublishedShiftAssignments(tor,
        													new TimeRange(
        															getTimeOffEndDate(tor), 
        															latestMakeupAndGapExtension.getStartDate()));

        
        // Events and hours of operation are fetched from the time-off start instead, a wider
        // window than the shifts use.
        TimeRange eventsDuration = new TimeRange(
        											getTimeOffStartDate(tor), 
        											latestMakeupAndGapExtension.getStartDate());
        Collection<CalendarEventAssignment> calendarEvents = getPublishedCalendarEvents(tor, eventsDuration);
        
        Collection<OrganizationHOO> organizationHOOs = getHOOs(tor, eventsDuration);
        int totalMakeupMinutes = getTotalMakeupMinutes(tor);
        
        TimeZone tz = getTimeZone(tor);
        
        TimeRange availableBlock = null;
        
        // Org settings decide whether makeup before or after a shift is allowed at all.
        OrganizationSetting orgSettings = getFTValidationCache(tor).getOrgSettingForOrgID(getOrgID(tor));

        // Shifts are tried in the order the cache returns them; the first qualifying block found
        // ends the search and is the one reported.
        for (ShiftAssignment shiftEvent : shiftEvents) {
            TimeRange mainShiftTimeRange = shiftEvent.getMainShiftTimeRange();

            // Within each shift, the before extension is tried before the after extension.
            if (isExtBeforeShiftAvailable(tor, latestMakeupAndGapExtension, orgSettings, mainShiftTimeRange)) {
                availableBlock = findAvailableBlockInBeforeExtension(limitDuration, shiftEvent, shiftEvents, 
                									calendarEvents, organizationHOOs, totalMakeupMinutes, tz);
                if (availableBlock != null) {
                    // If there is a proper available block, stop looking further.
                    break;
                }
            }

            if (isExtAfterShiftAvailable(tor, latestMakeupAndGapExtension, orgSettings, mainShiftTimeRange)) {
                availableBlock = findAvailableBlockInAfterExtension(limitDuration, shiftEvent, shiftEvents, 
                						calendarEvents, organizationHOOs, totalMakeupMinutes, tz);
                if (availableBlock != null) {
                    // If there is a proper available block, stop looking further.
                    break;
                }
            }
        }

        ValidationResult result;
        // Finding a free block means the makeup could have happened earlier, so a block raises the
        // soft result and no block passes.
        if(availableBlock != null) {
        	result = ValidationUtil.setSoftValidationResult(tor,
        				"FLEX_REQ_ASAP_AVAILABLE_BLOCK_IN_DURATION",
        				availableBlock.getStartDate(),
        				availableBlock.getEndDate(),
        				CLASS_NAME);
        } else {
        	result = null;
        }
		return result;
		
	}
	
    /**
     * Excluding the shift whose start equals the latest extension's end keeps the search from
     * offering the slot the latest makeup already occupies, since a before extension ends at its
     * shift's start.
     */
    private boolean isExtBeforeShiftAvailable(TORequest tor, TimeRange latestMakeupAndGapExtension, 
			OrganizationSetting orgSettings, TimeRange mainShiftTimeRange) {
		// Filter out shifts whose main shift start time equals to time off start time.
		// Filter out shifts whose main shift start time equals to the end of the latest makeup extension.
		return orgSettings.getAllowMakeupBeforeShift() 
				&& !getTimeOffStartDate(tor).equals(mainShiftTimeRange.getStartDate())
				&& !latestMakeupAndGapExtension.getEndDate().equals(mainShiftTimeRange.getStartDate());
	}

	/**
	 * Mirror of the before check: an after extension starts at its shift's end, so equality with
	 * the latest extension's start marks the latest makeup's own shift.
	 */
	private boolean isExtAfterShiftAvailable(TORequest tor, TimeRange latestMakeupAndGapExtension, 
			OrganizationSetting orgSettings, TimeRange mainShiftTimeRange) {
		// Filter out shifts whose main shift end time equals to time off end time.
		// Filter out shifts whose main shift end time equals to the start of the latest makeup extension.
		return orgSettings.getAllowMakeupAfterShift()
				&& !getTimeOffEndDate(tor).equals(mainShiftTimeRange.getEndDate())
				&& !latestMakeupAndGapExtension.getStartDate().equals(mainShiftTimeRange.getEndDate());
	}

	/**
	 * Example: with hours of operation 08:00–18:00, a shift 10:00–16:00 and no events, the free
	 * block is 08:00–10:00. It ends at the shift start and lasts 120 minutes, so it is returned
	 * for 90 makeup minutes. A calendar event from 09:00 to 09:45 would leave 09:45–10:00 as the
	 * candidate, which is too short.
	 */
	private TimeRange findAvailableBlockInBeforeExtension(TimeRange limitDuration, 
			ShiftAssignment shiftAssignment, 
			Collection<ShiftAssignment> shiftEvents, 
			Collection<CalendarEventAssignment> calendarEvents, 
			Collection<OrganizationHOO> organizationHOOs, 
			int totalMakeupMinutes, TimeZone tz) throws Exception {
		// Don't consider shifts for OT.
		// Don't consider shifts that already have an OT extension before them.
		// Only consider shifts lying inside the hours of operation.
		if (!EventUtils.isOTShift(shiftAssignment) && shiftAssignment.getOTExtensionBeforeID() == null 
	            && shiftAssignment.getOTExtensionBeforeActivityID() == null) {
		    TimeRange shift = new TimeRange(shiftAssignment.getStartTime(), 
		            shiftAssignment.getEndTime());
		    // The hours of operation are looked up for the day of the shift's start.
		    TimeRange hoo = findHOO(tz, shiftAssignment.getStartTime(), organizationHOOs);

	        if (hoo != null && shift.isInside(hoo))
	        {
	            // Free space runs from opening time up to the shift start, clipped to the search
	            // limit and cut by every shift and calendar event.
	            Collection<TimeRange> availableBlocks = findAvailableBlocks(hoo.getStartDate(),
					            		shiftAssignment.getStartTime(),
					            		shiftEvents, 
					            		calendarEvents, 
					            		limitDuration);
	            if (!availableBlocks.isEmpty()) {
	                // Only the greatest block under TimeRange's ordering is checked, and it must
	                // end right at the shift start, so an earlier free block separated from the
	                // shift is never used.
	                TimeRange nearestAvailableBlock = Collections.max(availableBlocks);
	                
	                // Return available block found in the before extension of the shift. 
	                if (nearestAvailableBlock.getEndDate().equals(shiftAssignment.getStartTime())
							&& nearestAvailableBlock.getDurationMin() >= totalMakeupMinutes
							&& !hasAdjacentTimeOffEvents(nearestAvailableBlock, calendarEvents, 1)) {
						return nearestAvailableBlock;
					}
				}
			}
		}
		return null;
	}
	

	/**
	 * Mirror of the before-extension search, taking free space from the shift end to closing time.
	 */
	private TimeRange findAvailableBlockInAfterExtension(TimeRange limitDuration, 
			ShiftAssignment shiftAssignment,
			Collection<ShiftAssignment> shiftEvents, 
			Collection<CalendarEventAssignment> calendarEvents, 
			Collection<OrganizationHOO> organizationHOOs, 
			int totalMakeupMinutes, TimeZone tz) throws Exception {
		// Don't consider shifts for OT.
		// Don't consider shifts that already have an OT extension after them.
		// Only consider shifts lying inside the hours of operation.
		if (!EventUtils.isOTShift(shiftAssignment) 
				&& shiftAssignment.getOTExtensionAfterID() == null 
	            && shiftAssignment.getOTExtensionAfterActivityID() == null) {
			TimeRange shift = new TimeRange(shiftAssignment.getStartTime(), 
		            shiftAssignment.getEndTime());
			TimeRange hoo = findHOO(tz, shiftAssignment.getStartTime(), organizationHOOs);

			if (hoo != null && shift.isInside(hoo)) 
	        {
	            Collection<TimeRange> availableBlocks = findAvailableBlocks(shiftAssignment.getEndTime(),
					            		hoo.getEndDate(),
					            		shiftEvents, 
					            		calendarEvents, 
					            		limitDuration);
	            if (!availableBlocks.isEmpty()) {
	                // The least block under TimeRange's ordering is checked, and it must start
	                // right at the shift end.
	                TimeRange nearestAvailableBlock = Collections.min(availableBlocks);
	                
	                // Return available block found in the after extension of the shift. 
	                if (nearestAvailableBlock.getStartDate().equals(shiftAssignment.getEndTime())
							&& nearestAvailableBlock.getDurationMin() >= totalMakeupMinutes
							&& !hasAdjacentTimeOffEvents(nearestAvailableBlock, calendarEvents, -1)) {
						return nearestAvailableBlock;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Example: a shift starting 09:00 with a 15-minute gap and a 60-minute before extension gives
	 * the range 07:45–09:00. After ranges run forward from the shift end the same way, and the
	 * greatest range under TimeRange's ordering is returned.
	 */
	private TimeRange getLatestMakeupAndGapExtension(TORequest tor) throws Exception {
		// Each makeup range covers the makeup extension together with its gap
	    List<TimeRange> makeupDurations = new ArrayList<TimeRange>();
	    // Minute arithmetic uses a Calendar in the organization's time zone.
	    Calendar cal = Calendar.getInstance(getTimeZone(tor));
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
		// Collections.max throws NoSuchElementException if no makeup has a before or after
		// extension.
		return Collections.max(makeupDurations);
	}


    /**
     * 
     * @param start
     * @param end
     * @param shiftEvents
     * @param calendarEvents
     * @param limitDuration
     * @return a collection of free blocks between start and end date that do not overlap with assigned shift and calendar events, within limitDuration
     */
    private Collection<TimeRange> findAvailableBlocks(Date start, Date end,
        Collection<ShiftAssignment> shiftEvents, 
        Collection<CalendarEventAssignment> calendarEvents, 
        TimeRange limitDuration) {
        
        // The result stays empty when start is not before end, or when the range misses the limit
        // or touches it only at an instant.
        Collection<TimeRange> availableBlocks = new ArrayList<TimeRange>();
        
        if (start.before(end)) {
            TimeRange overlappingRange = new TimeRange(start, end).getOverlapInterval(limitDuration);
            if (overlappingRange != null && !overlappingRange.isInstant()) {
                availableBlocks.add(overlappingRange);
                // Each event replaces the block list with its pieces after the event's span is
                // split out or trimmed, so one block can become several.
                for(CalendarEventAssignment event : calendarEvents) {
                    Collection<TimeRange> newAvailableBlocks = new ArrayList<TimeRange>();
                    for(TimeRange availableBlock : availableBlocks) {
                        newAvailableBlocks.addAll(availableBlock.splitOrTrim(new TimeRange(event.getStartTime(), event.getEndTime())));
                    }
                    availableBlocks = newAvailableBlocks;
                }
                // Every shift is subtracted too, including the shift whose extension is being
                // searched; its span lies outside the searched range.
                for(ShiftAssignment shiftEvent : shiftEvents) {
                    Collection<TimeRange> newAvailableBlocks = new ArrayList<TimeRange>();
                    for(TimeRange availableBlock : availableBlocks) {
                        newAvailableBlocks.addAll(availableBlock.splitOrTrim(new TimeRange(shiftEvent.getStartTime(), shiftEvent.getEndTime())));
                    }
                    availableBlocks = newAvailableBlocks;
                }
             }
        }
        return availableBlocks;
        
    }

    /**
     * No loop break: when several active entries cover the date, the last one in the collection
     * wins. It returns null if none matches or if the day has no open or close time.
     */
    private TimeRange findHOO(TimeZone tz, Date date, Collection<OrganizationHOO> organizationHOOs) {
        TimeRange result = null;
        for(OrganizationHOO hoo : organizationHOOs) {
            if (hoo.isActive() && RequestUtil.isDateBetween(date, hoo.getStartTime(), hoo.getEndTime())) {
                Date open = hoo.getDayOpen(date, tz);
                Date close = hoo.getDayClose(date, tz);
                if (open != null && close != null) {
                    result = new TimeRange(open, close);
                }
            }
        }
        return result;
    }

    /**
     * Returns true at the first event of a checked type whose adjacency to the block equals the
     * code passed by the caller.
     */
    private boolean hasAdjacentTimeOffEvents(TimeRange block,
            Collection<CalendarEventAssignment> calendarEvents, int adjacentBeforeOrAfter) {
        for(CalendarEventAssignment event : calendarEvents) {
            // Only event types 512 and 1024 are checked for adjacency
            if (event.getEventType() == 512 ||
                    event.getEventType() == 1024) {
                TimeRange eventBlock = new TimeRange(event.getStartTime(), event.getEndTime());
                int eventLocation = eventBlock.getAdjacency(block);
                if (eventLocation == adjacentBeforeOrAfter) {
                    return true;
                }
            }
        }
        return false;
    
    }

	private Date getTimeOffEndDate(TORequest tor) {
		return tor.getFirstTOChoice().getEndDate();
	}

	private Date getTimeOffStartDate(TORequest tor) {
		return tor.getFirstTOChoice().getStartDate();
	}

	/**
	 * Uses the makeup ranges held in the cache, not the gap-extended ranges built by
	 * getLatestMakeupAndGapExtension; the cache list must not be empty or Collections.max throws.
	 */
	private Date getLatestMakeupStartDate(TORequest tor) throws Exception {
		return Collections.max(getFTValidationCache(tor).getMakeupDurations()).getStartDate();
	}

    private int getTotalMakeupMinutes(TORequest tor) {
        return getFTValidationCache(tor).getTotalMakeupMinutes();
    }
	
    private ID getOrgID(TORequest tor) throws Exception {
    	return getFTValidationCache(tor).getOrg().getID();
    }

    private TimeZone getTimeZone(TORequest tor) throws Exception {
    	return getFTValidationCache(tor).getOrg().getTimeZone();
    }

    private Collection<OrganizationHOO> getHOOs(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getHOOAssignmentsDuringPeriod(eventsDuration);
    }

    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getPublishedShiftAssignments(eventsDuration);
    }

    private Collection<CalendarEventAssignment> getPublishedCalendarEvents(TORequest tor,
            TimeRange makeupDurations) throws Exception {
        return getFTValidationCache(tor).getPublishedCalendarEvents(makeupDurations);
    }

    /**
     * Protected so a subclass can supply the cache; the cast fails if the request holds any other
     * cache type.
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache)toRequest.getCache();
    }

    /**
     * The manager is fetched from the factory on each call rather than held in a field.
     */
    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }

}
