package com.fenlevo.ejb.core.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.fenlevo.ejb.core.security.util.ScopeIDTreeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The registry of the scope managers, one per scope type, and the answers built on their scope
 * trees: which scopes a scope covers. A scope covers itself and every scope below it in the tree of
 * its type; the generic root covers every scope. There is one facade for the regular database and
 * one for the what-if database. The trees are read again once they are older than
 * TREE_MAX_AGE_MILLIS.
 */
public class ScopeManagerRegistryFacade
{
	/**
	 * 60000 ms, one minute. Each scope type's tree ages on its own.
	 */
	private static final long TREE_MAX_AGE_MILLIS = 60000L;

	/** The root of all organizations (Organization.ROOT_ORG_ID). */
	private static final ID ROOT_ORG_ID = new ID(-3001);

	private static ScopeManagerRegistryFacade sm_Facade = null;
	private static ScopeManagerRegistryFacade sm_WhatIfFacade = null;

	/**
	 * Registration order is kept, so getRegisteredScopeManagers lists the generic, organization
	 * and campaign managers in that order.
	 */
	private final Map<Short, ScopeManager> m_ScopeManagers = new LinkedHashMap<Short, ScopeManager>();

	/** Key: scope type, Value: the tree map of ScopeIDTreeBuilder (ScopeID to its descendants). */
	private final Map<Short, Map> m_Trees = new HashMap<Short, Map>();

	/** Key: scope type, Value: the time the tree was read. */
	private final Map<Short, Long> m_TreeTimes = new HashMap<Short, Long>();

	/**
	 * The managers are registered here only. whatIf goes to the table managers, so each facade
	 * reads its own database.
	 */
	private ScopeManagerRegistryFacade(boolean whatIf)
	{
		m_ScopeManagers.put(Scope.GENERIC_SCOPE, new GenericScopeManagerProxy());
		m_ScopeManagers.put(Scope.ORG_SCOPE,
			new TableScopeManager(Scope.ORG_SCOPE, "ORGANIZATION", "PARENTID", ROOT_ORG_ID, whatIf));
		m_ScopeManagers.put(Scope.CAMPAIGN_SCOPE,
			new TableScopeManager(Scope.CAMPAIGN_SCOPE, "CAMPAIGN", "PARENTCAMPAIGNID", null, whatIf));
	}

	/**
	 * Returns the facade of the regular database, or of the what-if database when whatIf is set.
	 */
	public static synchronized ScopeManagerRegistryFacade getFacade(boolean whatIf)
	{
		// There are two separate instances, so the regular and what-if trees never share a cache.
		if (whatIf) {
			if (sm_WhatIfFacade == null) {
				sm_WhatIfFacade = new ScopeManagerRegistryFacade(true);
			}
			return sm_WhatIfFacade;
		}
		if (sm_Facade == null) {
			sm_Facade = new ScopeManagerRegistryFacade(false);
		}
		return sm_Facade;
	}

	/**
	 * Returns the registered scope managers (Collection of ScopeManager).
	 */
	public Collection<ScopeManager> getRegisteredScopeManagers()
	{
		return Collections.unmodifiableCollection(m_ScopeManagers.values());
	}

	/**
	 * Returns the scope manager of the scope type, or null when none is registered for it.
	 */
	public ScopeManager getScopeManager(short scopeType)
	{
		return m_ScopeManagers.get(scopeType);
	}

	/**
	 * True when coveringScopeID covers scopeID: they are equal, coveringScopeID is the generic
	 * root, or scopeID lies below coveringScopeID in the tree of their type. A null scope covers
	 * nothing and is covered by nothing.
	 */
	public boolean isScopeCovered(ScopeID coveringScopeID, ScopeID scopeID)
	{
		if (coveringScopeID == null || scopeID == null) {
			return false;
		}
		// The generic root is tested before the type test, so it covers scopes of every type.
		if (coveringScopeID.equals(scopeID) || GenericScopeManagerProxy.GENERIC_ROOT.equals(coveringScopeID)) {
			return true;
		}
		if (coveringScopeID.getType() != scopeID.getType()) {
			return false;
		}
		// The tree maps a scope to all scopes below it, not only to its children. A scope missing
		// from the tree has no entry and covers only itself.
		Set descendants = (Set) getTree(scopeID.getType()).get(coveringScopeID);
		return descendants != null && descendants.contains(scopeID);
	}

	/**
	 * Returns the IDs (Collection of ID) of the scope and of every scope below it in the tree of its
	 * type. Empty for a null scope.
	 */
	public Collection<ID> getCoveredScopeIDs(ScopeID scopeID)
	{
		if (scopeID == null) {
			return Collections.emptyList();
		}
		Collection<ID> ids = new ArrayList<ID>();
		// The scope's own ID is always in the result, even when the tree does not hold it.
		ids.add(scopeID.getID());
		Set descendants = (Set) getTree(scopeID.getType()).get(scopeID);
		if (descendants != null) {
			for (Iterator it = descendants.iterator(); it.hasNext();) {
				ids.add(((ScopeID) it.next()).getID());
			}
		}
		return ids;
	}

	/**
	 * The tree map of the scope type, read again when it is too old; empty for a type without a
	 * scope manager.
	 */
	private synchronized Map getTree(short scopeType)
	{
		ScopeManager manager = getScopeManager(scopeType);
		if (manager == null) {
			// Every lookup in the empty map gives null, so a scope of an unregistered type covers
			// only itself.
			return Collections.EMPTY_MAP;
		}
		Map tree = m_Trees.get(scopeType);
		Long time = m_TreeTimes.get(scopeType);
		long now = System.currentTimeMillis();
		// A missing time counts as too old. When reading the tree throws, the old tree and time
		// stay.
		if (tree == null || time == null || now - time.longValue() > TREE_MAX_AGE_MILLIS) {
			tree = ScopeIDTreeBuilder.buildTreeMap(manager.getFullScopeTree());
			m_Trees.put(scopeType, tree);
			m_TreeTimes.put(scopeType, Long.valueOf(now));
		}
		return tree;
	}
}
