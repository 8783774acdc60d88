/*
 * Caches, per organization, request type and activity, the names of the enabled validation rules,
 * which are fetched from the ValidationRuleManager. A miss calls the manager and stores the result
 * under a composite key. A hit returns the stored collection, and debug logging records each hit
 * or miss.
 */
package com.obritix.ejb.rm.cache;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.Cache;
import com.obritix.ejb.bbm.cache.CacheManager;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.rmi.RemoteException;
import java.util.Collection;

public class CacheValidationRule extends Cache {

	/**
	 * Composite cache key. Two keys are equal when all three fields are equal, and the hash is
	 * built from the same three fields.
	 */
	protected static class CacheValidationRuleKey extends Cache.CacheKey {
		/**
		 * Field names passed to the base key, in the same order as the fields below.
		 */
		private static String[] m_cacheKeyFieldNames = {
			"orgID",
			"reqType",
			"activityID"
		};

		public ID orgID = null;
		public String reqType = null;
		public ID activityID = null;

		CacheValidationRuleKey(ID orgID, String reqType, ID activityID) {
			super(m_cacheKeyFieldNames);
			this.orgID = orgID;
			this.reqType = reqType;
			this.activityID = activityID;
		}
	
		public int hashCode() {
			int result = 17;
			// orgID and reqType must be non-null, because calling hashCode on null throws
			// NullPointerException. activityID may be null and then contributes 0.
			result = 37 * result + orgID.hashCode();
			result = 37 * result + reqType.hashCode();
			result = 37 * result + (activityID != null ? activityID.hashCode() : 0);
			return result;
		}
	
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof CacheValidationRuleKey))
				return false;
	
			CacheValidationRuleKey keyCompare = (CacheValidationRuleKey) obj;
			return RmUtil.areEqual(keyCompare.orgID, orgID) &&
				   RmUtil.areEqual(keyCompare.reqType, reqType) &&
				   RmUtil.areEqual(keyCompare.activityID, activityID);
		}
	}

	private static Category m_cat = Log.initCategory(CacheValidationRule.class.getName());

	private ValidationRuleManager m_valRuleMgr = null;
	
	/**
	 * Failure to obtain the validation rule manager is turned into an unchecked exception, so the
	 * cache cannot be built without one.
	 */
	public CacheValidationRule(CacheManager cacheMgr) {
		super(cacheMgr);
		try {
			m_valRuleMgr = RmManagerFactory.getInstance().getValidationRuleManager();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Collection<String> getEnabledValidationRules(ID orgID, String reqType, ID activityID)
			throws BbmFinderException, BbmCreateException, RemoteException {
		CacheValidationRuleKey key = new CacheValidationRuleKey(orgID, reqType, activityID);

		Collection<String> valRules = null;
		// On a miss the manager is queried once and the result is stored. Later calls with an
		// equal key return that same collection without querying again.
		boolean containsKey = containsKey(key);
		if (!containsKey) {
			valRules = getEnabledValidationRulesUncached(orgID, reqType, m_valRuleMgr, activityID);
			put(key, valRules);

			if (m_cat.isDebugEnabled()) {
				m_cat.debug("CACHE_MISS: " + key);
			}
		} else {
			valRules = (Collection) get(key);

			if (m_cat.isDebugEnabled()) {
				m_cat.debug("CACHE_HIT: " + key);
			}
		}

		return valRules;
	}

	public static Collection<String> getEnabledValidationRulesUncached(ID orgID, String reqType, ValidationRuleManager valRuleMgr, ID activityID)
			throws BbmFinderException, RemoteException, BbmCreateException {
		// A null manager is replaced with one from the factory, so static callers can pass null.
		valRuleMgr = valRuleMgr == null ? RmManagerFactory.getInstance().getValidationRuleManager() : valRuleMgr;

		Collection<String> valRules = valRuleMgr.findValidators(reqType, orgID, activityID);
		return valRules;
	}
}
