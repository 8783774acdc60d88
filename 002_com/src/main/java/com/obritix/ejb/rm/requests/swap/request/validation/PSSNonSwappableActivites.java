/*
 * Warns when a partial swap item's period overlaps an activity the organization marks as
 * non-swappable. When either of the first two items is partial, validate reads the request's
 * shifts from the validation cache and walks the distinct organizations in that cache. For each
 * organization where the rule is enabled and has parameters, the parameter values become a
 * collection of activity IDs, and each item is checked against its shift at the same index. The
 * value returned is the result of the last item checked, a warning or null.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PSSNonSwappableActivites implements Validator {
	private static final String m_className = PSSNonSwappableActivites.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	public static final String ACTIVITY = "ACTIVITY";

	/**
	 * Identifies this rule when its parameters are fetched per organization.
	 */
	public static final ID RULE_ID = new ID(-194035); // PSSNonSwappableActivites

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
			ShiftAssignment[] sas = valCache.getShiftAssignsForReqSameOrgDay(true, sam);

			// Duplicate organization IDs are dropped, keeping first-seen order, so each
			// organization is checked once.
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

					// Organizations with no parameters for this rule are skipped; any other
					// organization uses every value in its map as an activity ID.
					if (ruleParams!=null && !ruleParams.isEmpty()) {
						Collection activityColl = getActivityCollFromMap(ruleParams);
						//check to verify shift to swap for each emp involved
						for (int j = 0; j < ssr.getShiftSwapItems().size(); j++) {
							// sas is indexed like the swap items; items without a shift keep the
							// previous result, and each checked item replaces it.
							if (sas[j] != null) {
								result = verifyNonSwappableActivities(sas[j], activityColl, validatable, (ShiftSwapItem) ssr.getShiftSwapItems().get(j), valCache);
							}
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
	 * Only the map's values are used and its keys are ignored, so every configured entry, whatever
	 * its key, adds one activity ID.
	 */
	private Collection getActivityCollFromMap(Map<String, Integer> map) {
		ArrayList activityColl = new ArrayList(map.size());
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			activityColl.add(new ID(((Integer)it.next()).intValue()));
		}
		return activityColl;
	}

	/**
	 * verify that the shift does not contain any activity which is not swappable within the swap item period. if it does then generate warning accordingly.
	 */
	private ValidationResult verifyNonSwappableActivities(ShiftAssignment sa, Collection activityColl, Validatable validatable, ShiftSwapItem ssItem, ShiftSwapValidationCache valCache) throws Exception {
		// Iterate over all activities in sa and check if any of them
		// is non-swappable
		Iterator itr = sa.getChildren().iterator();
		while (itr.hasNext()) {
			ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
			// Matching uses contains, so an activity is non-swappable when its ID equals one built
			// from the parameter values.
			if (activityColl.contains(shiftEventAssn.getActivityID())) {
				// check if shift event assignment time-wise lies anywhere
				// in the shift item period of interest
				if (TimePeriodUtil.overlap(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), ssItem.getStartDate(), ssItem.getEndDate())) {
					// The first child event with a listed activity that overlaps the item period
					// produces the soft warning with the employee's name, and later events are not
					// examined.
					return ValidationUtil.setSoftValidationResult(validatable, "PSS_NON_SWAPPABLE_ACTIVITY", ssItem.getStartDate(), ssItem.getEndDate(), valCache.getEmployeeNameByID(ssItem.getEmployeeID()), m_className);

				}
			}
		}
		// Reached when no listed activity overlaps the item period, including when the shift has
		// no child events.
		return null;
	}
}
