package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field information for the PULSENOTE database table.
 * These are properties of the table that characterize its use.
 */
public final class PulseNoteFieldInfo extends FieldInfo
{
  private static final long serialVersionUID = 1L;
  
  // define and assign ordinal positions to the FIELDS
  public static final int PULSENOTE_ID                           = 0;  // primary key
  public static final int PULSENOTE_CREATED_DATE                 = 1;  // date record created
  public static final int PULSENOTE_CREATED_BY                   = 2;  // user who created record
  public static final int PULSENOTE_MODIFIED_DATE                = 3;  // date record modified
  public static final int PULSENOTE_MODIFIED_BY                  = 4;  // user who modified record
  public static final int PULSENOTE_STARTTIME                    = 5;  // starting time of note
  public static final int PULSENOTE_ENDTIME                      = 6;  // ending time of note
  public static final int PULSENOTE_FORCEASTUSAGE_ID             = 7;  // how to exclude from forecast
  public static final int PULSENOTE_NOTE                         = 8;  // note text

  /**
   * Must equal the highest ordinal plus one; a new field needs this count raised and an entry
   * added in the static block, or the array is too short or leaves a null slot.
   */
  private static final int PULSENOTE_NUMOFFIELDS = 9;

  // array containing meta data for fields
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PULSENOTE_NUMOFFIELDS];

  // define the database table name
  private static String m_strTableName = "PULSENOTE";

  // initialize array so that field names exactly match the database schema
  static
  {
    m_arrFieldInfo[PULSENOTE_ID]              = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[PULSENOTE_CREATED_DATE]    = new FieldInfoEntry("CREATEDDATE", 9);
    m_arrFieldInfo[PULSENOTE_CREATED_BY]      = new FieldInfoEntry("CREATEDBY", 6);
    m_arrFieldInfo[PULSENOTE_MODIFIED_DATE]   = new FieldInfoEntry("MODIFIEDDATE", 9);
    m_arrFieldInfo[PULSENOTE_MODIFIED_BY]     = new FieldInfoEntry("MODIFIEDBY", 6);
    m_arrFieldInfo[PULSENOTE_STARTTIME]       = new FieldInfoEntry("STARTTIME", 9);
    m_arrFieldInfo[PULSENOTE_ENDTIME]         = new FieldInfoEntry("ENDTIME", 9);
    // The constant name spells FORCEAST, but the column it maps to is FORECASTUSAGEID.
    m_arrFieldInfo[PULSENOTE_FORCEASTUSAGE_ID]  = new FieldInfoEntry("FORECASTUSAGEID", 13);
    m_arrFieldInfo[PULSENOTE_NOTE]            = new FieldInfoEntry("NOTE", 6);
  }

  // These methods allow the caller to obtain the field information

  /**
   * Returns the name of the table associated with this set of field info.
   * @return
   */
  public String getTableName()
  {
    return m_strTableName;
  }

  /**
   * Returns the ordinal position of the field that represents the identity of
   * the entity, e.g. primary key.
   * @return
   */
  public int getIDFieldIndex()
  {
    return PULSENOTE_ID;
  }

  /**
   * Returns meta data about each field describing the entity.
   * @return
   */
  public FieldInfoEntry[] getFieldInfo()
  {
    // This returns the shared static array itself, so a change by any caller affects every
    // PulseNoteFieldInfo.
    return m_arrFieldInfo;
  }


}
