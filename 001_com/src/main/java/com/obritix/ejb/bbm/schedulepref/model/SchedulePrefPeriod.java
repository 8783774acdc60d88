/*
 * Read-only view of a SCHEDULEPREFERENCE row, with getters for the employee, the start and end
 * time and the override flag but no setters. Its indexes come from SchedulePrefPeriodFieldInfo,
 * not from AdvancedSchedulePreferenceFieldInfo, whose index 4 is a different column.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class SchedulePrefPeriod extends ValueObjectBase {
	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new SchedulePrefPeriodFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getEmployeeID() {
		return getFieldValueID(SchedulePrefPeriodFieldInfo.SCHEDPREFPERIOD_EMPLOYEEID);
	}

	public Date getStartTime() {
		return getFieldValueDate(SchedulePrefPeriodFieldInfo.SCHEDPREFPERIOD_STARTTIME);
	}

	public Date getEndTime() {
		return getFieldValueDate(SchedulePrefPeriodFieldInfo.SCHEDPREFPERIOD_ENDTIME);
	}

	public boolean isOverridden() {
		return getFieldValueBoolean(SchedulePrefPeriodFieldInfo.SCHEDPREFPERIOD_ISOVERRIDDEN);
	}
}
