/*
 * Holds two values of any types, either of which may be null, and gives the pair value equality,
 * hashing, a readable text form and a serialized form. Equality and hashing both treat null as a
 * legal value, so two pairs of nulls are equal and hash alike. readExternal must read the fields
 * in the same order writeExternal writes them.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class NullablePair<T1, T2> implements Externalizable
{
	 T1 m_first;
	 T2 m_second;

    public NullablePair() {}
    
	 
     public NullablePair(final T1 oFirst, final T2 oSecond)
	 {
	 	m_first = oFirst;
	 	m_second = oSecond;
	 }


    /**
     * Getter for the first element in the pair.
     */
	 public T1 getFirst() 
	 {
	 	return m_first;
	 }
	//--------------------------------------------------------------------------
	// Access
	//------------------------------------------------------------------------

    /**
     * Getter for the second element in the pair.
     */
    public T2 getSecond() 
	{
	 	return m_second;
	}

    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof NullablePair)) return false;

        final NullablePair<?, ?> pair2 = (NullablePair) o;

        // Each side matches when both references are the same, null included, or when the non-null
        // left value equals the right one.
        return (m_first == pair2.m_first || (m_first != null && m_first.equals(pair2.m_first))) &&
               (m_second == pair2.m_second || (m_second != null && m_second.equals(pair2.m_second)));
    }

    public int hashCode()
    {
        // Null sides are skipped rather than hashed, so a pair of two nulls hashes to 17, and a
        // pair (a, null) gives 31 * 17 + a.hashCode().
        int result = 17;
        if (m_first != null)
        {
            result = 31 * result + m_first.hashCode();
        }

        if (m_second != null)
            result = 37 * result + m_second.hashCode();

        return result;
    }

    public String toString()
    {
        return NullablePair.class.getName() + "[" +
                                              (m_first != null ? m_first : "null") + ", " +                        
                                              (m_second != null ? m_second : "null") + "]";
    }

	//--------------------------------------------------------------------------
	// java.io.Externalizable interface
	//--------------------------------------------------------------------------
    /**
     * Method to implement the java.io.Externalizable interface
     */

    public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
	{
	 	m_first = (T1) in.readObject();
	 	m_second = (T2) in.readObject();
	}
	

    /**
     * Method to implement the java.io.Externalizable interface
     */
	public void writeExternal (final ObjectOutput out) throws IOException
	{
	 	out.writeObject (m_first);
	 	out.writeObject (m_second);
	}
	
}
