/*
 * Warns when a partial shift swap would leave the employee who gives out a shift with less shift
 * time than the organization's minimum. validate acts only when one of the first two swap items is
 * partial. It reads the pre-swap shifts from the request's validation cache, computes the
 * post-swap shifts, then checks the items in order and stops at the first warning. The minimum
 * comes from the rule parameters of the employee's organization, either as a plain duration or as
 * a percentage of the pre-swap shift. Protected helpers wrap the cache, schedule and swap lookups,
 * and an override of any of them changes where that data comes from.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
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
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PSSMinRemainingShiftDuration implements Validator {

	private static final String CLASS_NAME = PSSMinRemainingShiftDuration.class.getName();
	private static final Category LOGGER = Log.initCategory(CLASS_NAME);

	/**
	 * Keys into the parameter map that ValidationRuleManager returns for RULE_ID in a given
	 * organization.
	 */
	public static final String MIN_SHIFT_DURATION_VALUE = "MIN_SHIFT_DURATION_VALUE";
	public static final String MIN_SHIFT_DURATION_UNIT = "MIN_SHIFT_DURATION_UNIT";

	/**
	 * Codes stored under MIN_SHIFT_DURATION_UNIT: percent scales the minimum by the pre-swap shift
	 * length, while minutes uses the value as it stands.
	 */
	public static final int DURATION_UNIT_PERCENT = 0;
	public static final int DURATION_UNIT_MINUTES = 1;

	/**
	 * Identifies this rule when its parameters are fetched per organization.
	 */
	public static final ID RULE_ID = new ID(-194033); // PSSMinRemainingShiftDuration

	/*
	 * Only partial swaps are validated.
	 */
	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
		final String methodName = "validate";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
		// The cast assumes the validator is registered only for shift swap requests; the next two
		// lines also need at least two swap items.
		ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
		ShiftSwapValidationCache valCache = getShiftSwapValidationCache(ssr);
		ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);
		ValidationResult result = null;

		if (ssItem1.getIsPartial() || ssItem2.getIsPartial()) {
			// Shifts before the swap must be read before the after-swap shifts are computed, so
			// the two arrays can be matched by employee.
			ShiftAssignment[] saBeforeSwap = getOriginalShiftAssignments(valCache);
			ShiftAssignment[] saArray = null;
			saArray = performPartialSwap(ssr);

			// check to verify remaining shift duration for each emp involved
			for (int j = 0; j < ssr.getShiftSwapItems().size() && result == null; j++) {
				// The first warning raised is kept; later items are not checked once one is found.
				result = verifyMinRemainingShiftDuration(saBeforeSwap, saArray, validatable, ssr.getShiftSwapItems().get(j), valCache);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(RmUtil.dumpExitMethod(methodName));
		}
		return result;
	}

	/**
	 * compares duration of the partial shifts with the minShiftDur defined in rule.
	 */
	private ValidationResult verifyMinRemainingShiftDuration(ShiftAssignment[] saBeforeSwap, ShiftAssignment[] saArrayAfterSwap, Validatable validatable, ShiftSwapItem ssItemGiveOut, ShiftSwapValidationCache valCache) throws Exception {
		// Only items that give out a shift are checked, so for each swap only the employee losing
		// shift time is measured.
		if (ssItemGiveOut.isSwapTypeShift()) {  // to validate giveEmp only. takeEmp may have access to more orgs
			ID empId = ssItemGiveOut.getEmployeeID(); //may be availEmp if partial/full shift swap to availability
			// The organization is resolved for the item's own period, so rule settings and the
			// enabled check follow the employee's organization at that time.
			ID orgId = valCache.getOrgIDForEmployeeDuringPeriod(empId, ssItemGiveOut.getStartDate(), ssItemGiveOut.getEndDate());
			boolean isValidationRequiredForOrg = valCache.isValidationRequiredForOrg(orgId, "shift-swap", CLASS_NAME);
			if (!isValidationRequiredForOrg) {
				return null;
			}

			// Gives (unit, value), or (-1, -1) when the organization has no parameters for this
			// rule.
			Pair<Integer, Integer> paramValues = getUnitAndValueInOrg(orgId);
			int unit = paramValues.getFirst();
			int duration = paramValues.getSecond();
			int durationAfter = 0;

			// distinct shift assignments, so a shift appearing more than once is counted once
			HashSet<ShiftAssignment> shiftAssignmentsAfter = new HashSet<ShiftAssignment>();

			for (int i = 0; i < saArrayAfterSwap.length; i++) {
				ShiftAssignment saAfter = saArrayAfterSwap[i];
				shiftAssignmentsAfter.add(saAfter);
			}

			for (ShiftAssignment saAfter : shiftAssignmentsAfter) {
				// A shift belongs to the employee when its first work resource ID equals empId;
				// the first match found is taken as the remaining shift, and 0 is kept if none
				// matches.
				if (saAfter != null && saAfter.getWorkResourceIDs().iterator().next().equals(empId)) {
					durationAfter = saAfter.getDuration();
					break;
				}
			}

			// For percent the minimum is rebuilt from the same employee's pre-swap shift, for
			// example 480 before and a value of 50 gives (480*50)/100 = 240.
			if (unit == DURATION_UNIT_PERCENT) {
				int durationBefore = 0;
				for (int i = 0; i < saBeforeSwap.length; i++) {
					ShiftAssignment saBefore = saBeforeSwap[i];
					if (saBefore != null && saBefore.getWorkResourceIDs().iterator().next().equals(empId)) {
						durationBefore = saBefore.getDuration();
						break;
					}
				}
				// Integer division truncates, so 25 percent of 30 gives 7, not 7.5.
				duration = (durationBefore * duration) / 100;
			}
			// With the 240 example, a remaining shift of 180 raises the soft warning, which shows
			// the computed minimum and the employee's name; with defaults of -1 a duration of zero
			// or more never falls below it.
			if (durationAfter < duration) {
				return ValidationUtil.setSoftValidationResult(validatable, "PSS_REM_SHIFT_DURATION_LESS_THAN_MIN", ssItemGiveOut.getStartDate(), ssItemGiveOut.getEndDate(), String.valueOf(duration), valCache.getEmployeeNameByID(ssItemGiveOut.getEmployeeID()), CLASS_NAME);
			}
			return null;
		}
		return null;
	}

	protected ShiftSwapValidationCache getShiftSwapValidationCache(ShiftSwapRequest ssRequest) {
		return ssRequest.getCache();
	}

	protected ShiftAssignment[] getOriginalShiftAssignments(ShiftSwapValidationCache valCache) throws Exception {
		ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
		return valCache.getShiftAssignsForReqSameOrgDay(true, sam);
	}

	protected ShiftAssignment[] performPartialSwap(ShiftSwapRequest ssReq) throws Exception {
		return ShiftSwapRequestUtil.getShiftsAfterSwap(ssReq, ssReq.isTentative());
	}

	protected int getDuration(Map<String, Integer> ruleParams) {
		return ruleParams.get(PSSMinRemainingShiftDuration.MIN_SHIFT_DURATION_VALUE).intValue();
	}

	protected int getUnit(Map<String, Integer> ruleParams) {
		return ruleParams.get(PSSMinRemainingShiftDuration.MIN_SHIFT_DURATION_UNIT).intValue();
	}

	protected List<TimeRange> getGapsOfShiftAssignment(ShiftSwapValidationCache valCache, ShiftAssignment sa) throws Exception {
		return valCache.getAllGaps(sa);
	}

	protected Pair<Integer, Integer> getUnitAndValueInOrg(ID orgID) throws BbmCreateException, BbmFinderException, RemoteException {
		// Starts at (-1, -1) so callers get a value even when nothing is configured; unit -1
		// matches neither unit code.
		Pair<Integer, Integer> result = new Pair<Integer, Integer>(Integer.valueOf(-1), Integer.valueOf(-1));
		ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
		Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, PSSMinRemainingShiftDuration.RULE_ID);
		LOGGER.debug("orgID ="+orgID+"have ruleParams="+ruleParams);
		// Non-empty parameters overwrite both entries with the stored unit and value.
		if (ruleParams != null && !ruleParams.isEmpty()) {
			Integer unit = ruleParams.get(MIN_SHIFT_DURATION_UNIT);
			Integer value = ruleParams.get(MIN_SHIFT_DURATION_VALUE);
			result.setFirst(unit);
			result.setSecond(value);
		}
		return result;
	}
}
