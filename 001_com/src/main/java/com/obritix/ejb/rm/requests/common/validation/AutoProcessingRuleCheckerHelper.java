package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.autoprocessing.ejb.AutoProcessingRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;

/**
 * Builds AutoProcessingRuleChecker objects from an organization's enabled autoprocessing rules,
 * the holidays during the period and the organization's time zone and day boundary.
 */
public class AutoProcessingRuleCheckerHelper {

	private static Category m_cat = Log.initCategory(AutoProcessingRuleCheckerHelper.class.getName());

	/**
	 * @param orgID org owning the rules
	 * @param val the request the rules' validators run against
	 * @param activityID activity of the rules, null for any
	 * @param range period of the request
	 * @param enabledValidators class names of the validators enabled for the org
	 * @param requestType request type of the rules
	 */
	public static AutoProcessingRuleChecker getChecker(ID orgID, Validatable val, ID activityID, TimeRange range,
			Collection enabledValidators, String requestType) throws Exception {
		Organization org = ValidationUtil.getOrganizationByID(orgID);
		AutoProcessingRuleManager mgr = RmManagerFactory.getInstance().getAutoProcessingRuleManager();
		// A null activity selects the overload without an activity filter, so rules for every
		// activity of the request type are checked.
		Collection rules = activityID == null
				? mgr.findEnabledAutoProcessingRules(orgID, requestType)
				: mgr.findEnabledAutoProcessingRules(orgID, requestType, activityID);
		// Holidays are fetched in the org's time zone, the same zone handed to the checker, so
		// holiday days and rule checks use one calendar.
		Collection holidays = ValidationUtil.getHolidays(org, org.getTimeZone(), range);
		// The guard skips building the dump string when debug logging is off.
		if (m_cat.isDebugEnabled())
			m_cat.debug("getChecker: " + RmUtil.dumpCommaSeparated(orgID, requestType, activityID, range));
		return new AutoProcessingRuleChecker(rules, holidays, val, org.getTimeZone(), org.getDayBoundaryOffset(), enabledValidators);
	}
}
