package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.NumberFactory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Role is an entity of the security domain model.
 * It represents a role of a user with a certain access rights.<BR>
 * Role is a data object class and can also be serialized between the client and the server.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class Role implements Externalizable
{
	static final long serialVersionUID = 7490895170646570264L;
	
	/** The Id of the default user role 'Agent'. */
	public static final ID AGENT_ROLEID = new ID(-12001);
	
	/** The Id of the default user role 'Manager'. */
	public static final ID MANAGER_ROLEID = new ID(-12002);
	
	/** The Id of the default user role 'Admin'. */
	public static final ID ADMIN_ROLEID = new ID(-12003);
	
	/** The Id of the default user role 'Scheduler'. */
	public static final ID SCHEDULER_ROLEID = new ID(-12004);

    /** The Id of the default user role 'Supervisor'. */
	public static final ID SUPERVISOR_ROLEID = new ID(-12005);

	/** The object type of Role. */
	public static final String OBJECT_TYPE_ROLE = "ROLE";
	
	/** The ID */
	@XmlElement protected ID m_ID;
	
	@XmlElement protected ID m_OrganizationID = null;
	
	/** The name */
	@XmlElement protected String m_Name;
	
	/** The description */
	protected String m_Desc;
	
	private String m_LicName;

	/**
	 * Signifies if this role must be assigned to all new users (default role).
	 */
	@XmlElement protected boolean m_IsDefault;

	/** Signifies if this is an admin role. (The Role Name might be customized, therefore a controller must look for roles having this flag set) */
	@XmlElement protected boolean m_IsAdminRole;

	/** The collection of associated privileges.  */
	@XmlElements( @XmlElement(type=RolePrivilege.class))
	protected Collection<RolePrivilege> m_RolePrivileges = new Vector<RolePrivilege>();
	
	/** The protected scope types of the associated Privileges */
	@XmlElement protected short [] m_PrivilegeScopeTypes = new short [] {1};
	
	/**
	 * A Default constructor is needed for XML Binding operations
	 */
	public Role() {}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 			the Id
	 * @param name 			the name of the Role
	 * @param desc 			the description
	 * @param isDefault			is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 * @param rolePriv 		the collection of associated Role Privileges.
	 * 						When present, it is wrapped in an unmodifiable view.
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, final ID organizationID, final Collection rolePriv)
	{
		// Only this constructor and the copy constructor keep the caller's collection behind an
		// unmodifiable view, so later changes to that collection show through and the role itself
		// cannot add to it.
		m_ID = id;
		m_Name = name;
		m_Desc = desc;
		m_IsDefault = isDefault;
		m_OrganizationID = organizationID;
		m_LicName = null;
		if (rolePriv != null)
			m_RolePrivileges = Collections.unmodifiableCollection(rolePriv);
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 			the Id
	 * @param name 			the name of the Role
	 * @param desc 			the description
	 * @param isDefault			is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 * @param rolePriv 		the collection of associated Role Privileges.
	 * 						When present, its elements are added to the role's own collection.
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, final Collection rolePriv)
	{
		// Copies the elements into the role's own Vector, so later changes to the caller's
		// collection are not seen. The organization ID stays null.
		m_ID = id;
		m_Name = name;
		m_Desc = desc;
		m_IsDefault = isDefault;
		m_LicName = null;
		if (rolePriv != null)
			m_RolePrivileges.addAll(rolePriv);
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault		is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault)
	{
		// The cast picks the overload that takes a Collection, since a bare null could also match
		// the String or ID overloads.
		this( id, name, desc, isDefault, (Collection) null);
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault	is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, final ID organizationID)
	{
		// The cast selects the six-argument constructor with a Collection, which keeps the
		// organization ID.
		this( id, name, desc, isDefault, organizationID, (Collection) null);
	}
	
	public Role(final ID id, final String name, final String desc, final boolean isDefault, ID organizationID, final boolean isAdminRole)
	{
		// The admin flag is set after delegation because no chained constructor takes it.
		this( id, name, desc, isDefault, organizationID );
		m_IsAdminRole = isAdminRole;
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault	is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, String licenseName)
	{
		// Delegation leaves the license name null, so it is set afterwards.
		this( id, name, desc, isDefault, (Collection) null);
		m_LicName = licenseName;
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault	is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, String licenseName, final boolean isAdminRole)
	{
		this( id, name, desc, isDefault, licenseName);
		m_IsAdminRole = isAdminRole;
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault	is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, ID organizationID, final String licenseName)
	{
		// The five-argument Collection constructor does not store an organization ID, so both
		// values are set after it returns.
		this( id, name, desc, isDefault, (Collection) null);
		m_OrganizationID = organizationID;
		m_LicName = licenseName;
	}
	
	/**
	 * Creates a Role instance with the given parameters.
	 * 
	 * @param id 		the Id
	 * @param name 		the name of the Role
	 * @param desc 		the description
	 * @param isDefault	is the Default Role to be assigned to new users upon creation, when no role is explicitly defined
	 */
	public Role(final ID id, final String name, final String desc, final boolean isDefault, ID organizationID, final String licenseName, final boolean isAdminRole)
	{
		this( id, name, desc, isDefault, organizationID, licenseName);
		m_IsAdminRole = isAdminRole;
	}
	
	/**
	 * The privileges and scope types come from the arguments, not from the source role. A null
	 * rolePriv leaves a new empty Vector, and types is stored as given, so a null array makes
	 * hasPrivilegesOfScope always false.
	 */
	public Role(Role role, Collection rolePriv, short[] types)
	{
		m_ID = role.getID();
		m_Name = role.getName();
		m_Desc = role.getDescription();
		m_IsDefault = role.isDefault();
		m_IsAdminRole = role.isAdminRole();
		m_LicName = role.getLicenseCategory();
		m_OrganizationID = role.getOrganizationID();
		if (rolePriv != null)
			m_RolePrivileges = Collections.unmodifiableCollection(rolePriv);
		m_PrivilegeScopeTypes = types; 
	}
	
	/**
	 * The privilege collection and scope array are shared with the source role, not copied. The
	 * admin flag is not carried over and stays false.
	 */
	public Role(final Role role, final boolean isDefault)
	{
		m_ID = role.getID();
		m_Name = role.getName();
		m_Desc = role.getDescription();
		m_IsDefault = isDefault;
		m_LicName = role.getLicenseCategory();
		m_OrganizationID = role.getOrganizationID();
		m_RolePrivileges = role.getPrivileges();
		m_PrivilegeScopeTypes = role.getScopeTypes();
	}

	/**
	 * @return		the Id
	 */
	public ID getID()
	{
		return m_ID;
	}
	
	/**
	 * @return the name of the Role
	 */
	public String getName()
	{
		return m_Name;
	}

	/**
	 * @return 		the description
	 */
	public String getDescription()
	{
		return m_Desc;
	}

    public String getLicenseCategory()
    {
        return m_LicName;
    }

	/**
	 * @return		the collection of Role Privileges.
	 */
	public Collection<RolePrivilege> getPrivileges()
	{
	    // Never returns null, though the other privilege methods read the field directly and would
	    // fail on a null collection.
	    return m_RolePrivileges == null ? Collections.EMPTY_LIST : m_RolePrivileges;
	}
	
	/**
	 * Returns a collection with the Ids of the secured fields that the use
	 * has privilege for. The collection contains Integer values.
	 * 
	 * @param privilegeID	the privilege ID
	 * @return the collection of secured field keys
	 */
	public Collection getFieldKeys(final ID privilegeID)
	{
	    // A set, so several entries with the same key yield one Integer.
	    final HashSet fieldKeys = new HashSet();
	    
	    final Iterator<RolePrivilege> it = m_RolePrivileges.iterator();
	    while ( it.hasNext() )
	    {
	        final RolePrivilege rolePriv = it.next();
	        // Entries that are not field privileges report -1 and are left out.
	        if ( rolePriv.getPrivilegeID().equals( privilegeID ) )
	            if ( rolePriv.getSecureFieldKey() != -1 )
                    fieldKeys.add( NumberFactory.newInteger( rolePriv.getSecureFieldKey() ) );
	    }
	    
	    return fieldKeys;
	}
	
	/**
	 * @return the protected scope types of the associated Privileges
	 */
	public short [] getScopeTypes()
	{
		return m_PrivilegeScopeTypes;
	}
	
	public boolean isDefault()
	{
		return m_IsDefault;
	}
	
	public boolean isAdminRole()
	{
		return m_IsAdminRole;
	}

	/**
	 * Indicates if this role holds the specified secured field privilege.
	 * 
	 * @param fieldKey		the fieldKey
	 * @param privilegeID	the ID of the secured field privilege
	 *
	 * @return true if the role holds the secured field privilege, 
	 *         false otherwise. 
	 */
	public boolean hasSecureFieldPrivilege(final int fieldKey, final ID privilegeID)
	{
		final Iterator<RolePrivilege> it = m_RolePrivileges.iterator();
		while ( it.hasNext() )
		{
			final RolePrivilege rolePriv = it.next();
			// Key -1 also matches privileges that are not field privileges, since they report -1.
			if ( rolePriv.getSecureFieldKey() == fieldKey &&
				 rolePriv.getPrivilegeID().equals(privilegeID) )
				 return true;
		}
		return false;
	}

	/**
	 * Indicates if this role holds the specified scoped privilege.
	 * 
	 * @param scopeID		the ScopeID
	 * @param privilegeID	the ID of the scoped privilege
	 *
	 * @return true if the role holds the scoped privilege, 
	 *         false otherwise. 
	 */
	public boolean hasScopedPrivilege(final ScopeID scopeID, final ID privilegeID)
	{
		final Iterator<RolePrivilege> it = m_RolePrivileges.iterator();
		while ( it.hasNext() )
		{
			final RolePrivilege rolePriv = it.next();
			// Plain privileges report a null scope and are skipped. A null scopeID argument throws
			// once a scoped entry is reached.
			if ( rolePriv.getScopeID() != null && 
			     scopeID.equals( rolePriv.getScopeID() ) &&
				 rolePriv.getPrivilegeID().equals( privilegeID ) )
				 return true;
		}
		return false;
	}

	/**
	 * Indicates if this role holds the specified privilege.
	 * 
	 * @param privilegeID	the ID of the privilege
	 *
	 * @return true if the role holds the privilege, 
	 *         false otherwise. 
	 */
	public boolean hasPrivilege(final ID privilegeID)
	{
		final Iterator<RolePrivilege> it = m_RolePrivileges.iterator();
		while ( it.hasNext() )
		{
			final RolePrivilege rolePriv = it.next();
			// Called on the argument, so a null privilegeID throws as soon as the collection holds
			// any entry.
			if ( privilegeID.equals( rolePriv.getPrivilegeID() ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Determines if this Role holds any privileges of the 
	 * specified privilege scope.
	 * 
	 * @param scopeType 	the scope type to check
	 * 
	 * @return true if the role holds privileges of the
	 *         specified privilege scope, false otherwise 
	 */
	public boolean hasPrivilegesOfScope(short scopeType)
	{
		// The default array holds only scope type 1, so a freshly built role reports privileges of
		// that scope whatever its collection holds.
		if (m_PrivilegeScopeTypes != null)
			for (int i=0; i<m_PrivilegeScopeTypes.length; i++)
			{
				if (m_PrivilegeScopeTypes[i] == scopeType)
					return true;
			}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The read order must match writeExternal field for field. The license name and
		// organization ID come last, and any new field must be added at the same place in both
		// methods.
		m_ID = (ID) in.readObject();
		m_Name = (String) in.readObject();
		m_Desc  = (String) in.readObject();
		m_IsDefault = in.readBoolean();
		m_IsAdminRole = in.readBoolean();
		m_RolePrivileges = (Collection) in.readObject();
		m_PrivilegeScopeTypes = ( short[]) in.readObject();
		m_LicName = ( String) in.readObject();
		m_OrganizationID = ( ID) in.readObject();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The privilege collection is written whole, so the elements must be serializable. An
		// unmodifiable view is sent as such.
		out.writeObject(m_ID);
		out.writeObject(m_Name);
		out.writeObject(m_Desc);
		out.writeBoolean(m_IsDefault);
		out.writeBoolean(m_IsAdminRole);
		out.writeObject(m_RolePrivileges);
		out.writeObject(m_PrivilegeScopeTypes);
		out.writeObject(m_LicName);
		out.writeObject(m_OrganizationID);
	}
	
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Role:");
        if (m_ID != null)
            {buffer.append(" ID: "); buffer.append(m_ID);}
        buffer.append(" Name: ");
        buffer.append(m_Name);
        if (m_Desc != null)
            {buffer.append(" Desc: "); buffer.append(m_Desc);}
        buffer.append(" IsDefault: "); buffer.append(m_IsDefault);
       buffer.append(" IsAdminRole: "); buffer.append(m_IsAdminRole);
        if (m_RolePrivileges != null)
            {buffer.append(" RolePrivileges: "); buffer.append(m_RolePrivileges);}
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Name and organization alone define identity. The ID, flags and privileges are ignored, so
     * two roles with different IDs but the same name in the same organization are equal.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (( m_Name == null) ? 0 : m_Name.hashCode());
        result = prime * result + (( m_OrganizationID == null) ? 0 : m_OrganizationID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if ( this == obj)
            return true;
        if ( obj == null)
            return false;
        // The exact class must match, so a subclass instance never equals a plain Role.
        if ( getClass() != obj.getClass())
            return false;
        Role other = ( Role) obj;
        if ( m_Name == null)
        {
            if ( other.m_Name != null)
                return false;
        }
        else if ( !m_Name.equals( other.m_Name))
            return false;
        if ( m_OrganizationID == null)
        {
            if ( other.m_OrganizationID != null)
                return false;
        }
        else if ( !m_OrganizationID.equals( other.m_OrganizationID))
            return false;
        return true;
    }

	public ID getOrganizationID() {
		return m_OrganizationID;
	}
	
}
