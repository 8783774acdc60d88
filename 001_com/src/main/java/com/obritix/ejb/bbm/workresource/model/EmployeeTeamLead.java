/*
 * Represents one time-bounded team-lead assignment for an employee, held as indexed field values
 * laid out by a shared EmployeeTeamLeadFieldInfo. It mirrors the supervisor model: accessors go
 * through the index constants, effectivityValueEqual compares only the team-lead ID, and
 * cloneTimePeriod copies ID, parent ID, team lead and both times into a new instance.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class EmployeeTeamLead extends ValueObjectEffectivity implements WRTimeProperty {

	private static final long serialVersionUID = 1L;	
	private static FieldInfo m_fieldInfo = new EmployeeTeamLeadFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;

	}
		
    public ID getTeamLeadID() {
        return (ID)this.getFieldValue( EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_TEAMLEADEMPLOYEEID );
    }
    
    public Date getStartTime() {
        return this.getFieldValueDate(EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_STARTTIME);
    }

    public Date getEndTime() {
        return this.getFieldValueDate(EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_ENDTIME);
    }

    public void setTeamLeadID( ID supervisorEmployeeID ) {
        this.setFieldValue( EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_TEAMLEADEMPLOYEEID, supervisorEmployeeID );
    }

    public void setStartTime( Date startTime ) {
        this.setFieldValue( EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_STARTTIME, startTime );
    }

    public void setEndTime( Date endTime ) {
        this.setFieldValue( EmployeeTeamLeadFieldInfo.EMPTEAMLEAD_ENDTIME, endTime );
    }
    	
	@Override
	public boolean effectivityValueEqual(Object obj) {
	
        // obj must be an EmployeeTeamLead, and another type throws ClassCastException. A null obj
        // fails with NullPointerException when its team-lead ID is read.
        EmployeeTeamLead item = ( EmployeeTeamLead )obj;
        
        // Start and end times are ignored here. A change of period with the same team lead
        // compares as equal, and so does a pair with no team lead on either side.
        if (
                ( ( this.getTeamLeadID() == null ) && ( item.getTeamLeadID() == null ) )
                ||
                ( ( this.getTeamLeadID() != null ) && ( item.getTeamLeadID() != null ) &&  ( this.getTeamLeadID().equals( item.getTeamLeadID() ) ) )
            )
        {
            return true;
        }
        else
        {
            return false;
        }
	}

	@Override
	public TimePeriod cloneTimePeriod() {
		
        EmployeeTeamLead item = new EmployeeTeamLead();
        item.setID(this.getID());
        item.setParentID(this.getParentID());
        item.setTeamLeadID(this.getTeamLeadID());
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());
        
        return item;
        
	}

}
