package com.fenlevo.ejb.core.security.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** 
 * A security token with an expiration time.
 * 
 */
public class SecurityToken implements Externalizable
{
	static final long serialVersionUID = -6720027572736254705L;
		
	private String m_token;
	private long m_expiration;

	/** Cached hash code of the token; 0 until computed. */
	private transient int m_hashCode = 0;
	
	/**
	 * Constructs a SecurityToken.
	 */
	public SecurityToken()
	{}
	
	/**
	 * Constructs a SecurityToken with the specified 
	 * token and expiration time.
	 * 
	 * @param token       the token
	 * @param expiration  the expiration time.
	 */
	public SecurityToken(final String token, final long expiration)
	{
		m_token = token;
		m_expiration = expiration;
		// Throws on a null token. Instances built by the no-argument constructor compute the hash
		// lazily instead.
		m_hashCode = token.hashCode();
	}


	public String getToken()
	{
		return m_token;
	}

	public long getExpiration()
	{
		return m_expiration;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// A token whose hash is really 0 is recomputed on every call. The field is transient, so
		// deserialized copies start at 0.
		if (m_hashCode == 0)
			m_hashCode = m_token.hashCode();
		return m_hashCode;
	}
	
	/** 
	 * Compares this SecurityToken with the specified <code>String</code> or 
	 * <code>SecurityToken</code> object for equality.
	 * 
	 * @param obj  The object to compare
	 */
	public boolean equals(Object obj)
	{
		boolean eq = false;
		
		// Equal to a plain String with the same text, but String.equals never returns true for a
		// SecurityToken, so the relation is one-sided.
		if ( !(obj instanceof String) &&
		     !(obj instanceof SecurityToken) )
			return eq;
			
		final String other = (obj instanceof String) ? (String) obj : ((SecurityToken) obj).m_token;
		return m_token == null ? other == null : m_token.equals(other);
	}
	
	/**
	 * Returns a string representation of this SecurityToken.
	 */
	public String toString()
	{
		return "token:" + m_token + "; expiration:" + m_expiration;
	}


	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// writeUTF and readUTF reject a null token and strings whose encoding exceeds 65535 bytes.
		m_token = in.readUTF();
		m_expiration = in.readLong();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeUTF(m_token);
		out.writeLong(m_expiration);
	}

}
