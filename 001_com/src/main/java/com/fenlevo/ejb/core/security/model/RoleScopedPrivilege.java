package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * RoleScopedPrivilege is an entity of the security domain model.
 * It represents a scoped privilege that a user in a user role 
 * has or does not have.<BR>
 * RoleScopedPrivilege is a subclass of RolePrivilege. It adds the ScopeID.
 * RoleScopedPrivilege is a data object class and can also be 
 * serialized between the client and the server.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class RoleScopedPrivilege extends RolePrivilege
{
    /** The Scope ID */
	@XmlElement private ScopeID m_ScopeID;

	/**
	 * A Default constructor is needed for XML Binding operations
	 */
	public RoleScopedPrivilege() {}	

	/**
	 * Creates a RoleScopedPrivilege instance with the given parameters.
	 * The ID of the RolePrivilege is <code>null</code>.
	 * 
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 * @param scopeID the Id of the associated Scope
	 */
	public RoleScopedPrivilege(final ID roleID, final ID privID, final ScopeID scopeID)
	{
		// The record ID stays null until one is assigned, and equality ignores it.
		this(null, roleID, privID, scopeID);
	}

	/**
	 * Creates a RoleScopedPrivilege instance with the given parameters.
	 * 
	 * @param id 	  the ID of the RolePrivilege
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 * @param scopeID the Id of the associated Scope
	 */
	public RoleScopedPrivilege(final ID id, final ID roleID, final ID privID, final ScopeID scopeID)
	{
		super(id, roleID, privID);
		m_ScopeID = scopeID;
	}
	
	/**
	 * @return		 the ScopeID
	 * 
	 * @see RolePrivilege#getScopeID()
	 */
	public ScopeID getScopeID()
	{
		return m_ScopeID;
	}
	
	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	    // The parent's three IDs come first in the stream, and the scope ID follows.
	    super.readExternal( in );
		m_ScopeID = (ScopeID) in.readObject();
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
	    super.writeExternal( out );
		out.writeObject(m_ScopeID);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[RoleScopedPrivilege:");
        if (getID() != null)
            {buffer.append(" ID: "); buffer.append(getID());}
        if (getRoleID() != null)
            {buffer.append(" RoleID: "); buffer.append(getRoleID());}
        if (getPrivilegeID() != null)
            {buffer.append(" PrivilegeID: "); buffer.append(getPrivilegeID());}
        if (m_ScopeID != null)
            {buffer.append(" ScopeID: "); buffer.append(m_ScopeID);}
        buffer.append("]");
        return buffer.toString();
    }
	
	/**
	 * Returns true if the two RoleScopedPrivilege instances are equal, false otherwise. 
	 * Two RoleScopedPrivileges are equal when they have equal RoleIDs, PrivilegeIDs and ScopeIDs.
	 * A plain RolePrivilege is never considered equal.
	 * 
	 * @see RolePrivilege#equals(java.lang.Object)
	 */
	public boolean equals(final Object o)
	{
        if ( o == null )
            return false;
        
        // The parent check compares the classes and the role and privilege IDs.
        if ( super.equals( o ) == false )
            return false;
        
        Class otherClass = o.getClass();
        
        // Unequal to a plain privilege, which keeps equality symmetric and consistent with the hash codes.
        if ( otherClass.equals( RolePrivilege.class ) )
            return false;
        
        // Any other subclass, such as a field privilege, is unequal even when the IDs match.
        if ( otherClass != this.getClass() )
            return false;
        
        final RoleScopedPrivilege castedObj = ( RoleScopedPrivilege) o;
	    return m_ScopeID == null ? castedObj.m_ScopeID == null : m_ScopeID.equals( castedObj.m_ScopeID );
	}
	
	/**
	 * @see RolePrivilege#hashCode()
	 */
	public int hashCode()
	{
		int hashCode = super.hashCode();
		hashCode = 31 * hashCode + (m_ScopeID == null ? 0 : m_ScopeID.hashCode());
		return hashCode;
	}
}
