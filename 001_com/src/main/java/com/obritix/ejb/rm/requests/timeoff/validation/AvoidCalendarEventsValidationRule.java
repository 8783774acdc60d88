package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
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
import java.util.Map;

/**
 * Validator that warns when a time off choice overlaps calendar events whose activities are listed
 * in the rule parameters for the employee's org.
 */
public class AvoidCalendarEventsValidationRule
        implements Validator {

    // =============================================================
    // PRIVATE CONSTANTS
    // =============================================================
    private static final String m_className = AvoidCalendarEventsValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);

    public static final String CALENDAR_EVENT_ACTIVITY = "CALENDAR_EVENT_ACTIVITY";
    /**
     * Key under which this rule's parameters are looked up in getActivityCollFromMap.
     */
    public static final ID RULE_ID = new ID(-194006);

    // =============================================================
    //  PUBLIC METHODS
    // =============================================================

    public AvoidCalendarEventsValidationRule() {
    }


    /**
     * Validation rule which generates warnings for the requests that overlap with calendar events.
     */
    public ValidationResult validate(Validatable validatable)
            throws Exception {
        ValidationResult result = null;
        TORequest tor = (TORequest) validatable;
        final String methodName = "validate";

        // trace
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        // obtain all calendar events list
        Collection calEvents = tor.getCache().getCalEventsDuringPeriod(true, false, false);

        // getting the choice being changed inside tor.
        TOChoice toChoice = tor.getTOChoiceForValidation();

        if (toChoice == null) {
            // cycle through all the request choices
            for (Iterator it = tor.getRequestChoiceList().iterator(); it.hasNext(); ) {
                toChoice = (TOChoice) it.next();

                // A later choice without a conflict does not clear the result of an earlier one.
                ValidationResult choiceResult = setValidationResultForAvoidCalendarEvents(calEvents, tor, toChoice, getActivityCollFromMap(tor, toChoice));
                if (choiceResult != null) {
                    result = choiceResult;
                }
            }
        } else {
            // only validate the changed choice
            result = setValidationResultForAvoidCalendarEvents(calEvents, tor, toChoice, getActivityCollFromMap(tor, toChoice));
        }

        // trace
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        return result;
    }

    /**
     * get the activities ids for the specific validation rule and rule params
     */
    private Collection getActivityCollFromMap(TORequest tor, TOChoice toChoice) throws Exception {

        // getting the requested activity from tor
        ID activityID = tor.getRequestSubType();

        // getting the rule parameters
        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        // Parameters are read for the org the employee belongs to during this choice's dates, so
        // two choices may get different activity lists.
        Map<String, Integer> ruleParams = valMan.getValidationRuleParams(tor.getValidationCache().getOrgIDForEmployeeDuringPeriod(
                tor.getEmployeeID(),
                toChoice.getStartDate(),
                toChoice.getEndDate()),
                RULE_ID,
                activityID);

        // setting the activities for which we will be looking for avoid calendar events overlaps
        ArrayList activityColl = new ArrayList(ruleParams.size());

        // An empty parameter map returns null, which the caller reads as "every calendar event
        // counts".
        if ((ruleParams != null) && (ruleParams.isEmpty())) {
            // setting the flag to avoid all cal events
            return null;
        }

        // retrieve the Activity ID's for filtering the cal events from the rule params
        for (Iterator it = ruleParams.values().iterator(); it.hasNext(); ) {
            // Parameter values are activity ids stored as Integer and wrapped back into ID for the
            // contains checks.
            activityColl.add(new ID(((Integer) it.next()).intValue()));
        }

        return activityColl;
    }

    /**
     * set the avoid calendar events overlap validation result
     *
     * @param calEvents
     * @return the validation result, or null if no calendar event overlaps
     * @throws Exception
     */
    public ValidationResult setValidationResultForAvoidCalendarEvents(Collection calEvents, TORequest tor, TOChoice toChoice, Collection activityColl) throws Exception {

        ValidationResult result = null;

        // Every overlapping matching event sets the same message, so one hit is enough for a
        // warning.
        for (Iterator it2 = calEvents.iterator(); it2.hasNext(); ) {

            CalendarEvent calEvent = (CalendarEvent) it2.next();

            if (intersect(toChoice, calEvent)) {
                // check the activity collection if the calendar event was overlapping with it;
                // an activity ID of -2 matches every calendar event
                if ((activityColl == null) || (activityColl != null && (activityColl.contains(calEvent.getActivityID()) || activityColl.contains(new ID(-2))))) {
                    result = ValidationUtil.setSoftValidationResult(toChoice, "TO_CONTAINED_IN_CALEVT", tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), toChoice.getEndDate(), m_className);
                }
            }  // end if
        } // end for it2 (cal events)

        return result;
    }

    /**
     * Return true if the TOChoice interval intersects the  calEvent.
     * <p/>
     *
     * @param toChoice the TO choice
     * @param calEvent the calendar event
     * @return true if the  calEvent interval intersects the toe.
     */
    protected static boolean intersect(TOChoice toChoice, CalendarEvent calEvent) {
        // Strict comparisons: an event ending exactly when the choice starts, or starting exactly
        // when it ends, does not intersect.
        return (calEvent.getEndTime().after(toChoice.getStartDate()) && calEvent.getStartTime().before(toChoice.getEndDate()));
    }


}
