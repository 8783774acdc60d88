/*
 * Warns when a partial swap item covers less time than the organization's minimum swap duration.
 * When either of the first two items is partial, validate reads the shifts for the request from
 * the validation cache and collects the distinct organizations in that cache. For each
 * organization where the rule is enabled and configured, it compares every item with its shift at
 * the same index, converting a percentage minimum into a duration of that shift. The value
 * returned is whatever the last comparison produced, a warning or null.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PSSMinShiftSwapDuration implements Validator {
	private static final String m_className = PSSMinShiftSwapDuration.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	public static final String MIN_DURATION_VALUE = "MIN_DURATION_VALUE";
	public static final String MIN_DURATION_UNIT = "MIN_DURATION_UNIT";

	/**
	 * Identifies this rule when its parameters are fetched per organization.
	 */
	public static final ID RULE_ID = new ID(-194032); // PSSMinShiftSwapDuration

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		final String methodName = "validate";
		if (m_cat.isDebugEnabled()) {
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
		ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
		ShiftSwapValidationCache valCache = ssr.getCache();
		ShiftSwapItem ssItem1 = (ShiftSwapItem) ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = (ShiftSwapItem) ssr.getShiftSwapItems().get(1);
		ValidationResult result = null;

		if (ssItem1.getIsPartial() || ssItem2.getIsPartial()) {
			ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
			// The returned array is indexed like the swap items, so sas[j] is the shift of item j.
			ShiftAssignment[] sas = valCache.getShiftAssignsForReqSameOrgDay(true, sam);

			// Duplicate organization IDs are dropped, keeping first-seen order, so each
			// organization's rule is applied once.
			List<ID> orgList = new ArrayList<ID>();
			Iterator<ID> it = ssr.getValidationCache().getOrgIDs().iterator();
			while (it.hasNext()) {
				ID orgID = it.next();
				if (!orgList.contains(orgID)) {
					orgList.add(orgID);
				}
			}

			for (int i = 0; i < orgList.size(); i++) {
				ID orgID = orgList.get(i);
				if (valCache.isValidationRequiredForOrg(orgID, "shift-swap", m_className)) {

					ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
					Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);

					// As in the other rules, an org with no parameters configured is skipped.
					if (ruleParams == null || ruleParams.isEmpty()) {
						continue;
					}
					// Both keys must be present once the map is non-empty; their values are
					// unboxed here.
					int duration = ruleParams.get(PSSMinShiftSwapDuration.MIN_DURATION_VALUE).intValue();
					int unit = ruleParams.get(PSSMinShiftSwapDuration.MIN_DURATION_UNIT).intValue();

					//check to verify swap shift duration for each emp involved
					for (int j = 0; j < ssr.getShiftSwapItems().size(); j++) {
						// Items without a matching shift are skipped, and result keeps its
						// previous value.
						if (sas[j] != null) {
							result = verifyMinShiftDuration(sas[j], unit, duration, validatable, (ShiftSwapItem) ssr.getShiftSwapItems().get(j), valCache);
						}
					}
				}
			}
		}
		if (m_cat.isDebugEnabled()) {
			m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}
		return result;
	}

	/**
	 * compares duration of the partial shifts with the minShiftDur defined in rule
	 * and generates a validation result accordingly
	 */
	private ValidationResult verifyMinShiftDuration(ShiftAssignment sa, int unit, int duration, Validatable validatable, ShiftSwapItem ssItem, ShiftSwapValidationCache valCache) throws Exception {
		// Unit 0 means percent, for example a 480 shift with value 25 gives a minimum of 120.
		if (unit == 0) {
			//Convert percentage of shift duration to duration in minutes
			duration = (sa.getDuration() * duration) / 100;
		}
		// The item's duration is cast to int before the comparison; with the example, an item of
		// 90 raises the soft warning showing 120 and the employee's name.
		if ((int) ssItem.getDuration() < duration) {
			return ValidationUtil.setSoftValidationResult(validatable, "PSS_SWAP_DURATION_LESS_THAN_MIN", ssItem.getStartDate(), ssItem.getEndDate(), String.valueOf(duration), valCache.getEmployeeNameByID(ssItem.getEmployeeID()), m_className);
		}
		return null;
	}
}
