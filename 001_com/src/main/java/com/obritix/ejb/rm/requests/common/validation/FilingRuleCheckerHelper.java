package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.cache.CacheUtilRM;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Builds FilingRuleChecker objects from an organization's enabled filing rules, the holidays
 * during the period to check and the organization's time zone and day boundary.
 */
public class FilingRuleCheckerHelper {

	/**
	 * Shared by all calls; used only for debug output.
	 */
	private static Category m_cat = Log.initCategory(FilingRuleCheckerHelper.class.getName());

	/**
	 * Checker for the enabled filing rules of the org for the request type (any activity).
	 */
	public static FilingRuleChecker getChecker(ID orgID, String requestType, TimeRange range) throws Exception {
		// A null activity selects the rules for any activity.
		return getChecker(orgID, requestType, null, range);
	}

	/**
	 * Checker for the enabled filing rules of the org for the request type and activity.
	 *
	 * @param activityID activity (time off type) of the rules, null for any
	 */
	public static FilingRuleChecker getChecker(ID orgID, String requestType, ID activityID, TimeRange range) throws Exception {
		Organization org = ValidationUtil.getOrganizationByID(orgID);
		// The rules come from the cache and are passed on to the checker as returned.
		Collection rules = CacheUtilRM.getEnabledFilingRules(orgID, requestType, activityID);
		return createChecker(org, rules, range);
	}

	/**
	 * Checker for the enabled filing rules of the org for the request type whose sub-type flags
	 * share at least one bit with the given sub-type (custom shift requests).
	 */
	public static FilingRuleChecker getChecker(Organization org, String requestType, int subType, TimeRange range) throws Exception {
		// Rules of every activity are fetched, then kept if their sub-type flags share a bit with
		// subType. Rule flags 6 match subType 2, and subType 0 matches nothing.
		Collection rules = CacheUtilRM.getEnabledFilingRules(org.getID(), requestType, null);
		Collection result = new ArrayList();
		Iterator it = rules.iterator();
		while (it.hasNext()) {
			RequestFilingRule rule = (RequestFilingRule)it.next();
			if ((rule.getRequestSubType() & subType) != 0)
				result.add(rule);
		}
		return createChecker(org, result, range);
	}

	/**
	 * Checker for the enabled filing rules of the org for the request type and activity whose
	 * sub-type equals the given one (flex-time: time off before makeup, or makeup before time off).
	 */
	public static FilingRuleChecker getChecker(Organization org, String requestType, ID activityID, int subType, TimeRange range) throws Exception {
		Collection rules = CacheUtilRM.getEnabledFilingRules(org.getID(), requestType, activityID);
		Collection result = new ArrayList();
		Iterator it = rules.iterator();
		while (it.hasNext()) {
			RequestFilingRule rule = (RequestFilingRule)it.next();
			// Exact match, unlike the bit test used for custom shift requests: flags 6 do not
			// match subType 2.
			if (rule.getRequestSubType() == subType)
				result.add(rule);
		}
		return createChecker(org, result, range);
	}

	private static FilingRuleChecker createChecker(Organization org, Collection rules, TimeRange range) throws Exception {
		// The checker knows only the holidays inside range, so range must cover the periods it
		// will be asked about.
		Collection holidays = ValidationUtil.getHolidays(org, org.getTimeZone(), range);
		FilingRuleChecker result = new FilingRuleChecker(rules, holidays, org.getTimeZone(), org.getDayBoundaryOffset());
		// The guard avoids building the dump string when debug output is off.
		if (m_cat.isDebugEnabled())
			m_cat.debug("getChecker: " + RmUtil.dumpCommaSeparated(org.getID(), range, result));
		return result;
	}
}
