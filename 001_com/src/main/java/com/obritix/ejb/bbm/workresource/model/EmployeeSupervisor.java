/*
 * Represents one time-bounded supervisor assignment for an employee, stored as indexed field
 * values whose layout comes from a single shared EmployeeSupervisorFieldInfo. Accessors read and
 * write those values through the field-info index constants. Two comparisons exist:
 * effectivityValueEqual matches on the supervisor alone, while equals also requires the same row
 * ID and identical start and end times. cloneTimePeriod returns a new instance carrying the same
 * ID, parent ID, supervisor and times.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;
import java.util.Objects;

public final class EmployeeSupervisor extends ValueObjectEffectivity implements WRTimeProperty {

	private static final long serialVersionUID = 1L;
	
	/**
	 * One static field table serves every instance, so all supervisor objects share the same
	 * column layout.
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
	
        // The cast assumes obj is an EmployeeSupervisor, and any other type throws
        // ClassCastException. A null obj fails with NullPointerException when its supervisor ID is
        // read.
        EmployeeSupervisor item = ( EmployeeSupervisor )obj;
        
        // Only the supervisor ID is compared. Periods [0,10) and [10,20) with the same supervisor
        // count as equal, and so do two periods that both lack a supervisor.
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
        
        // Unlike effectivityValueEqual this also compares row ID and both times; two null
        // values count as equal.
        if (
        		( sameText( this.getID(), other.getID() ) )
                && ( sameText( this.getSupervisorID(), other.getSupervisorID() ) )                
                && Objects.equals( this.getStartTime(), other.getStartTime() )
                && Objects.equals( this.getEndTime(), other.getEndTime() ) )
                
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
        // harmless for a hash. Any null here counts as zero.
        ID supervisorID = this.getSupervisorID();
        Date startTime = getStartTime();
        Date endTime = getEndTime();
        // For example, supervisor toInt 7, start getTime 1000 and no end time give 7 + 1000 + 0 =
        // 1007. The row ID is left out, so rows that differ only in ID share a hash.
        return ( ( supervisorID == null ? 0 : supervisorID.toInt() )
                + ( startTime == null ? 0 : (int)( startTime.getTime() ) )
                + ( endTime == null ? 0 : (int)( endTime.getTime() ) ));

	}

	/**
	 * Compares by toString, so two distinct ID instances that both print as 42 match. Null matches
	 * only null.
	 */
	private static boolean sameText( Object a, Object b ) {
		return a == null ? b == null : b != null && a.toString().equals( b.toString() );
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
