/*
 * Holds one employee's schedule preference for a time period as an indexed field record, plus two
 * 21-slot arrays of start-time intervals kept outside those fields. Day-off preferences live in
 * seven consecutive day fields that each store a rank, which getDayOffPreference and
 * setDayOffPreference convert to and from an ordered list of day numbers.
 * processPreferenceDataAfterLoad fills the arrays from SimpleStartTimePreference children and
 * processPreferenceDataBeforeUpdate turns them back into new children, so the first belongs after
 * loading and the second before saving.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivityNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * This is a simple class extending TimePeriod for simple preference
 *
 */
public class SimpleSchedulePreference extends ValueObjectEffectivityNode {
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new SimpleSchedulePreferenceFieldInfo();

    @Override
    protected FieldInfo getFieldInfo () {
        return m_fieldInfo;
    }
    // offset is in terms in minutes.

    public static short PREFERRED_START_NON = 0;
    public static short PREFERRED_START_EARLY = 1;
    public static short PREFERRED_START_LATE = 2;
    public static short PREFER_DAYOFF_OVER_STARTTIME = 0;
    public static short PREFER_STARTTIME_OVER_DAYOFF = 1;
    public static short PREFER_DAYOFF_EQUAL_STARTTIME = 2;
    //In terms of preference interval, it may have 3 levels (index 0 to 2) for each of the 7 weekdays.
    public static int PREFERENCE_INTERVAL_COUNT = 21;
    /**
     * Slot for day d (1 to 7) and level l (0 to 2) is d-1 + l*7, so level 1 fills slots 7 to 13;
     * -1 marks an empty slot.
     */
    private int[] m_startOffset = new int[PREFERENCE_INTERVAL_COUNT]; //in minutes
    private int[] m_endOffset = new int[PREFERENCE_INTERVAL_COUNT]; //in minutes

    /**
     * Starts with every slot empty and each day field at 100, a rank getDayOffPreference ignores,
     * so a new object has no intervals and no day-off order.
     */
    public SimpleSchedulePreference() {
        //initialize the offset array.
        for (int i = 0; i < PREFERENCE_INTERVAL_COUNT; i++) {
           m_startOffset[i] = m_endOffset[i] = -1;
        }
        for(int i = 1; i <= 7; i++){
        	setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_SUNPREF + i -1, (short)100);
        }
        setType(false);
    }

    //Getters and setters
    public ID getEmployeeID() {
        return getFieldValueID(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_EMPLOYEEID);
    }

    @Override
    public Date getStartTime() {
        return getFieldValueDate(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_STARTTIME);
    }

    @Override
    public Date getEndTime() {
        return getFieldValueDate(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_ENDTIME);
    }

    public void setEmployeeID(ID id) {
        setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_EMPLOYEEID, id);
    }
    @Override
    public void setStartTime(Date dt) {
        setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_STARTTIME, dt);
    }

    @Override
    public void setEndTime(Date dt) {
        setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_ENDTIME, dt);
    }
    private void setType(boolean bValue) {
    	setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_ISADVANCEDPREFERENCE, bValue);
    }
    public boolean isOverridden(){
    	return getFieldValueBoolean(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_ISOVERRIDDEN);
    }
    public boolean getPerferOvertime(){
    	return getFieldValueBoolean(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFEROVERTIME);
    }
    public void setPreferOvertime(boolean bValue){
    	setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFEROVERTIME, bValue);
    }
    public void setOverridden(boolean bValue){
    	setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_ISOVERRIDDEN, bValue);
    }
    public short getPreferredStart() {
        return getFieldValueShort(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFERREDSTART);
    }
    public void setPreferredStart(short sValue) {
        setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFERREDSTART, sValue);
    }
    public short getPreferDayOff() {
        return getFieldValueShort(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFERDAYOFF);
    }

    public void setPreferDayOff(short sValue) {
        setFieldValue(SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_PREFERDAYOFF, sValue);
    }

    /**
     * Returns the live array, so writes into it change this object directly.
     */
    public int[] getStartOffset() {
        return m_startOffset;
    }

    /**
     * Copies 21 entries into the existing array; a shorter or null argument throws and copies
     * nothing.
     */
    public void setStartOffset(int[] arrValue) {
        System.arraycopy(arrValue, 0, this.m_startOffset, 0, PREFERENCE_INTERVAL_COUNT);
    }

    public int[] getEndOffset() {
        return m_endOffset;
    }

    public void setEndOffset(int[] arrValue) {
        System.arraycopy(arrValue, 0, this.m_endOffset, 0, PREFERENCE_INTERVAL_COUNT);
    }
    /**
     * Out-of-range arguments are clamped, not rejected: day 9, level -1 reads slot 6.
     */
    public int getStartTimePreferenceStart(int iDay, int iLevel){
    	if (iDay < 1)
            iDay = 1;
        if (iDay > 7)
            iDay = 7;
        if (iLevel < 0)
            iLevel = 0;
        if (iLevel > 2)
            iLevel = 2;
        return m_startOffset[iDay-1 + iLevel * 7];
    }
    public int getStartTimePreferenceEnd(int iDay, int iLevel){
    	if (iDay < 1)
            iDay = 1;
        if (iDay > 7)
            iDay = 7;
        if (iLevel < 0)
            iLevel = 0;
        if (iLevel > 2)
            iLevel = 2;
        return m_endOffset[iDay-1 + iLevel * 7];
    }
    /**
     * Uses the same clamping and slot as the getters: day 3, level 2 writes slot 2 + 14 = 16 in
     * both arrays.
     */
    public void setStartTimePreference(int iDay, int iLevel, int iStart, int iEnd){
        if (iDay < 1)
            iDay = 1;
        if (iDay > 7)
            iDay = 7;
        if (iLevel < 0)
            iLevel = 0;
        if (iLevel > 2)
            iLevel = 2;
        m_startOffset[iDay-1 + iLevel * 7] = iStart;
        m_endOffset[iDay-1 + iLevel * 7] = iEnd;
    }

    /**
     * Inverts the day rank fields: a day whose field holds rank 1 to 7 goes to position rank-1,
     * other values are skipped and gaps closed. Sunday at 2 and Tuesday at 1 give [3, 1]; if two
     * days share a rank, the later day wins.
     */
    public Collection getDayOffPreference(){
    	Object[] arr = new Object[7];
    	int iBaseField = SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_SUNPREF - 1;
    	for(int i = 1; i <= 7; i++){
    		
    		int iField = iBaseField + i;
    		int iValue = getFieldValueShort(iField);
    		if(iValue >= 1 && iValue <= 7){
    			arr[iValue-1] = NumberFactory.newInteger(i);
    		}
    		
    	}
    	ArrayList arrResult = new ArrayList(7);
    	for(int i = 0; i < 7; i++){
    		if(arr[i] != null){
    			arrResult.add(arr[i]);
    		}
    	}   		
    	return arrResult;
    }
    /**
     * Resets all day fields to 100, then ranks each listed day by its 1-based position, so [3, 1]
     * sets Tuesday to 1 and Sunday to 2. Null or empty input leaves every day unranked; days are
     * clamped to 1 to 7, a repeated day keeps its last rank, and a non-Integer element throws on
     * the cast.
     */
    public void setDayOffPreference(Collection colPreferences){
    	int iBaseField = SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_SUNPREF - 1;
    	for(int i = 1; i <= 7; i++){
    		int iField = iBaseField + i;
    		setFieldValue(iField, (short)100); //invalid
    	}
    	if(colPreferences == null || colPreferences.isEmpty()) return;
    	Iterator it = colPreferences.iterator();
    	int iPref = 0;
    	while(it.hasNext()){
    		iPref++;
    		int iDay = ((Integer)it.next()).intValue();
    		if(iDay < 1) iDay = 1;
    		if(iDay > 7) iDay = 7;
    		setFieldValue(iBaseField + iDay, (short)iPref);
    	}
    }
    /**
     * Set state for start time preferences after the value object
     * is loaded from db. 
     */
    public void processPreferenceDataAfterLoad(){
        // Routes each row through setStartTimePreference, so stray weekday or level values are
        // clamped; slots with no row keep their current values.
        Collection col = getChildObjects(SimpleSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);
        if(col == null || col.isEmpty()) return;
        Iterator it = col.iterator();
        while(it.hasNext()){
            SimpleStartTimePreference item = (SimpleStartTimePreference)it.next();
            setStartTimePreference(item.getWeekDay(), item.getPreferenceLevel(), item.getStartOffset(), item.getEndOffset());
        }
        clearChildObjectMap(SimpleSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);
    }
    /**
     * Add start time preferences to child collections before update.
     */
    public void processPreferenceDataBeforeUpdate(){
    	// Empties the created-child list for intervals, then creates one child per slot whose
    	// start is not -1; an end of -1 alone does not skip a slot.
    	super.clearCreatedChildObjectMap(SimpleSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF);
    	for(int i = 0; i < PREFERENCE_INTERVAL_COUNT; i++){
    		if(m_startOffset[i] == -1) continue; //skip invalid start time
    		SimpleStartTimePreference item = new SimpleStartTimePreference();
    		// Inverse of d-1 + l*7: slot 16 gives weekday 16 % 7 + 1 = 3 and level 16 / 7 = 2.
    		item.setWeekDay((short)(i % 7 + 1));
    		item.setPreferenceLevel((short)(i / 7));
    		item.setStartOffset(this.m_startOffset[i]);
    		item.setEndOffset(this.m_endOffset[i]);
    		createChildObject(SimpleSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF, item);
    	}
    	// Only an object that already has an ID makes this call, passing its own ID for the
    	// interval child list.
    	if(getID() != null)
    		deleteChildObject(SimpleSchedulePreferenceFieldInfo.CHILD_STARTTIME_PREF, getID());
    }
    @Override
    public TimePeriod cloneTimePeriod() {
        SimpleSchedulePreference item = new SimpleSchedulePreference();
        item.setEmployeeID(getEmployeeID());
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        item.setPreferDayOff(getPreferDayOff());
        item.setPreferredStart(getPreferredStart());
        item.setPreferOvertime(getPerferOvertime());
        int iBaseField = SimpleSchedulePreferenceFieldInfo.SIMPLESCHEDPREF_SUNPREF - 1;
    	for(int i = 1; i <= 7; i++){
    		int iField = iBaseField + i;
    		item.setFieldValue(iField, getFieldValueShort(iField));
    	}
        item.setStartOffset(getStartOffset());
        item.setEndOffset(getEndOffset());
        return item;
	}
}
