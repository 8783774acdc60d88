/*
 * Value object for one status message row. getMessage reads the MESSAGE slot, which is stored in
 * column STATUSSTRING.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class SchedulingStateMessage extends ValueObjectBase{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new SchedulingStateMessageFieldInfo();
	@Override
	protected FieldInfo getFieldInfo(){return m_fieldInfo;}	
	
	public String getMessage(){ return getFormattedFieldValue(SchedulingStateMessageFieldInfo.MESSAGE);}
}
