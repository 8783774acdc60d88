/*
 * Represents one ranked choice within a time-off request, stored as a value-object node. Its
 * persisted fields (request ID, rank, user rank, start, end, waitlist, approved, reference
 * schedule) are read and written by index through TOChoiceFieldInfo. Length, period flag, detail
 * level, the unpublished-gap flag and validation results are kept in plain fields outside that
 * field table. For validation the class keeps its own result list and offers its start-to-end span
 * as the single time range to check. Its hours-per-day data is a child node, read through a
 * transient cache that setHoursPerDay clears.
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
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TOChoice extends ValueObjectNode implements Validatable
{
    /**
     * Orders choices by user rank through RmUtil.integerCompare; the system rank from getRank
     * plays no part.
     */
    public static final Comparator<TOChoice> USER_RANK_COMPARATOR = new Comparator<TOChoice>() {

        public int compare(TOChoice o1, TOChoice o2)
        {
            return RmUtil.integerCompare(o1.getUserRank(),  o2.getUserRank());
        }
    };
     
    /**
     * A single static instance shared by every choice and handed out by getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new TOChoiceFieldInfo();

    private int m_periodFlag = 0; //which period parts this choice belongs to when requests cross period boundaries
                                  // legend: 1 = belongs to the day set, 0 = does not belong
    
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    public ID getTimeOffRequestID()
    {
        return getFieldValueID(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID);
    }

    public int getRank()
    {
        return getFieldValueInt(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_RANK);
    }
    
    /**
     * Choices carry no group and always report 0.
     */
    public int getGroupID()
    {
        return 0;
    }

    public Date getStartDate()
    {
        return getFieldValueDate(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_STARTTIME);
    }

    public Date getEndDate()
    {
        return getFieldValueDate(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_ENDTIME);
    }
        
    /**
     * Returns the length of the TO choice as set through {@link #setLength(float)}.
     */
    public float getLength()
    {
        return m_length;
    }

    public boolean isZeroLength()
    {
        // Multiplies the length by 60 and truncates toward zero, so any length whose product has
        // magnitude under 1 counts as zero. Example: 0.01 gives 0.6, which truncates to 0 (true);
        // 0.02 gives 1.2, which truncates to 1 (false).
        return 0 == (int)( m_length * 60f );
    }
    
    /**
     * Setting 0 still marks the length as set, so an explicit zero can be told apart from a length
     * never assigned.
     */
    public void setLength( float len )
    {
        m_length = len;
        m_lengthSet = true;     //we can distinguish between whether the TO length was set or not
    }
        
    public boolean isLengthSet()
    {
        return m_lengthSet;
    }
    
    public void setTimeOffRequestID(ID pTimeOffRequestID)
    {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID, pTimeOffRequestID);
    }

    public void setRank(int pSerialNumber)
    {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_RANK, pSerialNumber);
    }

    public void setStartDate(Date pStartDate)
    {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_STARTTIME, pStartDate);
    }

    public void setEndDate(Date pEndDate)
    {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_D_ENDTIME, pEndDate);
    }    
    
    private Collection<ValidationResult> m_validationResults = null;

    public Collection<ValidationResult> getValidationResults(boolean entireBranch)
    {
        // entireBranch is ignored. The list is created on first use, so callers never receive null
        // and always get the live list that addValidationResult appends to.
        if( m_validationResults == null )
            m_validationResults = new ArrayList<ValidationResult>();
        return m_validationResults;
    }

    public void addValidationResult(ValidationResult pValidationResult)
    {
        getValidationResults(true).add(pValidationResult);
    }

    public void clearValidationResults(boolean entireBranch)
    {
        // Empties the existing list but keeps the instance; does nothing if the list was never
        // created.
        if(m_validationResults!=null)
            m_validationResults.clear();
    }

    public ValidationCache getValidationCache()
    {
        // Choices keep no validation cache, so any call fails.
        throw new UnsupportedOperationException();
    }

    public Collection getValidationTimeRanges()
    {
        // Offers exactly one range, from getStartDate to getEndDate.
        return Collections.singleton(new TimeRange(getStartDate(), getEndDate()));
    }

    public void setPeriodFlag(int periodFlag)
    {
        m_periodFlag = periodFlag;
    }

    public int getPeriodFlag()
    {
        return m_periodFlag;
    }

    public int getUserRank()
    {
        return getFieldValueInt( TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_USERRANK );
    }

    public void setUserRank( int pSerialNumber )
    {
        setFieldValue( TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_N_USERRANK, pSerialNumber );
    }

   /**
    * @return true if this choice is on the waitlist.
    */
    public boolean isWaitlist()
    {
        return getFieldValueBoolean(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_ISWAITLIST);
    }

    public void setIsWaitlist(boolean bValue)
    {
       setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_ISWAITLIST, bValue);
    }
    
    /**
     * @return true if approved, false otherwise.
     */
    public boolean isApproved()
    {
        return getFieldValueBoolean(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_APPROVED);
    }

    public void setIsApproved(boolean bValue)
    {
       setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_B_APPROVED, bValue);
    }
    
    public ID getReferenceScheduleID()
    {
        return getFieldValueID(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_REFERENCESPID);
    }

    public void setReferenceScheduleID(ID id)
    {
        setFieldValue(TOChoiceFieldInfo.TIMEOFFREQUESTCHOICE_I_REFERENCESPID, id);
    }

    public TOHoursPerDay getHoursPerDay()
    {
        // Takes only the first child of the hours-per-day type and caches it. If there is none, it
        // returns null and leaves the cache empty, so the next call looks again.
        if(m_TOHoursPerDayCache == null) {
            Collection toHoursPerDayCol = getChildObjects(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE);
            if(toHoursPerDayCol!=null && !toHoursPerDayCol.isEmpty()) {
                m_TOHoursPerDayCache = (TOHoursPerDay)toHoursPerDayCol.iterator().next();
            }
        }
        return m_TOHoursPerDayCache;
    }

    public void setHoursPerDay(TOHoursPerDay HoursPerDay)
    {
        // Replaces rather than adds: every existing hours-per-day child is removed first, then the
        // new one is attached unless it is null. The cache is dropped so the next get reads the
        // new child.
        deleteAllChildren(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE);
        if(HoursPerDay != null)
            createChildObject(TOChoiceFieldInfo.TOHOURSPERDAY_CHILD_TYPE, HoursPerDay);
        m_TOHoursPerDayCache = null;
    }

    public void addDetailLevel(long detailLevel) {
        // Bitwise OR, so flags only accumulate and cannot be cleared here. For example, adding 1
        // and then 4 leaves 5.
        m_detailLevel |= detailLevel;
    }

    public boolean getIsInUnpublishedGap() {
        return isInUnpublishedGap;
    }

    public void setInUnpublishedGap(boolean aIsInUnpublishedGap) {
        isInUnpublishedGap = aIsInUnpublishedGap;
    }

    /**
     * Accumulated detail level flags.
     */
    private long m_detailLevel = 0L;
    
    /**
     * Transient, so it is not serialized; after deserialization getHoursPerDay rebuilds it from
     * the child nodes.
     */
    private transient TOHoursPerDay m_TOHoursPerDayCache;

    /**
     * Whether this choice lies in a gap beyond the published hours.
     */
    private boolean isInUnpublishedGap = false;
    private float m_length = 0f;
    private final float m_request_duration = 0f;
    /**
     * False until setLength is first called.
     */
    private boolean m_lengthSet;
}
