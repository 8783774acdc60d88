package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Hard rule: the first choice must not overlap a published time off, unavailability, or unpaid
 * activity calendar event.
 */
public class FlexTimeMustNotOverlapUnpaidCalendarEventRule implements Validator {
    
    /**
     * This class's name.
     */
    private final static String CLASS_NAME =
        FlexTimeMustNotOverlapUnpaidCalendarEventRule.class.getName();
    private final static Category LOG = Log.initCategory(CLASS_NAME);
    
    /**
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
       
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        TORequest tor = (TORequest)validatable;
        TimeRange timeOffRange =  new TimeRange(tor.getFirstTOChoice().getStartDate(),
                                                tor.getFirstTOChoice().getEndDate());

        Collection<CalendarEventAssignment> eventsInTimeOffRange = 
            getPublishedShiftAssignments(tor, timeOffRange);
       
       // If published calendar event has TimeOff or Unavailability event, 
       // the FlexRequest can't allow 
       // If a published ShiftAssignment is not associated with an unpaid Activity then return with no violation 
       // since it is not relevant
       
       Collection<CalendarEventAssignment> overlappedEvents = getOverlappedTimeOffAndUnavailabilitiesEvents(timeOffRange,eventsInTimeOffRange);

       // A time off or unavailability overlap fails immediately, without looking at activities.
       if (isTimeOffOrUnavailabilityEventsOverlapped(overlappedEvents)) {
    	   return createViolationResult(tor);
       }
       
       // Only type 64 events contribute activity IDs to the unpaid check; other types are ignored
       // from here on.
       Collection<ID> activityIDsOfOverlapedEvent 
           							 = getActivityIDFromCalendarEvents(overlappedEvents);
       
       Collection<Activity> activitiesOfOverlappedEvent 
       								 = getActivitiesFromIDs(tor, activityIDsOfOverlapedEvent);
       Collection<ID> unpaidActivityIDsOfOverlapEvent 
       								 = getUnpaidActivityIDs(activitiesOfOverlappedEvent);
       
       if(unpaidActivityIDsOfOverlapEvent != null && !unpaidActivityIDsOfOverlapEvent.isEmpty()) {
       		return createViolationResult(tor);
       }
       
       return null;
     
    }

	private ValidationResult createViolationResult(TORequest tor) {
		return ValidationUtil.setHardValidationResult(tor,"FLEX_REQ_TIME_OFF_CANNOT_OVERLAP_UNAVAILABILOTY_TIMEOFF_UNPAID_EVENT", CLASS_NAME);
	}

	/*
	 * returns true if it contains Unavailability or TimeOff event (event types 512 and 1024). Otherwise it returns false.
	 */	
	private boolean isTimeOffOrUnavailabilityEventsOverlapped(Collection<CalendarEventAssignment> overlappedEvents
			) {
			boolean isTimeOffOrUnavailabilityOverlapped = false;
			for (CalendarEventAssignment event : overlappedEvents) {
				// Event types 512 and 1024 are the time off and unavailability codes named in the
				// comment above.
				if((event.getEventType() == 512) || (event.getEventType() == 1024)) {
					isTimeOffOrUnavailabilityOverlapped =true;
					break;
				}
			}
			
			return isTimeOffOrUnavailabilityOverlapped ;
		
		}
	/*
	 * Iterate through the collection of the overlapped calendar Events and add their corresponding ActivityIDs
	 * in the returned Collection
	 */
	private Collection<ID> getActivityIDFromCalendarEvents(Collection<CalendarEventAssignment> calendarEvents) {
		
		//Add the Activity-IDs of CalendarEvents, if the Type of the CalendarEvent is 64
		Collection<ID> activityIDs = new ArrayList<ID>();
		
		for (Iterator<CalendarEventAssignment> iterator = calendarEvents.iterator(); iterator.hasNext();) {
			CalendarEventAssignment event = iterator.next();
			int eventType = event.getEventType();
			if(eventType == 64) {
				// Duplicate activity IDs are skipped so each activity is looked up once.
				if( !activityIDs.contains(event.getActivityID())) {
					activityIDs.add(event.getActivityID());
				}
			}
		}
		
		return activityIDs;
	}
	
	private Collection<CalendarEventAssignment> getOverlappedTimeOffAndUnavailabilitiesEvents(TimeRange timeOffRange,
			Collection<CalendarEventAssignment> eventsInTimeOffRange) {
		List<CalendarEventAssignment> overlappedEvents =  new ArrayList<CalendarEventAssignment>();
		
		// A single range object is reused and mutated per event; it must not be stored or handed
		// on beyond this loop.
		TimeRange eventTimeRange = new TimeRange(new Date(), new Date());
		for (Iterator<CalendarEventAssignment> calIterator = eventsInTimeOffRange.iterator();
			calIterator.hasNext();) {
			CalendarEventAssignment event = calIterator.next();
			
			eventTimeRange.setStartDate(event.getStartTime());
			eventTimeRange.setEndDate(event.getEndTime());
			
			// A null overlap interval means no overlap; an overlapping event is still kept only if
			// it has nonzero length.
			if(timeOffRange.getOverlapInterval(eventTimeRange) !=null) {
				
				if (!eventTimeRange.isInstant()) {
					overlappedEvents.add(event);
				}
			}
				
		}
		
		return overlappedEvents;
	}
	
    /*
     * Iterate through the collection of the activities and add their corresponding ActivityIDs
     * in the returned Collection, only if they are unpaid
     */
	private Collection<ID>  getUnpaidActivityIDs(
			Collection<Activity> activities) {
		
		Collection<ID> activityIDs = new ArrayList<ID>();
		// A null or empty activity collection gives an empty result, which validate reads as no
		// violation.
		if(activities == null || activities.isEmpty()) return activityIDs;
		
		for(Activity act: activities) {
			if(!act.isPaid()) {
			activityIDs.add(act.getID()); 
			}	
		}
		
		return activityIDs;
	}
	
	/**
     * Returns from the validation cache the published calendar events within the date range.
     * @param tor
     * @param eventsDuration The date range in which the returned list is limited to include.
     * @throws Exception
     */
    protected Collection<CalendarEventAssignment> getPublishedShiftAssignments(TORequest tor,
    																		   TimeRange eventsDuration) 
    		throws Exception {    
        return getFTValidationCache(tor).getPublishedCalendarEvents(eventsDuration);
    }
    
    
    /*
     * Returns a list of Activity for the given Collection of activityIDs
     */
    protected Collection<Activity> getActivitiesFromIDs(
			   TORequest tor, Collection<ID> activityIDs) throws Exception {
    	
    	return  getFTValidationCache(tor).getActivitiesFromIDs(activityIDs);
    	
	}
    
    private FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache)toRequest.getCache();
    }
}
