/*
 * Checks the time-off choices of a request in two stages, both returning a hard validation result
 * or null when the request passes. First, each choice must have both dates, with the end not
 * before the start. Second, a choice that overlaps a published period must have at least one
 * published shift assignment. The request's cache supplies the published periods, the assignments
 * and the employee name used in messages.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Date;

public class ValidTimeOffChoicesValidationRule implements Validator {

    private static final String m_className = ValidTimeOffChoicesValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;
        ValidationResult choiceResult = null;
        TORequest toRequest = (TORequest) validatable;
        Date start;
        Date end;
        String methodName = "validate";
        
        // The choices adjusted for validation are used, not the raw ones. A null or empty
        // collection fails hard at once, before the entry debug log is written.
        Collection<TOChoice> choices = ((TORequest)validatable).getTOChoicesAdjustedForValidation();
        if (choices == null || choices.isEmpty())
            return ValidationUtil.setHardValidationResult(validatable, "TO_REQUEST_MUST_HAVE_CHOICE", getEmployeeNameByID(toRequest), m_className);
        
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }
                
        for (TOChoice choice : choices) {
            start = choice.getStartDate();
            end = choice.getEndDate();
            // A missing date, or an end before its start, fails hard and stops the loop. This
            // result replaces any schedule result kept from an earlier choice. Equal start and end
            // dates pass this test.
            if (start == null || end == null || end.before(start)) {
                result = ValidationUtil.setHardValidationResult(choice, "TO_INVALID_TO_CHOICE_START_END", 
                        getEmployeeNameByID(toRequest),
                        start, end, m_className);
                break;
            } 
            // Later choices are still checked, but only the first non-null schedule result is
            // kept. If choices A and B both fail the schedule check, A's result is returned.
            choiceResult = checkPublishedSchedule(toRequest, choice);
            if (result == null && choiceResult != null)
                result = choiceResult;
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        return result;
    }
    
    /**
     * Flags a choice that overlaps a published period but has no published
     * shift assignments, i.e. the employee does not work at all on the chosen dates.
     * @param toRequest
     * @param toChoice
     * @return the hard validation result, or null if the choice is valid
     */
    protected ValidationResult checkPublishedSchedule(TORequest toRequest, 
                                                      TOChoice toChoice) throws Exception {
        ValidationResult result = null;
        TOValidationCache cache = getTOValidationCache(toRequest);
        Collection<PublishingPeriod> periods = cache.getPublishedPeriods();
        for (PublishingPeriod period : periods) {
           // Overlap uses strict bounds, so touching edges do not count. With a period of
           // 09:00–17:00, a choice of 17:00–18:00 is skipped.
           if (toChoice.getStartDate().before(period.getEndTime()) && 
                toChoice.getEndDate().after(period.getStartTime())) {
                // Assignments are looked up for the choice, not for the period, so each
                // overlapping period repeats the same lookup. A result, once set, is never
                // cleared.
                Collection<ShiftAssignment> assignments = cache.getPublishedShiftAssignments(toRequest, toChoice);
                if (assignments.isEmpty()) {
                    result = ValidationUtil.setHardValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_SCHED", 
                    toChoice.getStartDate(), toChoice.getEndDate(),
                    m_className);    
                }             
            }
        }
        return result;  
    }
    
    /**
     * This is protected, so a subclass can supply the cache; checkPublishedSchedule reads all its
     * data through it.
     */
    protected TOValidationCache getTOValidationCache(TORequest toRequest) {
        return toRequest.getCache();
    }
    
    /**
     * The name is only used as a message argument, and it is read from the same request cache.
     */
    protected String getEmployeeNameByID(TORequest tor) throws Exception {
        return tor.getCache().getEmployeeNameByID();
    }

}
