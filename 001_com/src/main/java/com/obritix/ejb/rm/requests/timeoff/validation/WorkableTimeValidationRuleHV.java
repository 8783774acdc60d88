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

import java.util.Iterator;

/**
 * Hard validation of time off choices against hours of operation, non-working holidays
 * and unpublished shifts.
 *
 * @see Validator
 */
public class WorkableTimeValidationRuleHV implements Validator {

	/** Name of the class. */
	public static final String m_className = WorkableTimeValidationRuleHV.class.getName();
	private static Category m_cat = Log.initCategory(m_className);

	/**
	 * Validates the TO request against hours of operation, non-working holidays,
	 * unavailability events and unpublished shifts.
	 *
	 * @param validatable TORequest Object to be validated.
	 * @return ValidationResult of the first failing check, or null if all checks pass.
	 * @exception Exception if error occurs
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {

		String methodName = "validate";

		if(m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));

		// Only TORequest is accepted; any other Validatable fails here with a ClassCastException.
		TORequest tor                          = (TORequest) validatable;
		TOChoice validationChoice              = tor.getTOChoiceForValidation();

		// Checks run in a fixed order and stop at the first non-null result, so at most one
		// failure is reported.
		ValidationResult result = checkHoursOfOperation(tor, validationChoice);

		if (result == null) {
			result = checkNonWorkingHolidays(tor, validationChoice);
		}

		// Tentative requests skip the unavailability check.
		if (result == null && !tor.isTentative()) {
			result = checkUnavailabilityEvents(tor, validationChoice);
		}

		// Unpublished shifts are checked only for unavailability requests.
		if (result == null && tor.isUnavailability()) {
			result = checkShiftOverlap(tor, validationChoice);
		}

		if(m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpExitMethod(methodName, result));

		return result;
	}

	/**
	 * Unavailability events are not checked; this always returns null.
	 *
	 * @param tOReq TO request to be validated
	 * @param validationChoice the only choice to be validated, or null to validate all choices
	 * @return always null
	 * @throws Exception if error occurs
	 */
	protected ValidationResult checkUnavailabilityEvents(TORequest tOReq, TOChoice validationChoice) throws Exception {
		ValidationResult result        = null;
		TimeMap unavailsTimeMap        = null;
		return null;
	}

	/**
	 * Fails the first validated choice that lies entirely within non-working holidays; a partial
	 * overlap passes. The holiday map comes from an overridable getter, but the name and
	 * organization for the message are read straight from the cache.
	 */
	protected ValidationResult checkNonWorkingHolidays(TORequest tOReq, TOChoice validationChoice) throws Exception {

		ValidationResult result        = null;
		TimeMap paidHoldiaysTimeMap    = getHolidaysNonWorkingTimeMap(tOReq);

		for(TOChoice c : tOReq.getRequestChoiceList()) {

			if((validationChoice == null || validationChoice.equals(c))	&&
					paidHoldiaysTimeMap.onBitsContainRange(c.getStartDate(), c.getEndDate())
					) {
				result = ValidationUtil.setHardValidationResult(
						c,
						"TO_CONTAINED_IN_NWH",
						tOReq.getCache().getEmployeeNameByID(),
						c.getStartDate(), c.getEndDate(),
						tOReq.getCache().getOrgNameForMsg(),
						m_className);

				// Returns on the first match, so later choices are not examined once one fails.
				return result;
			}
		}

		return result;
	}

	/**
	 * Fails the first validated choice that does not overlap the hours of operation at all.
	 *
	 * @param tOReq TO request to be validated
	 * @param validationChoice the only choice to be validated, or null to validate all choices
	 * @return ValidationResult of the first failing choice, or null if none fails.
	 * @throws Exception if error occurs
	 */
	protected ValidationResult checkHoursOfOperation(TORequest tOReq, TOChoice validationChoice) throws Exception {

		ValidationResult result        = null;
		TimeMap hooTm                  = getHOOAssignmentsTimeMap(tOReq);

		for(Iterator it = tOReq.getRequestChoiceList().iterator(); it.hasNext();) {
			TOChoice c = (TOChoice) it.next();

			// A choice fails only when it touches no hours of operation at all; any overlap
			// passes.
			if((validationChoice == null || validationChoice.equals(c)) &&
				!hooTm.onBitsOverlapRange(c.getStartDate(), c.getEndDate())) {
				result = ValidationUtil.setHardValidationResult(
						c,
						"TO_DOES_NOT_CONTAIN_HOO",
						getEmployeeNameByID(tOReq),
						c.getStartDate(), c.getEndDate(),
						getOrgNameForMsg(tOReq),
						m_className);
				return result;
			}
		}

		return result;
	}

	/**
	 * Fails the first validated choice that overlaps any unpublished shift, even partly.
	 */
	protected ValidationResult checkShiftOverlap(TORequest tOReq, TOChoice validationChoice) throws Exception {

		ValidationResult result        = null;
		TimeMap unpubShiftsMap         = getShiftsUnpubTimeMap(tOReq);

		for(Iterator it = tOReq.getRequestChoiceList().iterator(); it.hasNext();) {
			TOChoice c = (TOChoice) it.next();

			if(   // validate only a sent choice
				  (validationChoice == null || validationChoice.equals(c)) &&
					unpubShiftsMap.onBitsOverlapRange(c.getStartDate(), c.getEndDate())) {

				result = ValidationUtil.setHardValidationResult(
						c,
						"TO_CHOICE_OVERLAPS_UNPUB_SHIFTS",
						getEmployeeNameByID(tOReq),
						c.getStartDate(),
						c.getEndDate(),
						m_className);

				return result;
			}
		}
		return result;
	}

	/**
	 * The data getters below are protected so subclasses can supply time maps and names without
	 * the request cache.
	 */
	protected TimeMap getHOOAssignmentsTimeMap(TORequest tOReq) throws Exception {
		return tOReq.getCache().getHOOAssignmentsTimeMap();
	}

    protected String getOrgNameForMsg(TORequest tOReq) throws Exception {
        return tOReq.getCache().getOrgNameForMsg();
    }

    protected String getEmployeeNameByID(TORequest tOReq) throws Exception {
        return tOReq.getCache().getEmployeeNameByID();
    }

    protected TimeMap getHolidaysNonWorkingTimeMap(TORequest tOReq) throws Exception {
        return tOReq.getCache().getHolidaysNonWorkingTimeMap();
    }

    protected TimeMap getShiftsUnpubTimeMap(TORequest tOReq) throws Exception {
        return tOReq.getCache().getShiftsUnpubTimeMap();
    }
}
