/*
 * Exercises the scope-coverage queries of the facade from getFacade(false). The generic root is
 * expected to cover another scope, and a scope to cover an equal one but not one of another type
 * or a null covering scope. The root's covered IDs are expected to be its own ID alone.
 */
package com.fenlevo.ejb.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.util.Collection;

import org.junit.Test;

public class ScopeManagerRegistryFacadeTest
{
	/**
	 * JUnit builds a new instance for each test method, so the facade is fetched again for every
	 * test.
	 */
	private final ScopeManagerRegistryFacade m_facade = ScopeManagerRegistryFacade.getFacade(false);

	@Test
	public void genericRootCoversEveryScope()
	{
		assertTrue(m_facade.isScopeCovered(GenericScopeManagerProxy.GENERIC_ROOT,
			new ScopeID(new ID(42), Scope.ORG_SCOPE)));
	}

	@Test
	public void scopeCoversItselfButNotOtherTypes()
	{
		ScopeID org = new ScopeID(new ID(42), Scope.ORG_SCOPE);
		assertTrue(m_facade.isScopeCovered(org, new ScopeID(new ID(42), Scope.ORG_SCOPE)));
		// The ID is the same 42 but the scope type differs, so coverage needs the type to match as
		// well as the ID.
		assertFalse(m_facade.isScopeCovered(org, new ScopeID(new ID(42), Scope.CAMPAIGN_SCOPE)));
		// A null covering scope is expected to give false rather than throw.
		assertFalse(m_facade.isScopeCovered(null, org));
	}

	@Test
	public void genericRootCoversOnlyItsOwnIDInItsTree()
	{
		Collection<ID> ids = m_facade.getCoveredScopeIDs(GenericScopeManagerProxy.GENERIC_ROOT);
		// Exactly one ID, the root's own, is expected in its tree.
		assertEquals(1, ids.size());
		assertEquals(GenericScopeManagerProxy.GENERIC_ROOT.getID(), ids.iterator().next());
	}
}
