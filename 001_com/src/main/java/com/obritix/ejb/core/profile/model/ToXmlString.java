package com.obritix.ejb.core.profile.model;

/**
 * An object that can be kept in a user profile as its XML string.
 */
public interface ToXmlString
{
	/**
	 * Returns the object as the XML string a profile value holds.
	 */
	public String toXmlString();
}
