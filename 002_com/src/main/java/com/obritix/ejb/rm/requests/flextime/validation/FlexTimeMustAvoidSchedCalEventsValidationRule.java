/*
 * Soft-validates a time-off request by flagging any of its adjusted choices that overlaps a
 * calendar event whose activity this rule is configured to avoid in the employee's organization.
 * validate loads the period's calendar events once from the request's cache. For each choice it
 * then resolves the organization for that choice's dates, turns the rule's parameters into
 * activity IDs and scans the events. Only the first warning found is returned, and null means no
 * conflict. The request's cache must be an FTValidationCache, or the cast fails.
 */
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
import java.util.List;
import java.util.Map;

public class FlexTimeMustAvoidSchedCalEventsValidationRule implements Validator {

    public static final String FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS = "FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS";

    /**
     * Identifies this rule when its per-organization parameters are read from the validation rule
     * manager.
     */
    public static final ID RULE_ID = new ID(-194064);

    /**
     * A rule parameter equal to this ID makes every activity count, as if all were listed.
     */
    private static final ID ALL_ACTIVITIES_OPTION_ID = new ID(-2);

    private static final String CLASS_NAME = FlexTimeMustAvoidSchedCalEventsValidationRule.class.getName();

    private static final Category LOG = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        }
        TORequest tor = (TORequest) validatable;
        // Fetched once and reused for every choice, so each choice is tested against the same
        // event set.
        final Collection<CalendarEvent> calEvents = getFTValidationCache(tor).getCalEventsDuringPeriod(true, false, false);
        final List<TOChoice> toChoices = tor.getTOChoicesAdjustedForValidation();
        final ValidationResult result = validateTOChoicesNotOverlapCalendarEvents(tor, calEvents, toChoices);
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod("validate", result));
        }
        return result;
    }

    private ValidationResult validateTOChoicesNotOverlapCalendarEvents(TORequest tor, Collection<CalendarEvent> calEvents, List<TOChoice> toChoices)
            throws Exception {
        ValidationResult result = null;
        for (final TOChoice toChoice : toChoices) {
            // The organization is resolved per choice, so each choice is checked against the rule
            // settings that apply to the employee during that choice's own dates.
            ID orgId = getFTValidationCache(tor).getOrgIDForEmployeeDuringPeriod(tor.getEmployeeID(), toChoice.getStartDate(), toChoice.getEndDate());
            ValidationResult validation = setValidationResultForAvoidCalendarEvents(calEvents, tor, toChoice, getActivityIDsToAvoidForRule(orgId, RULE_ID));
            // Every choice is still checked, but only the first non-null result is kept and later
            // warnings are dropped.
            if (result == null && validation != null) {
                result = validation;
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty list, when the organization has no parameters for the rule; the
     * caller treats null as "every intersecting event counts". Example: params {a=101, b=102} give
     * IDs [101, 102].
     */
    private Collection<ID> getActivityIDsToAvoidForRule(ID orgId, ID ruleId) throws Exception {
        Collection<ID> activityColl = null;
        final Map<String, Integer> ruleParams = getValidationRuleManager().getValidationRuleParams(orgId, ruleId);
        if (ruleParams != null && !ruleParams.isEmpty()) {
            activityColl = new ArrayList<>();
            for (Integer id : ruleParams.values()) {
                activityColl.add(new ID(id.intValue()));
            }
        }

        return activityColl;
    }

    private ValidationResult setValidationResultForAvoidCalendarEvents(Collection<CalendarEvent> calEvents, TORequest tor, TOChoice toChoice,
            Collection<ID> activityColl) throws Exception {
        ValidationResult result = null;
        for (CalendarEvent calEvent : calEvents) {
            // An event matches when it intersects the choice and no activity filter exists, its
            // activity is listed, or the all-activities ID is listed.
            if (intersect(toChoice, calEvent) && (activityColl == null || activityColl.contains(calEvent.getActivityID()) || activityColl.contains(ALL_ACTIVITIES_OPTION_ID))) {
                // A soft result is a warning keyed by the message and the choice's start and end
                // dates; only the first per choice is kept.
                final ValidationResult validation = ValidationUtil.setSoftValidationResult(toChoice, "FLEX_REQ_CONTAINED_IN_CALEVT", toChoice.getStartDate(),
                        toChoice.getEndDate(), CLASS_NAME);
                if (result == null && validation != null) {
                    result = validation;
                }

            }
        }
        return result;
    }

    /**
     * Bounds are strict, so touching ranges don't intersect: an event 09:00–10:00 against a choice
     * 10:00–11:00 fails because 10:00 is not after 10:00.
     */
    protected boolean intersect(final TOChoice toChoice, final CalendarEvent calEvent) {
        return calEvent.getEndTime().after(toChoice.getStartDate()) && calEvent.getStartTime().before(toChoice.getEndDate());
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }

}
