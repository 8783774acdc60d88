package com.fenlevo.ejb.core.security;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.fenlevo.ejb.core.security.ejb.RoleDAO;
import com.fenlevo.ejb.core.security.model.Role;
import com.fenlevo.ejb.core.security.model.RolePrivilege;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The roles and their privileges, as the user model asks for them: which role privileges grant a
 * privilege, which secure fields a role or privilege opens, which scope types a role supports. The
 * roles are read through RoleDAO and read again once they are older than ROLES_MAX_AGE_MILLIS.
 */
public class RoleManagerFacade
{
	/**
	 * 60000 ms, one minute.
	 */
	private static final long ROLES_MAX_AGE_MILLIS = 60000L;

	private static RoleManagerFacade sm_Facade = null;

	private Collection<Role> m_Roles = null;

	private long m_LoadTime = 0;

	private RoleManagerFacade()
	{
	}

	public static synchronized RoleManagerFacade getFacade()
	{
		if (sm_Facade == null) {
			sm_Facade = new RoleManagerFacade();
		}
		return sm_Facade;
	}

	/**
	 * Returns all roles (Collection of Role).
	 */
	public synchronized Collection<Role> getRoles()
	{
		long now = System.currentTimeMillis();
		// The roles are read on first use, or once they are over a minute old. On failure m_Roles
		// and m_LoadTime stay, so the old roles are still served and the next call reads again.
		if (m_Roles == null || now - m_LoadTime > ROLES_MAX_AGE_MILLIS) {
			Jdmo jdmo = new Jdmo(false);
			try {
				// A reload replaces the collection rather than changing it, so a caller holding
				// one keeps the roles of that load.
				m_Roles = Collections.unmodifiableCollection(RoleDAO.getRoles(jdmo));
				m_LoadTime = now;
			} catch (Exception e) {
				throw new BPError(e);
			} finally {
				jdmo.cleanUp();
			}
		}
		return m_Roles;
	}

	/**
	 * Returns the role privileges, of all roles, that grant the privilege (Collection of
	 * RolePrivilege); empty for a null privilege.
	 */
	public Collection<RolePrivilege> getRolePrivilegesByPrivilege(ID privilegeID)
	{
		Collection<RolePrivilege> result = new ArrayList<RolePrivilege>();
		// This is tested before getRoles, so a null privilege never causes a read of the roles.
		if (privilegeID == null) {
			return result;
		}
		for (Iterator<Role> it = getRoles().iterator(); it.hasNext();) {
			for (RolePrivilege rolePriv : it.next().getPrivileges()) {
				if (privilegeID.equals(rolePriv.getPrivilegeID())) {
					result.add(rolePriv);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the secure field privileges, of all roles, that open the field under the privilege
	 * (Collection of RolePrivilege).
	 */
	public Collection<RolePrivilege> getRolePrivilegesBySecureFieldPrivilege(int fieldKey, ID privilegeID)
	{
		Collection<RolePrivilege> result = new ArrayList<RolePrivilege>();
		if (privilegeID == null) {
			return result;
		}
		for (Iterator<Role> it = getRoles().iterator(); it.hasNext();) {
			for (RolePrivilege rolePriv : it.next().getPrivileges()) {
				// -1 marks a role privilege without a secure field. The first test keeps a
				// fieldKey of -1 from matching those.
				if (rolePriv.getSecureFieldKey() != -1 && rolePriv.getSecureFieldKey() == fieldKey
					&& privilegeID.equals(rolePriv.getPrivilegeID())) {
					result.add(rolePriv);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the keys (Integer) of the secure fields the role opens under the privilege; empty for
	 * an unknown role.
	 */
	public Collection<Integer> getFieldKeysByRolePrivilege(ID roleID, ID privilegeID)
	{
		for (Iterator<Role> it = getRoles().iterator(); it.hasNext();) {
			Role role = it.next();
			if (role.getID().equals(roleID)) {
				return role.getFieldKeys(privilegeID);
			}
		}
		// Collections.emptySet() can not be changed, so callers must not add to the result.
		return Collections.emptySet();
	}

	/**
	 * Returns the keys (Integer) of the secure fields any role opens under the privilege.
	 */
	public Collection<Integer> getFieldKeysByPrivilege(ID privilegeID)
	{
		// The result is a set, so a key that several roles open appears once.
		Set<Integer> result = new HashSet<Integer>();
		for (Iterator<Role> it = getRoles().iterator(); it.hasNext();) {
			result.addAll(it.next().getFieldKeys(privilegeID));
		}
		return result;
	}

	/**
	 * Returns the keys (Integer) of all secure fields that any role privilege names.
	 */
	public Collection<Integer> getAllFieldKeys()
	{
		Set<Integer> result = new HashSet<Integer>();
		for (Iterator<Role> it = getRoles().iterator(); it.hasNext();) {
			for (RolePrivilege rolePriv : it.next().getPrivileges()) {
				if (rolePriv.getSecureFieldKey() != -1) {
					result.add(Integer.valueOf(rolePriv.getSecureFieldKey()));
				}
			}
		}
		return result;
	}

	/**
	 * True when the role holds privileges of the scope type; false for a null role.
	 */
	public boolean supportScopeType(Role role, short scopeType)
	{
		return role != null && role.hasPrivilegesOfScope(scopeType);
	}
}
