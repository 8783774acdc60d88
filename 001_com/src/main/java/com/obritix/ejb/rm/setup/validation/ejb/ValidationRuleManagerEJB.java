/*
 * Session bean for validation-rule settings. The request-type overloads build a map of rule keys
 * set to 0 and hand it to OrgValidationDAO, which populates it for an organization. Activity IDs
 * reach the DAO only under the advanced validation-by-type license. Saving goes through the same
 * DAO and is followed by a time-off waitlist scan. The rule catalog is read through
 * ValidationRuleDAO. Most methods wrap the DAO work in methodStart/methodFinish, call cleanUp in
 * finally, log errors and rethrow them as Bbm exceptions. Rule parameters can be memoized per
 * thread through ThreadLocalCache.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.setup.validation.model.ValidationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TONotifyMessageClient;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValidationRuleManagerEJB extends SessionEJBBase {
	public ValidationRuleManagerEJB() {
		// Registers this class name with the session base before any method runs.
		super.init(ValidationRuleManagerEJB.class.getName());
	}

	private static Category m_cat = Log.initCategory(ValidationRuleManagerEJB.class.getName());

	protected Category getCategory() {
		return m_cat;
	}

	public ValidationSetting getSettings(String requestType, ID organizationId, boolean shallow,
			List<ID> listSelectedTimeOffTypeActivityIDs)
			throws BbmFinderException, BbmCreateException {
		// Expands the request type into its default key map, then uses the Map-based getSettings.
		return getSettings(getInitValidationMap(requestType), organizationId, shallow, listSelectedTimeOffTypeActivityIDs);
	}

	public Map findValidationRules(String requestType, ID organizationId,
			List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmFinderException {
		// This overload always asks for a non-shallow lookup.
		return findValidationRules(getInitValidationMap(requestType), organizationId, false,
				listSelectedTimeOffTypeActivityIDs);
	}

	public Map findValidationRules(String requestType, ID organizationId, boolean shallow,
			List<ID> listSelectedTimeOffTypeActivityIDs)
			throws BbmFinderException {
		return findValidationRules(getInitValidationMap(requestType), organizationId, shallow,
				listSelectedTimeOffTypeActivityIDs);
	}

	public Collection<String> findValidators(String pRequestType, ID pOrganizationId, ID activityID) throws BbmFinderException {
		String l_MethodName = "findValidators";
		methodStart(l_MethodName, pRequestType, pOrganizationId);
		OrgValidationDAO dao = new OrgValidationDAO();
		// The empty list is only a placeholder, because a DAO failure throws instead of returning.
		Collection<String> result = Collections.emptyList();
		try {
			result = dao.findValidators(pRequestType, pOrganizationId, activityID);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			// Runs on every path, after methodFinish, so the DAO is released even when the lookup
			// fails.
			dao.cleanUp();
		}
		return result;
	}

	/**
	 * Fills the caller's map in place and returns that same instance, so keys seeded by
	 * getInitValidationMap keep their 0 unless the DAO changes them.
	 */
	public Map findValidationRules(Map validationMap, ID organizationId, boolean shallow,
			List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmFinderException {

		String l_MethodName = "findValidationRules";
		methodStart(l_MethodName, validationMap, organizationId);
		OrgValidationDAO dao = new OrgValidationDAO();
		try {

			// Without the advanced license, the DAO gets an empty activity list whatever the
			// caller passed.
			if(!LicenseUtil.isAdvancedRMLicenseForValidationByType()) {
				listSelectedTimeOffTypeActivityIDs = Collections.emptyList();
			}

			dao.populatePropertyMap(organizationId, validationMap, shallow, listSelectedTimeOffTypeActivityIDs);

			return validationMap;
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	public Map findValidationRules(String validationMap, ID organizationId, boolean shallow)
			throws BbmFinderException {
		// The null list has no type, so the call resolves to the String, ID, boolean, List
		// overload and the string is used as a request type. Under the license the DAO then
		// receives null; without it, an empty list.
		return findValidationRules(validationMap, organizationId, shallow, null);
	}

	public ValidationSetting getSettings(Map validationMap, ID organizationId, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs)
	throws BbmFinderException {
		String l_MethodName = "getSettings";
		methodStart(l_MethodName, validationMap, organizationId);
		// Filled by the five-argument populatePropertyMap and then handed to ValidationSetting
		// together with the filled rule map.
		HashMap pAncestorMap = new HashMap();
		boolean hasChildren = false;
		OrgValidationDAO dao = new OrgValidationDAO();
		try {

			if(!LicenseUtil.isAdvancedRMLicenseForValidationByType()) {
				listSelectedTimeOffTypeActivityIDs = Collections.emptyList();
			}

			dao.populatePropertyMap(organizationId, validationMap, pAncestorMap, shallow, listSelectedTimeOffTypeActivityIDs);
			// Runs inside the try, so a failure here goes through the same catch and is wrapped
			// again.
			hasChildren = getHasChildren(organizationId);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
		// Built only after the DAO is cleaned up; organizationId must be non-null because toString
		// is called on it.
		ValidationSetting vs = new ValidationSetting(validationMap, pAncestorMap, organizationId.toString());
		vs.setHasChildren(hasChildren);
		return vs;
	}

	public Map<String, Integer> getValidationRuleParams(ID orgID, ID validationRuleID) throws BbmFinderException{
		// A null activity asks for the organization-level parameters.
		return getValidationRuleParams(orgID, validationRuleID, null);
	}
	
	public Map<String, Integer> getValidationRuleParams(ID orgID, ID validationRuleID, ID activityID) throws BbmFinderException {
		// The activity is honoured only under the advanced license; otherwise both the cache key
		// and the DAO see null.
		ID validateByActivityId = null;
		if (LicenseUtil.isAdvancedRMLicenseForValidationByType())
			validateByActivityId = activityID;

		if (!ThreadLocalCache.isEnabled()) {
			return getValidationRuleParamsDB(orgID, validationRuleID, validateByActivityId);
		} else {
			// If the IDs print as 5 and 12 and there is no activity, the key is "[5][12][null]",
			// so calls with and without an activity never share an entry.
			String key = String.format("[%s][%s][%s]", orgID, validationRuleID, validateByActivityId == null ? "null" : validateByActivityId);
			// One named map per thread; later hits in the same thread get back the same Map
			// instance, so changing a returned map changes the cached one.
			Map<String, Map<String, Integer>> cache = ThreadLocalCache.getMap("ValidationRuleManagerEJB.getValidationRuleParams");
			// containsKey is used, so a cached null result is also served without another DAO
			// call.
			if (cache.containsKey(key)) {
				return cache.get(key);
			} else {
				Map<String, Integer> result = getValidationRuleParamsDB(orgID, validationRuleID, validateByActivityId);
				cache.put(key, result);
				return result;
			}
		}
	}

	private Map<String, Integer> getValidationRuleParamsDB(ID orgID, ID validationRuleID, ID activityID)
	throws BbmFinderException {

		String l_MethodName = "getValidationRuleParams";
		// Logged under the public method's name, since this is the uncached half of
		// getValidationRuleParams.
		methodStart(l_MethodName, orgID, validationRuleID);
		OrgValidationDAO dao = new OrgValidationDAO();
		try {
			return dao.getValidationRuleParams(orgID, validationRuleID, activityID);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	public void updateValidationRules(Map validationMap, ID organizationId, boolean shallow,
			List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmCreateException, BbmUpdateException {
		String l_MethodName = "updateValidationRules";
		methodStart(l_MethodName, validationMap, organizationId);
		OrgValidationDAO dao = new OrgValidationDAO();
		try {
			// The waitlist scan starts only after the save returns, and a scan failure is reported
			// as an update failure like a save failure.
			dao.savePropertyList(organizationId, validationMap, shallow, listSelectedTimeOffTypeActivityIDs);
			triggerWaitlistScan(organizationId);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmUpdateExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	public Map getValidationRuleMap() throws BbmFinderException {
		String l_MethodName = "getValidationRuleMap";
		methodStart(l_MethodName);
		ValidationRuleDAO dao = new ValidationRuleDAO();
		// Maps each rule's validator to its key; if two rules share a validator, the later one in
		// iteration order overwrites the earlier.
		HashMap results = new HashMap(31);
		try {
			Collection rules = dao.getObjects(null);
			// A null result from the DAO yields an empty map rather than an error.
			if (rules != null) {
				Iterator itr = rules.iterator();
				while (itr.hasNext()) {
					ValidationRule vr = (ValidationRule) itr.next();
					results.put(vr.getValidator(), vr.getKey());
				}
			}
		} catch (BbmFinderException e) {
			// Only finder exceptions are logged here and then rethrown unchanged; other exceptions
			// pass through with just the finally cleanup.
			handleException(l_MethodName, e, false);
			throw e;
		} finally {
			methodFinish();
			dao.cleanUp();
		}
		return results;
	}

	public Collection getValidationRules() throws BbmFinderException {
		String l_MethodName = "getValidationRules";
		methodStart(l_MethodName);
		ValidationRuleDAO dao = new ValidationRuleDAO();
		try {
			// Returns the DAO's collection directly, including a null one.
			return dao.getObjects(null);
		} catch (BbmFinderException e) {
			handleException(l_MethodName, e, false);
			throw e;
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}



	/**
	 * Seeds a map with every rule key for the request type, each set to 0. Null means "all", which
	 * turns on every group and gives 65 keys (23 shift-swap, 1 shift-swap-withdraw, 1
	 * time-off-withdraw, 14 time-off, 10 flex-time, 5 shift-bid, 11 cust-shift). "time-off" alone
	 * gives the 14 time-off keys. Matching is exact and case-sensitive, so an unknown type gives
	 * an empty map.
	 */
	private Map<Object, Object> getInitValidationMap(String requestType) {
		Integer iFalse = 0;
		if (requestType == null)
			requestType = "all";
		boolean all = requestType.equals("all");
		boolean shiftSwap = all || requestType.equals("shift-swap");
		boolean shiftSwapWithdraw = all || requestType.equals("shift-swap-withdraw");
		boolean timeOff = all || requestType.equals("time-off");
		boolean flexTime = all || requestType.equals("flex-time");
		boolean shiftBid = all || requestType.equals("shift-bid");
		boolean timeOffWithdraw = all || requestType.equals("time-off-withdraw");
		boolean customShift = all || requestType.equals("cust-shift");
		Map<Object, Object> map = new HashMap(31);
		if (shiftSwap) {
			map.put("VALIDATION_SS_SAME_CALL_CENTER", iFalse);
			map.put("VALIDATION_SS_SAME_CAMPAIGN", iFalse);
			map.put("VALIDATION_SS_SAME_SKILLS", iFalse);
			map.put("VALIDATION_SS_AT_LEAST_SAME_SKILLS", iFalse);
			map.put("VALIDATION_SS_SAME_PROFICIENCY", iFalse);
			map.put("VALIDATION_SS_COMPLY_HRS", iFalse);
			map.put("VALIDATION_SS_NO_EVENT_OVERLAP", iFalse);
			map.put("VALIDATION_SS_EVENT_MUST_OVERLAP", iFalse);
			map.put("VALIDATION_SS_PAID_HRS", iFalse);
			map.put("VALIDATION_SS_SHIFT_START", iFalse);
			map.put("VALIDATION_SS_COMPLY_RULES", iFalse);
			map.put("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION", iFalse);
			map.put("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION", iFalse);
			map.put("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY", iFalse);
			map.put("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES", iFalse);
			map.put("VALIDATION_PSS_SHIFT_GAP_CONDITIONS", iFalse);
			map.put("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP", iFalse);
			map.put("VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS", iFalse);
			map.put("VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS", iFalse);
			map.put("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", iFalse);
			map.put("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT", iFalse);
			map.put("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", iFalse);
			map.put("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY", iFalse);

		}
		if (shiftSwapWithdraw) {
			map.put("VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE", iFalse);
		}
		if (timeOffWithdraw) {
			map.put("VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE", iFalse);
		}

		if (timeOff) {
			map.put("VALIDATION_AVAILABLE_TO_HRS", iFalse);
			map.put("VALIDATION_ENOUGH_TO_HRS", iFalse);
			map.put("VALIDATION_COMPLY_FILINGRULE", iFalse);
			map.put("VALIDATION_AVOID_BLACKOUT", iFalse);
			map.put("VALIDATION_AVOID_CAL_EVENTS", iFalse);
			map.put("VALIDATION_TO_NOT_SWAPPED", iFalse);
			map.put("VALIDATION_REQ_MIN_DURATION", iFalse);
			map.put("VALIDATION_REQ_MAX_DURATION", iFalse);
			map.put("VALIDATION_REQUEST_IN_PAST", iFalse);
			map.put("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS", iFalse);
			map.put("VALIDATION_VTO_COMPLY_MAX_VTO_HRS", iFalse);
			map.put("VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL", iFalse);
			map.put("VALIDATION_TOB_SUBMITTED_DATE", iFalse);
			map.put("VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST", iFalse);
		}
		if (flexTime) {
			map.put("VALIDATION_FT_MAX_DURATION", iFalse);
			map.put("VALIDATION_FT_MIN_DURATION", iFalse);
			map.put("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST", iFalse);
			map.put("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD", iFalse);
			map.put("VALIDATION_FT_MUST_OCCUR_ASAP", iFalse);
			map.put("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS", iFalse);
			map.put("VALIDATION_FT_COMPLYING_FILING_RULES", iFalse);
			map.put("VALIDATION_FT_MAKEUP_COMPLYING_HOO", iFalse);
			map.put("VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS", iFalse);
			map.put("VALIDATION_FT_MAX_SHIFT_DURATION", iFalse);
		}
		if (shiftBid) {
			map.put("VALIDATION_SB_COMPLY_RULES", iFalse);
			map.put("VALIDATION_SB_COMPLY_HRS", iFalse);
			map.put("VALIDATION_SB_COMPLY_SKILLS", iFalse);
			map.put("VALIDATION_SB_COMPLY_AT_LEAST_SKILLS", iFalse);
			map.put("VALIDATION_SB_COMPLY_HOO", iFalse);
		}
		if (customShift) {
			map.put("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE", iFalse);
			map.put("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY", iFalse);
			map.put("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY", iFalse);
			map.put("VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS", iFalse);
			map.put("VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS", iFalse);
			map.put("VALIDATION_CS_COMPLY_RULES", iFalse);
			map.put("VALIDATION_CS_COMPLY_HRS", iFalse);
			map.put("VALIDATION_CS_COMPLY_HOO", iFalse);
			map.put("VALIDATION_CS_TIMEOFF_OVERLAP", iFalse);
			map.put("VALIDATION_CS_UNAVAILABILITY_OVERLAP", iFalse);
			map.put("VALIDATION_CS_PUBLISHED_PERIOD", iFalse);

		}
		return map;
	}


	/**
	 * Called by updateValidationRules after each successful save; it is public, so callers can
	 * also start the scan directly.
	 */
	public void triggerWaitlistScan(ID orgID) throws BbmUpdateException {
		TONotifyMessageClient msgClient = new TONotifyMessageClient();
		msgClient.scanTOWaitlist(orgID, true, 10);
	}

	private boolean getHasChildren(ID orgID) throws BbmFinderException {
		try {
			// Reports whether the organization has child organizations; getSettings stores the
			// answer in the ValidationSetting.
			return BbmManagerFactory.getWorkResourceManager().organizationHasChildren(orgID);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		}
	}

	public Map<Integer, List<String>> getEnabledTimeOffRuleKeys(ID organizationId) throws BbmFinderException {

		// The DAO is created inside the try, so if its constructor throws, dao stays null and the
		// finally skips cleanUp.
		OrgValidationDAO dao = null;
		try {
			dao = new OrgValidationDAO();
			return dao.getEnabledTimeOffRuleKeys(organizationId);

		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}
	
	public Collection<ValidationRule> getEffectiveOrgValidationRules(ID orgID) throws BbmFinderException{

		String l_MethodName = "getEffectiveOrgValidationRules";
		methodStart(l_MethodName, orgID);
		OrgValidationDAO dao = new OrgValidationDAO();
		try {
			// Here the license flag goes to the DAO itself, rather than clearing an activity list
			// as the lookup methods do.
			boolean isValidationByTimeOffType = LicenseUtil.isAdvancedRMLicenseForValidationByType();
			return dao.getEffectiveOrgValidationRules(orgID, isValidationByTimeOffType);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

}
