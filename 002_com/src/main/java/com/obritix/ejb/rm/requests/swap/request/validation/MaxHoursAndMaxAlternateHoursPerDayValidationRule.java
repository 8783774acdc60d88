/*
 * Rebuilds the shifts as they stand after the swap and, for each shift whose employee's org
 * requires this check, totals that employee's worked time on the shift's org day. It compares the
 * total with the org's rule parameters and returns a soft result on the first excess found. The
 * rule ID is looked up at most once per call, while the parameters are read per shift's org.
 * getShiftsAfterSwap and getValidationRuleManager are protected, so a subclass can supply their
 * sources.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks the hours each employee works on the org day of each shift after the
 * swap (shift time less its gap blocks) against the org's two limits of the
 * VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY rule: MAX_HOURS_PER_DAY
 * and MAX_ALTERNATIVE_HOURS_PER_DAY. Going over either gives a warning (soft
 * result) naming the employee, the day and the limit.
 */
public class MaxHoursAndMaxAlternateHoursPerDayValidationRule implements Validator {

	private static final String m_className = MaxHoursAndMaxAlternateHoursPerDayValidationRule.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	/**
	 * Keys of the rule parameter map; a key absent from an org's parameters turns that limit off.
	 */
	public static final String MAX_HOURS_PER_DAY = "MAX_HOURS_PER_DAY";
	public static final String MAX_ALTERNATIVE_HOURS_PER_DAY = "MAX_ALTERNATIVE_HOURS_PER_DAY";

	private static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;

	public ValidationResult validate(Validatable validatable) throws Exception {
		ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
		ShiftSwapValidationCache valCache = (ShiftSwapValidationCache) ssr.getValidationCache();
		ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();

		// Entries may be null; they are skipped here and in getWorkedMillis.
		ShiftAssignment[] saArray = getShiftsAfterSwap(ssr, sam);
		ID ruleID = null;
		for (int i = 0; i < saArray.length; i++) {
			ShiftAssignment shift = saArray[i];
			if (shift == null)
				continue;
			ID empID = shift.getWorkResourceID();
			ID orgID = valCache.getEmpIDToOrgIDMap().get(empID);
			// An employee without a mapped org, or whose org does not require this validation, is
			// not checked.
			if (orgID == null || !valCache.isValidationRequiredForOrg(orgID, "shift-swap", m_className))
				continue;

			// Fetched only once a shift actually needs checking; getRuleID throws when the rule is
			// missing, which aborts the whole validation.
			if (ruleID == null)
				ruleID = getRuleID();
			Map<String, Integer> ruleParams = getValidationRuleManager().getValidationRuleParams(orgID, ruleID);
			Integer maxHours = ruleParams.get(MAX_HOURS_PER_DAY);
			Integer maxAlternateHours = ruleParams.get(MAX_ALTERNATIVE_HOURS_PER_DAY);

			Organization org = valCache.getOrganizationByID(orgID);
			Date dayStart = TOCalcUtil.getDateForOrgDayStart(org, shift.getStartTime());
			Date dayEnd = TOCalcUtil.getDateForOrgDayEnd(org, dayStart);
			// Sums all of the employee's shifts in the array on that day, not only the current
			// shift.
			long millis = getWorkedMillis(saArray, empID, dayStart, dayEnd);

			String msgKey = null;
			Integer limit = null;
			// For example, a maximum of 10 gives 36,000,000 ms, so 11 worked hours fail. When both
			// limits are exceeded, only the MAX_HOURS_PER_DAY message is reported, because the
			// alternate limit is tested only if this one passes.
			if (maxHours != null && millis > maxHours.intValue() * MILLIS_PER_HOUR) {
				msgKey = "VALIDATION_SS_MAX_HOURS_AFTER_SWAP_PER_DAY";
				limit = maxHours;
			} else if (maxAlternateHours != null && millis > maxAlternateHours.intValue() * MILLIS_PER_HOUR) {
				msgKey = "VALIDATION_SS_ALTERNATE_MAX_HOURS_AFTER_SWAP_PER_DAY";
				limit = maxAlternateHours;
			}
			if (msgKey != null) {
				m_cat.debug(RmUtil.dumpCommaSeparated(msgKey, empID, dayStart, Long.valueOf(millis)));
				// The message gets the employee's name, the day start and the limit that was
				// exceeded.
				return ValidationUtil.setSoftValidationResult(ssr, msgKey,
						valCache.getEmployeeNameByID(empID), dayStart, limit, m_className);
			}
		}
		return null;
	}

	/**
	 * The time the employee works between dayStart and dayEnd in the shifts after the swap, gap
	 * blocks left out; a shift that appears twice in the array is counted once.
	 */
	static long getWorkedMillis(ShiftAssignment[] saArray, ID empID, Date dayStart, Date dayEnd) {
		long result = 0;
		// Duplicates are detected with ShiftAssignment's equals and hashCode.
		Map<ShiftAssignment, Boolean> seen = new HashMap<ShiftAssignment, Boolean>();
		for (int i = 0; i < saArray.length; i++) {
			ShiftAssignment shift = saArray[i];
			if (shift == null || !empID.equals(shift.getWorkResourceID()) || seen.containsKey(shift))
				continue;
			seen.put(shift, Boolean.TRUE);
			// The shift is clipped to the day; for example, a 20:00 to 04:00 shift on a day
			// starting at midnight counts only 20:00 to 24:00, which is 4 hours.
			long start = Math.max(shift.getStartTime().getTime(), dayStart.getTime());
			long end = Math.min(shift.getEndTime().getTime(), dayEnd.getTime());
			// A shift outside the day adds nothing, and its gaps are not subtracted.
			if (end <= start)
				continue;
			result += end - start;
			List<TimeRange> gaps = ValidationCache.getAllGaps(shift, Collections.emptyList());
			for (TimeRange gap : gaps) {
				// Gaps are clipped to the clipped shift, so only gap time inside this day is
				// removed; an 8 hour span with a 1 hour gap inside it yields 7 hours.
				long gapStart = Math.max(gap.getStartDate().getTime(), start);
				long gapEnd = Math.min(gap.getEndDate().getTime(), end);
				if (gapEnd > gapStart)
					result -= gapEnd - gapStart;
			}
		}
		return result;
	}

	protected ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssr, ScheduleAccessManager sam) throws Exception {
		return ShiftSwapRequestUtil.getShiftsAfterSwap(ssr, sam);
	}

	/**
	 * A fresh lookup through RmManagerFactory on every call, including once per checked shift in
	 * validate.
	 */
	protected ValidationRuleManager getValidationRuleManager() throws Exception {
		return RmManagerFactory.getInstance().getValidationRuleManager();
	}

	/**
	 * The ID of the validation rule, looked up by its key.
	 */
	private ID getRuleID() throws Exception {
		// A linear scan over all rules; the first rule whose key matches wins.
		Collection rules = getValidationRuleManager().getValidationRules();
		Iterator it = rules.iterator();
		while (it.hasNext()) {
			ValidationRule rule = (ValidationRule) it.next();
			if (ValidationRule.VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY.equals(rule.getKey()))
				return rule.getID();
		}
		throw new IllegalStateException("No validation rule " + ValidationRule.VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY);
	}
}
