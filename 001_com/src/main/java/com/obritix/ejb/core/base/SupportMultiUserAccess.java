package com.obritix.ejb.core.base;

/**
 * This interface is implemented by domain objects that
 * supports allowing multi user access to them. 
 * 
 */
public interface SupportMultiUserAccess {

	/**
	 * Get the Object Version Number.
	 * (This is used when checking for multi-user 
	 * contention
	 *       
	 * @return  Returns the Object Version Number.
	 */
	public String getObjectVersionNumber();
	
	/**
	 * Set the Object Version Number.
	 * (This is used when checking for multi-user 
	 * contention
	 * 
	 * @param sObjectVersionNumber The Object Version Number to set.
	 *             
	 */
	public void setObjectVersionNumber(String sObjectVersionNumber);

    /**
	 * Gets update user .
	 * this user indicates the last person who updated the object
	 *       
	 * @return  Update user
	 */
	
	public String getUpdateUser();
	
	/**
	 * Sets update user.
	 * updateUser indicates the last person who updated this object.
	 * 
	 * @param updateUser The update user to set.
	 *             
	 */
	public void setUpdateUser(String updateUser);
	
}
