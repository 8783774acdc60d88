package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.NumberFactory;
import com.fenlevo.ejb.core.security.util.ScopeIDTreeBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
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
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class UserRemote implements User, Externalizable {
    private ID m_ID = null;

    @XmlElement
    private ID m_EmployeeID = null;

    @XmlElement
    private String m_UserName = null;

    @XmlElement
    private short m_Status = -1;

    protected int m_Version = -1;

    protected int m_GlobalVersion = -1;

    @XmlElement
    private Set m_CurrentAccessRights = new HashSet();

    private Map m_RoleAccessRightsMap = new HashMap();

    @XmlElement
    protected ScopeID m_ScopeID = null;

    protected Map m_ScopeVOMap = new HashMap();

    protected Map m_ScopeIDChildIDMap = new HashMap();

    protected Collection m_ScopeRootNodeCol = new ArrayList();

    protected Map m_RoleMap = new HashMap();

    protected Map m_PrivMap = new HashMap();

    protected Map m_PrivNameIDMap = null;

    protected boolean bCanAddEmployee = false;
    
    protected boolean bInitializedForAddEmp = false;

    protected Timestamp m_LastLoginTime = null;
    protected short m_LoginFailureCount = -1;

    public UserRemote() {
        // default
    }

    public UserRemote(ID userID) {
        this.m_ID = userID;
    }

    /**
     * Constructor
     */
    public UserRemote(ID id, ID employeeID, String userName, short status, int version, int globalVersion,
            Set accessRights, ScopeID scopeID) {
        this.m_ID = id;
        this.m_EmployeeID = employeeID;
        this.m_UserName = userName;
        this.m_Status = status;
        this.m_Version = version;
        this.m_GlobalVersion = globalVersion;
        // Access rights are wrapped read-only, and the role grouping below is built once here;
        // later changes to the passed set through other references also show through this view but
        // are not regrouped.
        this.m_CurrentAccessRights = Collections.unmodifiableSet(accessRights);
        Iterator it = m_CurrentAccessRights.iterator();
        while (it.hasNext()) {
            AccessRight ar = (AccessRight) it.next();
            // Groups every access right under its role ID so role-based lookups do not rescan the
            // full set; a role with several rights ends up with one set holding all of them.
            syncAccessRights(ar, m_RoleAccessRightsMap);
        }

        this.m_ScopeID = scopeID;
    }

    public void setRoleMap(Map roleMap) {
        m_RoleMap = roleMap;
    }

    public void setPrivilegeMap(Map privMap) {
        m_PrivMap = privMap;

        // Builds the reverse index of privilege name to ID. If two privileges share a name, the
        // one iterated last wins.
        HashMap privilegeNameIDMap = new HashMap(privMap.size());
        Iterator it = privMap.keySet().iterator();
        while (it.hasNext()) {
            ID privID = (ID) it.next();
            Privilege privilege = (Privilege) privMap.get(privID);
            privilegeNameIDMap.put(privilege.getName(), privID);
        }

        m_PrivNameIDMap = privilegeNameIDMap;
    }

    public void setScopeMap(Map scopeMap, Collection rootNodeCol) {
        m_ScopeVOMap = scopeMap;
        // The child map is derived from the scope values and must be rebuilt whenever the scope
        // map changes, since isScopeCovered and getCoveredScopeIDs depend on both staying in step.
        m_ScopeIDChildIDMap = ScopeIDTreeBuilder.buildTreeMap(scopeMap.values());

        if (rootNodeCol != null) {
            m_ScopeRootNodeCol = rootNodeCol;
        }
    }

    public ID getID() {
        return m_ID;
    }

    public String getUserName() {
        return m_UserName;
    }

    public void setUserName(String userName) {
        m_UserName = userName;
    }

    public int getUserVersion() {
        return m_Version;
    }

    public int getVersion() {
        return m_GlobalVersion;
    }

    public ID getEmployeeID() {
        return m_EmployeeID;
    }

    public void setEmployeeID(ID employeeID) {
        m_EmployeeID = employeeID;
    }

    public short getForcePasswordChange() {
        return m_Status;
    }

    @Override
    public boolean isSuperUser() {
        ID myID = this.getID();
        // Only the single fixed SUPER_USERID counts; a null ID is never a super user.
        if ((myID != null) && (User.SUPER_USERID.equals(myID))) {
            return true;
        }

        return false;
    }

    @Override
    /**
     * 
     * Return the AccessRights of User.
     *
     * @return Collection(AccessRight)
     */
    public Collection getAccessRights() {
        return (m_CurrentAccessRights == null ? Collections.EMPTY_SET : m_CurrentAccessRights);
    }

    @Override
    /**
     * Return the AccessRights of User by specify RoleID.
     * 
     * @param roleID RoleID of Role
     * 
     * @return Collection(AccessRight)
     */
    public Collection getAccessRights(ID roleID) {
        // Collection(AccessRight)
        Collection col = (Collection) m_RoleAccessRightsMap.get(roleID);
        return (col == null ? Collections.EMPTY_SET : col);
    }

    public boolean inWhatIfMode() {
        return false;
    }

    /**
     * Return the flag that user is authorized to access specified privilege with specified scope.
     * 
     * @param privilegeID The specified privilege ID
     * @param scopeID The specified scope
     * 
     * @return boolean
     */
    public boolean isAuthorized(ID privilegeID, ScopeID scopeID) {
        Collection rolePrivCol = getRolePrivilegesByPrivilege(privilegeID);
        return isAuthorized(rolePrivCol, scopeID);
    }

    /**
     * Return the flag that user is authorized to access specified privilege with specified scope.
     * 
     * @param privilegeName The specified privilege name
     * @param scopeID The specified scope
     * 
     * @return boolean
     */
    public boolean isAuthorized(String privilegeName, ScopeID scopeID) {
        return isAuthorized(getPrivilegeID(privilegeName), scopeID);
    }

    /**
     * Return the flag that user is authorized to access specified secure field privilege with specified scope.
     * 
     * @param fieldKey The specified field key
     * @param scopeID The specified scope
     * @param privilegeID The specified secured field privilege ID
     * 
     * @return boolean
     */
    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, ID privilegeID) {
        Collection rolePrivCol = getRolePrivilegesBySecureFieldPrivilege(fieldKey, privilegeID);
        return isAuthorized(rolePrivCol, scopeID);
    }

    /**
     * Return the flag that user is authorized to access specified secure field privilege with specified scope.
     * 
     * @param fieldKey The specified field key
     * @param scopeID The specified scope
     * @param privilegeName The specified secured field privilege name
     * 
     * @return boolean
     */
    public boolean isAuthorizedForSecureField(int fieldKey, ScopeID scopeID, String privilegeName) {
        return isAuthorizedForSecureField(fieldKey, scopeID, getPrivilegeID(privilegeName));
    }

    /**
     * Return the authorized scopeIDs of specified privilege
     * 
     * @param privilegeID The ID of specified privilege
     * 
     * @return Collection(ScopeID)
     */
    public Collection getAuthorizedScopes(ID privilegeID) {
        Set scopeIDSet = new HashSet();

        Collection rolePrivCol = getRolePrivilegesByPrivilege(privilegeID);
        // An unknown privilege yields the single type -1, so the outer loop still runs once and
        // normally collects nothing.
        short[] scopeTypes = getPrivilegeScopeType(privilegeID);
        for (int i = 0; i < scopeTypes.length; i++) {
            Iterator it = rolePrivCol.iterator();
            while (it.hasNext()) {
                RolePrivilege rolePriv = (RolePrivilege) it.next();
                // A role privilege with no scope of its own falls back to the scopes of every
                // access right the user holds for that role.
                if (rolePriv.getScopeID() == null) {
                    // ScopeID of RolePrivilege is null.
                    // Use the scope of Role in this case.
                    // AccessRight(Set)
                    Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                    if (accessRightsSet != null) {
                        Iterator arIt = accessRightsSet.iterator();
                        while (arIt.hasNext()) {
                            AccessRight accessRight = (AccessRight) arIt.next();
                            if (accessRight.getScopeID().getType() == scopeTypes[i]) {
                                // Collect the scopeID that has same specified scope type.
                                scopeIDSet.add(accessRight.getScopeID());
                                // Collect the scopeID(children) that has same specified scope type.
                                scopeIDSet.addAll(getCoveredScopeIDs(accessRight.getScopeID()));
                            }
                        }
                    }
                } else {
                    if (rolePriv.getScopeID().getType() == scopeTypes[i]) {
                        // Collect the scopeID that has same specified scope type.
                        scopeIDSet.add(rolePriv.getScopeID());
                        // Collect the scopeID(children) that has same specified scope type.
                        scopeIDSet.addAll(getCoveredScopeIDs(rolePriv.getScopeID()));
                    }
                }
            }
        }

        if (scopeIDSet.isEmpty()) {
            // An empty result is returned as the shared immutable EMPTY_SET, so callers must not
            // add to it.
            return Collections.EMPTY_SET;
        }

        return scopeIDSet;
    }

    public Collection getAuthorizedScopes(String privilegeName) {
        return getAuthorizedScopes(getPrivilegeID(privilegeName));
    }

    /**
     * Return the authorized scopeIDs with the priv and scopeType
     * 
     * @param privilegeID The ID of specified privilege
     * @param scopeType The scope type.
     * 
     * @return Collection(ScopeID)
     */
    public Collection getAuthorizedScopes(ID privilegeID, short scopeType) {
        Set scopeIDSet = new HashSet();

        Collection rolePrivCol = getRolePrivilegesByPrivilege(privilegeID);

        Iterator it = rolePrivCol.iterator();
        while (it.hasNext()) {
            RolePrivilege rolePriv = (RolePrivilege) it.next();
            if (rolePriv.getScopeID() == null) {
                // ScopeID of RolePrivilege is null.
                // Use the scope of Role in this case.
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                if (accessRightsSet != null) {
                    Iterator arIt = accessRightsSet.iterator();
                    while (arIt.hasNext()) {
                        AccessRight accessRight = (AccessRight) arIt.next();
                        if (accessRight.getScopeID().getType() == scopeType) {
                            // Collect the scopeID that has same specified scope type.
                            scopeIDSet.addAll(getCoveredScopeIDs(accessRight.getScopeID()));
                        }
                    }
                }
            } else {
                if (rolePriv.getScopeID().getType() == scopeType) {
                    // Collect the scopeID that has same specified scope type.
                    scopeIDSet.addAll(getCoveredScopeIDs(rolePriv.getScopeID()));
                }
            }
        }

        if (scopeIDSet.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        return scopeIDSet;
    }

    public Collection getAuthorizedScopes(String privilegeName, short scopeType) {
        return getAuthorizedScopes(getPrivilegeID(privilegeName), scopeType);
    }

    /**
     * Return the authorized scopeIDs of specified privilege
     * 
     * @param privilegeID The ID of specified privilege
     * @param scopeID The specified scope
     * @param scopeType The scope type.
     * 
     * @return Collection(ScopeID)
     */
    public Collection getAuthorizedScopes(ID privilegeID, ScopeID scopeID, short scopeType) {
        Set scopeIDSet = new HashSet();

        Collection rolePrivCol = getRolePrivilegesByPrivilege(privilegeID);

        Iterator it = rolePrivCol.iterator();
        while (it.hasNext()) {
            RolePrivilege rolePriv = (RolePrivilege) it.next();
            // Only role privileges bound to the given scope are accepted
            if ((rolePriv.getScopeID() != null) && rolePriv.getScopeID().equals(scopeID)) {
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                if (accessRightsSet != null) {
                    Iterator arIt = accessRightsSet.iterator();
                    while (arIt.hasNext()) {
                        AccessRight accessRight = (AccessRight) arIt.next();
                        if (accessRight.getScopeID().getType() == scopeType) {
                            // Collect the scopeID that has same specified scope type.
                            scopeIDSet.addAll(getCoveredScopeIDs(accessRight.getScopeID()));
                        }
                    }
                }
            }
        }

        if (scopeIDSet.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        return scopeIDSet;
    }

    /**
     * Return the authorized field keys of specified privilege
     * 
     * @param privilegeID The ID of specified privilege
     * @param scopeID The specified scope
     * 
     * @return int[]
     */
    public int[] getAuthorizedFields(ID privilegeID, ScopeID scopeID) {
        // Null, not an empty array, is returned both when the privilege is not granted and when no
        // field keys are found.
        if (!isAuthorized(privilegeID)) {
            return null;
        }

        Collection fieldKeys = new HashSet();

        // Get field keys
        Iterator itAccessRight = m_CurrentAccessRights.iterator();
        while (itAccessRight.hasNext()) {
            AccessRight right = (AccessRight) itAccessRight.next();
            if (isScopeCovered(right.getScopeID(), scopeID)) {
                fieldKeys.addAll(getFieldKeysByRolePrivilege(right.getRoleID(), privilegeID));
            }
        }

        if (fieldKeys.size() != 0) {
            int[] retArray = new int[fieldKeys.size()];
            Iterator it = fieldKeys.iterator();
            for (int i = 0; i < retArray.length; i++) {
                // Field keys are gathered in a HashSet, so the array has no duplicates and its
                // order is unspecified.
                retArray[i] = ((Integer) it.next()).intValue();
            }

            return retArray;
        } else {
            return null;
        }
    }

    /**
     * Return the authorized field keys of specified privilege
     * 
     * @param privilegeName The name of specified privilege
     * @param scopeID The specified scope
     * 
     * @return int[]
     */
    public int[] getAuthorizedFields(String privilegeName, ScopeID scopeID) {
        return getAuthorizedFields(getPrivilegeID(privilegeName), scopeID);
    }

    /**
     * Check if the user has been authorized to access the privilege with the preset scope.
     * 
     * @param privilegeID ID of privilege to check for.
     * 
     * @return boolean
     */
    public boolean isAuthorized(ID privilegeID) {
        // Scope could be null, if the employee does not
        // have any access rights for the current preset scope.
        boolean isAuth = false;
        // With a preset scope whose type the privilege supports, the check uses that scope;
        // otherwise, or with no preset scope, a null scope is used, which succeeds for any role
        // holding the privilege through a role-scoped grant or access right.
        if (m_ScopeID != null) {
            Privilege priv = (Privilege) m_PrivMap.get(privilegeID);
            if (priv != null) {
                short[] scopeTypes = priv.getScopeType();
                // Find out if the current preset scope is
                // among the privilege's scope type.
                boolean foundScopeType = false;
                for (int i = 0; i < scopeTypes.length; i++) {
                    if (scopeTypes[i] == m_ScopeID.getType()) {
                        isAuth = this.isAuthorized(privilegeID, m_ScopeID);
                        foundScopeType = true;
                        break;
                    }
                }
                if (!foundScopeType) {
                    // The preset scope type does not match privilege's scope type.
                    // Check the privilege without a specific scope.
                    isAuth = this.isAuthorized(privilegeID, null);
                }
            } else {
                isAuth = false;
            }
        } else {
            // The scope is null, but the privilege can still be checked
            // without a specific scope.
            isAuth = this.isAuthorized(privilegeID, null);
        }

        return isAuth;
    }

    @Override
    public boolean isAuthorized(String privilegeName) {
        return isAuthorized(getPrivilegeID(privilegeName));
    }

    public int hashCode() {
        final int prime = 31;
        int hashCode = 1;
        hashCode = prime * hashCode + ((m_UserName == null) ? 0 : m_UserName.hashCode());
        // m_Version is an int, so the shift by 32 wraps to a shift by 0 and this term equals
        // m_Version ^ m_Version, which is always 0.
        hashCode = prime * hashCode + (m_Version ^ (m_Version >>> 32));
        hashCode = prime * hashCode + m_GlobalVersion;
        return hashCode;
    }

    /*
     * A User is considered equal if: 1. Instance wise their memory addresses shows they are the same object. or 2. User has the same name and GlobalVersion and UserVersion of another user.
     */
    public boolean equals(Object o) {
        if (o instanceof User) {
            // super.equals is Object identity here. Otherwise two users are equal when their names
            // match and both versions match; ID and employee ID play no part.
            if (super.equals(o)) {
                return true;
            } else {
                User user = (User) o;
                String name1 = user.getUserName();
                String name2 = this.getUserName();
                int version = user.getVersion();
                long userVersion = user.getUserVersion();

                if (name1 != null && name2 != null) {
                    if (name1.equals(name2)) {
                        return version == m_GlobalVersion && userVersion == m_Version;
                    }
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Read the object data from input stream.
     * 
     * @param in An ObjectInput object
     * 
     * @exception IOException IO error.
     * @exception ClassNotFoundException Class not found.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        m_ID = (ID) in.readObject();
        m_EmployeeID = (ID) in.readObject();
        m_UserName = (String) in.readObject();
        m_Status = in.readShort();
        m_Version = in.readInt();
        m_GlobalVersion = in.readInt();

        // The set read here is wrapped read-only and then regrouped by role, so
        // m_RoleAccessRightsMap is rebuilt from the stream rather than read from it; it is never
        // written by writeExternal.
        m_CurrentAccessRights = Collections.unmodifiableSet((Set) in.readObject());
        Iterator it = m_CurrentAccessRights.iterator();
        while (it.hasNext()) {
            AccessRight ar = (AccessRight) it.next();
            syncAccessRights(ar, m_RoleAccessRightsMap);
        }

        // The read order must match writeExternal exactly: role map, privilege map, scope root
        // nodes, scope map, preset scope, then login time and failure count. Changing one side
        // without the other shifts every later value.
        m_RoleMap = (HashMap) in.readObject();
        // These casts require the written maps to be HashMap instances; a caller that set another
        // Map type through setRoleMap, setPrivilegeMap or setScopeMap would make this read throw
        // ClassCastException.
        HashMap privMap = (HashMap) in.readObject();
        m_ScopeRootNodeCol = (Collection) in.readObject();
        HashMap voMap = (HashMap) in.readObject();
        // Passing null keeps the root-node collection just read on the line above, because
        // setScopeMap only replaces it when given a non-null collection.
        setScopeMap(voMap, null);

        // The privilege map is applied only after it has been read, because setPrivilegeMap
        // rebuilds m_PrivNameIDMap from it; without this call every lookup by privilege name would
        // fail after deserialization.
        setPrivilegeMap(privMap);
        m_ScopeID = (ScopeID) in.readObject();

        m_LastLoginTime = (Timestamp) in.readObject();
        m_LoginFailureCount = in.readShort();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(m_ID);
        out.writeObject(m_EmployeeID);
        out.writeObject(m_UserName);
        out.writeShort(m_Status);
        out.writeInt(m_Version);
        out.writeInt(m_GlobalVersion);

        out.writeObject(m_CurrentAccessRights);
        out.writeObject(m_RoleMap);
        out.writeObject(m_PrivMap);
        out.writeObject(m_ScopeRootNodeCol);
        out.writeObject(m_ScopeVOMap);
        out.writeObject(m_ScopeID);

        out.writeObject(m_LastLoginTime);
        out.writeShort(m_LoginFailureCount);
    }

    public boolean isAuthorized(Collection rolePrivCol, ScopeID scopeID) {
        Iterator it = rolePrivCol.iterator();
        while (it.hasNext()) {
            RolePrivilege rolePriv = (RolePrivilege) it.next();
            if (rolePriv.getScopeID() == null) {
                // ScopeID of rolePriv is null.
                // Use the scope of Role in this case.
                Set accessRightsSet = (Set) m_RoleAccessRightsMap.get(rolePriv.getRoleID());
                if (accessRightsSet != null) {
                    // A null scope means any role-scoped privilege backed by at least one access
                    // right is enough.
                    if (scopeID == null) {
                        return true;
                    }
                    Iterator arIt = accessRightsSet.iterator();
                    while (arIt.hasNext()) {
                        AccessRight accessRight = (AccessRight) arIt.next();
                        if (isScopeCovered(accessRight.getScopeID(), scopeID)) {
                            return true;
                        }
                    }
                }
            } else {
                // A privilege with its own scope is tested only against that scope, whatever the
                // role's access rights are; a null scope accepts it.
                if ((scopeID == null) || isScopeCovered(rolePriv.getScopeID(), scopeID)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void syncAccessRights(AccessRight ar, Map map) {
        ID roleID = ar.getRoleID();
        Set roleAccessSet = (Set) map.get(roleID);
        if (roleAccessSet == null) {
            // Creating a new set on first sight and putting it back each time keeps one set per
            // role.
            roleAccessSet = new HashSet();
        }
        roleAccessSet.add(ar);
        map.put(roleID, roleAccessSet);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[UserRemote:");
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

        if (m_CurrentAccessRights != null) {
            buffer.append(" CurrentAccessRights: ");
            buffer.append(m_CurrentAccessRights);
        }
        if (m_ScopeID != null) {
            buffer.append(" Preset ScopeID: ").append(m_ScopeID.toUIString());
        }
        buffer.append("]");
        return buffer.toString();
    }

    public boolean hasAnyPrivileges() {
        // Note that this counts access rights only and, unlike the overload below, does not treat
        // the super user specially.
        return (!m_CurrentAccessRights.isEmpty());
    }

    public boolean hasAnyPrivileges(ScopeID scopeID) {
        boolean hasAnyPrivs = false;

        if (isSuperUser()) {
            hasAnyPrivs = true;
        } else {
            if (!m_CurrentAccessRights.isEmpty()) {
                Iterator itAccessRight = m_CurrentAccessRights.iterator();
                while (itAccessRight.hasNext()) {
                    // Go through the user's access rights.
                    AccessRight right = (AccessRight) itAccessRight.next();

                    // Exact scope equality is needed here; coverage by a root or parent scope does
                    // not count.
                    if (right.getScopeID().equals(scopeID)) {
                        hasAnyPrivs = true;
                        break;
                    }
                }
            }
        }

        return hasAnyPrivs;
    }

    public Map getAllScopes() {
        return m_ScopeVOMap;
    }

    public boolean isScopeCovered(ScopeID scopeID1, ScopeID scopeID2) {
        // scopeID1 = root node, scopeID type should be same
        // or
        // scopeID1 = scopeID2
        if (((m_ScopeRootNodeCol.contains(scopeID1)) && (scopeID1.getType() == scopeID2.getType()))
                || (scopeID1.equals(scopeID2))) {

            return true;
        } else if (scopeID1.getType() == scopeID2.getType()) {
            // scopeID1 type = scopeID2 type
            Collection childIDCol = (Collection) m_ScopeIDChildIDMap.get(scopeID1);
            if (childIDCol != null) {
                if (childIDCol.contains(scopeID2)) {
                    // child
                    return true;
                }
            }
        }
        // not cover
        return false;
    }

    public Collection getCoveredScopeIDs(ScopeID scopeID) {
        Collection scopeIDs;
        // For a root node, every known scope of the same type is covered, including the root
        // itself if it is in the scope map.
        if (m_ScopeRootNodeCol.contains(scopeID)) {
            // Root node:
            // Return covered scope id = all scope with same scope type
            HashSet childSet = new HashSet();
            Iterator it = m_ScopeVOMap.keySet().iterator();
            while (it.hasNext()) {
                ScopeID childID = (ScopeID) it.next();
                if (childID.getType() == scopeID.getType()) {
                    // same type
                    childSet.add(childID);
                }
            }

            scopeIDs = childSet;
        } else {
            Collection childIDCol = (Collection) m_ScopeIDChildIDMap.get(scopeID);
            if (childIDCol != null) {
                // The scopeID is a branch node, return the children
                scopeIDs = childIDCol;
            } else {
                // The scopeID is a leaf node, return empty set.
                scopeIDs = Collections.EMPTY_SET;
            }
        }
        return (scopeIDs);
    }

    /**
     * Get privilege ID by name
     * 
     * @return ID
     */
    public ID getPrivilegeID(String privName) {
        // Returns null for an unknown name; this map stays null until setPrivilegeMap runs, so a
        // call before then throws NullPointerException.
        return (ID) m_PrivNameIDMap.get(privName);
    }

    /**
     * Return supportable Scope Type of Privilege.
     * 
     * @param privilegeID ID of privilege
     * 
     * @return short[]
     */
    public short[] getPrivilegeScopeType(ID privilegeID) {
        Privilege priv = (Privilege) m_PrivMap.get(privilegeID);
        return (priv == null ? new short[] { -1 } : priv.getScopeType());
    }

    /**
     * 
     * Return Privilege Map
     * 
     * @return Map (With PrivilegeID as the key)
     */
    public Map getAllPrivileges() {
        return m_PrivMap;
    }

    /**
     * Get RolePrivilege objects for specified privilege.
     * 
     * @param privilegeID ID of privilege
     * 
     * @return Collection(RolePrivilege)
     */
    public Collection getRolePrivilegesByPrivilege(ID privilegeID) {
        // Unknown privileges return the shared immutable EMPTY_LIST.
        if (!m_PrivMap.containsKey(privilegeID)) {
            return Collections.EMPTY_LIST;
        }

        ArrayList rolePrivCol = new ArrayList();
        Iterator it = m_RoleMap.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Role role = (Role) m_RoleMap.get(key);
            // Only roles the user actually holds through an access right are searched.
            if (m_RoleAccessRightsMap.containsKey(role.getID())) {
                // Go through role's privileges
                Iterator privIt = role.getPrivileges().iterator();
                while (privIt.hasNext()) {
                    RolePrivilege rolePriv = (RolePrivilege) privIt.next();
                    // Check if the privilege matches
                    if (rolePriv.getPrivilegeID().equals(privilegeID)) {
                        rolePrivCol.add(rolePriv);
                    }
                }
            }
        }

        return rolePrivCol;
    }

    /**
     * Get RolePrivilege objects for specified secure field privilege.
     * 
     * @param fieldKey The specified field key
     * @param privilegeID The privilege ID of secure field privilege
     * 
     * @return Collection(RolePrivilege)
     */
    public Collection getRolePrivilegesBySecureFieldPrivilege(int fieldKey, ID privilegeID) {
        if (!m_PrivMap.containsKey(privilegeID)) {
            return Collections.EMPTY_LIST;
        }

        ArrayList rolePrivCol = new ArrayList();
        // Like getRolePrivilegesByPrivilege, only roles the user actually holds through an access
        // right are searched.
        Iterator it = m_RoleMap.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Role role = (Role) m_RoleMap.get(key);
            if (!m_RoleAccessRightsMap.containsKey(role.getID())) {
                continue;
            }
            // Go through role's privileges
            Iterator privIt = role.getPrivileges().iterator();
            while (privIt.hasNext()) {
                RolePrivilege rolePriv = (RolePrivilege) privIt.next();
                // Check if the privilege matches
                if ((rolePriv.getPrivilegeID().equals(privilegeID)) && (rolePriv.getSecureFieldKey() == fieldKey)) {
                    rolePrivCol.add(rolePriv);
                }
            }
        }

        return rolePrivCol;
    }

    /**
     * Get Secured Field Keys based on specified field privilege and role.
     * 
     * @param roleID Role ID
     * @param privilegeID Secured field privilege ID
     * 
     * @return Collection(Integer)
     */
    public Collection getFieldKeysByRolePrivilege(ID roleID, ID privilegeID) {
        if (!m_PrivMap.containsKey(privilegeID)) {
            return Collections.EMPTY_LIST;
        }

        HashSet fileKeySet = new HashSet();
        // The role ID must be present in the role map, or the next line throws
        // NullPointerException.
        Role role = (Role) m_RoleMap.get(roleID);
        Iterator privIt = role.getPrivileges().iterator();
        while (privIt.hasNext()) {
            RolePrivilege rolePriv = (RolePrivilege) privIt.next();
            // Ignore general User privilege
            if ((rolePriv instanceof RoleSecureFieldPrivilege) && (rolePriv.getPrivilegeID().equals(privilegeID))) {
                fileKeySet.add(NumberFactory.newInteger(rolePriv.getSecureFieldKey()));
            }
        }
        return fileKeySet;
    }

    public boolean supportScopeType(ID roleID, short scopeType) {
        Role role = (Role) m_RoleMap.get(roleID);
        if (role != null) {
            // A role with no scope types supports none.
            short[] types = role.getScopeTypes();
            if (types != null) {
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == scopeType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 
     * Return Role Map
     * 
     * @return Map (With RoleID as the key)
     */
    public Map getAllRoles() {
        return m_RoleMap;
    }

    /**
     * Check if certain role with certain scope for the user.
     *
     * @param roleID of the role to be checked
     * @param scopeID of the scope to be checked
     * @return boolean Check if User has the Role.
     *
     */
    public boolean hasRoleForScope(ID roleID, ScopeID scopeID) {
        // AccessRight(Set)
        Set roleAccessSet = (Set) m_RoleAccessRightsMap.get(roleID);
        if (roleAccessSet != null) {
            Iterator it = roleAccessSet.iterator();
            while (it.hasNext()) {
                AccessRight ar = (AccessRight) it.next();
                // Both arguments must be non-null; the type check repeats the one inside
                // isScopeCovered for the non-equal case.
                if ((ar.getScopeID().getType() == scopeID.getType()) && isScopeCovered(ar.getScopeID(), scopeID)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public short getStatus() { 
        return m_Status;
    }
    
    public short getFailedLoginCount() { 
        return m_LoginFailureCount;
    }
    
    public Timestamp getLastLoginTime() {
        return m_LastLoginTime;
    }
    @Override
    public void setCanAddEmployee(boolean bCanAddEmployee) {
        this.bCanAddEmployee = bCanAddEmployee;
    }
    
    @Override
    public boolean canAddEmployee() {
        return this.bCanAddEmployee;
    }
    
    @Override
    public void setInitializedForAddEmp() {
        this.bInitializedForAddEmp = true;
    }
    
    @Override
    public boolean IsInitializedForAddEmp() {
        return this.bInitializedForAddEmp;
    }
}
