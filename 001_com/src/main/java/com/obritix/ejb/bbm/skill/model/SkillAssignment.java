package com.obritix.ejb.bbm.skill.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.model.WRTimeProperty;

import java.util.Date;

/**
 * Effectivity value object for one row of WORKRESOURCESKILL, with extra state that is not stored
 * in any column: data entity skill IDs, local times, the linked Skill and the modified flags.
 */
public class SkillAssignment extends ValueObjectEffectivity implements WRTimeProperty{

    private static final long serialVersionUID = 1L;

    private static FieldInfo m_fieldInfo = new SkillAssignmentFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * skillDEID and skillDEIDStr are kept apart; getSkillDEID prefers the string form when it is
     * set.
     */
    private ID skillDEID = null;
    private String skillDEIDStr = null;
    
    /**
     * Set and cleared only by callers through setDirty; no setter here changes it.
     */
    private boolean b_Dirty = false;
    /**
     * Values for the reserve level; isReserve counts any value above PRIMARY_SKILL as a reserve
     * skill.
     */
    public static final int PRIMARY_SKILL = 0;
	public static final int RESERVE_SKILL_TYPE_1 = 1;
	public static final int RESERVE_SKILL_TYPE_2 = 2;
    private LocalDate localStartTime;
    private LocalDate localEndTime;
    
    private Skill skill;
    
    /**
     * Per-field flags kept by callers; setProficiency, setPriority and setClassification do not
     * change them.
     */
    private boolean isProficiencyModified = false;
    private boolean isPriorityModified = false;
    private boolean isClassificationModified = false;
    
    public ID getID(){
        // Builds a new ID from the text of the stored value, whatever its type, and returns null
        // when the column is unset.
        Object id = getFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_ID);
        if (id != null)
            return new ID(id.toString());
        else
            return null;
    }
    
    public boolean isDirty() { return b_Dirty; }
    
    public void setDirty(boolean bDirty) { b_Dirty = bDirty; }

    /**
     * Get the skill ID.
     */
    public ID getSkillID(){return(getFieldValueID(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID));}

    /**
     * Get the data entity skill ID.
     */
    public ID getSkillDEID()
    {
        // A non-empty string wins and a fresh ID is built on every call; a null or empty string
        // falls back to the ID set through setSkillDEID.
        if (skillDEIDStr != null && skillDEIDStr.length() > 0)
            return new ID(skillDEIDStr);
        return skillDEID;
    }
    
    /**
     * Get the data entity skill ID in String.
     */
    public String getSkillDEIDStr(){return skillDEIDStr;}
    
    /**
     * Get the work resource ID.
     */
    public ID getWorkResourceID(){return(getFieldValueID(SkillAssignmentFieldInfo.SKILLASSIGNMENT_WORKRESOURCEID));}

    /**
     * Get the start time.
     */
    public Date getStartTime(){return(getFieldValueDate(SkillAssignmentFieldInfo.SKILLASSIGNMENT_STARTTIME));}

    /**
     * Get the end time.
     */
    public Date getEndTime(){return(getFieldValueDate(SkillAssignmentFieldInfo.SKILLASSIGNMENT_ENDTIME));}

    /**
     * Get the proficiency.
     */
    public double getProficiency(){return(getFieldValueDouble(SkillAssignmentFieldInfo.SKILLASSIGNMENT_PROFICIENCY));}

    /**
     * Get the priority.
     */
    public int getPriority(){return(getFieldValueInt(SkillAssignmentFieldInfo.SKILLASSIGNMENT_PRIORITY));}
    
    /**
     * Check whether the reserve level marks a reserve skill.
     */
    public boolean isReserve(){return getClassification() > 0;}
    
    /**
     * Get the reserve level.
     */
    public int getClassification(){return(getFieldValueInt(SkillAssignmentFieldInfo.SKILLASSIGNMENT_RESERVELEVEL));}

    /**
     * Set the skill ID.
     */
    public void setSkillID(ID id){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID,id);}
    
    /**
     * Set the ID.
     */
    public void setID(ID id){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_ID,id);}
    
    /**
     * Set the data entity skill ID.
     */
    public void setSkillDEID(ID id){skillDEID = id;}

    /**
     * Set the data entity skill ID in String.
     */
    public void setSkillDEIDStr(String id){skillDEIDStr = id;}
    
    /**
     * Set the work resource ID.
     */
    public void setWorkResourceID(ID id){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_WORKRESOURCEID,id);}

    /**
     * Set the start time.
     */
    public void setStartTime(Date dt){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_STARTTIME,dt);}

    /**
     * Set the end time.
     */
    public void setEndTime(Date dt){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_ENDTIME,dt);}

    /**
     * Set the proficiency.
     */
    public void setProficiency(double dbl){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_PROFICIENCY,dbl);}

    /**
     * Set the priority.
     */
    public void setPriority(int iValue){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_PRIORITY,iValue);}

    /**
     * Set the reserve level.
     */
    public void setClassification(int iValue){setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_RESERVELEVEL,iValue);}
    
    /**
     * Set the reserve level.
     */
    public void setReserve(int iValue){setClassification(iValue);}
    
    /**
     * Set the local start time.
     */
    public void setLocalStartTime(LocalDate startTime){localStartTime = startTime;}
    
    /**
     * Get the local start time.
     */
    public LocalDate getLocalStartTime(){return localStartTime;}
    
    /**
     * Set the local end time.
     */
    public void setLocalEndTime(LocalDate endTime){localEndTime = endTime;}
    
    /**
     * Get the local end time.
     */
    public LocalDate getLocalEndTime(){return localEndTime;}
    
    /**
     * Only holds the reference; the SKILLID column is not updated from it.
     */
    public void setSkill(Skill skill)
    {
    	this.skill = skill;
    }
    
    public Skill getSkill()
    {
    	return skill;
    }

    public boolean isProficiencyModified()
    {
    	return isProficiencyModified;
    }
    
    public void setIsProficiencyModified(boolean isProficiencyModified)
    {
    	this.isProficiencyModified = isProficiencyModified;
    }
    
    public boolean isPriorityModified()
    {
    	return isPriorityModified;
    }
    
    public void setIsPriorityModified(boolean isPriorityModified)
    {
    	this.isPriorityModified = isPriorityModified;
    }
    
    public boolean isClassificationModified()
    {
    	return isClassificationModified;
    }
    
    public void setIsClassificationModified(boolean isClassificationModified)
    {
    	this.isClassificationModified = isClassificationModified;
    }
    
    /**
     * Clone a time period object
     */
    public com.obritix.ejb.bbm.effectivity.TimePeriod cloneTimePeriod() {
        // The ID column is not copied, and SKILLID is copied as the raw stored value rather than
        // through getSkillID.
        SkillAssignment item = new SkillAssignment();
        item.setWorkResourceID(getWorkResourceID());
        item.setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID, getFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID));
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        item.setPriority(getPriority());
        item.setProficiency(getProficiency());
        // The data entity IDs, local times, linked Skill and dirty and modified flags are not
        // carried over.
        item.setClassification(getClassification());
        return item;
    }
    
    /** 
     * Effectivity evaluation
     */
    public boolean effectivityValueEqual(Object obj) {
    	// Throws ClassCastException for anything but a SkillAssignment. SKILLID is a text column:
    	// read from the database it is a String, set by a caller an ID, so the two are compared by
    	// their text, as SkillAssignmentDAO.getEffectiveAtTimeRange selects them.
    	SkillAssignment item = (SkillAssignment) obj;
    	// Reserve level is compared by its value, so levels 1 and 2 differ;
    	// proficiency is compared with exact double equality.
    	return String.valueOf(getFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID)).equals(String.valueOf(item.getFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID)))
		&& getProficiency() == item.getProficiency()
		&& getPriority() == item.getPriority()
        && getClassification() == item.getClassification()
		&& isActive() == item.isActive();
    }
    
}
