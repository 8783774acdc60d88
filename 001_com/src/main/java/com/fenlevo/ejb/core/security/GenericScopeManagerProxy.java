package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.fenlevo.ejb.core.security.model.GenericVO;

import java.util.Collection;
import java.util.Collections;

/**
 * The scope manager of the generic scope: a single root, the generic root, that stands above the
 * scopes of every type. An access right on the generic root covers every scope.
 */
public class GenericScopeManagerProxy implements ScopeManager
{
	/** The ID of the generic root. */
	private static final ID GENERIC_ROOT_ID = new ID(-1);

	/** The scope of the generic root. */
	public static final ScopeID GENERIC_ROOT = new ScopeID(GENERIC_ROOT_ID, Scope.GENERIC_SCOPE);

	private static final String GENERIC_ROOT_NAME = "GENERIC_ROOT";

	public ScopeID getSuperRootScopeID()
	{
		// Always the same constant, so callers can compare it with GENERIC_ROOT.
		return GENERIC_ROOT;
	}

	/**
	 * The generic tree holds the generic root only.
	 */
	public Collection<ScopeableVO> getFullScopeTree()
	{
		// A new GenericVO on each call, in an immutable one-element list; it carries ID -1, the ID
		// of GENERIC_ROOT.
		return Collections.<ScopeableVO>singletonList(
			new GenericVO(Scope.GENERIC_SCOPE, GENERIC_ROOT_ID, null, GENERIC_ROOT_NAME, null));
	}
}
