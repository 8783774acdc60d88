/*
 * Builds a UserRemote by hand with one access right at an org scope, a role granting one privilege
 * at that same scope, and the privilege's definition. It then expects isAuthorized, given only the
 * privilege ID, to succeed.
 */
package com.fenlevo.ejb.core.security.model;

import static org.junit.Assert.assertTrue;

import com.fenlevo.ejb.core.security.Scope;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UserRemoteTest
{
	@Test
	public void roleGrantingThePrivilegeAtItsOwnScopeAuthorizesACheckWithoutPresetScope()
	{
		ID roleID = new ID(7);
		ID privID = new ID(11);
		ScopeID org = new ScopeID(new ID(42), Scope.ORG_SCOPE);
		// The access right ties role 7 to org 42, the same scope at which the role's privilege is
		// granted.
		UserRemote user = new UserRemote(new ID(1), null, "user", (short) 0, 1, 1,
			Collections.singleton(new AccessRight(roleID, org)), null);
		Map<ID, Role> roles = new HashMap<ID, Role>();
		roles.put(roleID, new Role(roleID, "role", null, false,
			Collections.singletonList(new RoleScopedPrivilege(roleID, privID, org))));
		user.setRoleMap(roles);
		Map<ID, Privilege> privileges = new HashMap<ID, Privilege>();
		// The privilege's allowed scope types list only ORG_SCOPE, the type of the scope used
		// throughout.
		privileges.put(privID, new Privilege(privID, null, "PRIV", null, null, null, new short[] { Scope.ORG_SCOPE }, true));
		user.setPrivilegeMap(privileges);

		assertTrue(user.isAuthorized(privID));
	}
}
