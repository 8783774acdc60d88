/*
 * Value object for one employee proficiency row with a start and end time, stored in base-class
 * field slots that EmployeeProficiencyFieldInfo describes. Through ValueObjectEffectivity and its
 * TimePeriod methods, two records can be compared by proficiency value alone and cloned into a new
 * record.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class EmployeeProficiency extends ValueObjectEffectivity implements WRTimeProperty
{
	private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new EmployeeProficiencyFieldInfo();
    
    protected FieldInfo getFieldInfo() 
    {
        return m_fieldInfo;
    }

	//-------------------standard interface------------------------------------------//
    
    public int getProficiency()
    {
        // The slot is expected to hold an Integer, as setProficiency stores one. If the stored
        // value is null, unboxing throws NullPointerException.
        return ((Integer)(getFieldValue( EmployeeProficiencyFieldInfo.EMPPROFICIENCY_PROFICIENCY) )).intValue();
	}
    
    public Date getStartTime()
    {
		return getFieldValueDate(EmployeeProficiencyFieldInfo.EMPPROFICIENCY_STARTTIME);
	}

    public Date getEndTime()
    {
		return getFieldValueDate(EmployeeProficiencyFieldInfo.EMPPROFICIENCY_ENDTIME);
	}
	
    public void setProficiency(int proficiency)
    {
        setFieldValue( EmployeeProficiencyFieldInfo.EMPPROFICIENCY_PROFICIENCY, new Integer(proficiency) );
	}
    
    public void setStartTime(Date dt)
    {
		setFieldValue( EmployeeProficiencyFieldInfo.EMPPROFICIENCY_STARTTIME, dt);
	}

    public void setEndTime(Date dt)
    {
		setFieldValue( EmployeeProficiencyFieldInfo.EMPPROFICIENCY_ENDTIME, dt);
	}
	
	//------------------------------------------------------------------------------
	public boolean effectivityValueEqual(Object obj)
	{
		// Throws ClassCastException for other types. Start and end times are ignored, so two
		// periods at level 3 are equal whatever their dates.
		EmployeeProficiency item = (EmployeeProficiency)obj;
		return (getProficiency() == item.getProficiency());
	}

	public TimePeriod cloneTimePeriod()
	{
		// Copies the ID, parent, proficiency and both times into a new object through the public
		// setters. The getProficiency call needs the proficiency slot to be set.
		EmployeeProficiency item = new EmployeeProficiency();
		item.setID( getID() );
		item.setParentID( getParentID() );
		item.setProficiency(getProficiency());
		item.setStartTime( getStartTime());
		item.setEndTime( getEndTime());

		return item;
	}
    
}
