/*
 * Read-only view of an object's ID, parent ID, name and icon string.
 */
package com.obritix.common.datatypes;

public interface BasicVO
{
	public ID getID();
	public ID getParentID();

	public String getName();
	
	public String getIcon();
}
