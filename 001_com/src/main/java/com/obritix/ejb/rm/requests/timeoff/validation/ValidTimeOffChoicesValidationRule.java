/*
 * Checks that each time-off choice has usable start and end dates and, where it falls in a
 * published period, covers at least one published shift assignment. validate walks the request's
 * choices, limited to the designated choice when the request names one. Bad dates give a hard
 * result at once and stop the loop, while checkPublishedSchedule supplies a hard zero-length
 * result for choices inside published periods. A null choice list is itself a hard failure. Both
 * helpers read from the request's TOValidationCache through overridable protected methods.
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
import java.util.Iterator;

public class ValidTimeOffChoicesValidationRule implements Validator {

    private static final String m_className = ValidTimeOffChoicesValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);
    
    public ValidationResult validate(Validatable validatable) throws Exception {
    	ValidationResult result = null;
    	ValidationResult choiceResult = null;
        TORequest tor = (TORequest) validatable;
        
        final String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        new Date();
        TOChoice c;

        Collection choices = tor.getRequestChoiceList();
        // Only a null list triggers TO_REQUEST_MUST_HAVE_CHOICE; an empty list skips the loop and
        // returns null.
        if (choices != null) {
            Iterator it = choices.iterator();
            while (it.hasNext()) {
                c = (TOChoice) it.next();
                Date start = c.getStartDate();
                Date end = c.getEndDate();
                // When one choice is designated, every other choice is skipped via equals, so only
                // that choice is checked.
                if (tor.getTOChoiceForValidation() != null && !tor.getTOChoiceForValidation().equals(c)) {
                    continue;
                }
                // An end equal to the start passes; only a missing date or an end strictly before
                // the start fails. The break lets this result replace any earlier schedule result
                // and leaves later choices unchecked.
                if (start == null || end == null || end.before(start)) {
                    result = ValidationUtil.setHardValidationResult(c,
                            "TO_INVALID_TO_CHOICE_START_END", getEmployeeNameByID(tor), start, end, m_className);
                    break;
                }

                // it is still valid if there is a shift assignment in one of our published periods
                // within the start and end date
                choiceResult = checkPublishedSchedule(tor, c);
                // Keeps the first schedule result found; results from later choices are ignored.
                if (result == null && choiceResult != null) {
                  result = choiceResult;
                }
                
            }
        } else {
            result = ValidationUtil.setHardValidationResult(validatable,
                    "TO_REQUEST_MUST_HAVE_CHOICE", getEmployeeNameByID(tor),
                    m_className);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
        return result;
    }

    protected ValidationResult checkPublishedSchedule(TORequest tor, TOChoice toChoice) throws Exception {
      ValidationResult result = null;

      TOValidationCache cache = getTOValidationCache(tor);
      Collection<PublishingPeriod> periods = cache.getPublishedPeriods();
      for (PublishingPeriod period : periods) {

        // A period counts only when it overlaps the choice strictly, so a choice ending exactly at
        // a period's start lies outside it.
        if (toChoice.getStartDate().before(period.getEndTime()) && toChoice.getEndDate().after(period.getStartTime())) {

          // make sure there is a shift assignment within the dates specified
          Collection<ShiftAssignment> assignments = cache.getPublishedShiftAssignments(tor, toChoice);
          // An empty collection gives the hard TO_CHOICE_HAS_ZERO_LENGTH_SCHED result, the same
          // key TimeOffChoiceHasZeroLength raises only as a soft result.
          if (assignments.isEmpty()) {

            // this is also dealt with in TimeOffChoiceHasZeroLength
            result = ValidationUtil.setHardValidationResult(toChoice, "TO_CHOICE_HAS_ZERO_LENGTH_SCHED",
                toChoice.getStartDate(), toChoice.getEndDate(), m_className);
          }
        }
      }

      return result;
    }

    
    
    protected TOValidationCache getTOValidationCache(TORequest toRequest) {
        return toRequest.getCache();
    }

    protected String getEmployeeNameByID(TORequest tor) throws Exception {
        return tor.getCache().getEmployeeNameByID();
    }

}
