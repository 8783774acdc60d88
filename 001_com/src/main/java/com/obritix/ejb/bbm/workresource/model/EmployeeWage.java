/*
 * Holds one employee wage rate over a start-to-end time span, storing each value in the field
 * slots laid out by EmployeeWageFieldInfo through the base class's typed accessors.
 * effectivityValueEqual and cloneTimePeriod serve the effectivity code: the first compares only
 * the wage, and the second copies the record as a TimePeriod.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * The employee wage data bean.
 * 
 */
public final class EmployeeWage extends ValueObjectEffectivity implements WRTimeProperty {
	private static final long serialVersionUID = 1L;

	/**
	 * All wages share one layout instance.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeWageFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public EmployeeWage() {
	}

	public Date getStartTime() {
		return getFieldValueDate(EmployeeWageFieldInfo.EMPWAGE_STARTTIME);
	}

	public Date getEndTime() {
		return getFieldValueDate(EmployeeWageFieldInfo.EMPWAGE_ENDTIME);
	}

	public double getWage() {
		return getFieldValueDouble(EmployeeWageFieldInfo.EMPWAGE_WAGE);
	}

	public void setStartTime(Date dtStartTime) {
		setFieldValue(EmployeeWageFieldInfo.EMPWAGE_STARTTIME, dtStartTime);
	}

	public void setEndTime(Date dtEndTime) {
		setFieldValue(EmployeeWageFieldInfo.EMPWAGE_ENDTIME, dtEndTime);
	}

	public void setWage(double dblWage) {
		setFieldValue(EmployeeWageFieldInfo.EMPWAGE_WAGE, dblWage);
	}

	public boolean effectivityValueEqual(Object entry) {
		EmployeeWage item = (EmployeeWage) entry;
		// The wages count as equal when they differ by less than 0.000001 either way; for example,
		// 12.5 and 12.5000004 give -0.0000004 and match. Times are ignored. An argument that is
		// not an EmployeeWage throws ClassCastException.
		return getWage() - item.getWage() < 0.000001 && getWage() - item.getWage() > -0.000001;
	}

	public TimePeriod cloneTimePeriod() {
		// This copies all five layout fields (ID, parent ID, wage, start, end) into a fresh
		// instance.
		EmployeeWage item = new EmployeeWage();
		item.setID(getID());
		item.setParentID(getParentID());
		item.setWage(getWage());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		return item;
	}
}
