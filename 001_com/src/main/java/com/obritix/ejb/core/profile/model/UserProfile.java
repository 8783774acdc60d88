package com.obritix.ejb.core.profile.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.profile.ejb.UserProfileSync;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The profile of a user: the user's preferences by key. Values are read from the stored profile
 * (the UserProfileSync Session Bean) when first loaded and kept in memory; values set as modified
 * are the ones to store.
 */
public class UserProfile implements UserProfileInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Category m_cat = Log.initCategory(UserProfile.class.getName());

	private ID m_userID;
	private Map m_properties = new HashMap();
	/**
	 * Keys are only ever added. A key stays modified even after it is set again without the flag.
	 */
	private Set m_modified = new HashSet();

	public UserProfile(ID userID)
	{
		m_userID = userID;
	}

	public ID getUserID()
	{
		return m_userID;
	}

	public String getProperty(String key)
	{
		// Reads memory only. A missing key and a stored null both give null.
		return (String) m_properties.get(key);
	}

	public void setProperty(String key, String value, boolean bModified)
	{
		m_properties.put(key, value);
		if (bModified) {
			m_modified.add(key);
		}
	}

	/**
	 * Returns the value, reading it from the stored profile when it is not in memory yet; null
	 * when the stored profile has none or can not be read (logged).
	 */
	public String loadProperty(String key)
	{
		// containsKey rather than a null check, so a null read from the store is remembered and
		// not read again.
		if (!m_properties.containsKey(key)) {
			String value = null;
			try {
				UserProfileSync sync = CoreManagerFactory.getUserProfileManager();
				value = sync.load(m_userID, key);
			} catch (Exception e) {
				m_cat.error("Unable to load the user profile property " + key + " of user " + m_userID, e);
				// A failed read is not put into memory, so the next call tries the store again.
				return null;
			}
			m_properties.put(key, value);
		}
		return (String) m_properties.get(key);
	}

	/**
	 * Like loadProperty, giving the default when there is no value.
	 */
	public String loadProperty(String key, String defaultValue)
	{
		String value = loadProperty(key);
		// The default is also given when the read failed.
		return value == null ? defaultValue : value;
	}

	public void loadProperty(String[] keys)
	{
		for (int i = 0; i < keys.length; i++) {
			loadProperty(keys[i]);
		}
	}

	/**
	 * Loads the properties of the keys into memory.
	 */
	public void initProperty(String[] keys)
	{
		loadProperty(keys);
	}

	/**
	 * @return the values set as modified, by key
	 */
	public Map getModifiedProperties()
	{
		// A new map on every call, so changes to it do not reach the profile. Values may be null.
		Map result = new HashMap();
		for (Object key : m_modified) {
			result.put(key, m_properties.get(key));
		}
		return result;
	}
}
