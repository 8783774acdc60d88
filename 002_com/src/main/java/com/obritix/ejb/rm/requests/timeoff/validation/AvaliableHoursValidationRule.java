/*
 * Checks whether an employee's time-off request can be covered by their time-off pools, using
 * interval-allocated pools, daily allowance pools, or both. validate drops unavailability
 * requests. validateAvailableHours then decides which pool kinds apply and raises a soft violation
 * on each choice when no pool exists at the request's start date. Otherwise it merges results from
 * the interval check and a delegated daily-pool validator into one aggregator.
 * validateForMultiChoice runs the same path, so single-choice and multi-choice validation behave
 * alike.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffRequestChoiceSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class AvaliableHoursValidationRule implements ValidatorForMultiChoice {

	private static final String CLASSNAME = AvaliableHoursValidationRule.class.getName();
	private static final Category LOG = Log.initCategory(CLASSNAME);

	/**
	 * Created lazily by the first request that uses the daily pool, then reused by every later
	 * call on this rule instance.
	 */
	DailyTimeOffPoolHasAvailableHoursValidation dailyPoolValidator;

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice#validateForMultiChoice(com.obritix.ejb.rm.requests.common.validation.Validatable)
	 */
	@Override
	public ValidationResult validateForMultiChoice(Validatable validatable) throws Exception {
		return validate(validatable);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
	 */
	@Override
	public ValidationResult validate(Validatable request) throws Exception {
		TORequest toRequest = (TORequest) request;

		// Unavailability requests skip every pool check and yield null.
		if (toRequest.isUnavailability())
			return null;

		return validateAvailableHours(toRequest);
	}

	/**
	 * Description: Uses the time off pool for interval allocated time off
	 * as well as daily allowance time off.
	 * Checks if the agent has available TO pools to be utilized for the 
	 * requested timeoff.
	 * @param request
	 * @return ValidationResult
	 * @throws Exception
	 */
	ValidationResult validateAvailableHours(TORequest request) throws Exception {
		boolean useIntervalPool = TORequestUtil.isUseIntervalTOPool(request);
		boolean useDailyPool = usesDailyPool(request);

		// With neither pool kind in use, null is returned before the cache is read.
		if (!useIntervalPool && !useDailyPool)
			return null;

		ValidationResultAggregator result = new ValidationResultAggregator();

		// Pool presence is checked only at the start of the cache's date range; for interval
		// pools, later segments get their own pool lookup in checkAvailableHoursForIntervalPool.
		Date start = request.getCache().getDateRange().getStartDate();
		if (request.getCache().getTOPool(start) == null) {
			// No pool assigned: add a soft violation to every choice
			for (TOChoice choice : request.getTOChoicesAdjustedForValidation())
				result.add(ValidationUtil.setSoftValidationResult(choice, "TO_POOL_NOT_ASSIGNED", request.getCache()
						.getEmployeeNameByID(), choice.getStartDate(), choice.getEndDate(), CLASSNAME));
			// Returning here means neither the interval check nor the daily check runs for this
			// request.
			return result.get();
		}

		if (useIntervalPool)
			result.add(checkAvailableHoursForIntervalPool(request));

		if (useDailyPool) {
			if (dailyPoolValidator == null)
				dailyPoolValidator = new DailyTimeOffPoolHasAvailableHoursValidation();
			result.add(dailyPoolValidator.validate(request));
		}

		return result.get();
	}

	/**
	 * @param request
	 * @return whether the request is validated against the daily pool
	 * @throws Exception 
	 */
	boolean usesDailyPool(TORequest request) throws Exception {
		boolean useDailyPool = TORequestUtil.isUseDailyTOPool(request);
		if (!useDailyPool)
			return false;
		// When the calendar setting limits the daily pool to allotment activities, the request's
		// time-off type must appear in the allotment list obtained for that same type; otherwise
		// any request flagged for the daily pool uses it.
		if (!TOCalendarUtil.useOnlyAllotmentActivities())
			return useDailyPool;

		// The following will filter TOActivities based on daily pool 
		// allotment activities 
		ID activity = request.getTimeOffType();
		Collection<ID> allotmentActivities = TOCalendarUtil.getListOfDailyPoolAllotmentActivities(activity);
		return allotmentActivities.contains(request.getTimeOffType());
	}

	/**
	 * Description: Adds a soft violation to every choice whose interval allocation failed.
	 * @param request
	 * @return ValidationResult
	 * @throws Exception 
	 */
	ValidationResult checkAvailableHoursForIntervalPool(TORequest request) throws Exception {
		String methodName = "checkAvailableHoursForIntervalPool";
		logEnter(methodName, request);

		// Failures are keyed by the int value of a choice ID, each mapped to the segment whose
		// allocation failed; a null or empty map returns null before any choice is examined.
		Map<Integer, TimeOffRequestChoiceSegment> listOfIntervalFailures = TimeOffIntervalAllocationUtil.checkAllocation(request);

		if (listOfIntervalFailures == null || listOfIntervalFailures.isEmpty()) {
			logExit(methodName, "");
			return null;
		}

		ValidationResult result = null;
		for (TOChoice choice : request.getTOChoicesAdjustedForValidation()) {
			Date choiceStartDate = choice.getStartDate();
			Date choiceEndDate = choice.getEndDate();

			if (listOfIntervalFailures.containsKey(choice.getID().toInt())) {
				TimeOffRequestChoiceSegment failedSeg = listOfIntervalFailures.get(choice.getID().toInt());
				// The pool is looked up at the failed segment's own start, which can differ from
				// the request start checked earlier, so a missing pool there gives
				// TO_POOL_NOT_ASSIGNED instead of the not-enough-hours message that names the pool
				// and the segment start.
				TOPool failedSegPool = request.getCache().getTOPool(failedSeg.getStart());
				if (failedSegPool == null)
					result = ValidationUtil.setSoftValidationResult(choice, "TO_POOL_NOT_ASSIGNED", request.getCache()
							.getEmployeeNameByID(), choiceStartDate, choiceEndDate, CLASSNAME);
				else
					result = ValidationUtil.setSoftValidationResult(choice, "TIMEOFFINTERVALALLOCATION_NOT_ENOUGH_AVAILABLE_HOURS",
							request.getCache().getEmployeeNameByID(), choiceStartDate, choiceEndDate,
							failedSegPool.getName(), failedSeg.getStart(), CLASSNAME);
			}
		}
		logExit(methodName, "");

		// Only the last failing choice's result is returned; choices without a failure entry leave
		// it unchanged, and if no adjusted choice matches a key the result stays null.
		return result;
	}

	private void logEnter(String methodName, Object obj) {
		if (LOG.isDebugEnabled())
			LOG.debug(RmUtil.dumpEnterMethod(methodName, obj));
	}

	private void logExit(String methodName, Object obj) {
		if (LOG.isDebugEnabled())
			LOG.debug(RmUtil.dumpExitMethod(methodName, obj));
	}
}
