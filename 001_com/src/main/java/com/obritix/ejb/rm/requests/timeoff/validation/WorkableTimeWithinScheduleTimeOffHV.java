/*
 * Checks whether a time off request's choices lie entirely inside time off already scheduled,
 * published or unpublished, and reports a hard or soft result. validate runs the check as hard,
 * while validateWorkableTimeWithinScheduleTimeOf takes the severity as a flag, which lets
 * WorkableTimeWithinScheduleTimeOff reuse it as soft. Tentative requests are not checked and yield
 * null. The protected getters wrap the request cache lookups.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

public class WorkableTimeWithinScheduleTimeOffHV implements Validator{

    public static final String CLASS_NAME = WorkableTimeWithinScheduleTimeOffHV.class.getName();
    private static Category m_cat = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        return validateWorkableTimeWithinScheduleTimeOf(validatable, true);
    }

    /**
     * Both severities log entry and exit under the method name validate.
     */
    protected ValidationResult validateWorkableTimeWithinScheduleTimeOf(Validatable validatable, boolean isHard) throws Exception {

        String methodName = "validate";

        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

        TORequest tOReq = (TORequest) validatable;

        ValidationResult result = null;

        // The null test always passes here, so only the tentative flag decides whether the check
        // runs.
        if (result == null && !tOReq.isTentative()) {
            result = checkScheduledTimeOff(tOReq, isHard);
        }

        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));

        return result;
    }

    protected ValidationResult checkScheduledTimeOff(TORequest tOReq, boolean isHard) throws Exception {

        ValidationResult result    = null;
        TimeMap toTimeMap          = getTimeOffEventsPubAndUnpubTimeMap(tOReq);
        // A null choice means every choice in the list is checked; otherwise only the equal choice
        // is.
        TOChoice validationChoice = tOReq.getTOChoiceForValidation();


        for(TOChoice c : tOReq.getRequestChoiceList()) {

            // This is containment, not overlap, so a choice only partly covered by scheduled time
            // off passes.
            if(     (validationChoice == null || validationChoice.equals(c)) &&
                    toTimeMap.onBitsContainRange(c.getStartDate(), c.getEndDate())) {
                if (isHard) {
                    result = ValidationUtil.setHardValidationResult(
                            c,
                            "TO_CONTAINED_IN_SCHEDTO",
                            getEmployeeNameByID(tOReq),
                            c.getStartDate(), c.getEndDate(),
                            CLASS_NAME);
                    return result;
                } else {
                    // soft results keep looping, so the last matching choice is reported
                    result = ValidationUtil.setSoftValidationResult(
                            c,
                            "TO_CONTAINED_IN_SCHEDTO",
                            getEmployeeNameByID(tOReq),
                            c.getStartDate(), c.getEndDate(),
                            CLASS_NAME);
                }
            }
        }

        // Null when no checked choice is covered, including when the choice list is empty.
        return result;
    }

    /**
     * A subclass can override this to supply the map from somewhere other than the request cache.
     */
    protected TimeMap getTimeOffEventsPubAndUnpubTimeMap(TORequest tOReq) throws Exception {
        return tOReq.getCache().getTimeOffEventsPubAndUnpubTimeMap();
    }

    protected String getEmployeeNameByID(TORequest tOReq) throws Exception {
        return tOReq.getCache().getEmployeeNameByID();
    }
}
