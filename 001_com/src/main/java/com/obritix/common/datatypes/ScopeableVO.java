package com.obritix.common.datatypes;

/**
 * Scope IDs link an instance to its parent object through a scope.
 */
public interface ScopeableVO extends BasicVO
{
	/**
	 * Get current instance scope id.
	 * 
	 * @return the scope id of this instance
	 */
	public ScopeID getScopeID();
	
	/**
	 * Get parent object scope id.
	 * 
	 * @return the scope id of the parent object
	 */
	public ScopeID getParentScopeID();
	
}
