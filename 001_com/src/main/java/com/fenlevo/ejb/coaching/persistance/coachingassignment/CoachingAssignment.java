/*
 * Holds one coaching assignment record using two kinds of storage. The work resource, coaching
 * session, maximum session length and time-to-schedule values live in the base class's indexed
 * field slots. Those slots are named by the CoachingAssignmentFieldInfo constants, and
 * getFieldInfo hands the base class a shared instance of that class. The description, dates,
 * duration, status and coaching work resource ID are plain members set and read directly.
 */
package com.fenlevo.ejb.coaching.persistance.coachingassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.coaching.model.CoachingAssignmentInt;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * <p>Title: CoachingAssignment</p>
 *
 * <p>Description: Java class that represents a record in CoachingAssignment database table.
 *
 */

public class CoachingAssignment extends ValueObjectBase implements CoachingAssignmentInt
{
    /**
     * These are status codes, but setStatus stores any int it is given and does not limit m_status
     * to these two values.
     */
    public static int AVAILABLE         = 0;
    public static int COMPLETED         = 1;

    /**
     * Because this is static, one field info object serves every instance.
     */
    private static FieldInfo m_fieldInfo = new CoachingAssignmentFieldInfo();
    /**
     * These members have no entry in CoachingAssignmentFieldInfo, so they never pass through the
     * indexed field slots.
     */
    protected String    m_description;
    protected Date      m_availableDate;
    protected int       m_duration;
    protected Date      m_dueDate;
    protected int       m_status;
    protected ID        m_coachingWorkResourceID;

  public CoachingAssignment()
  {
  }

  public FieldInfo getFieldInfo()
  {
    return this.m_fieldInfo;
  }

    public ID getWorkResourceID()
    {
        // Reads slot 1, the WORKRESOURCEID column, which is a separate value from
        // getCoachingWorkResourceID, since that method returns the m_coachingWorkResourceID
        // member.
        return getFieldValueID(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_WORKRRESOURCEID);
    }

    public void setWorkResourceID(ID val)
    {
        this.setFieldValue(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_WORKRRESOURCEID,val);
    }

    public ID getCoachingSessionID()
    {
        return getFieldValueID(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_COACHINGSESSIONID);
    }

    public void setCoachingSessionID(ID val)
    {
        this.setFieldValue(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_COACHINGSESSIONID,val);
    }

    public ID   getCoachingWorkResourceID()
    {
        return m_coachingWorkResourceID;
    }

    public int  getMaximumSessionLength()
    {
        return getFieldValueInt(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_MAXSESSIONLENGTH);
    }

    public void setMaximumSessionLength(int val)
    {
        this.setFieldValue(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_MAXSESSIONLENGTH,val);
    }

    public int  getTimeToScheduleThisWeek()
    {
        return getFieldValueInt(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_TIMETOSCHEDWEEK);
    }

    public void setTimeToScheduleThisWeek(int value)
    {
        this.setFieldValue(CoachingAssignmentFieldInfo.COACHINGASSIGNMENT_TIMETOSCHEDWEEK,value);
    }

    public void setCoachingWorkResourceID(ID val)
    {
        m_coachingWorkResourceID=val;
    }

    public String getDescription()
    {
    	return m_description;
    }

    public void setDescription(String val)
    {
    	m_description = val;
    }

    public Date getAvailableDate()
    {
    	return m_availableDate;
    }

    public void setAvailableDate(Date val)
    {
    	m_availableDate = val;
    }

    public int getDuration()
    {
    	return m_duration;
    }

    public void setDuration(int val)
    {
    	m_duration = val;
    }

    public Date getDueDate()
    {
    	return m_dueDate;
    }

    public void setDueDate(Date val)
    {
    	m_dueDate = val;
    }

    public int  getStatus()
    {
    	return m_status;
    }

    public void setStatus(int val)
    {
    	m_status = val;
    }
}
