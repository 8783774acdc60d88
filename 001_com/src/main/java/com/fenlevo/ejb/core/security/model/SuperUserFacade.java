/*
 * A super user whose authorization answers come from the server-side registries at call time, not
 * from any role data held by the user. Privilege checks go through isAuthorized(ID), which tests
 * whether the privilege registry's full ID set contains the privilege. Field and scope lookups
 * first pass that check, then ask the role manager or the scope manager registry. Scope lookups
 * pass inWhatIfMode() to the scope registry, and exceptions from those lookups are rethrown
 * wrapped in BPError.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.fenlevo.ejb.core.security.PrivilegeManagerRegistryFacade;
import com.fenlevo.ejb.core.security.RoleManagerFacade;
import com.fenlevo.ejb.core.security.ScopeManagerRegistryFacade;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class SuperUserFacade extends UserFacade {
    public SuperUserFacade() {}

    public SuperUserFacade(String userName, boolean WhatIf) {
        // Status and failure count of -1 and a null last login time fill the inherited fields when
        // no account data is given.
        this(userName, WhatIf, (short)-1, (short)-1,  null);
    }

    public SuperUserFacade(String userName, 
                           boolean WhatIf, 
                           short status, 
                           short loginFailureCount, 
                           Timestamp lastLoginTime) {
         m_UserName = userName;
         m_WhatIf = WhatIf;
         m_Status = status;
         m_LoginFailureCount = loginFailureCount;
         m_LastLoginTime = lastLoginTime;
    }

    /**
     * The super user always has this fixed ID, whatever user name it was built with.
     */
    public ID getID() {
         return User.SUPER_USERID;
    }

    public boolean isSuperUser() {
        return true;
    }

    /**
     * The scope is ignored, because any privilege the registry knows is granted in every scope.
     */
    public boolean isAuthorized(ID privilegeID, ScopeID scopeID) {
        return isAuthorized(privilegeID);
    }

    public boolean isAuthorized(ID privilegeID) {
        // Unknown privileges, including a null ID that the registry does not contain, give false.
        return (PrivilegeManagerRegistryFacade.getFacade().getAllPrivilegeIDs().contains(privilegeID));
    }

    /**
     * Both conditions must hold: the privilege is known and fieldKey is among all field keys from
     * the role manager, found by a linear scan. The scope is not used.
     */
    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, ID privilegeID) {
        if(isAuthorized(privilegeID)) {
            Collection fieldCol = RoleManagerFacade.getFacade().getAllFieldKeys();
            for (Iterator it = fieldCol.iterator(); it.hasNext();) {
                Integer field = (Integer) it.next();
                if (field.intValue() == fieldKey) 
                    return true;
            }
        }
        return false;
    }

    /**
     * True for any collection and scope, including an empty one.
     */
    public boolean isAuthorized(Collection rolePrivCol, ScopeID scopeID) {
        return true;
    }

    /**
     * An unknown privilege gives null, not an empty array. Keys are copied in the collection's
     * iteration order, so field keys {3, 7} give [3, 7].
     */
    public int[] getAuthorizedFields(ID privilegeID, ScopeID scopeID) {
        if(isAuthorized(privilegeID)) {
			Collection fieldCol = RoleManagerFacade.getFacade().getFieldKeysByPrivilege(privilegeID);
			int [] keys = new int[fieldCol.size()];
			int i=0;
			for (Iterator it = fieldCol.iterator(); it.hasNext();) {
				Integer field = (Integer) it.next();
				keys[i++] = field.intValue();
			}
			return keys;
		}
		return null;
    }

    /**
     * Scopes from each of the privilege's scope types are appended in turn without removing
     * duplicates. An unknown privilege, or one with no scope types, gives an empty set.
     */
    public Collection getAuthorizedScopes(ID privilegeID) {
        if(isAuthorized(privilegeID)) {
            short [] scopeTypes = PrivilegeManagerRegistryFacade.getFacade().getPrivilegeScopeType(privilegeID);
            if (scopeTypes != null && scopeTypes.length > 0) {
                ArrayList list = new ArrayList();
                for (int i = 0; i < scopeTypes.length; i++) {
                    list.addAll(getAuthorizedScopes(privilegeID, scopeTypes[i]));
                }
                return list;
            }  
        }
        return Collections.EMPTY_SET;
    }

    public Collection getAuthorizedScopes(ID privilegeID, short scopeType) {
        if(isAuthorized(privilegeID)) {
            try {
                // Every node of the scope type's full tree is returned, and any failure, such as
                // an unknown scope type, surfaces as a BPError.
                Collection scopeCol = ScopeManagerRegistryFacade.getFacade(inWhatIfMode()).getScopeManager(scopeType).getFullScopeTree();
                ArrayList idList = new ArrayList(scopeCol.size());
                for (Iterator it = scopeCol.iterator(); it.hasNext();) {
                    ScopeableVO vo = (ScopeableVO) it.next();
                    idList.add(vo.getID());
                }
                return idList;
			} catch (Exception e) { 
			    throw new BPError(e);
			}
        }
        return Collections.EMPTY_LIST;            
    }

    /**
     * No privilege check here: scopes covered by scopeID are returned only if some role holds the
     * privilege. The scopeType argument does not filter the result.
     */
    public Collection getAuthorizedScopes(ID privilegeID, ScopeID scopeID, short scopeType) { 
		try {
		    Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);
			if (!rolePrivCol.isEmpty()) {
				return (Collection) ScopeManagerRegistryFacade.getFacade(inWhatIfMode()).getCoveredScopeIDs(scopeID);
			}
		} catch (Exception e) {
		    throw new BPError(e);
		}
		return Collections.EMPTY_SET;
    }

    public Collection getRolePrivilegesByPrivilege(ID privilegeID) {
		Collection rolePrivCol =  Collections.EMPTY_SET;
		try {
		    rolePrivCol = (Collection) RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);
		} catch(Exception e) {
	        throw new BPError(e); 
		}   
		return rolePrivCol;
    }

    public boolean hasAnyPrivileges() {
        return true;
    }

    public boolean hasRoleForScope(ID roleID, ScopeID scopeID) {
        return true;
    }

    /**
     * Calls have no effect; IsInitializedForAddEmp and canAddEmployee always report true.
     */
    public void setInitializedForAddEmp(){
	}

    public boolean IsInitializedForAddEmp(){
		return true;
	}

    public void setCanAddEmployee(boolean bCanAddEmployee) {
	}

    public boolean canAddEmployee() {
	    return true;
	}	

}
