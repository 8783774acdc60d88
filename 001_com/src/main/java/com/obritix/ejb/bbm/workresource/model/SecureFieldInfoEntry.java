/*
 * Holds one secure field's ID, object type and covered field numbers; a single number is wrapped
 * in a one-element array, while a passed array is stored and returned as the same reference.
 */
package com.obritix.ejb.bbm.workresource.model;

public class SecureFieldInfoEntry {

  private int m_iID;
  private int m_iObjectID;
  private int[] m_arrFields;
  
  public SecureFieldInfoEntry(int iID, int iObjectID, int iFieldID) {
    m_iID = iID;
    m_iObjectID = iObjectID;
    m_arrFields = new int[] { iFieldID };
  }

  public SecureFieldInfoEntry(int iID, int iObjectID, int[] arrFieldIDs) {
    m_iID = iID;
    m_iObjectID = iObjectID;
    m_arrFields = arrFieldIDs;
  }

  public int getID() {
    return m_iID;
  }
  
  public int getObjectID() {
    return m_iObjectID;
  }

  public int[] getFieldIDs() {
    return m_arrFields;
  }

}
