package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Pair <T1, T2> implements Externalizable
{
	
	static final long serialVersionUID = 6703997377776909220L;
	/**
	 * Pair does not override equals or hashCode, so two pairs are equal only if they are the same
	 * instance.
	 */
	T1 m_oFirst;
	T2 m_oSecond;

    /**
     * Default constructor needed for externalizable interface
     */
    public Pair() {}
    
	/**
     * Construct a Pair object using passed in 2 objects.
     */
	public Pair(final T1 oFirst, final T2 oSecond)
	{
		setPair(oFirst, oSecond);
	}

	//--------------------------------------------------------------------------
	// Updates
	//--------------------------------------------------------------------------

	/**
     * Set a pair object using 2 object.
     */
	public void setPair(final T1 oFirst, final T2 oSecond)
	{
		m_oFirst = oFirst;
		m_oSecond = oSecond;
	}

	//--------------------------------------------------------------------------
	// Access
	//--------------------------------------------------------------------------

    /**
     * Getter for the first element in the pair.
     */
	 public T1 getFirst() 
	 {
	 	return m_oFirst;
	 }
	//--------------------------------------------------------------------------
	// Access
	//------------------------------------------------------------------------

    /**
     * Getter for the second element in the pair.
     */
	 public T2 getSecond() 
	 {
	 	return m_oSecond;
	 }

	 public void setFirst (T1 oFirst) {
        m_oFirst = oFirst;
     }
	 
	 public void setSecond (T2 oSecond) {
         m_oSecond = oSecond;
     }

    public String toString()
    {
		// A null element shows as an empty line, not as the word null.
		StringBuffer sb = new StringBuffer();
		sb.append("First element is: \n");
		if (m_oFirst != null)
		{
			sb.append(m_oFirst.toString());
		}
		sb.append("\nSecond element is: \n");
		if (m_oSecond != null)
		{
			sb.append(m_oSecond.toString());
		}
		
		return sb.toString();
       
    }

	//--------------------------------------------------------------------------
	// java.io.Externalizable interface
	//--------------------------------------------------------------------------
    /**
     * Method to implement the java.io.Externalizable interface
     */

	 public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
	 {
	 	// Unchecked casts; a wrong type in the stream shows up only when the element is read by a
	 	// caller.
	 	m_oFirst = (T1) in.readObject();
	 	m_oSecond = (T2) in.readObject();
	 }
	

    /**
     * Method to implement the java.io.Externalizable interface
     */
	 public void writeExternal (final ObjectOutput out) throws IOException
	 {
	 	// Each element has to be serializable itself, or else writeObject throws.
	 	out.writeObject (m_oFirst);
	 	out.writeObject (m_oSecond);
	 }
	
}
