/*
 * Immutable result record naming a request, one of its choices, a segment start time and whether
 * that segment passed validation. Equality compares all four values, with the start compared in
 * milliseconds, so equal content gives equal objects.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import java.util.Date;

public class TimeOffRequestChoiceSegment
{
    final int toRequestID;
    final int toChoiceID;
    final Date segmentStart;
    final boolean passValidation;

    public TimeOffRequestChoiceSegment(int toRequestID, int toChoiceID, Date startTime, boolean passValidation)
    {
        super();
        this.toRequestID = toRequestID;
        this.toChoiceID = toChoiceID;
        this.segmentStart = startTime;
        this.passValidation = passValidation;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof TimeOffRequestChoiceSegment))
            return false;

        TimeOffRequestChoiceSegment other = (TimeOffRequestChoiceSegment) obj;
        // segmentStart must be non-null on both sides, or the getTime calls throw
        // NullPointerException.
        boolean res = other.toRequestID == this.toRequestID && other.toChoiceID == this.toChoiceID && other.segmentStart.getTime() == this.segmentStart.getTime()
                && other.passValidation == this.passValidation;

        return res;
    }

    @Override
    public int hashCode()
    {
        // passValidation is left out of the hash. That keeps it consistent with equals, since
        // equal objects also share the three hashed values. Date.hashCode derives from the same
        // millisecond value that equals compares.
        int result = 17;
        result = 31 * result + toRequestID;
        result = 31 * result + toChoiceID;
        result = 31 * result + segmentStart.hashCode();
        return result;
    }

    /**
     * @return the requestID
     */
    public int getRequestID()
    {
        return toRequestID;
    }

    /**
     * @return the choiceID
     */
    public int getChoiceID()
    {
        return toChoiceID;
    }

    public Date getStart()
    {
        return segmentStart;
    }
    
    public boolean isPassValidation()
    {
        return passValidation;
    }
}
