package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * RolePrivilege is an entity of the security domain model.
 * It represents a privilege that a user in a user role has or
 * does not have.<BR>
 * RolePrivilege is a data object class and can also be 
 * serialized between the client and the server.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class RolePrivilege implements Externalizable 
{
	/**
	 * Externalizable writes its own field layout, so this value only has to stay stable between
	 * client and server builds.
	 */
	static final long serialVersionUID = -1L;
	
	/** The Id */
	@XmlElement private ID m_ID;

	/** The Id of the associated Role */
	@XmlElement private ID m_RoleID;
	
	/** The Id of the associated Privilege */
	@XmlElement private ID m_PrivilegeID;
	
	/**
	 * A Default constructor is needed for XML Binding operations
	 */
	public RolePrivilege() {}	

	/**
	 * Creates a RolePrivilege instance with the given parameters.
	 * The ID of the RolePrivilege is <code>null</code>.
	 * 
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 */
	public RolePrivilege(final ID roleID, final ID privID)
	{
		this(null, roleID, privID);
	}

	/**
	 * Creates a RolePrivilege instance with the given parameters.
	 * 
	 * @param id 	  the Id
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 */
	public RolePrivilege(final ID id, final ID roleID, final ID privID)
	{
		m_ID = id;
		m_RoleID = roleID;
		m_PrivilegeID = privID;
	}
	
	/**
	 * @return		the ID of the RolePrivilege
	 */
	public ID getID()
	{
		return m_ID;
	}

	/**
	 * @return 	the Id of the associated Privilege
	 */
	public ID getPrivilegeID()
	{
		return m_PrivilegeID;
	}

	/**
	 * @return 	the Id of the associated Role	
	 */
	public ID getRoleID() 
	{
		return m_RoleID;
	}

	/**
	 * @return null
	 * @see RoleScopedPrivilege#getScopeID()
	 */
	public ScopeID getScopeID()
	{
		// The base class has no scope. Role relies on this null to tell scoped privileges from
		// plain ones.
		return null;
	}

	/**
	 * @return -1
	 * @see RoleSecureFieldPrivilege#getSecureFieldKey()
	 */
	public int getSecureFieldKey()
	{
		// -1 means this is not a secure-field privilege. Role filters on this value.
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		m_ID = (ID) in.readObject();
		m_RoleID = (ID) in.readObject();
		m_PrivilegeID = (ID) in.readObject();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(m_ID);
		out.writeObject(m_RoleID);
		out.writeObject(m_PrivilegeID);
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[RolePrivilege:");
        if (m_ID != null)
            {buffer.append(" ID: "); buffer.append(m_ID);}
        if (m_RoleID != null)
            {buffer.append(" RoleID: "); buffer.append(m_RoleID);}
        if (m_PrivilegeID != null)
            {buffer.append(" PrivilegeID: "); buffer.append(m_PrivilegeID);}
        buffer.append("]");
        return buffer.toString();
    }
	
	/** 
	 * Returns true if the two RolePrivilege instances are equal, false otherwise. 
	 * Two RolePrivileges are equal when they have equal RoleIDs and PrivilegeIDs.
	 */
	public boolean equals(final Object o)
	{	
		// Only an object of the same class can be equal, so a plain RolePrivilege never equals
		// a subclass (whose equals and hashCode add its own fields).
		if ( o == null || o.getClass() != getClass() )
			return false;
		
        boolean result = false;

        final RolePrivilege castedObj = ( RolePrivilege) o;
        // The record ID is not compared.
        result = isObjectEqual(m_RoleID, castedObj.m_RoleID) 
                 && isObjectEqual(m_PrivilegeID, castedObj.m_PrivilegeID);
		
		return result;
	}

	/**
	 * Two nulls count as equal. A null first value against a non-null second value counts as
	 * unequal.
	 */
	private static boolean isObjectEqual(final Object o1, final Object o2)
	{     
		if ( o1 == o2 )
			return true;
		
		if ( o1 != null )
			return o1.equals( o2 );
		
		return false;
	}

	/**
	 * Returns the hashcode of this RolePrivilege.
	 * The hashcode of a RolePrivilege depends on its RoleID and PrivilegeID.
	 */
	public int hashCode()
	{
		// Uses the same two IDs as equals, so equal instances hash alike. The record ID is left
		// out.
		int hashCode = 1;
		hashCode = 31*hashCode + (m_RoleID == null ? 0 : m_RoleID.hashCode());
		hashCode = 31*hashCode + (m_PrivilegeID == null ? 0 : m_PrivilegeID.hashCode());
		return hashCode;
	}
}
