/*
 * Holds one pay policy assignment for a work resource: a start, an optional end and a pay policy
 * ID, kept in the slots of WorkResourcePayPolicyFieldInfo. overlap tests two assignments' time
 * ranges, compareTo orders them by start time, and effectivityValueEqual compares only their pay
 * policy IDs. The overlap flag is held on the object only, outside the field slots.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public final class WorkResourcePayPolicy extends ValueObjectBase implements WRTimeProperty, Comparable
{
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new WorkResourcePayPolicyFieldInfo();

	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

	//The overlap property is not persisted
	private boolean m_bOverlap = false;

	public Date 	getStartTime() 											{ return this.getFieldValueDate( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_STARTTIME );}
	public Date 	getEndTime() 											{ return this.getFieldValueDate( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_ENDTIME );}
	public ID 		getPayPolicyID() 									{ return (ID)this.getFieldValue( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_PAYPOLICYID);}
	public boolean 	isOverlap() 											{ return m_bOverlap;}

	public void 	setStartTime( Date dtStartTime )						{ this.setFieldValue( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_STARTTIME, dtStartTime );}
	public void 	setEndTime( Date dtEndTime ) 							{ this.setFieldValue( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_ENDTIME, dtEndTime );}
	public void 	setPayPolicyID( ID id )								{ this.setFieldValue( WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_PAYPOLICYID, id);}
	public void 	setOverlap( boolean bValue ) 							{ m_bOverlap = bValue;}

    public boolean overlap( WorkResourcePayPolicy item )
    {
    	Date d1_start = this.getStartTime();
    	Date d1_end = this.getEndTime();
    	Date d2_start = item.getStartTime();
    	Date d2_end = item.getEndTime();

		// Ranges are half-open, and a null end means open-ended, so ranges that merely touch do
		// not overlap. For example, with 1–5 against 5–9, 1<9 is true but 5<5 is false, giving
		// false. Both starts must be non-null, or getTime throws NullPointerException.
		return ( (d2_end == null || d1_start.getTime() < d2_end.getTime()) &&
				 (d1_end == null || d2_start.getTime() < d1_end.getTime() ) );
    }

	public int compareTo(Object obj)
	{
		WorkResourcePayPolicy item = (WorkResourcePayPolicy)obj;

		Date d1 = this.getStartTime();
		Date d2 = item.getStartTime();
		// If either start is null or both are equal, the result is 0, so a null start compares
		// equal to every other start.
		if( d1 != null && d2 != null )
		{
			if( d1.before(d2) )
		      return -1;
		     else
		      if( d1.after(d2) )
		      	return 1;
		}
		return 0;
	}

	public boolean effectivityValueEqual(Object obj)
	{
		WorkResourcePayPolicy item = (WorkResourcePayPolicy)obj;
		// Dates are ignored, and a null pay policy ID on this object throws NullPointerException.
		return  getPayPolicyID().equals(item.getPayPolicyID() );
	}
}
