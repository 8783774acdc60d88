/*
 * One start-time interval row of a SimpleSchedulePreference, stored in fields laid out by
 * SimpleStartTimePreferenceFieldInfo. processPreferenceDataBeforeUpdate fills weekday 1 to 7,
 * level 0 to 2 and the start and end offsets from one array slot, and
 * processPreferenceDataAfterLoad reads them back with the same clamping.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * A start time preference interval of a simple schedule preference.
 *
 */
public class SimpleStartTimePreference extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new SimpleStartTimePreferenceFieldInfo();

    @Override
    protected FieldInfo getFieldInfo () {
        return m_fieldInfo;
    }
    
    public short getWeekDay() {
        return getFieldValueShort(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_WEEKDAY);
    }
    
    public short getPreferenceLevel(){
        return getFieldValueShort(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_PREFERENCELEVEL);
    }
    
    /**
     * Minutes, matching the parent's arrays; processPreferenceDataBeforeUpdate never builds a row
     * whose start is -1.
     */
    public int getStartOffset() {
        return getFieldValueInt(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_STARTOFFSET);
    }

    public int getEndOffset(){
        return getFieldValueInt(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_ENDOFFSET);
    }

    public void setWeekDay(short sValue){
        setFieldValue(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_WEEKDAY, sValue);
    }
    
    public void setPreferenceLevel(short sValue){
        setFieldValue(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_PREFERENCELEVEL, sValue);
    }
    
    public void setStartOffset(int iValue){
        setFieldValue(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_STARTOFFSET, iValue);
    }

    public void setEndOffset(int iValue) {
        setFieldValue(SimpleStartTimePreferenceFieldInfo.SIMPLESTARTTIME_ENDOFFSET, iValue);
    }
}
