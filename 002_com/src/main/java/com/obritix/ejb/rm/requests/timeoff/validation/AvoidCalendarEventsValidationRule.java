/*
 * Flags time-off choices that intersect calendar events whose activities the request's settings
 * say to avoid. validate fetches the period's calendar events once from the request cache. For
 * each adjusted choice it then asks the cache which activities to avoid and passes both to
 * setValidationResultForAvoidCalendarEvents, which tests every event with intersect.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class AvoidCalendarEventsValidationRule implements Validator {

	private static final String m_className = AvoidCalendarEventsValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	public static final String CALENDAR_EVENT_ACTIVITY = "CALENDAR_EVENT_ACTIVITY";
	public static final ID RULE_ID = new ID(-194006);

	/** 
	* Description: Checks if timeoff requests time coincides with existing calendar 
	* event. 
	* @param validatable
	* @return ValidationResult
	* @exception Exception
	*/
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResult result = null;
		TORequest tor = (TORequest) validatable;
		TOValidationCache validationCache = tor.getCache();
		String methodName = "validate";
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		// Check every choice w/ calendar events 
		Collection calEvents = tor.getCache().getCalEventsDuringPeriod(true, false, false);
		for (TOChoice toChoice : tor.getTOChoicesAdjustedForValidation()) {
			ValidationResult choiceResult = setValidationResultForAvoidCalendarEvents(calEvents, tor, toChoice,
					validationCache.getCalendarEventsToAvoid(toChoice));
			// A later choice with a violation replaces an earlier one, so the returned result
			// belongs to the last violating choice; choices without one leave it unchanged.
			if (choiceResult != null)
				result = choiceResult;
		}
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
		return result;
	}

	/**
	 * @param calEvents
	 * @param tor
	 * @param toChoice
	 * @param activityColl activities to avoid; null avoids all
	 * @return ValidationResult
	 */
	public ValidationResult setValidationResultForAvoidCalendarEvents(Collection calEvents, TORequest tor, TOChoice toChoice,
			Set<ID> activityColl) throws Exception {
		ValidationResult result = null;

		for (Iterator it = calEvents.iterator(); it.hasNext();) {
			CalendarEvent calEvent = (CalendarEvent) it.next();

			if (intersect(toChoice, calEvent)) {
				// A null activity set, or one containing ID -2, matches events of every activity;
				// otherwise only events whose activity ID is in the set count. Several matching
				// events for one choice each call setSoftValidationResult with the same arguments.
				if (activityColl == null || activityColl.contains(calEvent.getActivityID())
						|| activityColl.contains(new ID(-2)))
					result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CONTAINED_IN_CALEVT", tor.getCache()
							.getEmployeeNameByID(), toChoice.getStartDate(), toChoice.getEndDate(), m_className);
			}
		}
		return result;
	}

	/**
	 * @param toChoice
	 * @param calEvent
	 * @return boolean
	 */
	protected static boolean intersect(TOChoice toChoice, CalendarEvent calEvent) {

		// Overlap is strict: an event from 9:00 to 10:00 and a choice from 10:00 to 12:00 do not
		// intersect, because 10:00 is not after 10:00.
		return calEvent.getEndTime().after(toChoice.getStartDate())
				&& calEvent.getStartTime().before(toChoice.getEndDate());
	}
}
