/*
 * Holds an employee template: organization, name, wage, proficiency, hidden flag, connection value
 * and audit stamps, stored as indexed field values whose layout comes from the statically imported
 * EmployeeTemplateFieldInfo constants. Alongside those columns it keeps plain Java lists of skill
 * assignments, assignment rule IDs and shift pattern IDs, plus a chat session count. These extra
 * values sit outside the field table and are set and read only through their own accessors.
 */
package com.obritix.ejb.bbm.workresource.model;

import static com.obritix.ejb.bbm.workresource.model.EmployeeTemplateFieldInfo.*;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class EmployeeTemplate extends ValueObjectNode {
	private static final long serialVersionUID = 1L;

    private static FieldInfo m_fieldInfo = new EmployeeTemplateFieldInfo();
    
    /**
     * Returns the one static table shared by all templates, which fixes the slot each accessor
     * below reads or writes.
     */
    @Override
	protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
		
    public ID getOrganizationID() {
        return (ID)this.getFieldValue( EMPTEMPLATE_ORGANIZATIONID );
    }

    
    public void setOrganizationID( ID idValue ) {
        this.setFieldValue( EMPTEMPLATE_ORGANIZATIONID, idValue );
    }

    
    public String getName() {
        return this.getFormattedFieldValue( EMPTEMPLATE_NAME );
    }
    
    
    public void setName( String strValue ) {
        this.setFieldValue( EMPTEMPLATE_NAME, strValue );
    }

    
    public double getWage() {
        return this.getFieldValueDouble( EMPTEMPLATE_WAGE );
    }
    
    
    public void setWage( double dblWage ) {
        this.setFieldValue( EMPTEMPLATE_WAGE, dblWage );
    }

    
    public boolean getIsHidden() {
    	return this.getFieldValueBoolean( EMPTEMPLATE_ISHIDDEN );
    }

    
    public void setIsHidden( boolean isHidden ) {
        this.setFieldValue( EMPTEMPLATE_ISHIDDEN, isHidden );
    }


    
    public double getProficiency() {
        return this.getFieldValueDouble( EMPTEMPLATE_PROFICIENCY );
    }
    
    
    public void setProficiency( double dValue ) {
        this.setFieldValue( EMPTEMPLATE_PROFICIENCY, dValue );
    }

  
	public int getConnectionID() {
        return this.getFieldValueInt(EMPTEMPLATE_CONNECTIONID);
	}

  
	public void setConnectionID(int iValue) {
    	this.setFieldValue(EMPTEMPLATE_CONNECTIONID, iValue);
	}

  
	public void setDEID(ID deID) {
    	this.setFieldValue(EMPTEMPLATE_CONNECTIONID, deID);
	}
    
    public Date getCreatedDate() {
    	return this.getFieldValueDate(EMPTEMPLATE_CREATED);
    }
    
    public void setCreatedDate( Date createdDate ) {
    	this.setFieldValue( EMPTEMPLATE_CREATED, createdDate );
    }

    public String getCreatedBy() {
    	return this.getFormattedFieldValue(EMPTEMPLATE_CREATEDBY);
    }
    
    public void setCreatedBy( String createdBy ) {
    	this.setFieldValue( EMPTEMPLATE_CREATEDBY, createdBy );
    }    
    
    
    public Date getModifiedDate() {
    	return this.getFieldValueDate(EMPTEMPLATE_MODIFIED);
    }
    
    public void setModifiedDate( Date modifiedDate ) {
    	this.setFieldValue( EMPTEMPLATE_MODIFIED, modifiedDate );
    }

    public String getModifiedBy() {
    	return this.getFormattedFieldValue(EMPTEMPLATE_MODIFIEDBY);
    }
    
    public void setModifiedBy( String modifiedBy ) {
    	this.setFieldValue( EMPTEMPLATE_MODIFIEDBY, modifiedBy );
    }
    
    // To keep skills list
    List<SkillAssignment> m_aSkillAssignments = new ArrayList<SkillAssignment>();
    
    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes the
     * template.
     */
    public List<SkillAssignment> getSkillAssignments(){
        return m_aSkillAssignments;
    }
        
    /**
     * Copies the given collection into a new list, so later changes to the argument do not reach
     * the template. A null argument throws NullPointerException from the ArrayList constructor.
     */
    public void setSkillAssignments(Collection<SkillAssignment> skills) {
        m_aSkillAssignments = new ArrayList<SkillAssignment>(skills);
    }

    // To keep AssignmentRuleIDs list
    List<ID> m_aAssignmentRuleIDs = new ArrayList<ID>();
    /**
     * Same contract as the skill list: the getter exposes the stored list, and the setter replaces
     * it with a copy.
     */
    public List<ID> getAssignmentRuleIDs(){
        return m_aAssignmentRuleIDs;
    }
    public void setAssignmentRuleIDs(Collection<ID> assignmentRuleIDs) {
    	m_aAssignmentRuleIDs = new ArrayList<>(assignmentRuleIDs);
    }

    // To keep ShiftPatterns list
    List<ID> m_shiftPatternIDs = new ArrayList<ID>();
    /**
     * Same contract again: the stored list of IDs is returned directly, and the setter swaps in a
     * copy.
     */
    public List<ID> getShiftPatterns(){
        return m_shiftPatternIDs;
    }
    public void setShiftPatterns(Collection<ID> shiftPatternIDs) {
    	m_shiftPatternIDs = new ArrayList<>(shiftPatternIDs);
    }

	/* Number of chat sessions */
    int m_nChatSessions;
    /**
     * A plain int that defaults to 0 and, like the lists above, sits outside the field table.
     */
    public int getChatSessions() {
    	return m_nChatSessions;
    }
    public void setChatSessions(int nChatSessions) {
        m_nChatSessions = nChatSessions;
    }
}
