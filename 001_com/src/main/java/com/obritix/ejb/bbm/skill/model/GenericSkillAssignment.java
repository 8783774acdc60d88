/*
 * GenericSkillAssignment is an effectivity value object for rows of the WORKRESPROFICIENCY table.
 * Each row holds a work resource ID, a start and an end time, a proficiency and a chat-session
 * count. Each value sits in an inherited field slot at the index named by
 * GenericSkillAssignmentFieldInfo. The static descriptor is shared by every instance and supplies
 * those column positions to the base class.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class GenericSkillAssignment extends ValueObjectEffectivity {

    private static final long serialVersionUID = 1L;

    private static FieldInfo m_fieldInfo = new GenericSkillAssignmentFieldInfo();

    /**
     * Returns the shared static descriptor, so the base class resolves every index used below
     * against the columns of WORKRESPROFICIENCY.
     */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    /**
     * Get the work resource ID.
     */
    public ID getWorkResourceID(){return(getFieldValueID(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_WORKRESOURCEID));}
    
    /**
     * Get the start time.
     */
    public Date getStartTime(){return(getFieldValueDate(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_STARTTIME));}
    
    /**
     * Get the end time.
     */
    public Date getEndTime(){return(getFieldValueDate(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_ENDTIME));}
    
    /**
     * Get the proficiency.
     */
    public double getProficiency(){return(getFieldValueDouble(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_PROFICIENCY));}
    
    /**
     * Get the number of chat sessions.
     */
    public int getNumOfChatSessions(){return(getFieldValueInt(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_NUMOFCHATSESSIONS));}
    
    
    /**
     * Set the work resource ID.
     */
    public void setWorkResourceID(ID id){setFieldValue(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_WORKRESOURCEID,id);}
    
    
    /**
     * Set the start time.
     */
    public void setStartTime(Date dt){setFieldValue(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_STARTTIME,dt);}
    
    
    /**
     * Set the end time.
     */
    public void setEndTime(Date dt){setFieldValue(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_ENDTIME,dt);}
    
    
    /**
     * Set the proficiency.
     */
    public void setProficiency(double dbl){setFieldValue(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_PROFICIENCY,dbl);}

    /**
     * Set the number of chat sessions.
     */
    public void setNumOfChatSessions(int iValue){setFieldValue(GenericSkillAssignmentFieldInfo.GSKILLASSIGNMENT_NUMOFCHATSESSIONS,iValue);}
    
    
    /** 
     * Clone a time period object
     */
    public com.obritix.ejb.bbm.effectivity.TimePeriod cloneTimePeriod() {
        // The copy is a fresh object filled through the public setters, so the ID slot (index 0)
        // stays unset and the copy carries only the period and its values.
        GenericSkillAssignment item = new GenericSkillAssignment();
        item.setWorkResourceID(getWorkResourceID());
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        item.setNumOfChatSessions(getNumOfChatSessions());
        item.setProficiency(getProficiency());
        // The caller receives the copy typed as a TimePeriod; casting it back to
        // GenericSkillAssignment gives access to the copied proficiency and chat count.
        return item;
    }	
}
