package com.fenlevo.ejb.core.security.model;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeManagerRegistryFacade;
import com.fenlevo.ejb.core.security.RoleManagerFacade;
import com.fenlevo.ejb.core.security.ScopeManagerRegistryFacade;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class UserFacade implements User{

	public static final long serialVersionUID = 5854776882942284026L;

    @XmlElement
	protected ID m_ID = null;

    @XmlElement
    protected ID m_EmployeeID = null;

    @XmlElement
    protected String m_UserName = null;

    @XmlElement
    protected short m_Status = -1;

    protected int m_Version = -1;

    protected int m_GlobalVersion = -1;

    protected boolean m_WhatIf = false;
    
    /* if user has ADD_EMPLOYEE privilege */
    protected boolean bCanAddEmployee = false;    
    
    /* Set once the role selections for adding an employee have been initialized. */
    protected boolean bInitializedForAddEmp = false;

    @XmlElements({@XmlElement(type=AccessRight.class)})
    protected Set m_CurrentAccessRights = new HashSet();

    protected Map m_RoleAccessRightsMap = new HashMap();

    protected Map m_RoleMap = new HashMap();

    protected Timestamp m_LastLoginTime = null;

    protected short m_LoginFailureCount = -1;

    public UserFacade() {
        /* Do nothing.
        */
    }

    public UserFacade(ID employeeID, String userName) {
        m_EmployeeID = employeeID;
        m_UserName = userName;
        m_Version = 0;
    }
    
	public UserFacade(ID id, ID employeeID, String userName, short status,
			int version, int globalVersion, Set accessRights, boolean WhatIf,
			short loginFailureCount, Timestamp lastLoginTime) {
		
		m_ID = id;
		m_EmployeeID = employeeID;
		m_UserName = userName;
		m_Status = status;
		m_Version = version;
		m_GlobalVersion = globalVersion;
		m_WhatIf = WhatIf;
		m_LastLoginTime = lastLoginTime;
		m_LoginFailureCount = loginFailureCount;

        // The passed set is wrapped rather than copied, so later changes by the caller to
        // accessRights show through getAccessRights but are not mirrored into
        // m_RoleAccessRightsMap, which is built once here.
        m_CurrentAccessRights = Collections.unmodifiableSet(accessRights);

        /* Sync our role access rights with the access rights passed in.
        */
        Iterator it = m_CurrentAccessRights.iterator();
        while (it.hasNext()) {
            AccessRight ar = (AccessRight) it.next();
            syncAccessRights(ar, m_RoleAccessRightsMap);
        }
	}

    @Override
    public ID getID() {
        return m_ID;
    }

    @Override
    public String getUserName() {
        return m_UserName;
    }
    
    public void setUserName(String userName) {
        m_UserName = userName;
    }

    public void setStatus(short status) {
        m_Status = status;
    }

    @Override
    public int getUserVersion() {
        return m_Version;
    }

    @Override
    public int getVersion() {
        return m_GlobalVersion;
    }

    @Override
    public ID getEmployeeID() {
        return m_EmployeeID;
    }

    public void setEmployeeID(ID employeeID) {
        m_EmployeeID = employeeID;
    }

    /**
     * Kept for compatibility; the status value is returned in place of a separate flag.
     */
    @Override
    @Deprecated
    public short getForcePasswordChange() {
        /* Returns the status instead.
        */
        return m_Status;
    }

    /**
     * A null ID never counts as super user.
     */
    @Override
    public boolean isSuperUser() {
        ID myID = getID();
        return myID != null ? User.SUPER_USERID.equals(myID) : false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection getAccessRights() {
        // The field can be null only if set so by a subclass or deserialization of a null set;
        // callers always get a non-null collection.
        return m_CurrentAccessRights == null ? Collections.emptySet() : m_CurrentAccessRights;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection getAccessRights(ID roleID) {
        Collection col = (Collection) m_RoleAccessRightsMap.get(roleID);
        return col == null ? Collections.emptySet() : col;
    }

	@Override
	public boolean inWhatIfMode() {
		return m_WhatIf;
	}

    @Override
    @SuppressWarnings("unchecked")
	public boolean isAuthorized(ID privilegeID, ScopeID scopeID) {
        Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);
        return isAuthorized(rolePrivCol, scopeID);
    }

    @Override
    public boolean isAuthorized(String privilegeName, ScopeID scopeID) {
        return isAuthorized(PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName), scopeID);
    }

    @Override
    @SuppressWarnings("unchecked")
	public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, ID privilegeID) {
        Collection rolePrivCol = RoleManagerFacade.getFacade().
                getRolePrivilegesBySecureFieldPrivilege(fieldKey, privilegeID);

        return isAuthorized(rolePrivCol, scopeID);
    }

    @Override
    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, String privilegeName) {
        return isAuthorizedForSecureField(fieldKey, scopeID,
                PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName));
    }

    /**
     * Unscoped role privileges contribute the coverage of the user's own access rights for that
     * role; scoped ones contribute their own coverage. Either is kept only when its scope type is
     * among the privilege's scope types, so a null type array yields an empty result.
     */
    @Override
    @SuppressWarnings("unchecked")
	public Collection getAuthorizedScopes(ID privilegeID) {
        Set scopeIDSet = new HashSet();
        
        Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);

        /* Get the scope type(s) of this privilege.
         */
        short[] scopeTypes = PrivilegeManagerRegistryFacade.getFacade().getPrivilegeScopeType(privilegeID);

        Iterator it = rolePrivCol.iterator();
        RolePrivilege rolePriv;
        while (it.hasNext()) {
        	rolePriv = (RolePrivilege) it.next();
            if (rolePriv.getScopeID() == null) {
                /* No scope specified for this role privilege, use access rights
                    of the user instead.
                */
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                        
                if (accessRightsSet != null) {
                    /* Add all scope IDs covered by these access rights,
                        but only if they match the scope type.
                    */
                    Iterator arIt = accessRightsSet.iterator();
                    AccessRight accessRight;
                    while (arIt.hasNext()) {
                    	accessRight = (AccessRight) arIt.next();
                        if (isInArray(accessRight.getScopeID().getType(), scopeTypes)) {
                        	scopeIDSet.addAll(ScopeManagerRegistryFacade.getFacade(m_WhatIf).getCoveredScopeIDs(accessRight.getScopeID()));
                        } 
                    }
                }
            } else {
                /* Add all scope IDs covered by this role privilege.
                    But only if the scope type matches.
                */
                if (isInArray(rolePriv.getScopeID().getType(), scopeTypes)) {
                	scopeIDSet.addAll(ScopeManagerRegistryFacade.getFacade(m_WhatIf).getCoveredScopeIDs(rolePriv.getScopeID()));
                }
            }
        }
        
        // An empty result is returned as the shared immutable empty set, so callers must not add
        // to the returned collection.
        if (scopeIDSet.isEmpty()) {
            return Collections.emptySet();
        } else {
            return scopeIDSet;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
	public Collection getRolePrivilegesByPrivilege(ID privilegeID) {
    	Collection rolePrivCol = Collections.emptySet();

    	try	{
    		rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);
    	} catch (Exception e) {
    		throw new BPError(e);
    	}

    	return rolePrivCol;
    }

    /**
     * A null array matches nothing.
     */
    private boolean isInArray(short s, short[] ss) {
        if (ss == null) {
            return false;
        }

        for (int i=0; i<ss.length; i++) {
            if (ss[i] == s) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
	public Collection getAuthorizedScopes(String privilegeName) {
               return getAuthorizedScopes(PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName));
    }

    /**
     * Same as the type-array variant, but filters by a single scope type instead of the
     * privilege's configured types.
     */
    @Override
    @SuppressWarnings("unchecked")
	public Collection getAuthorizedScopes(ID privilegeID, short scopeType) {
        Set scopeIDSet = new HashSet();

        Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);

        Iterator it = rolePrivCol.iterator();
        RolePrivilege rolePriv;
        while (it.hasNext()) {
            rolePriv = (RolePrivilege) it.next();
            if (rolePriv.getScopeID() == null) {
                /* No scope specified for this role privilege, use access rights
                     of the user instead.
                */
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                if (accessRightsSet != null) {
                    /* Add all scope IDs covered by these access rights
                        that are of the required type.
                    */
                    Iterator arIt = accessRightsSet.iterator();
                    AccessRight accessRight;
                    while (arIt.hasNext()) {
                    	accessRight = (AccessRight) arIt.next();
                        if (accessRight.getScopeID().getType() == scopeType) {
                            scopeIDSet.addAll(ScopeManagerRegistryFacade.getFacade(m_WhatIf).getCoveredScopeIDs(accessRight.getScopeID()));
                        } 
                    }
                }
            } else {
                /* Add all scope IDs covered by this role privilege that are
                    of the required type.
                */
                if (rolePriv.getScopeID().getType() == scopeType) {
                    scopeIDSet.addAll(ScopeManagerRegistryFacade.getFacade(m_WhatIf).getCoveredScopeIDs(rolePriv.getScopeID()));
                }
            }
        }

        if (scopeIDSet.isEmpty()) {
            return Collections.emptySet();
        } else {
            return scopeIDSet;
        }
    }

    @Override
    public Collection getAuthorizedScopes(String privilegeName, short scopeType) {
        return getAuthorizedScopes(PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName), scopeType);
    }

    /**
     * Only role privileges whose own scope equals scopeID are used, and unlike the other variants
     * their coverage is then taken from the user's access rights for that role, not from the role
     * privilege's scope.
     */
    @Override
    @SuppressWarnings("unchecked")
	public Collection getAuthorizedScopes(ID privilegeID, ScopeID scopeID, short scopeType) {
        Set scopeIDSet = new HashSet();
        
        Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);

        Iterator it = rolePrivCol.iterator();
        RolePrivilege rolePriv;
        while (it.hasNext()) {
        	rolePriv = (RolePrivilege) it.next();
            if (rolePriv.getScopeID() != null && rolePriv.getScopeID().equals(scopeID)) {
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());

                if (accessRightsSet != null) {
                    /* Add all scope IDs covered by these access rights
                        that are of the right type.
                    */
                    Iterator arIt = accessRightsSet.iterator();
                    AccessRight accessRight;
                    while (arIt.hasNext()) {
                    	accessRight = (AccessRight) arIt.next();
                        if (accessRight.getScopeID().getType() == scopeType) {
                            scopeIDSet.addAll(ScopeManagerRegistryFacade.getFacade(m_WhatIf).getCoveredScopeIDs(accessRight.getScopeID()));
                        }
                     }
                }
            }
        }
        if (scopeIDSet.isEmpty()) {
            return Collections.emptySet();
        } else {
            return scopeIDSet;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
	public int[] getAuthorizedFields(ID privilegeID, ScopeID scopeID) {
        if (! isAuthorized(privilegeID)) {
            /* User is not authorized at all for this privilege.
             */
            return null;
        } else {
            /* User does have the required privilege, now look for
                scope coverage.
                The code is similar to isAuthorized with scope, but we need to
                accumulate the field keys of all covering access rights.
            */
            Collection fieldKeys = new HashSet();

            Iterator itAccessRight = m_CurrentAccessRights.iterator();
            AccessRight right;
            /* Check each access right.
             */
            while (itAccessRight.hasNext()) {
                right = (AccessRight) itAccessRight.next();
                if (ScopeManagerRegistryFacade.getFacade(m_WhatIf).isScopeCovered(
                        right.getScopeID(), scopeID)) 
                {
                    /* Scope matches.  Now check role for field access rights.
                     */
                    fieldKeys.addAll(RoleManagerFacade.getFacade().
                            getFieldKeysByRolePrivilege(right.getRoleID(), privilegeID));
                }
            }

            // Field keys are expected to be Integer; array order follows HashSet iteration and is
            // not stable.
            if (!fieldKeys.isEmpty()) {
                int[] retArray = new int[fieldKeys.size()];
                Iterator it = fieldKeys.iterator();
                for (int i=0; i<retArray.length; i++) {
                    retArray[i] = ((Integer) it.next()).intValue();
                }
                return retArray;
            } else {
                /* No fields found for the covering access rights:
                    return null
                */
                return null;
            }
        }
    }

    @Override
    public int[] getAuthorizedFields(String privilegeName, ScopeID scopeID) {
        return getAuthorizedFields(PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName), scopeID);
    }

    @Override
    @SuppressWarnings("unchecked")
	public boolean isAuthorized(ID privilegeID) {
        Collection rolePrivCol = RoleManagerFacade.getFacade().getRolePrivilegesByPrivilege(privilegeID);
        return isAuthorized(rolePrivCol, null);
    }

    @Override
    public boolean isAuthorized(String privilegeName) {
        return isAuthorized(PrivilegeManagerRegistryFacade.getFacade().getPrivilegeID(privilegeName));
    }

    /**
     * Hashes only fields that equals compares (m_WhatIf is compared there but not hashed), so
     * equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int hashCode = 1;
        hashCode =
            (PRIME * hashCode) + ((m_UserName == null ? 0 : m_UserName.hashCode()));
        // Shifting an int by 32 is a shift by 0 in Java, so this term equals m_Version ^
        // m_Version, which is always 0; the version contributes nothing to the hash.
        hashCode =
            (PRIME * hashCode) + (m_Version ^ (m_Version >>> 32));
        hashCode =
            (PRIME * hashCode) + m_GlobalVersion;
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            if (super.equals(o)) {
                return true;
            }
            User user = (User) o;
            String name1 = user.getUserName();
            String name2 = getUserName();
            int version = user.getVersion();
            long userVersion = user.getUserVersion();
            boolean isWhatIf = user.inWhatIfMode();
            if ((name1 != null) && (name2 != null)
                && (name1.equals(name2)))
            {
                return ((version == m_GlobalVersion)
                    && (userVersion == m_Version)
                    && (isWhatIf == m_WhatIf)
                );
            }
        }
        return false;
    }

   @Override
   public void readExternal(ObjectInput in) throws IOException,
           ClassNotFoundException
   {
       m_ID = (ID) in.readObject();
       m_EmployeeID = (ID) in.readObject();
       m_UserName = (String) in.readObject();
       m_Status = in.readShort();
       m_Version = in.readInt();
       m_GlobalVersion = in.readInt();
       m_WhatIf = in.readBoolean();
       m_LastLoginTime = (Timestamp) in.readObject();
       m_LoginFailureCount = in.readShort();
       // The access-right set is wrapped read-only, so the role map built below is the only
       // mutable view; the sync must run after every field is read so the map reflects exactly
       // this set.
       m_CurrentAccessRights = Collections.unmodifiableSet((Set)in.readObject());
       
       /* Sync our role access rights with the access rights passed in.
       */
       Iterator it = m_CurrentAccessRights.iterator();
       while (it.hasNext()) {
           AccessRight ar = (AccessRight)it.next();
           UserFacade.syncAccessRights(ar, m_RoleAccessRightsMap);
       }
       
       // Read last because writeExternal writes it last; the read order must mirror the write
       // order field for field, or every later value is misread.
       m_ultraEmployeeID = (ID) in.readObject();
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
       out.writeObject(m_ID);
       out.writeObject(m_EmployeeID);
       out.writeObject(m_UserName);
       out.writeShort(m_Status);
       out.writeInt(m_Version);
       out.writeInt(m_GlobalVersion);
       out.writeBoolean(m_WhatIf);
       out.writeObject(m_LastLoginTime);
       out.writeShort(m_LoginFailureCount);
       /* Set is Serializable.
       */
       out.writeObject(m_CurrentAccessRights);
       // Written after the access rights; any new field must be appended to both this method and
       // readExternal in the same position.
       out.writeObject(m_ultraEmployeeID);
   }

   @Override
   @SuppressWarnings("unchecked")
public boolean isAuthorized(Collection rolePrivCol, ScopeID scopeID) {
	   Iterator it = rolePrivCol.iterator();
	   RolePrivilege rolePriv;
	   
	   /* Check to see if any of the privileges are allowed
	        within any of the access right's scopes.
	   */
	   while (it.hasNext()) {
	       rolePriv = (RolePrivilege) it.next();
	
	       // Only roles present in the user's access rights count; an empty collection or no
	       // shared role yields false.
	       if (m_RoleAccessRightsMap.containsKey(rolePriv.getRoleID())) {
	           if (scopeID == null) {
	               /* We want to return true no matter what, if the user
	                    has any access rights.
	               */
	               Set accessRightsSet = (Set)m_RoleAccessRightsMap.get(rolePriv.getRoleID());
	               /* The entry must not be null.  If we got here in the iterator
	                    then the entry for this role exists.  However, just be careful
	                    not to add size checks/etc. on this since a null accessRightSet
	                    will be fine as an access right (no scope).
	               */
	               if (accessRightsSet != null) {
	                   return true;
	               }
	           } else if (rolePriv.getScopeID() == null) {
	               Set accessRightsSet = (Set)m_RoleAccessRightsMap.get(rolePriv.getRoleID());
	               /* Role priv has no scope, so check intersection of scopes
	                    provided in the access rights.
	               */
	               if (accessRightsSet != null) {
	                   /* Make sure this role supports scopes of this type.
	                   */
	                   if (!m_RoleMap.containsKey(rolePriv.getRoleID())) {
	                       try {
	                    	   Role role = CoreManagerFactory.getRoleManager().getRoleByID(
	                        		rolePriv.getRoleID());
	                           m_RoleMap.put(rolePriv.getRoleID(), role);
	                       } catch (Exception e) {
	                           throw new BPError(e);
	                       }
	                   }
	                   // This skips only this role privilege, so later role privileges in the
	                   // collection are still examined when a role rejects the scope type.
	                   if (! RoleManagerFacade.getFacade().supportScopeType(
	                           (Role)m_RoleMap.get(rolePriv.getRoleID()),
	                           scopeID.getType()) )
	                   {
	                       /* This role does not support scopes of the given type.
	                       */
	                       continue;
	                   } else {
	                       /* Iterator through access rights, to see if any
	                            covers the scope supplied.
	                       */
	                       Iterator arIt = accessRightsSet.iterator();
	                       AccessRight accessRight;
	
	                       while (arIt.hasNext()) {
	                           accessRight =(AccessRight) arIt.next();
	                           if (ScopeManagerRegistryFacade.getFacade(m_WhatIf).isScopeCovered(accessRight.getScopeID(), scopeID))
	                           {
	                               /* Access right scope is superset of the scope
	                                    supplied by the request.
	                               */
	                               return true;
	                           }
	                       }
	        
	                       /* No matches at all.
	                       */
	                   }
	               }
	           } else if (ScopeManagerRegistryFacade.getFacade(m_WhatIf).isScopeCovered(rolePriv.getScopeID(), scopeID)) {
	               /* The role privilege itself covers the request scope.
	               */
	               return true;
	           }
	       }
	   }
	
	   /* If we got here (to the end of the above loop) without returning true, then
	        we definitely had no matches.
	   */
	   return false;
   }
	
	/**
	 * Groups access rights by role ID: each role maps to a HashSet of its access rights, created
	 * on first use. Two rights with the same role and equal value collapse into one entry.
	 */
	private static void syncAccessRights(AccessRight ar, Map map) {
	   ID roleID = ar.getRoleID();
	   Set roleAccessSet = (Set)map.get(roleID);
	   if (roleAccessSet == null) {
	       roleAccessSet = new HashSet();
	   }
	   roleAccessSet.add(ar);
	   map.put(roleID, roleAccessSet);
	}
	
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("[User:");
        if (m_ID != null) {
            buffer.append(" ID: ");
            buffer.append(m_ID);
        }
        if (m_EmployeeID != null) {
            buffer.append(" EmployeeID: ");
            buffer.append(m_EmployeeID);
        }
        if (m_UserName != null) {
            buffer.append(" UserName: ");
            buffer.append(m_UserName);
        }
        buffer.append(" PWDChange: ");
        buffer.append(m_Status);
        buffer.append(" Version: ");
        buffer.append(m_Version);
        buffer.append(" GlobalVersion: ");
        buffer.append(m_GlobalVersion);
        buffer.append(" WhatIfMode: ");
        buffer.append(m_WhatIf);
        if (m_CurrentAccessRights != null) {
            buffer.append(" CurrentAccessRights: ");
            buffer.append(m_CurrentAccessRights);
        }
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Throws NullPointerException if the access-right set is null. The super user is not
     * special-cased here, unlike the scoped overload.
     */
    @Override
    public boolean hasAnyPrivileges() {
        /* Determine if user has any privileges, period.
        */
        return ! m_CurrentAccessRights.isEmpty();
    }

    @Override
    public boolean hasAnyPrivileges(ScopeID scopeID) {
        boolean hasAnyPrivs = false;

        /* The super user will always have any privs requested.
            Even if none granted explicitly.
        */
        if (isSuperUser()) {
            hasAnyPrivs = true;
        } else if (! m_CurrentAccessRights.isEmpty()) {
            ScopeManagerRegistryFacade smrFacade = ScopeManagerRegistryFacade.getFacade(m_WhatIf);
    
            /* Check each access right.
                We have a match if any access right covers the scope
                that is passed in.
             */
            Iterator itAccessRight = m_CurrentAccessRights.iterator();
            AccessRight right;
            while (itAccessRight.hasNext()) {
                right = (AccessRight) itAccessRight.next();
                if (smrFacade.isScopeCovered(right.getScopeID(), scopeID)) {
                    hasAnyPrivs = true;
                    break;
                }        
            }
        }
        return hasAnyPrivs;
    }

    /**
     * Only access rights whose scope type equals the requested type are tested for coverage, so a
     * covering scope of another type does not count.
     */
    @Override
    public boolean hasRoleForScope(ID roleID, ScopeID scopeID) {
        Set roleAccessSet = (Set)m_RoleAccessRightsMap.get(roleID);
        if (roleAccessSet != null) {
            Iterator it = roleAccessSet.iterator();
            while (it.hasNext()) {
                AccessRight ar = (AccessRight)it.next();
                if (ar.getScopeID().getType() == scopeID.getType()) {
                    if (ScopeManagerRegistryFacade.getFacade(m_WhatIf)
                        .isScopeCovered(ar.getScopeID(), scopeID))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	@Override
	public short getStatus() {
		return m_Status;
	}

	@Override
	public short getFailedLoginCount() {
		return m_LoginFailureCount;
	}

	@Override
	public Timestamp getLastLoginTime() {
		return m_LastLoginTime;
	}
	
    @Override
    public void setCanAddEmployee(boolean bCanAddEmployee) {
    	this.bCanAddEmployee = bCanAddEmployee;
    }

    @Override
    public boolean canAddEmployee() {
    	return bCanAddEmployee;
    }

    @Override
    public void setInitializedForAddEmp() {
    	bInitializedForAddEmp = true;
    }

    @Override
    public boolean IsInitializedForAddEmp() {
    	return bInitializedForAddEmp;
    }
    
    @XmlElement
    private boolean m_isLoginUpdate = false;
    
    public boolean isLoginUpdate() {
    	return m_isLoginUpdate;
    }
    
    public void setIsLoginUpdate(boolean value) {
    	m_isLoginUpdate = value;
    }
    
    @XmlElement
    private com.obritix.common.datatypes.ID m_ultraEmployeeID = null;
    
    public com.obritix.common.datatypes.ID getUltraEmployeeID() {
    	return m_ultraEmployeeID;
    }
    
    public void setUltraEmployeeID(com.obritix.common.datatypes.ID value) {
    	m_ultraEmployeeID = value;
    }
}
