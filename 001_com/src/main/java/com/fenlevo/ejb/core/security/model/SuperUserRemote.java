/*
 * A client-side super user that answers authorization questions from the maps it inherits from
 * UserRemote, plus its own array of secure field keys, without calling the server registries.
 * Name-based overloads turn a privilege name into an ID through m_PrivNameIDMap and hand it to the
 * ID-based overload. When a map is null, most yes/no checks grant access, while scope lookups
 * return an empty set. The secure field array must be set through setSecureFields or readExternal
 * before getAuthorizedFields is called.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class SuperUserRemote extends UserRemote {

    /**
     * Null until setSecureFields or readExternal assigns it; the same keys are used for every
     * privilege and scope.
     */
    private int [] m_SecureFields = null;

    public SuperUserRemote() {}

    public SuperUserRemote(String userName) {
        setUserName(userName);
    }

    public SuperUserRemote(ID userID, String userName) {
        super(userID);
        setUserName(userName);
    }

    public SuperUserRemote(String userName, int globalVersion) {
        setUserName(userName);
        m_GlobalVersion = globalVersion;
    }
    
    /**
     * A super user carries no access-right list, so both overloads throw instead of returning one.
     */
    public Collection getAccessRights() {
        throw new IllegalStateException();
    }

    public Collection getAccessRights(ID roleID) {
        throw new IllegalStateException();
    }

    /**
     * Both arguments are ignored. The stored array itself is returned, so callers share it, and
     * calling before the fields are set throws IllegalStateException.
     */
    public int[] getAuthorizedFields(ID privilegeID, ScopeID scopeID) {
        if (m_SecureFields == null) {
            throw new IllegalStateException();
        }
        return m_SecureFields;
    }

    public int[] getAuthorizedFields(String privilegeName, ScopeID scopeID) {
        if (m_PrivNameIDMap != null) {
            // A name missing from the map becomes a null ID, which is passed on unchanged.
            return getAuthorizedFields((ID) m_PrivNameIDMap.get(privilegeName), scopeID);
        }
        return null;
    }

    /**
     * Scopes are taken from the keys of m_ScopeVOMap and filtered by type; scopeID affects only
     * the authorization check. Keys of types 1, 2 and 1 with scopeType 1 give the two type-1 IDs.
     */
    public Collection getAuthorizedScopes(ID privilegeID, ScopeID scopeID, short scopeType) {
        if (isAuthorized(privilegeID, scopeID)) {
            if (m_ScopeVOMap != null) {
                ArrayList idList = new ArrayList();
                for (Iterator it = m_ScopeVOMap.keySet().iterator(); it.hasNext();) {
                    ScopeID scpID = (ScopeID) it.next();
                    if (scpID.getType() == scopeType)
                        idList.add(scpID);
                }
                return idList;
            }
        }
        return Collections.EMPTY_SET;        		    
    }

    public Collection getAuthorizedScopes(ID privilegeID, short scopeType) {
        if (isAuthorized(privilegeID)) {
        	if (m_ScopeVOMap != null) {
				ArrayList idList = new ArrayList();
				for (Iterator it = m_ScopeVOMap.keySet().iterator(); it.hasNext();) {
					ScopeID scopeID = (ScopeID) it.next();
					if (scopeID.getType() == scopeType)
						idList.add(scopeID);
				}
				return idList;
			}
        }
        return Collections.EMPTY_SET;
    }

    /**
     * A HashSet merges the results for every scope type of the privilege, so a scope appears once
     * and the order is not kept.
     */
    public Collection getAuthorizedScopes(ID privilegeID) {
        if (m_PrivMap != null && m_ScopeVOMap != null) {
            Privilege priv = (Privilege) m_PrivMap.get(privilegeID);
            HashSet set = new HashSet();
            short [] types = priv.getScopeType();
            for (int i=0; i<types.length; i++) {
                set.addAll(getAuthorizedScopes(privilegeID, types[i]));                
            }
            return (Collection) set;
        }
        return Collections.EMPTY_SET;
    }

    public Collection getAuthorizedScopes(String privilegeName, short scopeType) {
        if (m_PrivNameIDMap != null) {
            return getAuthorizedScopes((ID) m_PrivNameIDMap.get(privilegeName), scopeType);
        }
        return Collections.EMPTY_SET;    
    }

    public Collection getAuthorizedScopes(String privilegeName) {
        if (m_PrivNameIDMap != null) {
            return getAuthorizedScopes((ID) m_PrivNameIDMap.get(privilegeName));
        }
        return Collections.EMPTY_SET;
    }

    /**
     * Every role in m_RoleMap is scanned, so a privilege granted by two roles yields two
     * RolePrivilege entries.
     */
    public Collection getRolePrivilegesByPrivilege(ID privilegeID) {
        ArrayList rolePrivCol = new ArrayList();
        Role role = null;

        for (Iterator it = m_RoleMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            role = (Role) m_RoleMap.get(key);
            for (Iterator privIt = role.getPrivileges().iterator(); privIt.hasNext();) {
                RolePrivilege rolePriv = (RolePrivilege) privIt.next();
                if (rolePriv.getPrivilegeID().equals(privilegeID)) {
                    rolePrivCol.add(rolePriv);
                }
            }
        }
        return rolePrivCol;
    }

    /**
     * Always 0, so the super user is never asked to change its password.
     */
    public short getForcePasswordChange() {
        return 0;
    }

    public boolean isAuthorized(ID privilegeID, ScopeID scopeID) {
        return isAuthorized(privilegeID);
    }

    /**
     * With no privilege map loaded every privilege is granted; otherwise only privileges present
     * as keys.
     */
    public boolean isAuthorized(ID privilegeID) {
        if (m_PrivMap != null) {
            return (m_PrivMap.containsKey(privilegeID));
        }
        return true;
    }

    /**
     * A null name map means every name is authorized, without resolving it.
     */
    public boolean isAuthorized(String privilegeName, ScopeID scopeID) {
        if (m_PrivNameIDMap != null) {
            return isAuthorized((ID) m_PrivNameIDMap.get(privilegeName), scopeID);
        }
        return true;
    }

    public boolean isAuthorized(String privilegeName) {
        if (m_PrivNameIDMap != null) {
            return isAuthorized((ID) m_PrivNameIDMap.get(privilegeName));
        }
        return true;
    }

    /**
     * Unlike getAuthorizedFields, unset secure fields give false here instead of throwing. The
     * scope is not used.
     */
    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, ID privilegeID) {
        if(isAuthorized(privilegeID) && m_SecureFields != null) {
            for (int i=0; i < m_SecureFields.length; i++) {
                if (m_SecureFields[i] == fieldKey)
                return true;
            }
        }
        return false;
    }

    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, String privilegeName) {
        if (m_PrivNameIDMap != null) {
            return isAuthorizedForSecureField(fieldKey, scopeID, (ID) m_PrivNameIDMap.get(privilegeName));
        }
        // With no name map the field check is skipped and access is granted.
        return true;
    }

    public boolean isSuperUser() {
        return true;
    }

    /**
     * Falls back to the fixed super user ID when the superclass has none, as after the name-only
     * constructors.
     */
    public ID getID() {
        ID userID = super.getID();
        return (userID == null) ? User.SUPER_USERID : userID;
    }

    public boolean hasAnyPrivileges() {
        return true;
    }

    public void setSecureFields(int[] secFields) {
        m_SecureFields = secFields;
    }

    public boolean hasRoleForScope(ID roleID, ScopeID scopeID) {
        return true;
    }

    /**
     * The array is read after the superclass state, matching the order writeExternal uses.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        m_SecureFields = (int[]) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(m_SecureFields);
    }

    /**
     * Only the user name is shown, and it is left out when null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SuperUserRemote:");
        if (getUserName() != null) {
            buffer.append(" UserName: ");
            buffer.append(getUserName());
        }
        buffer.append("]");
        return buffer.toString();
    }
}
