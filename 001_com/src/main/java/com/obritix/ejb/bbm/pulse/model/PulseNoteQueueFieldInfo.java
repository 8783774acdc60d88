package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column metadata for the PULSENOTEQUEUE link table: one row for each pairing of a pulse note with
 * a queue.
 */
public final class PulseNoteQueueFieldInfo extends FieldInfo
{
  
  private static final long serialVersionUID = 1L;
  
  // define and assign ordinal positions to the FIELDS
  public static final int PULSENOTEQUEUE_ID                           = 0;  // primary key
  public static final int PULSENOTEQUEUE_PULSENOTEID            = 1;  
  public static final int PULSENOTEQUEUE_QUEUEID             = 2;  

  /**
   * Must equal the highest ordinal plus one so that each field has a slot in m_arrFieldInfo.
   */
  private static final int PULSENOTEQUEUE_NUMOFFIELDS = 3;

  // array containing meta data for fields
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PULSENOTEQUEUE_NUMOFFIELDS];

  // define the database table name
  private static String m_strTableName = "PULSENOTEQUEUE";

  // initialize array so that field names exactly match the database schema
  static
  {
    // All three columns use type code 13, the same code used for ID columns in PulseNoteFieldInfo.
    m_arrFieldInfo[PULSENOTEQUEUE_ID]              = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[PULSENOTEQUEUE_PULSENOTEID]              = new FieldInfoEntry("PULSENOTEID", 13);
    m_arrFieldInfo[PULSENOTEQUEUE_QUEUEID]      = new FieldInfoEntry("QUEUEID", 13);
    
  }
  
  
  public String getTableName()
  {
    return m_strTableName;
  }

  
  public int getIDFieldIndex()
  {
    return PULSENOTEQUEUE_ID;
  }

  
  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

  
}
