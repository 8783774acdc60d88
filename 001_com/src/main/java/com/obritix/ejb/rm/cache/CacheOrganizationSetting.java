package com.obritix.ejb.rm.cache;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.Cache;
import com.obritix.ejb.bbm.cache.CacheManager;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;

/**
 * This class defines how organization settings are cached.
 * 
 *
 */
public class CacheOrganizationSetting extends Cache{
	/**
	 * Logger for hit and miss tracing, shared by all instances.
	 */
	private static Category m_cat	= Log.initCategory(CacheOrganizationSetting.class.getName());
	private OrganizationConfigManager m_orgConfigMgr	= null;

	/**
	 * Defines the Cache Key used for the Organization Settings.
	 * 
	 */
	protected static class CacheKeyOrganizationSetting extends CacheKey {
		/** The organization ID */
		public ID m_orgID= null;

		private static String[] m_cacheKeyFieldNames= new String[] {
			"m_orgID"
		};
		/**
		 * Simple constructor wrapping the super and setting the member field
		 * @param orgID
		 */
		CacheKeyOrganizationSetting(ID orgID) {
			super(m_cacheKeyFieldNames);
			m_orgID = orgID;
		}


		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Gives the usual 17/31 hash; a null orgID counts as 0, so the key can hold a null
			// orgID, e.g. 31*17+0 = 527.
			int hashcode= 17;

			hashcode= 31 * hashcode + (m_orgID == null ? 0 : m_orgID.hashCode());

			return hashcode;
		}

		/**
		 * <b>public boolean equals(Object objCompare)</b>
		 * <p>
		 * <dl>
		 *   <dt><i>Description:</i></dt>
		 *   <dd>Compares this object to objCompare:</dd>
		 * </dl>
		 *
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			/** Check if the object is identical */
			if (this == obj) {
				return true;
			}

			/** Check if the specified type is the same */
			if (!(obj instanceof CacheKeyOrganizationSetting)) {
				return false;
			}

			/** Check against the super's equals */
			return super.equals(obj);
		}
	}
	
	/**
	 * Constructor wrapping the super class and storing the cache instance
	 * @param cacheMgr
	 */
	public CacheOrganizationSetting(CacheManager cacheMgr) {
		// If the config manager cannot be obtained, construction throws an unchecked exception.
		super(cacheMgr);
		try {
			m_orgConfigMgr = RmManagerFactory.getInstance().getOrganizationConfigManager();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Retrieves the organization settings by the given orgID
	 * @param orgID
	 * @return OrganizationSettings
	 * @throws BbmCreateException
	 * @throws BbmFinderException
	 * @throws java.rmi.RemoteException
	 */
	public OrganizationSetting getOrgSetting(ID orgID) throws BbmCreateException, BbmFinderException, java.rmi.RemoteException {
		OrganizationSetting orgSetting = null;
		/** Create the cache key */
		CacheKeyOrganizationSetting key = new CacheKeyOrganizationSetting(orgID);
		// containsKey is checked, not a null from get, so a null setting loaded once is still
		// served from the cache.
		boolean containsKey = containsKey(key);
		
		if (!containsKey) {
			// A miss loads the setting, then stores it under the key, whatever it is.
			orgSetting = getOrgSettingUncached(orgID, m_orgConfigMgr);
			put(key, orgSetting);
			if (m_cat.isDebugEnabled()) {
				m_cat.debug("CACHE_MISS: " + key);
			}
		} else {
			orgSetting = (OrganizationSetting)get(key);
			if (m_cat.isDebugEnabled()) {
				m_cat.debug("CACHE_HIT: " + key);
			}
		}
		
		/** Return the organization settings */
		return orgSetting;
	}
	
	
	/**
	 * Get the organization settings uncached.
	 * @param orgID
	 * @return OrganizationSettings
	 * @throws BbmCreateException
	 * @throws BbmFinderException
	 * @throws java.rmi.RemoteException
	 */
	public static OrganizationSetting getOrgSettingUncached(ID orgID, OrganizationConfigManager orgCfgMgr) throws BbmCreateException, BbmFinderException, java.rmi.RemoteException {
		// A null manager is the path used when no thread-local cache is active.
		orgCfgMgr	= orgCfgMgr == null ? RmManagerFactory.getInstance().getOrganizationConfigManager() : orgCfgMgr;

		return orgCfgMgr.getConfiguration(orgID);
	}
}
