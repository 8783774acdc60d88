package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Date;

/**
 * A TraceChunk holds the trace values of one queue, starting at a start date
 * that is snapped by TraceUtil.
 * 
 * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
 * @see com.obritix.ejb.bbm.timeseries.model.Trace
 */
public class TraceChunk extends Trace implements Comparable<TraceChunk>, Externalizable
{
    private static final long serialVersionUID = 1L;

    /**
     * Indexed by trace type, from 0 to Trace.MAX_TYPE - 1.
     */
    private float[] m_TraceValue = new float[Trace.MAX_TYPE];
    private Date m_LastModifiedAt  = new Date();

    /*
     * Constructors
     */
    public TraceChunk()
    {
        super();
        this.initTrace();
    }

    public TraceChunk(ID queueID, Date startDate)
    {
        super();
        this.m_QueueID = queueID;
        // The start date is snapped so that chunks created from different instants of the same
        // snapped period share a start date, and so compare equal and hash alike.
        this.m_StartDate = TraceUtil.snapDate(startDate);
        this.initTrace();
    }

    /**
     * get the active types in this TraceChunk.
     * the types indicate which Traces have been activated, or refreshed for that matter.
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @return the types of Traces, or null if none is active
     */
    public short[] getTraceTypes()
    {
        // count active Traces
        short size = 0;
        // The first pass only sizes the result array, so the second pass below must apply the same
        // marker test or the arrays will not line up.
        for (short i=0;i<Trace.MAX_TYPE;i++)
            if (m_TraceValue[i] != -2.1474836E09F)
                size++;

        // anything active?
        if (size == 0)
            return null;

        // fill the type array
        short[] types = new short[size];
        short j = 0;
        for (short i=0;i<Trace.MAX_TYPE;i++)
            if (m_TraceValue[i] != -2.1474836E09F)
            {
                // Types are stored in ascending order because i counts upward.
                types[j] = i;
                j++;
            }
        return types;
    }

    /**
     * get the value of a Trace identified by the parameter 'type'
     * if this type is not in the range of registered traces the 'unset' marker value
     * (-2.1474836E09F) is returned.
     *
     * @param type
     * @return value of the requested type
     */
    public float getTraceValue(short type)
    {
        if (type >= 0 && type < Trace.MAX_TYPE)
            return m_TraceValue[type];
        return -2.1474836E09F;
    }

    /**
     * get all TraceValues stored in this TraceChunk.
     * the internal array is returned, so changes to it affect this TraceChunk.
     *
     * @return trace values
     */
    public float[] getTraceValues()
    {
        // Writes through this array bypass setTraceValue and do not update the last-modified date.
        return m_TraceValue;
    }

    /**
     * get the trace values of all traces identified by the 'types' parameter
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @param types
     * @return the requested trace values
     */
    public float[] getTraceValues(short[] types)
    {
        float[] values = new float[types.length];
        for (int i=0;i<types.length;i++)
            values[i] = m_TraceValue[types[i]];
        return values;
    }

    /**
     * set the Trace value of one of the Traces identified by the parameter 'type'
     * if this type is not in the range of registered traces, it is ignored!
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @param type the type of the Trace
     * @param value the new value
     */
    public void setTraceValue(short type, float value)
    {
        if (type >= 0 && type < Trace.MAX_TYPE)
            m_TraceValue[type] = value;
        // The timestamp is refreshed even when the type is out of range and the value is ignored.
        m_LastModifiedAt = new Date();
    }

    /**
     * set all Traces identified by the 'types' parameter, to their new values provided by the parameter 'values'
     * if 'types' and 'values' differ in size, only the pairs up to the shorter length are applied.
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @param types the types of the Traces
     * @param values the new values
     */
    public void setTraceValues(short[] types, float[] values)
    {
        // Stops at the shorter of the two arrays. For example, 3 types with 2 values sets only the
        // first two types.
        for (int i=0;i<types.length && i!=values.length;i++)
            setTraceValue(types[i], values[i]);
    }

    /**
     * set all Traces identified by the 'types' parameter, to their new values provided by the parameter 'values'
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @param types the types of the Traces
     * @param values the new values
     */
    public void setTraceValues(short[] types, int[] values)
    {
        for (int i=0;i<types.length && i!=values.length;i++)
            setTraceValue(types[i], values[i]);
    }

    /**
     * set all Traces identified by the 'types' parameter, to their new values provided by the parameter 'values'
     *
     * @see com.obritix.ejb.bbm.timeseries.util.TraceUtil
     *
     * @param types the types of the Traces
     * @param values the new values
     */
    public void setTraceValues(short[] types, double[] values)
    {
        for (int i=0;i<types.length && i!=values.length;i++)
            setTraceValue(types[i], (float)values[i]);
    }

    /**
     * get the most recent date this Trace was modified
     *
     * @return last modified timestamp
     */
    public Date getLastModifedDate()
    {
        return m_LastModifiedAt;
    }

    /**
     * set the most recent date this Trace was modified
     *
     * @param date the date
     */
    public void setLastModifiedDate(Date date)
    {
        m_LastModifiedAt = date;
    }

    /**
     * TraceChunk Strings are generated from within the Chunk itself
     *
     * @return printable String
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append("TraceChunk");
        if (getQueueID() != null)
            sb.append("\t").append("Queue ID: "+getQueueID());
        if (getStartDate() != null)
            sb.append("\t").append("Started at: "+getStartDate());
        sb.append("\n");
        for (int i=0;i<m_TraceValue.length;i++)
            sb.append("\t").append(getTraceName((short)i)).append(" has ").append(m_TraceValue[i]);
        if (m_LastModifiedAt != null)
            sb.append(", last modified at: ").append(m_LastModifiedAt);
        sb.append("\n");
        return sb.toString();
    }

    /**
     * overriding hashcode is required since class implements 'equals'
     *
     * @return hashcode of this object
     */
    public int hashCode()
    {
        int result = 17;
        // Only the fields used by equals contribute here, so equal chunks always hash alike.
        result = 31 * result + (getQueueID() == null ? 0 : getQueueID().hashCode());
        result = 31 * result + (getStartDate() == null ? 0 : getStartDate().hashCode());
        return result;
    }

    /**
     * @param obj the object
     * @return boolean indicating whether the requested object equals this
     */
    public boolean equals(Object obj)
    {
        // 1st equality check
        if (obj instanceof TraceChunk)
        {
            TraceChunk tc = (TraceChunk)obj;
            ID qID = getQueueID();
            ID tcQID = tc.getQueueID();
            // 2nd equality check
            if (qID == null || tcQID == null)
                return false;
            if (qID.equals(tcQID))
            {
                // 3rd equality check
                Date date1 = getStartDate();
                Date date2 = tc.getStartDate();
                if (date1 == null || date2 == null)
                    return false;
                if (date1.equals(date2))
                    return true;
            }
        }
        return false;
    }

    /**
     * compare two TraceChunks based on their StartDate property
     *
     * @param tc the TraceChunk to compare with
     * @return integer constant
     */
    public int compareTo(TraceChunk tc)
    {
        Date date1 = getStartDate();
        Date date2 = tc.getStartDate();
        // If either start date is null, this chunk always compares as greater, whichever side is
        // null.
        if (date1 == null || date2 == null)
            return 1;
        // Only the sign of the result carries meaning. Earlier chunks return Integer.MIN_VALUE,
        // not -1, so callers must not negate or subtract results.
        if (date1.before(date2))
            return Integer.MIN_VALUE;
        else if (date1.after(date2))
            return 1;
        else //equals
            return 0;
    }

    /**
     * initialize this TraceChunk with the 'unset' marker value
     * @see com.obritix.ejb.bbm.timeseries.model.Trace
     */
    private void initTrace()
    {
        // -2.1474836E09F is the 'unset' marker. Every type begins unset, and getTraceTypes reports
        // only the types whose value differs from it.
        Arrays.fill(m_TraceValue, -2.1474836E09F);
    }

    /** ----------------------------------------------------------------------------------------- **/
    /** ------------------------------- EXTERNALIZABLE INTERFACE -------------------------------- **/
    /** ----------------------------------------------------------------------------------------- **/

    /**
     * @see java.io.Externalizable
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        m_QueueID = (ID)in.readObject();
        m_StartDate = (Date)in.readObject();
        m_LastModifiedAt = (Date)in.readObject();
        // Fields are read in the exact order writeExternal writes them. Changing either method
        // alone breaks reading existing streams. The array is replaced by the one read, so its
        // length is whatever was written, not necessarily Trace.MAX_TYPE.
        m_TraceValue = (float[])in.readObject();
    }

    /**
     * @see java.io.Externalizable
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Keep this order in step with readExternal.
        out.writeObject(m_QueueID);
        out.writeObject(m_StartDate);
        out.writeObject(m_LastModifiedAt);
        out.writeObject(m_TraceValue);
    }
}
