package com.obritix.ejb.rm.cache;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.Cache;
import com.obritix.ejb.bbm.cache.CacheManager;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.filingrules.ejb.RequestFilingRuleManager;

import java.util.Collection;

/**
 * Stores information about the filing rules
 * in a single cache.  
 *
 */
public class CacheFilingRule
        extends Cache {
    /**
     * One logger shared by all instances, built through the common Log and not the rm Log.
     */
    private static Category m_cat = Log.initCategory(CacheFilingRule.class.getName());
    private RequestFilingRuleManager m_filingRuleMgr = null;

    /**
     * Defines the key used to access cached Filing Rules.
     */
    protected static class CacheFilingRulesKey extends CacheKey {
        private static String[] m_cacheKeyFieldNames = new String[]{
                "m_orgID",
                "m_reqType",
                "m_actID"
        };

        public ID m_orgID;
        public String m_reqType;
        public ID m_actID;

        /**
         * The field names passed to the superclass name the members that the inherited equals is
         * expected to compare.
         */
        CacheFilingRulesKey(ID orgID, String reqType, ID actID) {
            super(m_cacheKeyFieldNames);
            m_orgID = orgID;
            m_reqType = reqType;
            m_actID = actID;
        }

        @Override
        public int hashCode() {
            // orgID must not be null or this throws NullPointerException; actID is left out of the
            // hash, so keys that differ only by activity share a bucket but are still told apart
            // by equals.
            int orgIDHashCode = m_orgID.hashCode();
            int reqTypeHashCode = (m_reqType != null) ? m_reqType.hashCode() : 0;

            // Plain sum of the two hashes, so it may overflow and wrap around; that is harmless
            // for a hash code.
            return orgIDHashCode + reqTypeHashCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // Rejecting other key types first keeps the field-based superclass equals from
            // matching a different key with the same field names.
            if (!(obj instanceof CacheFilingRulesKey)) {
                return false;
            }

            return super.equals(obj);
        }
    }

    /**
     * A failure to get the filing rule manager becomes unchecked, so creating the cache fails
     * instead of leaving a null manager.
     */
    public CacheFilingRule(CacheManager cacheMgr) {
        super(cacheMgr);
        try {
            m_filingRuleMgr = RmManagerFactory.getInstance().getFilingRuleManager();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Obtains a cached list of enable filing rules.
     * Retrieves it from the cached stored in this instance if there is cached data;
     * otherwise, it will query the database and cache the results.
     *
     * @return list of cached filing rules
     */
    public Collection findEnabledFilingRules(ID orgID, String reqType, ID actID)
            throws BbmFinderException, java.rmi.RemoteException, BbmCreateException {
        /** Local Variables */
        Collection filingRules = null;
        boolean containsKey = false;

        /** Creates a key based upon the orgID, requestType and activity ID */
        CacheFilingRulesKey key = new CacheFilingRulesKey(orgID, reqType, actID);

        // The check uses containsKey and not get returning null, so a null or empty result from
        // the database is cached too and not fetched again.
        containsKey = containsKey(key);
        if (!containsKey) {
            // A miss is loaded through the instance's manager and stored before it is returned.
            filingRules = findEnabledFilingRulesUncached(orgID, reqType, actID, m_filingRuleMgr);
            put(key, filingRules);
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("CACHE_MISS: " + key.toString());
            }
        } else {
            filingRules = (Collection) get(key);
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("CACHE_HIT: " + key.toString());
            }
        }

        /** Obtain the list of specified filing rules */
        return filingRules;
    }

    /**
     * Pulls the list of enabled filing rules from the database given the key information.
     *
     * @param orgID   the filing rule's organization ID
     * @param reqType the request type associated with the filing rule
     * @param actID   the activity ID associated with the filing rule
     * @return A collection of enabled Filing Rules based upon the Filing Rule Key
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws java.rmi.RemoteException
     */
    public static Collection findEnabledFilingRulesUncached(ID orgID, String reqType, ID actID, RequestFilingRuleManager filingRuleMgr)
            throws BbmCreateException, BbmFinderException, java.rmi.RemoteException {
        // A null manager means the caller has no cache instance, so one is taken from the factory
        // for each call.
        filingRuleMgr = filingRuleMgr == null ? RmManagerFactory.getInstance().getFilingRuleManager() : filingRuleMgr;
        /** Obtain the list of specified filing rules */
        return filingRuleMgr.findEnabledFilingRules(orgID, reqType, actID);
    }
}
