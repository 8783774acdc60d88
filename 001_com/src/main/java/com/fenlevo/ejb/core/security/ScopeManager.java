package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;

import java.util.Collection;

/**
 * Gives the tree of the scope objects of one scope type (see {@link Scope}), as the
 * ScopeManagerRegistryFacade registers them.
 */
public interface ScopeManager
{
	/**
	 * Returns the scope of the root above all scope objects of this type, or null when the type
	 * has no such root.
	 */
	public ScopeID getSuperRootScopeID();

	/**
	 * Returns every scope object of this type; each names its parent through getParentScopeID(),
	 * null at the top.
	 */
	public Collection<ScopeableVO> getFullScopeTree();
}
