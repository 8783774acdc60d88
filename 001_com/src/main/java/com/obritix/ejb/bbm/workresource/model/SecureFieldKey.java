/*
 * Key for a pair of object type and field number, packed into one int that drives hashCode, equals
 * and ordering.
 */
package com.obritix.ejb.bbm.workresource.model;

import java.io.Serializable;

public class SecureFieldKey implements Serializable, Comparable{

	private static final long serialVersionUID = 1L;
	
	private int m_iKey;
	private int m_iObjectID;
	private int m_iFieldID;
	
	private static int MAX_FIELDS = 100;
	
	public SecureFieldKey(int iObjectID, int iFieldID) {
		
		m_iObjectID = iObjectID;
		m_iFieldID = iFieldID;
		// Object 3 with field 14 gives 314. Pairs stay distinct only while field IDs lie in 0 to
		// 99; (1, 100) and (2, 0) would both give 200.
		m_iKey = (m_iObjectID * MAX_FIELDS) + iFieldID;
		
	}
	
	public int getObjectID() {
		return m_iObjectID;
	}
	
	public int getFieldID() {
		return m_iFieldID;
	}
  public int hashCode() {
    return m_iKey;
  }

  public boolean equals(Object otherObj) {
    if (otherObj == null)
      return false;

    return m_iKey == ((SecureFieldKey)otherObj).m_iKey;
  }
  
  public int compareTo(Object otherObj) {
    
    // A null argument counts as key -1.
    int iOtherKey = (otherObj==null)? -1:((SecureFieldKey)otherObj).m_iKey;
    if (m_iKey<iOtherKey)
      return -1;
    else {
      if (m_iKey>iOtherKey)
        return 1;
      
      // must be equals
      return 0; 
    }
  }
}
