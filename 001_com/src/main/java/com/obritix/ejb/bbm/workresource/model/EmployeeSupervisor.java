package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * Supervisor assignment for one employee over a time span; field values live in the base class and
 * are looked up through EmployeeSupervisorFieldInfo indexes.
 */
public final class EmployeeSupervisor extends ValueObjectEffectivity implements WRTimeProperty {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by all instances, since the field layout is the same for every supervisor row.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeSupervisorFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;

	}
	
    public ID getSupervisorID() {
        return (ID)this.getFieldValue( EmployeeSupervisorFieldInfo.EMPSUPERVISOR_SUPERVISOREMPLOYEEID );
    }
    
    public Date getStartTime() {
        return this.getFieldValueDate(EmployeeSupervisorFieldInfo.EMPSUPERVISOR_STARTTIME);
    }

    public Date getEndTime() {
        return this.getFieldValueDate(EmployeeSupervisorFieldInfo.EMPSUPERVISOR_ENDTIME);
    }

    public void setSupervisorID( ID supervisorEmployeeID ) {
        this.setFieldValue( EmployeeSupervisorFieldInfo.EMPSUPERVISOR_SUPERVISOREMPLOYEEID, supervisorEmployeeID );
    }

    public void setStartTime( Date startTime ) {
        this.setFieldValue( EmployeeSupervisorFieldInfo.EMPSUPERVISOR_STARTTIME, startTime );
    }

    public void setEndTime( Date endTime ) {
        this.setFieldValue( EmployeeSupervisorFieldInfo.EMPSUPERVISOR_ENDTIME, endTime );
    }

    
	@Override
	public boolean effectivityValueEqual(Object obj) {
	
        EmployeeSupervisor item = ( EmployeeSupervisor )obj;
        
        if (
                ( ( this.getSupervisorID() == null ) && ( item.getSupervisorID() == null ) )
                ||
                ( ( this.getSupervisorID() != null ) && ( item.getSupervisorID() != null ) &&  ( this.getSupervisorID().equals( item.getSupervisorID() ) ) )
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
	public boolean equals(Object obj) {
        if ( this == obj )
            return true;
        
        if ( !super.equals( obj ) )
            return false;
        
        if ( getClass() != obj.getClass() )
            return false;
        
        EmployeeSupervisor other = ( EmployeeSupervisor ) obj;
        
        // Unlike effectivityValueEqual this also compares row ID and both times; every one of
        // these values must be non-null or a NullPointerException is thrown.
        if (
        		( this.getID().toString().equals( other.getID().toString() ) )
                && ( this.getSupervisorID().toString().equals( other.getSupervisorID().toString() ) )                
                && this.getStartTime().equals(other.getStartTime())
                && this.getEndTime().equals(other.getEndTime()) )
                
        {
            return true;
        }
        else
        {
            return false;
        }
	}

	@Override
	public int hashCode() {
        // Sums supervisor ID and the low 32 bits of both times; overflow wraps silently, which is
        // harmless for a hash. Any null here throws.
        return ( this.getSupervisorID().toInt() + (int)( getStartTime().getTime() ) + (int)( getEndTime().getTime() ));

	}

	@Override
	public TimePeriod cloneTimePeriod() {
		
        EmployeeSupervisor item = new EmployeeSupervisor();
        item.setID(this.getID());
        item.setParentID(this.getParentID());
        item.setSupervisorID(this.getSupervisorID());
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());
        
        return item;
        
	}
	
}
