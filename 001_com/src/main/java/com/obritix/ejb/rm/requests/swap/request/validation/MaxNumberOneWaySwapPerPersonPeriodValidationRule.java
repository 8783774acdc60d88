/*
 * Raises a soft warning when a one-way shift swap would bring either employee to or past the
 * configured number of one-way swaps in the fiscal month or quarter holding the first item's start
 * date. validate reads the limit and period unit for the request's org and builds the period from
 * the configured start of the year in the org time zone. It then counts prior one-way swaps for
 * both employees in that period, and the larger count decides the outcome. Other swap types are
 * skipped with null.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MaxNumberOneWaySwapPerPersonPeriodValidationRule implements Validator {
	public static final String MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD = "MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD";
	public static final String MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT = "MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT";
	/**
	 * Values of the period unit parameter: 0 selects one-month periods, and any other value,
	 * PERIOD_QUARTER_INDEX included, selects three-month periods.
	 */
	public static final int PERIOD_MONTH_INDEX = 0;
	public static final int PERIOD_QUARTER_INDEX = 1;

	private static final String m_className = MaxNumberOneWaySwapPerPersonPeriodValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);
	public static final ID RULE_ID = new ID(-194066);
	/**
	 * Instance field holding the method name written in the enter and exit debug lines.
	 */
	String methodName = "validate"; 
	public ValidationResult validate(Validatable validatable) throws Exception {
		m_cat.debug(RmUtil.dumpEnterMethod(methodName,validatable));  
		ShiftSwapRequest ssReq = (ShiftSwapRequest) validatable;
		// Only one-way swaps count against this limit; any other type returns null before the exit
		// debug line is written.
		if(ssReq.getSwapType().compareTo("one-way") != 0){
			return null;
		}
		ValidationResult result = null;
		ID orgID = ssReq.getCache().getOrg().getID();
		Map ruleParams = getValidationRuleManager().getValidationRuleParams(
				orgID, RULE_ID);
		// Both parameters must be in the map as Integer values for the cast and unboxing to
		// succeed.
		int maxNumberOfSwaps = ((Integer) ruleParams
				.get(MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD)).intValue();
		int periodUnit = ((Integer) ruleParams.get(MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT))
				.intValue();
		TimeZone orgTZ = getTimeZone(ssReq);
		// Expects at least two items; item 1's start date alone picks the period used for both
		// employees.
		ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems().get(1);
		TimeRange periodTimeRange = getTimeRangeOfConfiguredPeriodUnit(ssItem1.getStartDate(), periodUnit, getFirstDateOfYear(orgTZ), orgTZ);
		int actualSwapsItem1 = ShiftSwapRequestUtil.getNumberOfOneWaySwapsForEmployee(ssItem1.getEmployeeID(),
				periodTimeRange.getStartDate(), periodTimeRange.getEndDate());
		int actualSwapsItem2 = ShiftSwapRequestUtil.getNumberOfOneWaySwapsForEmployee(ssItem2.getEmployeeID(),
				periodTimeRange.getStartDate(), periodTimeRange.getEndDate());
		
		// Example: limit 3, employee 1 has 2 swaps, employee 2 has 3; the max is 3, 3 >= 3, so the
		// warning reports 4 swaps against the limit of 3. A limit of 0 warns on every one-way
		// request.
		int maxSwaps = Math.max(actualSwapsItem1, actualSwapsItem2);
		if (maxSwaps >= maxNumberOfSwaps) {
			result = ValidationUtil
					.setSoftValidationResult(
							ssReq,
							"SS_MAX_NUMBER_OF_ONE_WAY_SWAPS",
							Integer.valueOf(maxSwaps + 1),
							periodTimeRange.getStartDate(),
							new Date(periodTimeRange.getEndDate().getTime() - 1),
							Integer.valueOf(maxNumberOfSwaps), m_className);
		}
		m_cat.debug(RmUtil.dumpExitMethod(methodName,result));  
		return result;
	}

	/**
	 * For the given date, find the associated fiscal period of the configured
	 * period unit (one month or three months).
	 * @param shiftStart 
	 * @param periodUnit 
	 * @param firstDateOfYear 
	 * @param orgTZ 
	 */
	private TimeRange getTimeRangeOfConfiguredPeriodUnit(Date shiftStart, int periodUnit, Date firstDateOfYear, TimeZone orgTZ) {
		// Example: unit 0 passes 1 for a one-month fiscal range around shiftStart, unit 1 passes 3
		// for a three-month range, both counted from firstDateOfYear.
		return DateUtil.getFiscalRange(firstDateOfYear, shiftStart, periodUnit == PERIOD_MONTH_INDEX ? 1 : 3, orgTZ);
	}
	/**
	 * A non-empty enterprise setting is parsed as an ISO 8601 string with second precision in
	 * orgTZ; a null or empty one falls back to the first date of the current calendar year.
	 */
	private Date getFirstDateOfYear(TimeZone orgTZ) throws BbmEJBCreateException, RemoteException {
		String strFirstDateOfYearFromEM = getDbConfigManager().getValue(
				"EnterpriseSettings/CAL_STARTING_DATE_YEAR");
		if (strFirstDateOfYearFromEM != null && !strFirstDateOfYearFromEM.isEmpty()) {
			return DateUtil.iso8601SecPrecisionStringToDate(strFirstDateOfYearFromEM, orgTZ);
		} else {
			return DateUtil.getFirstDateOfCurrentCalendarYear(orgTZ);
		}
	}

	protected DBConfigManager getDbConfigManager()
			throws BbmEJBCreateException {
		return BbmManagerFactory.getDBConfigManager();
	}
	protected ValidationRuleManager getValidationRuleManager()
			throws BbmCreateException {
		return RmManagerFactory.getInstance()
				.getValidationRuleManager();
	}
	/**
	 * Goes through getSSValidationCache, so overriding that method also changes where the time
	 * zone comes from.
	 */
	protected TimeZone getTimeZone(ShiftSwapRequest ssReq) throws Exception {
		return getSSValidationCache(ssReq).getOrg().getTimeZone();
	}
	protected ShiftSwapValidationCache getSSValidationCache(ShiftSwapRequest ssReq) {
		return ssReq.getCache();
	}

}
