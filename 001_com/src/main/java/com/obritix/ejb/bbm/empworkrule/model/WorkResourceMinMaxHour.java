/*
 * Holds one work resource's minimum and maximum working minutes, plus daily and weekly caps for
 * overtime minutes and VTO hours, valid between a start and an end time. Every accessor reads or
 * writes a slot of the base value object's field storage, indexed by the constants of
 * WorkResourceMinMaxHourFieldInfo, which the shared static m_fieldInfo supplies through
 * getFieldInfo. cloneTimePeriod copies the values into a fresh instance.
 * getDefaultWorkResourceMinMaxHourAssignmentList builds a one-element list with every limit at
 * zero.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkResourceMinMaxHour extends ValueObjectEffectivity {

	private static final long serialVersionUID = 1L;
	/**
	 * One FieldInfo instance is shared by all objects of this class, and the base class uses it to
	 * map each index constant to its column.
	 */
	private static FieldInfo m_fieldInfo = new WorkResourceMinMaxHourFieldInfo();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public ID getWorkResourceID() {
	    return getFieldValueID(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_WORKRESOURCEID);
	}

        @Override
	public Date getStartTime() {
	    return getFieldValueDate(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_STARTTIME);
	}
    
        @Override
	public Date getEndTime() {
	    return getFieldValueDate(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_ENDTIME);
	}
        
	/**
	 * Limits are stored as plain int fields with no unit conversion, so the VTO caps stay in hours
	 * while the other limits are in minutes.
	 */
	public int getMinMinutes() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MINMINUTES);
	}

	public int getMaxMinutes() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXMINUTES);
	}

	public int getMaxOTMinutesPerDay() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXOTMINSPERDAY);
	}

	public int getMaxOTMinutesPerWeek() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXOTMINSPERWEEK);
	}

	public int getMaxVTOHoursPerDay() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXVTOHOURSPERDAY);
	}

	public int getMaxVTOHoursPerWeek() {
		return getFieldValueInt(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXVTOHOURSPERWEEK);
	}

	public void setWorkResourceID(ID id) {
	    setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_WORKRESOURCEID, id);
	}
	
        @Override
	public void setStartTime(Date dt) {
	    setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_STARTTIME, dt);
	}
    
        @Override
	public void setEndTime(Date dt) {
	    setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_ENDTIME, dt);
	}
	
	public void setMinMinutes(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MINMINUTES, iValue);
	}

	public void setMaxMinutes(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXMINUTES, iValue);
	}

	public void setMaxOTMinutesPerDay(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXOTMINSPERDAY, iValue);
	}

	public void setMaxOTMinutesPerWeek(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXOTMINSPERWEEK, iValue);
	}

	public void setMaxVTOHoursPerDay(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXVTOHOURSPERDAY, iValue);
	}

	public void setMaxVTOHoursPerWeek(int iValue) {
		setFieldValue(WorkResourceMinMaxHourFieldInfo.WKRESMINMAXHOUR_MAXVTOHOURSPERWEEK, iValue);
	}
	
    @Override
	public TimePeriod cloneTimePeriod() {
		WorkResourceMinMaxHour item = new WorkResourceMinMaxHour();
		item.setWorkResourceID(getWorkResourceID());
		item.setStartTime(getStartTime());
		item.setEndTime(getEndTime());
		item.setMinMinutes(getMinMinutes());
		item.setMaxMinutes(getMaxMinutes());
		item.setMaxOTMinutesPerDay(getMaxOTMinutesPerDay());
		item.setMaxOTMinutesPerWeek(getMaxOTMinutesPerWeek());
		item.setMaxVTOHoursPerDay(getMaxVTOHoursPerDay());
		item.setMaxVTOHoursPerWeek(getMaxVTOHoursPerWeek());
		return item;
	}
	
	/**
	 * Returns a mutable single-entry list for empId starting at startDate, with all six limits set
	 * to 0. The end time is never set here.
	 */
	public static List<WorkResourceMinMaxHour> getDefaultWorkResourceMinMaxHourAssignmentList(ID empId, Date startDate) {
		WorkResourceMinMaxHour defaultMinMax = null;
	    List<WorkResourceMinMaxHour> hoursList = new ArrayList<WorkResourceMinMaxHour>();
		defaultMinMax = new WorkResourceMinMaxHour();
        defaultMinMax.setWorkResourceID(empId);
        defaultMinMax.setStartTime(startDate);
        defaultMinMax.setMinMinutes(0);
        defaultMinMax.setMaxMinutes(0);
        defaultMinMax.setMaxOTMinutesPerDay(0);
        defaultMinMax.setMaxOTMinutesPerWeek(0);
        defaultMinMax.setMaxVTOHoursPerDay(0);
        defaultMinMax.setMaxVTOHoursPerWeek(0);
        hoursList = new ArrayList<WorkResourceMinMaxHour>();
        hoursList.add(defaultMinMax);
        return hoursList;
	}
	
}
