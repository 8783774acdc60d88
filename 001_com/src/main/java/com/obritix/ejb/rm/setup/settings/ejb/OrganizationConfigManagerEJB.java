/*
 * Serves per-organization settings as OrganizationSetting objects, with an optional cache in front
 * of OrganizationConfigDAO. A read seeds a map with the built-in defaults from
 * getSettingProperties and hands it to the DAO, together with two maps that receive ancestor data.
 * When caching is enabled, the first read also loads the root organization and sets an INITIALIZED
 * marker; later reads are served from the cache, and an organization is loaded on a miss. Writes
 * and deletes go to the DAO first, then drop the cached entries for the affected organizations and
 * their children, so the next read reloads them. cacheUsed() is re-evaluated on each cached
 * operation and clears the whole cache when the enabled state changes.
 */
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

public class OrganizationConfigManagerEJB extends SessionEJBBase {

    public OrganizationConfigManagerEJB() {
        super.init(OrganizationConfigManagerEJB.class.getName());
    }

    private static Category m_cat = Log.initCategory(OrganizationConfigManagerEJB.class.getName());

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    /**
     * Stays null until cacheUsed() first finds caching enabled, and is never reset to null
     * afterwards. It holds OrganizationSetting values keyed by organization ID, plus a Boolean
     * under the string key "INITIALIZED".
     */
    private Cache m_OrgSettingCache = null;

    /**
     * Starts as true, so the first cacheUsed() call that finds caching enabled is not a change and
     * does not initialize the cache; getConfiguration therefore calls initCache() itself.
     */
    private boolean lastCheckStatus = true; // was cache enabled?

    /**
     * Initialize the cache with the settings of the root organization, once.
     * On failure the cache is marked as not initialized.
     */
    private void initCache() throws BbmFinderException {
        // The marker lives in the same cache, so any clear() also resets it, and the next call
        // reloads the root organization.
        Boolean init = (Boolean) m_OrgSettingCache.get("INITIALIZED");
        if (init != null && init.booleanValue())
            return;

        try {
            // Only the root organization is loaded here; other organizations enter the cache on a
            // miss in getConfiguration.
            refreshCache(Organization.ROOT_ORG_ID_OBJ);
            m_OrgSettingCache.put("INITIALIZED", Boolean.TRUE);
        } catch (Exception e) {
            m_cat.error(e);
            // Removing the marker lets the next call retry. The caller gets a plain
            // BbmFinderException, so the cause appears only in the log.
            m_OrgSettingCache.remove("INITIALIZED"); // not initialized.
            throw new BbmFinderException();
        }
    }

    /**
     * Load the OrganizationSetting for orgIDToRefresh and put it into the cache.
     */
    private void refreshCache(ID orgIDToRefresh) throws BbmFinderException {
        // The set only ever holds the single ID, so the loop runs once; the set exists so the
        // finally block can log it.
        Set orgIDSet = new HashSet();
        orgIDSet.add(orgIDToRefresh);

        long startTime = System.currentTimeMillis();
        ID orgID = null;

        try {
            Iterator iterator = orgIDSet.iterator();
            while (iterator.hasNext()) {
                orgID = (ID) iterator.next();

                HashMap ancestorMap = new HashMap();
                HashMap ancestorIDsMap = new HashMap();

                // getSettingProperties() builds a new map on each call, so filling it here never
                // changes the defaults seen by other loads.
                Map propertyMap = 
                getPropertyList(orgID, getSettingProperties(), ancestorMap, ancestorIDsMap, false);
                OrganizationSetting orgSetting = 
                    new OrganizationSetting(propertyMap, orgID.toString());
                orgSetting.setAncestors(ancestorMap);
                orgSetting.setAncestorIDs(ancestorIDsMap);

                // Stored under the ID object itself, which is the same key getConfiguration reads
                // with.
                m_OrgSettingCache.put(orgID, orgSetting);
            } // while
        } catch (Exception e) {
            m_cat.info("Caught Exception  orgID= " + orgID);
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            // Runs on success and on failure, so every refresh logs its elapsed time.
            m_cat.info("OrganizationSetting refreshCache  TIME=" +
                           (System.currentTimeMillis() - startTime) + " msecs :orgIDSet=" +
                           RmUtil.dumpCommaSeparated(orgIDSet));
        }
    }

    /**
     * Clear the cache entries for the Organizations orgIDsToRefresh and their children.
     */
    private void clearCache(Collection<ID> orgIDsToRefresh) throws BbmFinderException {
        // Copying into a set leaves the caller's collection untouched and drops duplicates when a
        // child ID is also among the IDs passed in.
        Set<ID> orgIDSet = new HashSet<ID>();
        orgIDSet.addAll(orgIDsToRefresh);

        long startTime = System.currentTimeMillis();
        ID orgID = null;

        try {
            // Add all the children Organizations
            orgIDSet.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(orgIDsToRefresh));
            Iterator<ID> iterator = orgIDSet.iterator();
            while (iterator.hasNext()) {
                orgID = (ID) iterator.next();
                // Entries are only removed, not reloaded. The INITIALIZED marker is kept, so the
                // next getConfiguration reloads just the organization that misses.
                m_OrgSettingCache.remove(orgID);
            } // while
        } catch (Exception e) {
            m_cat.info("Caught Exception  orgID= " + orgID);
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            m_cat.info("OrganizationSetting clearCache  TIME=" + (System.currentTimeMillis() - startTime) + " msecs :orgIDSet=" +
                RmUtil.dumpCommaSeparated(orgIDSet));
        }
    }
    /**
     * Check if we also need to use the cache. When the status changes, the
     * cache is cleared and, if now enabled, initialized again.
     */
    private boolean cacheUsed() {
        boolean currentStatus = false;
        try {
            // The first branch is reached only after a cache object exists; the else-if reads the
            // organization-setting cache flag through ConfigCacheUtil.
            if ((m_OrgSettingCache != null) && !BbmManagerFactory.getDBConfigManager().cacheUsed()) {
                // We already set the cache and then turned it off.
                currentStatus = (m_OrgSettingCache != null);
            } else if (ConfigCacheUtil.isCacheEnabled(BbmManagerFactory.getDBConfigManager(), 
                    "obritix/bbm/cache/OrganizationSettingCacheUsage")) {
                // The cache is created lazily, once, and reused for as long as this bean instance
                // lives.
                if (m_OrgSettingCache == null) {
                    m_OrgSettingCache = 
                            CacheFactory.getCache("obritix/organizationconfigmanager", OrganizationConfigManagerEJB.class.getClassLoader());
                }
                currentStatus = true;
            } else {
                currentStatus = false;
            }

        } catch (Exception e) {
            // Any exception while reading the configuration is treated as caching being disabled.
            currentStatus = false;
        }

        // On any change of state, the whole cache, marker included, is emptied. When the new state
        // is enabled, initCache reloads the root; a failure is only logged, because
        // getConfiguration calls initCache again.
        if (lastCheckStatus != currentStatus) {
            if (m_OrgSettingCache != null) {
                m_OrgSettingCache.clear();
                try {
                    if (currentStatus)
                        initCache();
                } catch (Exception e) {
                    m_cat.error(e.getMessage());
                }
            }
            // Updated even when no cache exists yet, so a disabled result on the first call is
            // recorded without clearing anything.
            lastCheckStatus = currentStatus;
        }
        return currentStatus;
    }


    //----------------------
    // business methods
    //----------------------

    public OrganizationSetting getConfiguration(ID orgId) throws BbmFinderException {
        String l_MethodName = "getConfiguration";
        methodStart(l_MethodName, orgId);
        try {
            if (cacheUsed()) {
                // If the root load fails, initCache throws and the catch below wraps the
                // exception, so every cached read fails until the root loads.
                initCache();
                OrganizationSetting orgSetting = 
                    (OrganizationSetting) m_OrgSettingCache.get(orgId);
                // On a miss, the organization is loaded and stored, then read back. For example, a
                // first read of org 42 finds no entry, refreshCache(42) stores it, and the second
                // get returns it.
                if (orgSetting == null) {
                    refreshCache(orgId);
                    orgSetting = (OrganizationSetting) m_OrgSettingCache.get(orgId);
                }
                if(orgSetting != null) {
                    return orgSetting;
                } else {
                    // A null after refresh is only logged; control falls through to the uncached
                    // load below, so the caller still gets a result.
                    m_cat.info("Failed to find OrganizationSetting for ID="+orgId+" in the cache.");
                }
            }

            // Builds the setting exactly as refreshCache does, but without storing it. This path
            // is used when caching is off or the cache returned nothing.
            HashMap ancestorMap = new HashMap();
            HashMap ancestorIDsMap = new HashMap();

            Map propertyMap = 
            getPropertyList(orgId, getSettingProperties(), ancestorMap, ancestorIDsMap, false);
            OrganizationSetting orgSetting = 
                new OrganizationSetting(propertyMap, orgId.toString());
            orgSetting.setAncestors(ancestorMap);
            orgSetting.setAncestorIDs(ancestorIDsMap);

            return orgSetting;

        } catch (Exception e) {
            handleException(e);
            // handleException runs before the wrap, and every failure reaches the caller as a
            // BbmFinderException.
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }

    public void setConfiguration(ID orgId, 
                                 OrganizationSetting orgSetting, 
                                 boolean shallow) throws BbmCreateException, 
                                                         BbmUpdateException {
        String l_MethodName = "setConfiguration";
        methodStart(l_MethodName, orgId, orgSetting);
        try {
            // Only the values map of orgSetting is written; the cache handling is done inside
            // setPropertyList.
            setPropertyList(orgId, orgSetting.getValues(), shallow);
        } finally {
            methodFinish();
        }
    }

    /**
     * Loads the properties for the specified orgId into pPropertyMap, together
     * with the ancestor information, and returns pPropertyMap.
     */
    private Map getPropertyList(ID orgId, 
                                Map pPropertyMap, 
                                Map pAncestorMap, 
                                Map<String,ID> pAncestorIDsMap, 
                                boolean shallow) 
                                                           throws BbmFinderException {
        // pPropertyMap is filled in place by the DAO and returned, so callers must pass a fresh
        // map such as the one from getSettingProperties().
        String l_MethodName = "getPropertyList";
        methodStart(l_MethodName, orgId, pPropertyMap);
        OrganizationConfigDAO orgCfgDAO = null;
        try {
            orgCfgDAO = new OrganizationConfigDAO();
            orgCfgDAO.getPropertyList(orgId, pPropertyMap, pAncestorMap, pAncestorIDsMap, shallow);
        } catch (final Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            // The null check covers a failing DAO constructor, where there is nothing to clean up.
            if (orgCfgDAO != null)
                orgCfgDAO.cleanUp();
            methodFinish();
        }
        return pPropertyMap;
    }



    private void setPropertyList(ID pOrgId, 
                                 Map pOrgConfigPropertyList, 
                                 boolean shallow) throws BbmUpdateException {
        String l_MethodName = "setPropertyList";
        methodStart(l_MethodName, pOrgId, pOrgConfigPropertyList);
        // Created outside the try, so the finally block always has a DAO to clean up, after
        // methodFinish().
        OrganizationConfigDAO dao = new OrganizationConfigDAO();
        try {
            // Update the entries for the Organization pOrgId
            dao.setPropertyList(pOrgId, pOrgConfigPropertyList, shallow);
        
            // With shallow false, the children's stored properties are also deleted after this
            // organization's values are written.
            if (!shallow) {
                dao.deleteAllPropertiesFromChildren(pOrgId);
            }
            
            // The cache is cleared after the DB writes, in both the shallow and the deep case.
            // Children are included because their cached entries hold ancestor maps that were
            // loaded along with them.
            if (cacheUsed()) {
                // Clear the cache for pOrgId and its children
                clearCache(Arrays.asList(new ID[]{pOrgId}));
            }

        } catch (Exception e) {
            handleException(e);
            // Failures, including those from clearing the cache, are reported as a
            // BbmUpdateException.
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }
    
    private static Map getSettingProperties() {
        // A new map on each call, because the DAO fills it in place. Keys mapped to null have no
        // built-in default but are still part of the property list asked for.
        HashMap lHashMap = new HashMap();

        lHashMap.put("obritix/rm/settings/processvacationrequest", "true");
        lHashMap.put("obritix/rm/settings/requestvacation", "true");
        lHashMap.put("obritix/rm/settings/timeoffchoicescount", "1");
        lHashMap.put("calbeno/rm/timeoff/TimeInterval", "15");
        lHashMap.put("obritix/rm/settings/allowrequestescalation", "true");
        lHashMap.put("obritix/rm/settings/showautoprocessingrule", "true");
        lHashMap.put("obritix/rm/settings/showscheduledtimeoff", "true");
        lHashMap.put("obritix/rm/settings/showpendingtimeoff", "true");
        lHashMap.put("obritix/rm/settings/timeoff/anniversaryyear", "true");
        lHashMap.put("obritix/rm/settings/timeoff/fixeddate/month", "0");
        lHashMap.put("obritix/rm/settings/timeoff/fixeddate/day", "1");
        lHashMap.put("obritix/rm/settings/timeoff/accrual/dayofmonth", "1");
        lHashMap.put("obritix/rm/settings/timeoff/accrual/dayofweek", "1");
        //FS Calendar Colors...
        lHashMap.put("obritix/rm/shiftbiding/timeoff/availablecolor", "63C584");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/workingcolor", "FBC44D");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/pendingcolor", "C4FB4D");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/scheduledcolor", "C44DFB");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/noavailablecolor", "BCEFFA");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/nonoperationalcolor", "FFE4E1");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/blackoutcolour", "FD3B3B");
        lHashMap.put("obritix/rm/shiftbiding/timeoff/nonworkingcolor", "8CA8E2");
        
        // Time Off Policy Configuration
        lHashMap.put("obritix/rm/settings/timeoff/policy", null);
        
        // Time Off Policy Configuration for the back office
        lHashMap.put("obritix/rm/shiftbiding/timeoff/policy", null);
        
        //Shift Swap Request Configuration
        lHashMap.put("obritix/rm/settings/shiftswap/policy", null);

        //Custom Shift Configuration
        lHashMap.put("obritix/rm/shiftbiding/custshift/policy", null);

        //FlexTime Configuration
        lHashMap.put("obritix/rm/settings/flextime/policy", null);
        
        lHashMap.put("obritix/rm/shiftSwapEnable", "true");
        lHashMap.put("obritix/rm/shiftSwapOneWayDisable", "false");
        lHashMap.put("obritix/rm/shiftSwapOrgList", "");
        lHashMap.put("obritix/rm/GroupViewOrgList", "");
        lHashMap.put("obritix/rm/allowPartialShiftSwap", "false");
        lHashMap.put("obritix/rm/allowPartialShiftPickup", "false");
        lHashMap.put("obritix/rm/maxSwapNegotiations", "5");
        
        //Shift Bidding + Preference Tiers
        lHashMap.put("obritix/rm/settings/shiftbiding/maxprefvalue", "1");
        lHashMap.put("obritix/rm/settings/shiftbiding/maxBidsPerEmployee", "100");
        lHashMap.put("obritix/rm/settings/shiftbiding/seniorityfactor", "10.0");
        lHashMap.put("obritix/rm/settings/shiftbiding/rankfactor", "2.0");
        lHashMap.put("obritix/rm/settings/shiftbiding/bonuspointfactor", "5.0");

        //Custom Shift Requests
        lHashMap.put("obritix/rm/custshift/enableCustomShiftRequests", "true");
        lHashMap.put("obritix/rm/custshift/allowOTBeforeShift", "true");
        lHashMap.put("obritix/rm/custshift/allowOTAfterShift", "true");
        lHashMap.put("obritix/rm/custshift/allowEntireOTShift", "true");
        lHashMap.put("obritix/rm/custshift/allowRegularExtensionBeforeShift", "true");
        lHashMap.put("obritix/rm/custshift/allowRegularExtensionAfterShift", "true");
        lHashMap.put("obritix/rm/custshift/allowEntireRegularShift", "true");
        lHashMap.put("obritix/rm/custshift/allowShiftChangeRequests", "true");
        
        // Activity max durations/tolerances
        for (int i = 0; i < TimeOffHoursManagerBridgeImpl.specialActivityIDs.length; i++) {
            ID activityID = TimeOffHoursManagerBridgeImpl.specialActivityIDs[i];
            lHashMap.put(Activity.getMaxDurationOverrideKey(activityID), null);
            lHashMap.put(Activity.getAdherenceToleranceOverrideKey(activityID), null);
        }
        // The vacation activity's ID string is itself a key, with no default.
        lHashMap.put(Activity.ACTIVITY_VACATION.toString(), null);
        lHashMap.put("fs/settings/ContactAboveReqTolerance", "10");
        lHashMap.put("fs/settings/ContactBelowReqTolerance", "10");
        lHashMap.put("fs/settings/ProjectAboveReqTolerance", "10");
        lHashMap.put("fs/settings/ProjectBelowReqTolerance", "10");
        lHashMap.put("backoffice/settings/DisallowVctDecimal", "false");
        
        lHashMap.put("obritix/rm/settings/flextime/allowmakeupbeforeshift", "true");
        lHashMap.put("obritix/rm/settings/flextime/allowmakeupaftershift", "true");

        return lHashMap;
    }

    /**
     * Delete the given properties set for the organization passed as the first
     * parameter.
     */
    public void deletePropertyList(ID orgId, Set pPropertySet) throws BbmFinderException {
        // Wraps the single ID in a set so both entry points share one path.
        deletePropertyListForOrgs(new HashSet(Arrays.asList(new ID[]{orgId})), pPropertySet);
    }

    /**
     * This deletes ONLY the properties that are set for the Organizations in the
     * Set orgIds.
     */
    public void deletePropertyListForOrgs(Set<ID> orgIds, Set<String> pPropertySet) throws BbmFinderException {
        methodStart("deletePropertyListForOrgs", orgIds, pPropertySet);
        OrganizationConfigDAO orgCfgDAO = null;
        try {
            orgCfgDAO = new OrganizationConfigDAO();
            // The DAO deletes only the named properties of the listed organizations; children are
            // touched only in the cache step below.
            orgCfgDAO.deletePropertyList(orgIds, pPropertySet);
            if (cacheUsed()) {
                // initCache runs before clearing, so a failed root load makes this call throw a
                // BbmFinderException even after the DAO delete has run.
                initCache();
                // Clears the given organizations and their children so that later reads reload the
                // remaining values.
                clearCache(orgIds);
            }
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (orgCfgDAO != null)
                orgCfgDAO.cleanUp();
            methodFinish();
        }
    }
}
