package com.obritix.ejb.core.profile.model;

/**
 * The properties (user preferences) of a user's profile.
 */
public interface UserProfileInterface
{
	/**
	 * @return the value the profile holds in memory, or null
	 */
	public String getProperty(String key);

	/**
	 * Sets the value in memory.
	 *
	 * @param bModified true when the value is to be stored with the profile
	 */
	public void setProperty(String key, String value, boolean bModified);

	/**
	 * Returns the value, reading it from the stored profile when it is not in memory yet.
	 */
	public String loadProperty(String key);

	/**
	 * Reads the values of the keys from the stored profile where they are not in memory yet.
	 */
	public void loadProperty(String[] keys);
}
