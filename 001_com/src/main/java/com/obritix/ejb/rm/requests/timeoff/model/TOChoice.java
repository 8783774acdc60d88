/*
 * Models one choice within a time-off request as a value object whose fields are read and written
 * by index through TOChoiceFieldInfo: the parent request ID, rank, user rank, start and end dates,
 * waitlist flag and reference schedule ID. Alongside those fields it keeps state only in memory: a
 * cached length with a flag saying whether it was set, a lazily created list of validation
 * results, and a cached first hours-per-day child that setHoursPerDay clears. Choices order
 * themselves by user rank.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class TOChoice extends ValueObjectNode implements Comparable, Validatable {

    /**
     * One field-info instance shared by every choice; getFieldInfo hands it to the base class,
     * which uses it to map the index constants to stored fields.
     */
    private static FieldInfo m_fieldInfo = new TOChoiceFieldInfo();
    /**
     * Bitmask built up by addDetailLevel.
     */
    private long m_detailLevel;
    private int m_periodFlag;
    /**
     * Holds the first hours-per-day child after a lookup; being transient it is not serialized and
     * comes back null, so the next getHoursPerDay call looks it up again.
     */
    private transient TOHoursPerDay m_TOHoursPerDayCache;
    private Collection<ValidationResult> m_validationResults;    

    //cached length of the choice
    private float m_length;
    
    //whether or not the length above was set.
    private boolean m_lengthSet;    

    private final float m_request_duration = 0.0F;
    
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    

    public ID getTimeOffRequestID() {
        return getFieldValueID(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID);
    }
    
    public int getRank() {
        return getFieldValueInt(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_RANK);
    }
    
    public int getGroupID() {
        return 0;
    }
    
    public Date getStartDate() {
        return getFieldValueDate(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_STARTTIME);
    }    
    

    public Date getEndDate() {
        return getFieldValueDate(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_ENDTIME);
    }

    /**
     * Returns 0.0 until setLength is called, so use isLengthSet to tell a stored zero from a
     * length never set.
     */
    public float getLength () {
    	return m_length;
    }
    
    /**
     * Once set, the flag stays true; nothing here resets it.
     */
    public void setLength(float len) {
    	this.m_length = len;
    	this.m_lengthSet = true;
    }
    
    public boolean isLengthSet () {
    	return this.m_lengthSet;
    }
    
    

    public void setTimeOffRequestID(ID pTimeOffRequestID) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID, pTimeOffRequestID);
    }
    
    public void setRank(int pSerialNumber) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_RANK, pSerialNumber);
    }
    
    public void setStartDate(Date pStartDate) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_STARTTIME, pStartDate);
    }
    
    public void setEndDate(Date pEndDate) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_ENDTIME, pEndDate);
    }

    @Override
    public Collection<ValidationResult> getValidationResults(boolean entireBranch) {
        // The list is created on first use, so callers never get null, and they receive the same
        // list that addValidationResult appends to.
        if (m_validationResults == null) {
            m_validationResults = new ArrayList<ValidationResult>();
        }
        return m_validationResults;
    }

    @Override
    public void addValidationResult(final ValidationResult pValidationResult) {
        // Goes through the getter so the list exists before the add.
        getValidationResults(true).add(pValidationResult);
    }

    @Override
    public void clearValidationResults(boolean entireBranch) {
        // When no list was ever created, nothing is allocated.
        if (m_validationResults != null) {
            m_validationResults.clear();
        }
    }
    

    @Override
    public ValidationCache getValidationCache () {
        throw new UnsupportedOperationException();
    }

    public Collection getValidationTimeRanges() {
        // One range spanning the start date to the end date.
        return Collections.singleton(new TimeRange(getStartDate(), getEndDate()));
    }
    
    public void setPeriodFlag(int periodFlag) {
        m_periodFlag = periodFlag;
    }

    public int getPeriodFlag() {
        return m_periodFlag;
    }

    /**
     * Sorts ascending by user rank; for user ranks 2 and 5 this returns -3, so the rank 2 choice
     * comes first. Passing anything other than a TOChoice throws ClassCastException.
     */
    public int compareTo(Object obj) {
        TOChoice item = (TOChoice)obj;
        return this.getUserRank() - item.getUserRank();
    }

    public int getUserRank() {
        return getFieldValueInt(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_USERRANK);
    }
    
    public void setUserRank(int pSerialNumber) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_USERRANK, pSerialNumber);
    }
    
    public boolean isWaitlist() {
        return getFieldValueBoolean(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_ISWAITLIST);
    }

    public void setIsWaitlist(boolean bValue) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_ISWAITLIST, bValue);
    }     
    
    public ID getReferenceScheduleID() {
        return getFieldValueID(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_REFERENCESPID);
    }

    public void setReferenceScheduleID(ID id) {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_REFERENCESPID, id);
    }

    public TOHoursPerDay getHoursPerDay () {
        // Only the first child of the hours-per-day type is used; when there are none, the cache
        // stays null and the lookup repeats on every call.
        if (this.m_TOHoursPerDayCache == null) {
            Collection toHoursPerDayCol = getChildObjects(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE);
            if (toHoursPerDayCol != null && !toHoursPerDayCol.isEmpty()) {
                this.m_TOHoursPerDayCache = (TOHoursPerDay)toHoursPerDayCol.iterator().next();
            }

        }
        return this.m_TOHoursPerDayCache;
    }
    
    public void setHoursPerDay (TOHoursPerDay HoursPerDay) {
        // Existing hours-per-day children are removed first, so this setter leaves at most one,
        // and passing null just removes them.
        deleteAllChildren(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE);
        if (HoursPerDay != null) {
            createChildObject(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE, HoursPerDay);
        }
        // Clearing the cache makes the next getHoursPerDay read the new child from the children
        // list.
        this.m_TOHoursPerDayCache = null;
    }

    public void addDetailLevel(long detailLevel) {
        // Bits are ORed in, so calls accumulate and never clear a bit already set.
        m_detailLevel |= detailLevel;
    }            
 
}
