/*
 * Gives static lookups for organization settings, enabled filing rules and enabled validation
 * rules that use a per-thread cache when one is available. Each public method first asks a private
 * helper for its cache object, which the inherited
 * checkIfThreadLocalCacheEnabledAndInstCacheIfNecess supplies from a cache class and a name
 * string. When a cache object comes back, the lookup goes through it, so a repeated key is served
 * from memory. When the helper yields null, the same data is fetched from the manager on every
 * call.
 */
package com.obritix.ejb.rm.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtil;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Caches for the request management
 *
 *
 */
public class CacheUtilRM
        extends CacheUtil {

    /**
     * The checked exceptions declared here are passed on from the inherited helper call, which is
     * why every public lookup must declare them too.
     */
    private static CacheOrganizationSetting getCacheOrganizationSetting() throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (CacheOrganizationSetting)checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(
                CacheOrganizationSetting.class, "CACHEORGANIZATIONSETTINGS");

    }

    private static CacheFilingRule getCacheFilingRule() throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        return (CacheFilingRule) checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(CacheFilingRule.class, "CACHEFILINGRULE");
    }

    /**
     * The result is the same with or without the cache; only the number of manager queries for a
     * repeated orgID changes.
     */
    public static OrganizationSetting getOrgSetting(ID orgID) throws BbmCreateException,
            BbmFinderException, java.rmi.RemoteException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        OrganizationSetting orgSetting  = null;
        CacheOrganizationSetting cacheOrgSetting = getCacheOrganizationSetting();
        if (cacheOrgSetting != null) {
            orgSetting = cacheOrgSetting.getOrgSetting(orgID);
        }else {
            // Passing null makes getOrgSettingUncached obtain the OrganizationConfigManager from
            // RmManagerFactory itself.
            orgSetting = CacheOrganizationSetting.getOrgSettingUncached(orgID, null);
        }
        return orgSetting;
    }
    /**
     * Obtain the cached list of Filing Rules.  If the Filing Rule has been queried before, we use the cache to supply the data.
     * Otherwise, we will query the database and store the results in the cache for future use.
     *
     * @param orgID
     * @param reqType
     * @param actID
     * @return cached list of Filing rules
     * @throws java.rmi.RemoteException
     */
    public static Collection getEnabledFilingRules(ID orgID, String reqType, ID actID) throws BbmFinderException,
            BbmCreateException, java.rmi.RemoteException, IllegalArgumentException, SecurityException,
            InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Collection filingRules = null;
        /** Use the thread local cache if it is enabled; otherwise query the filing rules directly */
        CacheFilingRule cacheFilingRule = CacheUtilRM.getCacheFilingRule();
        // A null cache object means no per-thread cache is in use for this call.
        if (cacheFilingRule != null) {
            // The key combines orgID, reqType and actID, and whatever collection a miss returns is
            // stored for later calls with that key.
            filingRules = cacheFilingRule.findEnabledFilingRules(orgID, reqType, actID);
        } else {
            // A null manager argument makes the uncached method fetch the filing rule manager from
            // RmManagerFactory.
            filingRules = CacheFilingRule.findEnabledFilingRulesUncached(orgID, reqType, actID, null);
        }

        return filingRules;
    }

    /**
     * Returns the enabled validation rules for the organization, request type and activity.
     */
    public static Collection<String> getEnabledValidationRules(ID orgID, String reqType, ID activityID) throws BbmFinderException,
            BbmCreateException, java.rmi.RemoteException, IllegalArgumentException, SecurityException, InstantiationException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Collection<String> valRules = null;

        CacheValidationRule cacheValRule = getCacheValidationRule();
        if (cacheValRule != null) {
            valRules = cacheValRule.getEnabledValidationRules(orgID, reqType, activityID);
        } else {
            // Argument order differs from the cached method: the manager comes third and is null
            // here, so one is fetched from RmManagerFactory.
            valRules = CacheValidationRule.getEnabledValidationRulesUncached(orgID, reqType, null, activityID);
        }

        return valRules;
    }

    /**
     * Each cache class is registered under its own name string, so the three caches stay separate.
     */
    private static CacheValidationRule getCacheValidationRule() throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (CacheValidationRule)checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(CacheValidationRule.class, "CACHEVALIDATIONRULE");
    }
}
