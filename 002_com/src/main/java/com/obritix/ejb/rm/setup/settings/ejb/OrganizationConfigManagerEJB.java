package com.obritix.ejb.rm.setup.settings.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TimeOffHoursManagerBridgeImpl;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Session EJB that reads and writes organization configuration settings,
 * optionally backed by a cache.
 */
public class OrganizationConfigManagerEJB extends SessionEJBBase {
	/**
	 * EJB Constructor
	 */
	public OrganizationConfigManagerEJB() {
		super.init(OrganizationConfigManagerEJB.class.getName());
	}

	/**
	 * SessionEJBBase getCategory()
	 * 
	 * @return the logging category of this class
	 */
	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Log4j Category used to log messages in this class
	 */
	private static Category m_cat = Log
			.initCategory(OrganizationConfigManagerEJB.class.getName());

	/**
	 * The cache for organization config properties, <Organization ID, property
	 * map>
	 */
	private Cache m_OrgSettingCache = null;

	/**
	 * The following boolean is used for working out if the cache status has
	 * changed so that we only need to wipe the cache when it has been turned on
	 * or off, not when it has been determined that it should turned on or off.
	 */
	private boolean lastCheckStatus = true;

	/**
	 * @throws BbmFinderException
	 */
	private void initCache() throws BbmFinderException {
		// Determine if we need to initialize the cache
		// by checking a magic value in it
		Boolean init = (Boolean) m_OrgSettingCache.get("INITIALIZED");
		// Boolean.TRUE is the only value that counts as initialized. Null or FALSE both fall
		// through and reload.
		if (init != null && init)
			return;

		// It's not initialized - init it
		try {
			// Loads only the root organization. Other orgs are filled in lazily by
			// getConfiguration on a cache miss.
			refreshCache(Organization.ROOT_ORG_ID_OBJ);
			// NOTE: Setting this AFTER the refreshCache call
			// since it checks for this value in the cache
			m_OrgSettingCache.put("INITIALIZED", Boolean.TRUE);
		} catch (Exception e) {
			m_cat.error(e);
			// Removing the flag makes the next call retry initialization instead of trusting a
			// half-filled cache.
			m_OrgSettingCache.remove("INITIALIZED");
			throw new BbmFinderException();
		}
	}

	/**
	 * @param orgIDToRefresh
	 * @throws BbmFinderException
	 */
	private void refreshCache(ID orgIDToRefresh) throws BbmFinderException {
		// The set of orgIDs that need refreshing
		Set orgIDSet = new HashSet();
		// The set always holds exactly one ID here, so the loop runs once. The set form lets the
		// finally block log through dumpCommaSeparated.
		orgIDSet.add(orgIDToRefresh);

		long startTime = System.currentTimeMillis();
		ID orgID = null;
		try {
			for (Iterator iterator = orgIDSet.iterator(); iterator.hasNext();) {
				orgID = (ID) iterator.next();
				Map ancestorMap = new HashMap();
				Map<String,ID> ancestorIDsMap = new HashMap<String, ID>();
				// Each org gets fresh ancestor maps, which the DAO fills as a side effect. The
				// default map from getSettingProperties is filled in place and is the same object
				// returned as propertyMap.
				Map propertyMap = getPropertyList(orgID, getSettingProperties(), ancestorMap, ancestorIDsMap,false);
				OrganizationSetting orgSetting = new OrganizationSetting(
						propertyMap, orgID.toString());
				orgSetting.setAncestors(ancestorMap);
				orgSetting.setAncestorIDs(ancestorIDsMap);
				// Entries are keyed by the ID object. The "INITIALIZED" string key shares this
				// cache, so an org ID must never equal that key.
				m_OrgSettingCache.put(orgID, orgSetting);
				
			}
		} catch (Exception e) {
			// orgID is still null if the failure happened before the first iteration.
			m_cat.info("Caught Exception  orgID= " + orgID);
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			// Runs on success and on failure, so the timing and org list are always logged.
			m_cat.info("OrganizationSetting refreshCache  TIME="
					+ (System.currentTimeMillis() - startTime)
					+ " msecs :orgIDSet="
					+ RmUtil.dumpCommaSeparated(orgIDSet));
		}
	}

	/**
	 * @param orgIDsToRefresh
	 * @throws BbmFinderException
	 */
	private void clearCache(Collection<ID> orgIDsToRefresh)
			throws BbmFinderException {
		// The set of orgIDs that need refreshing
		Set<ID> orgIDSet = new HashSet<ID>();
		// The set removes duplicates, so each org is evicted only once even if the caller passes
		// an ID twice.
		orgIDSet.addAll(orgIDsToRefresh);

		long startTime = System.currentTimeMillis();
		ID orgID = null;
		try {
			// Get the ids of all the orgs where one of the values in orgIDsToRefresh
			// is an ancestor
			orgIDSet.addAll(BbmManagerFactory.getWorkResourceManager()
					.getOrganizationsChildrenByIDs(orgIDsToRefresh));
			for (Iterator<ID> iterator = orgIDSet.iterator(); iterator.hasNext();) {
				orgID = iterator.next();
				// Entries are only removed here, not reloaded. The next getConfiguration for each
				// org reloads it from the database.
				m_OrgSettingCache.remove(orgID);
			}
		} catch (Exception e) {
			m_cat.info("Caught Exception  orgID= " + orgID);
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			m_cat.info("OrganizationSetting clearCache  TIME="
					+ (System.currentTimeMillis() - startTime)
					+ " msecs :orgIDSet=" + RmUtil.dumpCommaSeparated(orgIDSet));
		}
	}


	/**
	 * Determines if the cacheUsed and initializes the internal cache if
	 * necessary.
	 */
	private boolean cacheUsed() {
		// A failure reading the cache settings counts as "cache off", so the status-change check
		// below may wipe the cache.
		boolean currentStatus = false;
		try {
			if (m_OrgSettingCache != null
					&& !BbmManagerFactory.getDBConfigManager().cacheUsed()) {
				// cache was enabled and now disabled,
				// still use the cache, it will be cleared
				// on refresh, this is cleaner than keeping
				// the old cache lying around
				currentStatus = (m_OrgSettingCache != null);
			} else if (ConfigCacheUtil
					.isCacheEnabled(
							BbmManagerFactory.getDBConfigManager(),
							"obritix/bbm/cache/OrganizationSettingCacheUsage")) {
				// Need to init the cache if it hasn't been already.
				if (m_OrgSettingCache == null) {
					m_OrgSettingCache = CacheFactory.getCache(
							"obritix/organizationconfigmanager",
							OrganizationConfigManagerEJB.class.getClassLoader());
				}
				currentStatus = true;
			} else {
				currentStatus = false;
			}
		} catch (Exception e) {
			currentStatus = false;
		}

		// Clear the cache if the status has changed
		if (lastCheckStatus != currentStatus) {
			// On a status change the cache is cleared first. When the status turns on, it is then
			// re-initialized with the root org. An init failure is only logged, and callers fall
			// back to reading the database.
			if (m_OrgSettingCache != null) {
				m_OrgSettingCache.clear();
				try {
					if (currentStatus)
						initCache();
				} catch (Exception e) {
					m_cat.error(e.getMessage());
				}
			}

			// Recorded even when the cache object is still null, so a later change is still
			// detected against this value. The field starts as true, so the first "off" result
			// counts as a change.
			lastCheckStatus = currentStatus;
		}

		return currentStatus;

	}

	/**
	 * Get the configuration for a given org id. If the property is not defined
	 * in db, return a default property value from the code.
	 * 
	 * @param orgId
	 * @return the configuration for the given organization id
	 */
	public OrganizationSetting getConfiguration(ID orgId)
			throws BbmFinderException {
		final String l_MethodName = "getConfiguration";

		methodStart("getConfiguration", orgId);
		try {
			if (cacheUsed()) {
				initCache();
				// Try to get it from the cache
				// Get it from DB and add it to the cache
				// if it's not found (shouldn't happen unless the
				// configuration has been modified
				// without updating the cache or if the cache has
				// been initialized after modifying org settings)
				OrganizationSetting orgSetting = (OrganizationSetting) m_OrgSettingCache
						.get(orgId);
				// A miss triggers a load of just this org, followed by a second lookup.
				if (orgSetting == null) {
					refreshCache(orgId);
					orgSetting = (OrganizationSetting) m_OrgSettingCache
							.get(orgId);
				}

				if (orgSetting != null)
					return orgSetting;

				// Reached only when the cache stays empty after the refresh. The code then falls
				// through to a direct database read instead of failing.
				m_cat
						.info("Failed to find OrganizationSetting for ID="
								+ orgId + " in the cache.");
			}

			// cache not used or cache refresh failed for any reason
			Map ancestorMap = new HashMap();
			Map<String,ID> ancestorIDsMap = new HashMap<String, ID>();
			// Same build steps as refreshCache, but the result is not cached.
			Map propertyMap = getPropertyList(orgId, getSettingProperties(), ancestorMap, ancestorIDsMap,false);
			OrganizationSetting orgSetting = new OrganizationSetting(
					propertyMap, orgId.toString());
			orgSetting.setAncestors(ancestorMap);
			orgSetting.setAncestorIDs(ancestorIDsMap);
			return orgSetting;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
		}
	}

	public void setConfiguration(ID orgId, OrganizationSetting orgSetting,boolean shallow)
			throws BbmCreateException, BbmUpdateException {
		final String l_MethodName = "setConfiguration";

		methodStart("setConfiguration", orgId, orgSetting);
		try {
			// With shallow false, existing property overrides on all child orgs are deleted after
			// the write, so the children inherit the new values.
			setPropertyList(orgId, orgSetting.getValues(),shallow);
		} finally {
			methodFinish();
		}
	}

	private Map getPropertyList(ID orgId, Map pPropertyMap, Map pAncestorMap, Map<String,ID> pAncestorIDsMap,boolean shallow)
			throws BbmFinderException {
		final String l_MethodName = "getPropertyList";
		methodStart(l_MethodName, orgId, pPropertyMap);
		OrganizationConfigDAO orgCfgDAO = null;
		try {
			orgCfgDAO = new OrganizationConfigDAO();
			orgCfgDAO.getPropertyList(orgId, pPropertyMap, pAncestorMap,pAncestorIDsMap,shallow);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			if (orgCfgDAO != null) {
				// orgCfgDAO stays null only if the constructor threw.
				orgCfgDAO.cleanUp();
			}
			methodFinish();
		}

		// Returns the same map that was passed in, now filled by the DAO.
		return pPropertyMap;
	}

	private void setPropertyList(ID pOrgId, Map pOrgConfigPropertyList,
								 boolean shallow)
			throws BbmUpdateException {
		final String l_MethodName = "setPropertyList";
		methodStart(l_MethodName, pOrgId, pOrgConfigPropertyList);
		OrganizationConfigDAO dao = new OrganizationConfigDAO();

		try {
			dao.setPropertyList(pOrgId, pOrgConfigPropertyList,shallow);
			if (!shallow) {
				// The children's rows are deleted after this org's values are written. Cache
				// eviction comes last, so no reader can re-cache stale inherited values before the
				// database is consistent.
				dao.deleteAllPropertiesFromChildren(pOrgId);
			}

			// update the cache if it is used
			if (cacheUsed()) {
				// Evicts this org and its descendants, which covers the child rows deleted just
				// above.
				clearCache(Arrays.asList(new ID[] { pOrgId }));
			}
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
			// cleanUp runs even when the update fails. The DAO is created outside the try block,
			// so it is never null here.
			dao.cleanUp();
		}
	}


    private final static String RM_TIMEOFF_SETTING =
        "obritix/rm/settings/timeoff/";

    /**
     * Builds a new map on every call, so callers may change it freely. The keys list every setting
     * that is read. Each value is the default used when no org in the ancestor chain defines that
     * key. A null value means the key is read but has no default.
     */
    static private Map<String,Object> getSettingProperties() {
        HashMap<String,Object> lHashMap = new HashMap<String, Object>();

	    // Return all of the constant KeyNames for every setting here!
        //Payperiod settings
        lHashMap.put("obritix/rm/settings/RequiredPayPeriodTrack",
                "false");
        lHashMap.put("obritix/rm/settings/RequiredPayPeriodPeriod",
                "period-weekly");
        lHashMap.put("obritix/rm/settings/RequiredPayPeriodStartDate",
                "0");

        // Time off request settings
        lHashMap.put("obritix/rm/settings/processvacationrequest", "true");
        lHashMap.put("obritix/rm/settings/requestvacation", "true");
        lHashMap.put("obritix/rm/settings/timeoffchoicescount", "1");
        lHashMap.put("calbeno/rm/timeoff/TimeInterval", "15");
        lHashMap.put("calbeno/rm/timeoff/allowcopytimeoffbidrequests", "false");

        //-- MORE TIME OFF Settings --
        lHashMap.put("obritix/rm/settings/allowrequestescalation", "true");
        lHashMap.put("obritix/rm/settings/showautoprocessingrule", "true");
        lHashMap.put("obritix/rm/settings/showscheduledtimeoff", "true");
        lHashMap.put("obritix/rm/settings/showpendingtimeoff", "true");
        lHashMap.put(RM_TIMEOFF_SETTING + "anniversaryyear", "true");
        lHashMap.put(RM_TIMEOFF_SETTING + "fixeddate/month", "0");
        lHashMap.put(RM_TIMEOFF_SETTING + "fixeddate/day", "1");
        lHashMap.put(RM_TIMEOFF_SETTING + "accrual/dayofmonth", "1");
        lHashMap.put(RM_TIMEOFF_SETTING + "accrual/dayofweek", "1");

        //color coding for shiftbidding and shift change
        lHashMap.put("obritix/rm/shiftbiding/timeoff/availablecolor","63C584");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/workingcolor","FBC44D");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/pendingcolor","C4FB4D");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/scheduledcolor","C44DFB");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/noavailablecolor","BCEFFA");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/nonoperationalcolor","FFE4E1");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/blackoutcolour","FD3B3B");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/nonworkingcolor","8CA8E2");
            
        // These policy keys carry no default, so an org without a stored value gets null.
        lHashMap.put("obritix/rm/settings/timeoff/policy", null);
        lHashMap.put("obritix/rm/shiftbiding/timeoff/policy", null);
        lHashMap.put("obritix/rm/settings/shiftswap/policy", null);
        lHashMap.put("obritix/rm/shiftbiding/custshift/policy", null);
        lHashMap.put("obritix/rm/settings/flextime/policy", null);
        //------Shift Swap/Pickup Requests------------//
        lHashMap.put("obritix/rm/shiftSwapEnable","true");
        //Shift Swap/Pickup Configuration
        lHashMap.put("obritix/rm/shiftSwapOneWayDisable","false"); 
        // An empty string is the default value here, which is different from the null defaults
        // above.
        lHashMap.put("obritix/rm/shiftSwapOrgList",""); 
        lHashMap.put("obritix/rm/GroupViewOrgList",""); 
        //---- Partial Shift Swap and Pickup Enablement Settings
        lHashMap.put("obritix/rm/allowPartialShiftSwap","false");
        lHashMap.put("obritix/rm/allowPartialShiftPickup","false");
        lHashMap.put("obritix/rm/maxSwapNegotiations","5");
        lHashMap.put("obritix/rm/settings/shiftbiding/maxprefvalue","1");
        lHashMap.put("obritix/rm/settings/shiftbiding/enforceUniquePreferences","false");
        lHashMap.put("obritix/rm/settings/shiftbiding/maxBidsPerEmployee","100");
        lHashMap.put("obritix/rm/settings/shiftbiding/seniorityfactor","10.0");
        lHashMap.put("obritix/rm/settings/shiftbiding/rankfactor","2.0");
        lHashMap.put("obritix/rm/settings/shiftbiding/bonuspointfactor","5.0");
        lHashMap.put("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType","false");
        lHashMap.put("obritix/rm/settings/shiftbiding/displayBidTemplateDesc", "false");

        // Customizable Shift Requests
        lHashMap.put("obritix/rm/custshift/enableCustomShiftRequests", "true");
        lHashMap.put("obritix/rm/custshift/allowOTBeforeShift", "true");
        lHashMap.put("obritix/rm/custshift/allowOTAfterShift", "true");
        lHashMap.put("obritix/rm/custshift/allowEntireOTShift", "true");
        lHashMap.put("obritix/rm/custshift/allowRegularExtensionBeforeShift", "true");
        lHashMap.put("obritix/rm/custshift/allowRegularExtensionAfterShift", "true");
        lHashMap.put("obritix/rm/custshift/allowRegularExtensionDuringGap", "true");
        lHashMap.put("obritix/rm/custshift/allowEntireRegularShift", "true");
        lHashMap.put("obritix/rm/custshift/allowShiftChangeRequests", "true");
        lHashMap.put("obritix/rm/custshift/allowEditOvertimeGap", "true");
        lHashMap.put("obritix/rm/custshift/allowEditOvertimeDuration", "true");

        // Max Activity Duration and adherence tolerance overrides
        for(int i = 0; i < TimeOffHoursManagerBridgeImpl.specialActivityIDs.length;i++) {
            ID activityID = TimeOffHoursManagerBridgeImpl.specialActivityIDs[i];
            lHashMap.put(Activity.getMaxDurationOverrideKey(activityID), null);                    
            lHashMap.put(Activity.getAdherenceToleranceOverrideKey(activityID), null);
        }     
        
        // The vacation activity's ID string is itself used as a key, also with no default.
        lHashMap.put(Activity.ACTIVITY_VACATION.toString(), null);        
        
        // Flexible Schedule / VCT Enforcement
        lHashMap.put("fs/settings/ContactAboveReqTolerance","10");
        lHashMap.put("fs/settings/ContactBelowReqTolerance","10");
        lHashMap.put("fs/settings/ProjectAboveReqTolerance","10");
        lHashMap.put("fs/settings/ProjectBelowReqTolerance","10");					
			    //Allows enforcing that vacation request calculations
			//have no decimal number
			lHashMap.put("backoffice/settings/DisallowVctDecimal", "false");
            
            // Flex time makeup settings
        lHashMap.put("obritix/rm/settings/flextime/allowmakeupbeforeshift","true");
        lHashMap.put("obritix/rm/settings/flextime/allowmakeupaftershift","true");
        lHashMap.put("obritix/rm/settings/flextime/allowmakeupingap","true");
        lHashMap.put("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock","true");
        lHashMap.put("obritix/rm/settings/flextime/allowconsecflex", "false");
        //Return this Hashmap
        return lHashMap;
    }

    /**
     * Method deletePropertyList
     */
    @Deprecated
    public void deletePropertyList(ID orgId, Set pPropertySet)
            throws BbmFinderException {
        // Wraps the single org in a set and delegates. Cache eviction therefore also covers that
        // org's descendants.
        deletePropertyListForOrgs(new HashSet<ID>(Arrays.asList(new ID[] {orgId})), pPropertySet);
    }

    /**
     * Method deletePropertyListForOrgs
     */
    public void deletePropertyListForOrgs(Set<ID> orgIds, Set<String> pPropertySet)
            throws BbmFinderException {
        final String l_MethodName = "deletePropertyListForOrgs";

        methodStart(l_MethodName, orgIds, pPropertySet);
        OrganizationConfigDAO orgCfgDAO = null;
        try {
            orgCfgDAO = new OrganizationConfigDAO();
            // The database rows are deleted first. The cache is cleared only if this call
            // succeeds.
            orgCfgDAO.deletePropertyList(orgIds, pPropertySet);
            if (cacheUsed()) {
            	// Initializes before evicting, so the root entry exists and the cache is marked
            	// initialized. Only then are the changed orgs and their descendants removed.
            	initCache();
            	clearCache(orgIds);
            }
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (orgCfgDAO != null) {
                orgCfgDAO.cleanUp();
            }
            methodFinish();
        }
    }
}
