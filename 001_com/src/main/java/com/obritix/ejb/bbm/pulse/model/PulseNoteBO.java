package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Business object: represents an interval of time when pulserate will be affected.
 * Built from a PulseNote, it also carries the queues the note applies to and an action flag.
 */
public class PulseNoteBO implements java.io.Serializable, java.lang.Cloneable,java.lang.Comparable
{   
  private static final long serialVersionUID = 1L;
  
  //Purpose of the BO: an intermediate object to represent a PulseNote with action flag
  public static final int ACTION_NONE = 0;       //to initialize type.
  /**
   * Action flags are plain ints; 0 means no pending change, and nothing here restricts
   * setActionType to these four values.
   */
  public static final int ACTION_ADDED = 1;      //new added PulseItem
  public static final int ACTION_UPDATED = 2;    //updated PulseItem
  public static final int ACTION_DELETED = 3;    //deleted PulseItem
  
  protected ID     m_id;
  protected Date   m_createdDate;
  protected String m_createdBy;
  protected Date   m_modifiedDate;
  protected String m_modifiedBy;
  protected Date   m_startTime;
  protected Date   m_endTime;
  protected String m_note;
  /**
   * Holds a ForecastUsage ID rather than a boolean; the PulseNote constructor and clone() store
   * ForecastUsage.NONE in place of null.
   */
  protected ID m_excludeFromForeCast;  // ForecastUsage ID
  
  //PulseNote can apply to multiple Queues, use this map to hold them
  protected Map<ID, Queue>   m_queues; 
  protected int    m_actionType;
   

  /**
    * Default constructor.
    */
  public PulseNoteBO()
  {
    m_actionType = ACTION_NONE;
  }

  /**
    * Constructor. Copies the fields of the given PulseNote, if any.
    */
  public PulseNoteBO(PulseNote other)
  {
    // A null PulseNote leaves every field null, including the forecast usage and the queue map;
    // the action type is left at 0, which equals ACTION_NONE.
    if(null != other)
    {
      setID(other.getID());
      setCreatedDate(other.getCreatedDate());
      setCreatedBy(other.getCreatedBy());
      setModifiedDate(other.getModifiedDate());
      setModifiedBy(other.getModifiedBy());
      setStartTime(other.getStartTime());
      setEndTime(other.getEndTime());
      setNote(other.getNote());
      // if no forecast usage is specified, treat as NONE, forecast is included.
      setExcludeFromForeCast(other.getForecastUsageId() != null ? other.getForecastUsageId() : ForecastUsage.NONE);
    }
  }
  
  public void setID(ID id)
  {
    m_id = id;
  }

  public ID getID()
  {
    return m_id;
  }

  public void setCreatedDate(Date date)
  {
    m_createdDate = date;
  }

  public Date getCreatedDate()
  {
    return m_createdDate;
  }

  public void setCreatedBy(String name)
  {
    m_createdBy = name;
  }

  public String  getCreatedBy()
  {
    return m_createdBy;
  }

  public void setModifiedDate(Date date)
  {
    m_modifiedDate = date;
  }

  public Date getModifiedDate()
  {
    return m_modifiedDate;
  }

  public void setModifiedBy(String name)
  {
    m_modifiedBy = name;
  }

  public String getModifiedBy()
  {
    return m_modifiedBy;
  }

  public void setStartTime(Date time)
  {
    m_startTime = time;
  }

  public Date getStartTime()
  {
    return m_startTime;
  }

  public void setEndTime(Date time)
  {
    m_endTime = time;
  }

  public Date getEndTime()
  {
    return m_endTime;
  }

  public void setNote(String note)
  {
    m_note = note;
  }

  public String getNote()
  {
    return m_note;
  }

  public void setQueues(Map<ID, Queue> queues)
  {
    m_queues = queues;
  }

  public Map<ID, Queue> getQueues()
  {
    return m_queues;
  }
  
  public void setActionType(int type)
  {
    m_actionType = type;
  }

  public int getActionType()
  {
    return m_actionType;
  }
  
  
  /**
   * Orders pulse notes by their ID; a missing ID sorts first.
   */
  public int compareTo(Object obj) {
    // Anything that is not a PulseNoteBO compares as smaller than this one, so the ordering is not
    // symmetric for mixed types.
    if(obj == null || !(obj instanceof PulseNoteBO)){  //don't match
      return -1;
    }
    PulseNoteBO otherBO = (PulseNoteBO)obj;
    ID id = this.getID();
    ID otherID = otherBO.getID();
    // Two BOs without IDs both report -1 against each other, so neither is ever considered equal,
    // even to itself.
    if(id == null && otherID == null){
      return -1;
    }else if(id == null && otherID != null){
      return -1;
    }else if(id != null && otherID == null){
      return 1;
    }
    // Both IDs are non-null here; the order of two BOs is the order of their IDs.
    return id.compareTo(otherID);
  }

  public java.lang.Object clone() throws java.lang.CloneNotSupportedException{
    // Built field by field rather than through super.clone(), so the action type and forecast
    // usage are copied explicitly.
    PulseNoteBO pb = new PulseNoteBO();
    
    pb.setID(this.getID());
    pb.setActionType(this.getActionType());
    pb.setCreatedBy(this.getCreatedBy());
    // Each Date is cloned so the copy can be changed without touching this object; a null date
    // stays null. A null queue map throws NullPointerException.
    pb.setCreatedDate(this.getCreatedDate() != null ? (Date)this.getCreatedDate().clone() : null);
    pb.setModifiedBy(this.getModifiedBy());
    pb.setModifiedDate(this.getModifiedDate() != null ? (Date)this.getModifiedDate().clone() : null);
    pb.setNote(this.getNote());
    pb.setStartTime(this.getStartTime() != null ? (Date)this.getStartTime().clone() : null);
    pb.setEndTime(this.getEndTime() != null ? (Date)this.getEndTime().clone() : null);
    // The same null-to-NONE default as the PulseNote constructor, so a clone never holds a null
    // forecast usage.
    pb.setExcludeFromForeCast( this.getExcludeFromForeCast() != null ? this.getExcludeFromForeCast() : ForecastUsage.NONE);

    Map cloneQs = new HashMap();
    Map<ID, Queue> thisQs = this.getQueues();
    Set<ID> keys = thisQs.keySet();
    Iterator<ID> keyIt = keys.iterator();
    while(keyIt.hasNext()){
      ID queueId = keyIt.next();
      Queue queue = thisQs.get(queueId);
      // Both the key ID and the Queue are copied, so the clone shares no queue objects with this
      // one.
      cloneQs.put(new ID(queueId), queue.clone());
    }
    pb.setQueues(cloneQs);
    
    return pb;
  }

  /**
   * Return a display friendly queue name string with a line break in between each name
   * @return
   */
  public String getFormattedQueueString()
  {
    return getFormattedQueueString(null);
  }


  /**
   * Return a display friendly queue name string with a line break in between each name,
   * sorted by name. The queue names displayed are confined to the queues passed;
   * if no queue scope is specified, all queues of the pulse note are used.
   * @param scopedQueues subset(or null) of queues to confine the output queues to.
   * @return
   */
  public String getFormattedQueueString(Collection scopedQueues)
  {
    if (m_queues == null)
    {
      return "";
    }

    Collection queues = m_queues.values();

    // Queues with no name are still added to qNames, and sorting a null name alongside others
    // throws NullPointerException.
    if (queues == null)
    {
      return "";
    }
    
    Iterator qIt = queues.iterator();
    ArrayList qNames = new ArrayList();
    while(qIt.hasNext())
    {
      Queue q = (Queue)qIt.next();
      if (scopedQueues == null)
      {
        qNames.add(q.getName());
      }
      else if (scopedQueues != null)
      {
        // Scope matching uses the collection's contains(), so it depends on Queue equality, not on
        // the map's ID keys.
        if (scopedQueues.contains(q)) qNames.add(q.getName());
      }
    }

    StringBuffer sb = new StringBuffer();
    Collections.sort(qNames);
    Iterator namesIt = qNames.iterator();
    while(namesIt.hasNext())
    {
      sb.append((String)namesIt.next());
      // The separator is CR LF and goes only between names; one name gives no line break and an
      // empty scope gives "".
      if (namesIt.hasNext())
      {
        sb.append("\r\n");
      }
    }

    return sb.toString();
  }

  public ID getExcludeFromForeCast()
  {
    return m_excludeFromForeCast;
  }

  public void setExcludeFromForeCast(ID id)
  {
    m_excludeFromForeCast = id;
  }
  
  public void setExcludeFromForeCast(boolean b)
  {
    // true maps to NO_WEIGHTS_TO_PERIOD and false to NONE; other ForecastUsage values can only be
    // set through the ID overload.
    m_excludeFromForeCast = b
                          ? ForecastUsage.NO_WEIGHTS_TO_PERIOD
                          : ForecastUsage.NONE;
  }

}  //PulseNoteBO
