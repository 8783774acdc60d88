/*
 * The contract for a user as seen by security checks: identity, account status, versions and
 * authorization queries by privilege ID or name, optionally narrowed by scope, scope type or
 * secure field key. It extends Externalizable, so implementations write and read their own state
 * and need a public no-arg constructor. Implementations here answer from registries or from
 * locally held maps.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.io.Externalizable;
import java.sql.Timestamp;
import java.util.Collection;

public interface User extends Externalizable
{
	/**
	 * Fixed ID reported by super user implementations; SuperUserFacade always returns it,
	 * SuperUserRemote when no other ID is set.
	 */
	public static final ID SUPER_USERID = new ID(-8001);
	
	/**
	 * Short codes for account states, from active through forced password change to the three
	 * lock-out causes.
	 */
	public static final short ACTIVE = 0;
	public static final short FORCE_PASSWORD_CHANGE = 1;
	public static final short FORCE_PASSWORD_CHANGE_WITH_SELFID = 2;
	public static final short LOCKED_OUT_BY_ADMIN = 3;
	public static final short LOCKED_OUT_BY_FAILED_LOGIN = 4;
	public static final short LOCKED_OUT_BY_INACTIVITY = 5;
	
	public int getVersion();
	public int getUserVersion();
	public String getUserName();
	public ID getID();
	public ID getEmployeeID();
	public boolean isSuperUser();
	public short getForcePasswordChange();
	public Collection getAccessRights();
	public Collection getAccessRights(ID roleID);
	public boolean isAuthorized(ID privilegeID);
	public boolean isAuthorized(String privilegeName);
	public boolean isAuthorized(ID privilegeID, ScopeID scopeID);
	public boolean isAuthorized(String privilegeName, ScopeID scopeID);
	public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, ID privilegeID);
	public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, String privilegeName);
	public Collection getAuthorizedScopes(ID privilegeID);
	public Collection getRolePrivilegesByPrivilege(ID privilegeID);
	/**
	 * Takes role privileges already fetched, for example by getRolePrivilegesByPrivilege, instead
	 * of a privilege ID.
	 */
	public boolean isAuthorized(Collection rolePrivCol, ScopeID scopeID);
	public Collection getAuthorizedScopes(String  privilegeName);
	public Collection getAuthorizedScopes(ID privilegeID, short scopeType);
	public Collection getAuthorizedScopes(String privilegeName, short scopeType);
	public Collection getAuthorizedScopes(ID privilegeID, ScopeID scopeID, short scopeType);
	public int[] getAuthorizedFields(ID privilegeID, ScopeID scopeID);
	public int[] getAuthorizedFields(String privilegeName, ScopeID scopeID);
	/**
	 * SuperUserFacade passes this flag to the scope manager registry to choose which scopes it
	 * sees.
	 */
	public boolean inWhatIfMode();
	public boolean hasAnyPrivileges();
	public boolean hasAnyPrivileges(ScopeID scopeID);
	public boolean hasRoleForScope(ID roleID, ScopeID scopeID);
	public short getStatus();
	public short getFailedLoginCount();
	public Timestamp getLastLoginTime();
	public void setCanAddEmployee(boolean canAddEmployee);
	public boolean canAddEmployee();
	public void setInitializedForAddEmp();
	public boolean IsInitializedForAddEmp();
}
