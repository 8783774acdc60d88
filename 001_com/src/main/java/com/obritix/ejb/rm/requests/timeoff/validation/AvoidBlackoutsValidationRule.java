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
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Iterator;

/**
 * Validator that raises a soft warning when a time off choice touches a blackout day of the
 * employee's time off pool; past choices are never checked.
 */
public class AvoidBlackoutsValidationRule implements Validator {

    // =============================================================
    // PRIVATE CONSTANTS
    // =============================================================
    private static final String CLASS_NAME = AvoidBlackoutsValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);


    public AvoidBlackoutsValidationRule() {
    }

    /**
     * Validate the {@link TORequest} against the blackout days of its time off pool.
     *
     * @param validatable The {@link TORequest} to validate.
     * @return The validation result in case there are validation issues, otherwise null.
     */
    public ValidationResult validate(Validatable validatable) throws Exception {

        ValidationResult result = null;
        TORequest tor = (TORequest) validatable;
        final String methodName = "validate";

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }


        // If TO POOL CHECK IS ENABLED
        if ((TORequestUtil.isUseIntervalTOPool(tor)) || (TORequestUtil.isUseDailyTOPool(tor))) {
            TOChoice toChoice = tor.getTOChoiceForValidation();

            // No single choice marked for validation, so every choice in the request is checked; a
            // non-null choice means only that one is checked.
            if (toChoice == null) {

                // cycle thru all the choices in the request
                for (Iterator it = tor.getRequestChoiceList().iterator(); it.hasNext(); ) {
                    toChoice = (TOChoice) it.next();

                    // if the choice is for a past date, skip validation
                    if (isTimeOffChoiceForPastDate(tor, toChoice)) {
                        LOG.debug("Requested Choice is for Past hence it is skipped; Start date:" + toChoice.getStartDate() + ": enddate:" + toChoice.getEndDate());
                        continue;
                    }

                    // Each pass overwrites result, so only the outcome of the last checked choice
                    // is returned; a later clean choice can replace an earlier warning with null.
                    result = setValidationResultForBlackout(tor, toChoice);
                }
            } else {
                // dis-regard the choice for a past date
                if (isTimeOffChoiceForPastDate(tor, toChoice)) {
                    LOG.debug("Requested Choice is for Past hence it is skipped; Start date:" + toChoice.getStartDate() + ": enddate:" + toChoice.getEndDate());
                    return null;
                }
                result = setValidationResultForBlackout(tor, toChoice);
            }
        }

        // Stays null when neither interval nor daily pool checking applies to the request.
        return result;

    }

    /**
     * see if the choice is for a past date.
     */
    protected boolean isTimeOffChoiceForPastDate(TORequest tor, TOChoice toChoice) {
        return TORequestUtil.isTimeOffChoiceForPastDate(tor, toChoice);
    }


    /**
     * Set the validation information into the result.
     */
    protected ValidationResult setValidationResultForBlackout(TORequest tor, TOChoice toChoice) throws Exception {

        final String methodName = "setValidationResultForBlackout";

        ValidationResult result = null;

        // A missing pool gives a warning tied to the request rather than the choice, and the
        // blackout check is skipped.
        TOPool pTOPool = tor.getCache().getTOPool();
        // if the pool is not assigned
        if (pTOPool == null) {
            result = ValidationUtil.setSoftValidationResult(tor, "TO_POOL_NOT_ASSIGNED", tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), toChoice.getEndDate(), CLASS_NAME);
            return result;
        }

        // check the choice against the blackout days
        TimeMap boTm = tor.getCache().getBlackoutDaysTimeMap();
        // Any blackout bit set inside the choice's start to end range is enough to warn.
        if (boTm.onBitsOverlapRange(toChoice.getStartDate(), toChoice.getEndDate())) {
            result = ValidationUtil.setSoftValidationResult(toChoice, "TO_BLACKOUT_DAYS", tor.getCache().getEmployeeNameByID(), toChoice.getStartDate(), toChoice.getEndDate(), tor.getCache().getOrgNameForMsg(), CLASS_NAME);
        }


        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        return result;
    }

}
