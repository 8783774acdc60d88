/*
 * Holds one PULSENOTEQUEUE row, which links a pulse note ID to a queue ID. Each accessor reads or
 * writes one field through the inherited setFieldValue and getFieldValueID, using the ordinal
 * constants of PulseNoteQueueFieldInfo.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * The class represents PulseNoteQueue.
 * Each entry links the ID of a PulseNote to the ID of a Queue affected by it.
 */
public class PulseNoteQueue extends ValueObjectBase
{
  private static final long serialVersionUID = 1L;
  
  /**
   * All instances share one field info object, since it only returns static table metadata.
   */
  static private FieldInfo m_fieldInfo = new PulseNoteQueueFieldInfo();

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public void setID(ID id)
  {
    setFieldValue(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_ID, id);
  }

  public ID getID()
  {
    return getFieldValueID(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_ID);
  }

  public void setPulseNoteId(ID noteId)
  {
    // Ordinal 1 maps to the PULSENOTEID column; ordinal 2 maps to QUEUEID.
    setFieldValue(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_PULSENOTEID, noteId);
  }

  public ID getPulseNoteId()
  {
    return getFieldValueID(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_PULSENOTEID);
  }

  public void setQueueId(ID queueId)
  {
    setFieldValue(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_QUEUEID, queueId);
  }

  public ID getQueueId()
  {
    return getFieldValueID(PulseNoteQueueFieldInfo.PULSENOTEQUEUE_QUEUEID);
  }
  
  
}
