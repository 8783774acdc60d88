/*
 * Flags time-off choices that overlap blackout days, adding one soft violation per affected choice
 * to an aggregator. The check runs only when the request uses an interval or daily pool. It skips
 * choices already carrying results during group approval, and choices in the past. A pool must be
 * assigned at each choice's start before the blackout time map is consulted.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

public class AvoidBlackoutsValidationRule implements Validator {
	private static final String CLASS_NAME = AvoidBlackoutsValidationRule.class.getName();

	private static final Category LOG = Log.initCategory(CLASS_NAME);

	/**
	 * Description: Checks if the timeoff overlaps 1 or more blackouts. 
	 * @param validatable
	 * @return ValidationResult
	 * @throws Exception
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		ValidationResultAggregator result = new ValidationResultAggregator();
		TORequest tor = (TORequest) validatable;

		String methodName = "validate";
		if (LOG.isDebugEnabled())
			LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		// checkIntervalAndDaily is true when neither pool kind is used; the empty aggregator's
		// result is then returned without an exit log.
		if (checkIntervalAndDaily(tor))
			return result.get();

		for (TOChoice toChoice : tor.getTOChoicesAdjustedForValidation()) {
			if (tor.isRunForGroupTOBApproval() && !toChoice.getValidationResults(true).isEmpty())
				continue;

			// Skipped past-date choices are logged at debug level without an isDebugEnabled guard,
			// so the message string is built on every skip.
			if (isTimeOffChoiceForPastDate(tor, toChoice)) {
				LOG.debug("Requested Choice is for Past hence it is skipped; Start date:" + toChoice.getStartDate() + ": enddate:"
						+ toChoice.getEndDate());
				continue;
			}

			result.add(setValidationResultForBlackout(tor, toChoice));
		}
		return result.get();
	}

	boolean checkIntervalAndDaily(TORequest tor) throws Exception {
		return !TORequestUtil.isUseIntervalTOPool(tor) && !TORequestUtil.isUseDailyTOPool(tor);
	}

	protected boolean isTimeOffChoiceForPastDate(TORequest tor, TOChoice toChoice) {
		return TORequestUtil.isTimeOffChoiceForPastDate(tor, toChoice);
	}

	protected ValidationResult setValidationResultForBlackout(TORequest tor, TOChoice toChoice) throws Exception {
		String methodName = "setValidationResultForBlackout";
		ValidationResult result = null;

		TOPool pTOPool = tor.getCache().getTOPool(toChoice.getStartDate());
		// Without a pool at the choice start the blackout map is never read and the choice gets no
		// result.
		if (pTOPool != null) {
			TimeMap boTm = tor.getCache().getBlackoutDaysTimeMap();
			if (boTm.onBitsOverlapRange(toChoice.getStartDate(), toChoice.getEndDate())) {
				// The message carries the employee name, the choice dates and the org name taken
				// from the cache.
				result = ValidationUtil.setSoftValidationResult(toChoice, "TO_BLACKOUT_DAYS", tor.getCache()
						.getEmployeeNameByID(), toChoice.getStartDate(), toChoice.getEndDate(), tor.getCache()
						.getOrgNameForMsg(), CLASS_NAME);
			}
		}

		if (LOG.isDebugEnabled())
			LOG.debug(RmUtil.dumpExitMethod(methodName, result));

		return result;
	}
}
