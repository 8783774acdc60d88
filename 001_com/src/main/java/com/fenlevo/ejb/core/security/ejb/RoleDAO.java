/*
 * Reads roles through caller-supplied Jdmo queries and writes copies of them. getRoles and
 * getRoleByID each build a role query and a role privilege query and pass both to readRoles.
 * readRoles reads the role rows first, then groups the privilege rows by role, then gives each
 * role its scope types from PrivilegeManagerRegistryFacade. copyRoleToOrganization queues one role
 * row and one row per role privilege, then runs them as a single batch. The caller owns the Jdmo
 * and cleans it up.
 */
package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.PrivilegeManagerRegistryFacade;
import com.fenlevo.ejb.core.security.Scope;
import com.fenlevo.ejb.core.security.model.Role;
import com.fenlevo.ejb.core.security.model.RolePrivilege;
import com.fenlevo.ejb.core.security.model.RoleScopedPrivilege;
import com.fenlevo.ejb.core.security.model.RoleSecureFieldPrivilege;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the roles (AUTHROLE) with their role privileges (AUTHROLEPRIVILEGE). A role privilege row
 * with a SECUREFIELDKEY is a secure field privilege, one with a SCOPEID (and SCOPETYPE) a scoped
 * privilege, any other a plain one. A role's scope types are the generic scope and the scope types
 * of the privileges it holds.
 */
public class RoleDAO
{
	static final String ROLE_TABLE = "AUTHROLE";
	static final String ROLEPRIVILEGE_TABLE = "AUTHROLEPRIVILEGE";

	private static final String ROLE_COLUMNS =
		"ID, NAME, DESCRIPTION, ISDEFAULT, ORGANIZATIONID, LICENSECATEGORY, ISADMINROLE";

	private static final String ROLEPRIVILEGE_COLUMNS =
		"ID, AUTHROLEID, AUTHPRIVILEGEID, SCOPEID, SCOPETYPE, SECUREFIELDKEY";

	private RoleDAO()
	{
	}

	/**
	 * Returns all roles, in the order of their IDs.
	 */
	public static Collection<Role> getRoles(Jdmo jdmo) throws JdmoException
	{
		// ORDER BY ID, kept by the LinkedHashMap in readRoles, gives the ID order. Every privilege
		// row is read, but rows whose AUTHROLEID matches no read role are never attached.
		JdmoQuery roleQuery = jdmo.createQuery("SELECT " + ROLE_COLUMNS + " FROM " + ROLE_TABLE + " ORDER BY ID",
			JdmoQuery.TYPE_STATEMENT);
		JdmoQuery privQuery = jdmo.createQuery("SELECT " + ROLEPRIVILEGE_COLUMNS + " FROM " + ROLEPRIVILEGE_TABLE,
			JdmoQuery.TYPE_STATEMENT);
		return readRoles(jdmo, roleQuery, privQuery);
	}

	/**
	 * Returns the role of that ID, or null when there is none.
	 */
	public static Role getRoleByID(Jdmo jdmo, ID roleID) throws JdmoException
	{
		JdmoQuery roleQuery = jdmo.createQuery("SELECT " + ROLE_COLUMNS + " FROM " + ROLE_TABLE + " WHERE ID=?",
			JdmoQuery.TYPE_PREPARED);
		roleQuery.setParID(1, roleID);
		JdmoQuery privQuery = jdmo.createQuery("SELECT " + ROLEPRIVILEGE_COLUMNS + " FROM " + ROLEPRIVILEGE_TABLE
			+ " WHERE AUTHROLEID=?", JdmoQuery.TYPE_PREPARED);
		privQuery.setParID(1, roleID);
		Collection<Role> roles = readRoles(jdmo, roleQuery, privQuery);
		// A lookup by ID yields at most one role, so an empty result means the ID is unknown.
		return roles.isEmpty() ? null : roles.iterator().next();
	}

	/**
	 * Copies the role, with its role privileges, to the organization under the new name; the copy
	 * is not a default role. Returns the ID of the copy.
	 */
	public static ID copyRoleToOrganization(Jdmo jdmo, Role role, ID organizationID, String newName)
		throws JdmoException
	{
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("NAME", newName);
		row.put("DESCRIPTION", role.getDescription());
		// The copy is never a default role. It keeps the source's description, licence category
		// and admin flag. The ID returned by addBatchInsert becomes AUTHROLEID on every privilege
		// row.
		row.put("ISDEFAULT", Boolean.FALSE);
		row.put("ORGANIZATIONID", organizationID);
		row.put("LICENSECATEGORY", role.getLicenseCategory());
		row.put("ISADMINROLE", Boolean.valueOf(role.isAdminRole()));
		ID newRoleID = jdmo.addBatchInsert(ROLE_TABLE, row);
		for (RolePrivilege rolePriv : role.getPrivileges()) {
			Map<String, Object> privRow = new LinkedHashMap<String, Object>();
			privRow.put("AUTHROLEID", newRoleID);
			privRow.put("AUTHPRIVILEGEID", rolePriv.getPrivilegeID());
			ScopeID scopeID = rolePriv.getScopeID();
			// A scoped privilege writes both SCOPEID and SCOPETYPE. Plain privileges leave both
			// columns out of the row.
			if (scopeID != null) {
				privRow.put("SCOPEID", scopeID.getID());
				privRow.put("SCOPETYPE", Short.valueOf(scopeID.getType()));
			}
			// -1 marks "no secure field key", so the column stays empty and readRoles reads the
			// copy back as the same kind of privilege.
			if (rolePriv.getSecureFieldKey() != -1) {
				privRow.put("SECUREFIELDKEY", Integer.valueOf(rolePriv.getSecureFieldKey()));
			}
			jdmo.addBatchInsert(ROLEPRIVILEGE_TABLE, privRow);
		}
		// Nothing reaches the tables until the batch runs, so the role and its privilege rows are
		// written together.
		jdmo.executeBatch();
		return newRoleID;
	}

	private static Collection<Role> readRoles(Jdmo jdmo, JdmoQuery roleQuery, JdmoQuery privQuery)
		throws JdmoException
	{
		Map<ID, Role> roles = new LinkedHashMap<ID, Role>();
		// Each rowset is closed in finally before the next one opens.
		JdmoRowset rs = jdmo.createRowset(roleQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			while (rs.next()) {
				ID id = rs.getID(1);
				roles.put(id, new Role(id, rs.getString(2), rs.getString(3), rs.getBoolean(4), rs.getID(5),
					rs.getString(6), rs.getBoolean(7)));
			}
		} finally {
			rs.close();
		}

		Map<ID, List<RolePrivilege>> rolePrivs = new LinkedHashMap<ID, List<RolePrivilege>>();
		rs = jdmo.createRowset(privQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			while (rs.next()) {
				ID id = rs.getID(1);
				ID roleID = rs.getID(2);
				ID privID = rs.getID(3);
				ID scopeID = rs.getID(4);
				// The scope type is read for every row, but it is used only when SCOPEID is set.
				short scopeType = rs.getShort(5);
				int fieldKey = rs.getInt(6);
				// wasNull must follow getInt at once, because getInt returns 0 for NULL and a real
				// key of 0 would look the same. A row with both a field key and a scope becomes a
				// secure field privilege.
				boolean hasFieldKey = !rs.wasNull();
				RolePrivilege rolePriv;
				if (hasFieldKey) {
					rolePriv = new RoleSecureFieldPrivilege(id, roleID, privID, fieldKey);
				} else if (scopeID != null) {
					rolePriv = new RoleScopedPrivilege(id, roleID, privID, new ScopeID(scopeID, scopeType));
				} else {
					rolePriv = new RolePrivilege(id, roleID, privID);
				}
				// Privileges are grouped by role ID in row order.
				List<RolePrivilege> list = rolePrivs.get(roleID);
				if (list == null) {
					list = new ArrayList<RolePrivilege>();
					rolePrivs.put(roleID, list);
				}
				list.add(rolePriv);
			}
		} finally {
			rs.close();
		}

		// Scope types start with the generic scope and add each privilege's types in first-seen
		// order, without duplicates. For example, privileges typed {ORG} and {ORG, CAMPAIGN} give
		// [GENERIC, ORG, CAMPAIGN]. A privilege unknown to the facade, such as an unlicensed one,
		// adds nothing.
		PrivilegeManagerRegistryFacade privFacade = PrivilegeManagerRegistryFacade.getFacade();
		Collection<Role> result = new ArrayList<Role>(roles.size());
		for (Role role : roles.values()) {
			List<RolePrivilege> list = rolePrivs.get(role.getID());
			Set<Short> types = new LinkedHashSet<Short>();
			types.add(Short.valueOf(Scope.GENERIC_SCOPE));
			if (list != null) {
				for (RolePrivilege rolePriv : list) {
					short[] privTypes = privFacade.getPrivilegeScopeType(rolePriv.getPrivilegeID());
					if (privTypes != null) {
						for (int i = 0; i < privTypes.length; i++) {
							types.add(Short.valueOf(privTypes[i]));
						}
					}
				}
			}
			short[] typeArray = new short[types.size()];
			int i = 0;
			for (Short type : types) {
				typeArray[i++] = type.shortValue();
			}
			// A role with no privilege rows gets an empty list, not null.
			result.add(new Role(role, list == null ? new ArrayList<RolePrivilege>() : list, typeArray));
		}
		return result;
	}
}
