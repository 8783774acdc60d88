package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * RoleSecureFieldPrivilege is an entity of the security domain model.
 * It represents a secured field privilege that a user in a user role 
 * has or does not have.<BR>
 * RoleSecureFieldPrivilege is a subclass of RolePrivilege. It adds the field key.
 * RoleSecureFieldPrivilege is a data object class and can also be 
 * serialized between the client and the server.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class RoleSecureFieldPrivilege extends RolePrivilege
{
    /** The field key */
	@XmlElement private int m_FieldKey = -1;

	/**
	 * A Default constructor is needed for XML Binding operations
	 */
	public RoleSecureFieldPrivilege() {}
	
	/**
	 * Creates a RoleSecureFieldPrivilege instance with the given parameters.
	 * The ID of the RoleSecureFieldPrivilege is <code>null</code>.
	 * 
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 * @param fieldKey the key of the secure field
	 */
	public RoleSecureFieldPrivilege(final ID roleID, final ID privID, final int fieldKey)
	{
		// The record ID is null. A fieldKey of -1 makes this indistinguishable from a plain
		// privilege in Role's lookups.
		this(null, roleID, privID, fieldKey);
	}

	/**
	 * Creates a RoleSecureFieldPrivilege instance with the given parameters.
	 * 
	 * @param id 	  the ID of the RoleSecureFieldPrivilege
	 * @param roleID  the Id of the associated Role
	 * @param privID  the Id of the associated Privilege
	 * @param fieldKey the key of the secure field
	 */
	public RoleSecureFieldPrivilege(final ID id, final ID roleID, final ID privID, final int fieldKey)
	{
		// The default of -1 applies only to the no-argument constructor, which XML binding uses
		// before filling fields.
		super(id, roleID, privID);
		m_FieldKey = fieldKey;
	}

	/**
	 * @return		 the field key
	 * 
	 * @see RolePrivilege#getSecureFieldKey()
	 */
	public int getSecureFieldKey()
	{
		return m_FieldKey;
	}

	/**
	 * Checks if the security privilege contains the given field key
	 * 
	 * @param fieldKey	  the given field key
	 * @return true if the security privilege contains the given field key
	 */
	public boolean containsFieldKey(final int fieldKey)
	{
		return m_FieldKey == fieldKey;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	    // The field key follows the parent's three IDs in the stream. Both sides must keep this
	    // order.
	    super.readExternal( in );
		m_FieldKey = in.readInt();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
	    super.writeExternal( out );
		out.writeInt(m_FieldKey);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[RoleSecureFieldPrivilege:");
        if (getID() != null)
            {buffer.append(" ID: "); buffer.append(getID());}
        if (getRoleID() != null)
            {buffer.append(" RoleID: "); buffer.append(getRoleID());}
        if (getPrivilegeID() != null)
            {buffer.append(" PrivilegeID: "); buffer.append(getPrivilegeID());}
        buffer.append(" SecureFiled: ");
        buffer.append(m_FieldKey);
        buffer.append("]");
        return buffer.toString();
    }
	
    /**
     * Returns true if the two RoleSecureFieldPrivilege instances are equal, false otherwise. 
     * Two RoleSecureFieldPrivileges are equal when they have the same RoleID, PrivilegeID and field key.
     * 
	 * @see RolePrivilege#equals(java.lang.Object)
	 */
	public boolean equals(final Object o)
	{
	    // The parent check runs before the null test and already returns false for null, so the
	    // null test below never decides.
	    if ( super.equals( o ) == false )
	        return false;
        
        if ( o == null )
            return false;
        
        // Like the scoped subclass, a plain RolePrivilege is never equal here. Matching objects
        // must share both the IDs and the key.
        if ( o.getClass() != this.getClass() )
            return false;
        
        final RoleSecureFieldPrivilege castedObj = ( RoleSecureFieldPrivilege) o;
	    return m_FieldKey == castedObj.m_FieldKey;
	}
	
	/**
	 * @see RolePrivilege#hashCode()
	 */
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// For example, a key of 5 adds 5 after the parent hash is multiplied by 31.
		hashCode = 31 * hashCode + m_FieldKey;
		return hashCode;
	}
}
