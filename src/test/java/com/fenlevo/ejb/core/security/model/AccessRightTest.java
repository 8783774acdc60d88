package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;

public class AccessRightTest
{
	/** A stored right is found in a set by an unsaved one of the same role and scope. */
	@Test
	public void equalRightsHashAlike()
	{
		Set rights = new HashSet();
		rights.add(new AccessRight(new ID(40), new ID(3), new ScopeID(new ID(7), (short) 2)));
		assertTrue(rights.contains(new AccessRight(new ID(3), new ScopeID(new ID(7), (short) 2))));
	}
}
