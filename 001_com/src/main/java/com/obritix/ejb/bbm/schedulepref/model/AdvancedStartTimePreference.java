/*
 * One stored start-time preference: a time slot from 0 to 671 that indexes
 * AdvancedSchedulePreference's interval array, and a preference value. AdvancedSchedulePreference
 * creates these before an update and copies them back into its array after a load, and both values
 * are stored as shorts by the indexes of AdvancedStartTimePreferenceFieldInfo.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class AdvancedStartTimePreference extends ValueObjectBase {
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new AdvancedStartTimePreferenceFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public short getTimeSlot() {
		return getFieldValueShort(AdvancedStartTimePreferenceFieldInfo.ADVANCEDSTARTTIME_TIMESLOT);
	}

	public short getPreference() {
		return getFieldValueShort(AdvancedStartTimePreferenceFieldInfo.ADVANCEDSTARTTIME_PREFERENCE);
	}

	public void setTimeSlot(short sValue) {
		setFieldValue(AdvancedStartTimePreferenceFieldInfo.ADVANCEDSTARTTIME_TIMESLOT, sValue);
	}

	public void setPreference(short sValue) {
		setFieldValue(AdvancedStartTimePreferenceFieldInfo.ADVANCEDSTARTTIME_PREFERENCE, sValue);
	}
}
