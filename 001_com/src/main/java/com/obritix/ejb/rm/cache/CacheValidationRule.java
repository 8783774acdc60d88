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

import java.util.Collection;

/**
 * This class caches the validationrules used for the request types.
 * 
 *
 */
public class CacheValidationRule
		extends Cache {
	private static Category						m_cat				= Log.initCategory(CacheValidationRule.class.getName());
	private ValidationRuleManager	m_valRuleMgr	= null;

	protected static class CacheValidationRuleKey
			extends CacheKey {
		/**
		 * Listed for the superclass, but equals below compares the fields itself.
		 */
		private static String[]	m_cacheKeyFieldNames	= { "orgID", "reqType", "activityID" };

		public ID								orgID									= null;
		public String						reqType								= null;
		public ID								activityID						= null;

		CacheValidationRuleKey(ID orgID, String reqType, ID activityID) {
			super(m_cacheKeyFieldNames);
			this.orgID			= orgID;
			this.reqType		= reqType;
			this.activityID	= activityID;
		}

		/**
		 * <b>public int hashCode()</b>
		 * <p>
		 * Get hash code for object.
		 *
		 * @return The hash code.
		 */
		@Override
		public int hashCode() {
			// Starting result.
			int result = 17;

			// Result computation of the pre-defined formula.
			result = 37 * result + this.orgID.hashCode();
			// orgID and reqType must not be null here, or hashCode throws; activityID may be null
			// and then adds 0.
			result = 37 * result + this.reqType.hashCode();
			result = 37 * result + (this.activityID != null ? this.activityID.hashCode() : 0);

			return result;
		}

		/**
		 * <b>public boolean equals(Object objCompare)</b>
		 * <p>
		 * Compares this object to objCompare.
		 *
		 * @param objCompare The object to compare.
		 * @return TRUE if equal, FALSE if not equal.
		 */
		@Override
		public boolean equals(Object objCompare) {
			/** Presume objects are equal */
			boolean returnVal = true;

			/** Check if the object is identical */
			if (this == objCompare) {
				/** Immediately return TRUE */
				return returnVal;
			}

			/** Check if the specified type is the same */
			if (!(objCompare instanceof CacheValidationRuleKey)) {
				/** Objects are not equal */
				returnVal = false;
				/** Immediately return false */
				return returnVal;
			}

			/** Cast the object to compare */
			CacheValidationRuleKey keyCompare = (CacheValidationRuleKey) objCompare;

			/** Check that the stored values are equal*/
			returnVal =
					RmUtil.equals(keyCompare.orgID, this.orgID) && RmUtil.equals(keyCompare.reqType, this.reqType)
							&& RmUtil.equals(keyCompare.activityID, this.activityID);

			return returnVal;
		}
	}

	/**
	 * A failure to get the validation rule manager becomes a RuntimeException during construction.
	 */
	public CacheValidationRule(CacheManager cacheMgr) {
		super(cacheMgr);
		try {
			m_valRuleMgr	= RmManagerFactory.getInstance().getValidationRuleManager();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Collection<String> getEnabledValidationRules(ID orgID,
			String reqType, ID activityID) throws BbmFinderException,
			BbmCreateException, java.rmi.RemoteException {
		/** Local Variables */
		CacheValidationRuleKey key = null;
		Collection<String> valRules = null;
		boolean containsKey = false;
		
		/** Creates a key based upon the orgID, requestType and activityID */
		key = new CacheValidationRuleKey(orgID, reqType, activityID);
		// containsKey tells a cached null apart from a key that was never loaded.
		containsKey = containsKey(key);
		
		if (!containsKey) {
			// Loaded once per key and stored, so later calls with the same org, type and activity
			// get the same collection object.
			valRules=getEnabledValidationRulesUncached(orgID, reqType, m_valRuleMgr, activityID);
			put(key, valRules);
			if (m_cat.isDebugEnabled())
				m_cat.debug("CACHE_MISS: " + key);
		} else {
			// The unchecked cast relies on only this method putting values under this key type.
			valRules = (Collection)get(key);
			if (m_cat.isDebugEnabled())
				m_cat.debug("CACHE_HIT: " + key);
		}

		return valRules;
	}
	
	public static Collection<String> getEnabledValidationRulesUncached(ID orgID, String reqType, ValidationRuleManager valRuleMgr, ID activityID) throws BbmFinderException, java.rmi.RemoteException,
BbmCreateException {
		// Null means no cache instance, so the manager comes from the factory for each call.
		valRuleMgr	= valRuleMgr == null ? RmManagerFactory.getInstance().getValidationRuleManager() : valRuleMgr;
		/** Obtain the list of specified ValidationRules */
		return valRuleMgr.findValidators(reqType, orgID, activityID);
	}
}
