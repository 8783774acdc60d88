package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Validator that flags a flex request choice overlapping a calendar event whose activity the
 * rule's org parameters say to avoid. The result is soft, so it warns rather than blocks.
 */
public class FlexTimeMustAvoidSchedCalEventsValidationRule implements Validator {

	public static final String FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS = 
										"FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS";
	public final static ID RULE_ID =
			new ID(-194064);

	/**
	 * An activity ID that, when present among the rule parameters, makes every calendar event
	 * count as one to avoid.
	 */
	private static final ID ALL_ACTIVITIES_OPTION_ID = new ID(-2);

	private final static String CLASS_NAME =
			FlexTimeMustAvoidSchedCalEventsValidationRule.class.getName();
	private final static Category LOG = Log.initCategory(CLASS_NAME);

	/**
	 * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
	 */
	@Override
	public ValidationResult validate(Validatable validatable)
			throws Exception {
		if (LOG.isDebugEnabled()) LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));

		TORequest tor = (TORequest) validatable;

		// get the calendar events during the time off request period
		Collection<CalendarEvent> calEvents;
		// Events are read once per validation from the request's cache and reused for every choice
		// checked below.
		calEvents = getFTValidationCache(tor).getCalEventsDuringPeriod(true,
																	   false,
																	   false);

		// Form a list of flex request choices that have not been validated yet. These
		// choices are either all Request choices or just the Choice For Validation.
		List<TOChoice> toChoices = getTOChoicesToBeValidated(tor);

		// all TOChoices are validated; the first failing result is returned
		ValidationResult result;
		// Returns null when no choice overlaps an avoided event.
		result = validateTOChoicesNotOverlapCalendarEvents(tor, calEvents, toChoices);

		if (LOG.isDebugEnabled()) LOG.debug(RmUtil.dumpExitMethod("validate", result));
		return result;
	}

	private ValidationResult validateTOChoicesNotOverlapCalendarEvents(TORequest tor,
														  Collection<CalendarEvent> calEvents,
														  List<TOChoice> toChoices)
			throws Exception {
		ValidationResult result = null;
		
		// Every choice is checked even after a failure, but only the first failing result is kept.
		for(TOChoice toChoice : toChoices) {
			// get the org of the employee for this duration.
			ID orgId = getFTValidationCache(tor).getOrgIDForEmployeeDuringPeriod(tor.getEmployeeID(), 
									 toChoice.getStartDate(), 
									 toChoice.getEndDate());
			
			ValidationResult validation;
			// Rule parameters are fetched per choice because the employee's org can differ between
			// choice periods.
			validation = setValidationResultForAvoidCalendarEvents(calEvents, 
																   tor,
																   toChoice, 
																   getActivityIDsToAvoidForRule(orgId, 
																								RULE_ID));
			// only set result to the first non-null.
			if(result==null && validation!=null) {
				result = validation;
			}
		}
		return result;
	}
	    
	/**
	 * Form a list of flex request choices that have not been validated yet. These
	 * choices are either all Request choices or just the Choice For Validation.
	 */
	private List<TOChoice> getTOChoicesToBeValidated(TORequest tor) {
		List<TOChoice> toChoices = new ArrayList<TOChoice>();
		// A single choice set for validation takes precedence over the full choice list.
		if(tor.getTOChoiceForValidation()!=null) {
			toChoices.add(tor.getTOChoiceForValidation());
		} else {
			toChoices.addAll(tor.getRequestChoiceList());
		}
		return toChoices;
	}

   /**
     * 
     * @param orgId ID of the org the employee is in. 
     * @param ruleId the ID of the flextime rule.
     * @return The collection of params with the activityIds that the rule must avoid.
     */
	private Collection<ID> getActivityIDsToAvoidForRule(ID orgId, ID ruleId) throws Exception    	    {
       //if the collection is null, then all activities are avoided.
       Collection<ID> activityColl;
       // A null map is treated like an empty one, so all activities are avoided.
       Map<String, Integer> ruleParams 
                           = getValidationRuleManager().getValidationRuleParams(orgId,
                                                                                ruleId);
       // if the map is empty then all the activies have the flex time rule.
       if(ruleParams == null || ruleParams.isEmpty()) {
    	   // Null here means avoid all activities; callers must not treat it as an empty
    	   // collection.
    	   activityColl = null;
       } else {
    	  activityColl = new ArrayList<ID>();
    	  // Only the map values are used as activity IDs; the keys are ignored.
    	  for(Iterator<Integer> i=ruleParams.values().iterator(); i.hasNext();) {
    		  Integer id = i.next();
    		  activityColl.add(new ID(id.intValue()));
    	  }
       }
       return activityColl;
    }

    private ValidationResult setValidationResultForAvoidCalendarEvents(Collection<CalendarEvent> calEvents,
                                              TORequest tor,
                                              TOChoice toChoice, 
                                              Collection<ID> activityColl) throws Exception
    {
       ValidationResult result = null;
       // For each calendar event which matches an activity id which the rule demands avoidance
       for (CalendarEvent calEvent : calEvents) {
          // Overlap is strict on both ends, so an event that only touches a choice boundary is not
          // a conflict.
          if(intersect(toChoice, calEvent)) {
             // if avoiding all activities
             if( activityColl == null ||
                 // check the activity id of the calendar event
                 activityColl.contains(calEvent.getActivityID()) ||
                 // if all activity
                 activityColl.contains(ALL_ACTIVITIES_OPTION_ID)) {
            	 // The employee name comes from the cache and is used only in the message
            	 // arguments.
            	 String employeeName = getFTValidationCache(tor).getEmployeeNameByID();
            	 ValidationResult validation;
                 validation = ValidationUtil.setSoftValidationResult(toChoice,
                                                               "FLEX_REQ_CONTAINED_IN_CALEVT",
                                                               employeeName,
                                                               toChoice.getStartDate(),
                                                               toChoice.getEndDate(),
                                                               CLASS_NAME);
                 // only set result to the first non-null.
                 if(result==null && validation!=null) {
                     result = validation;
                 }
             }
          }   
       }
       return result;            
    }
    
    protected boolean intersect(TOChoice toChoice, CalendarEvent calEvent) {
    	// Example: an event 10:00-11:00 and a choice 11:00-12:00 do not intersect, because the
    	// event end is not after the choice start.
    	return calEvent.getEndTime().after(toChoice.getStartDate())
			&& calEvent.getStartTime().before(toChoice.getEndDate());
    }
    
	protected FTValidationCache getFTValidationCache(TORequest toRequest) {
		return (FTValidationCache)toRequest.getCache();
	}

	protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
		return RmManagerFactory.getInstance().getValidationRuleManager();
	}
}
