/*
 * Holds one scheduling warning as a value object. Its fields are read through base-class
 * accessors, using the column indexes from a single static SchedulingWarningFieldInfo that all
 * instances share. Warnings sort by their numeric ID.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class SchedulingWarning 
	extends ValueObjectBase 
	implements java.lang.Comparable<SchedulingWarning>
{
	private static final long serialVersionUID = 7309911177527415907L;

	// Members
	private static FieldInfo	m_fieldInfo = new SchedulingWarningFieldInfo();
	
	// Accessors
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public int getTypeIndex() {
		// Reads the field at position TYPEINDEX as an int, so the index constant must match that
		// entry's position in the field table.
		return getFieldValueInt(SchedulingWarningFieldInfo.TYPEINDEX);
	}
	public String getTypeString() {
		return getFormattedFieldValue(SchedulingWarningFieldInfo.TYPESTRING);
	}
	public String getWarning() {
		return getFormattedFieldValue(SchedulingWarningFieldInfo.WARNINGSTRING);
	}
	
	// Methods
	public int compareTo(SchedulingWarning o) {
		SchedulingWarning otherW = o;
		// The ID difference is reduced to -1, 0 or 1. For example, IDs 5 and 9 give a diff of -4,
		// which returns -1.
		int diff = getID().toInt() - otherW.getID().toInt();
		if (diff < 0) return -1;
		if (diff > 0) return 1;
		return 0;
	}
}
