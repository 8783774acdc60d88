package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * A row of QUEUEHISTORYLIST; two instances are equal when queue id, start time and end time match,
 * whatever their length and retries.
 */
public class QueueList extends ValueObjectBase {
    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new QueueListFieldInfo();
    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
     */
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * default constructor
     *  
     */
    public QueueList() {
    }

    /**
     * @param info
     */
    public QueueList(final FieldInfo info) {
        super(info);
    }
    
    /**
     * @return Returns the endTime.
     */
    public Date getEndTime() {
        return getFieldValueDate(QueueListFieldInfo.QUEUE_LIST_ENDTIME);
    }

    /**
     * @param endTime
     *            The endTime to set.
     */
    public void setEndTime(final Date endTime) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_ENDTIME, endTime);
    }

    /**
     * @return Returns the id.
     */
    public ID getId() {
        return getFieldValueID(QueueListFieldInfo.QUEUE_LIST_ID);
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(final ID id) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_ID, id);
    }

    /**
     * @return Returns the queueId.
     */
    public ID getQueueId() {
        return getFieldValueID(QueueListFieldInfo.QUEUE_LIST_QUEUE_SID);
    }

    /**
     * @param id
     *            The queueId to set.
     */
    public void setQeueuId(final ID id) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_QUEUE_SID, id);
    }
    
    /**
     * @return Returns the length.
     */
    public int getLength() {
        return getFieldValueInt(QueueListFieldInfo.QUEUE_LIST_LENGTH);
    }

    /**
     * @param length
     *            The length to set.
     */
    public void setLength(final int length) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_LENGTH, length);
    }

    /**
     * @return Returns the retries.
     */
    public int getRetries() {
        return getFieldValueInt(QueueListFieldInfo.QUEUE_LIST_RETRIES);
    }

    /**
     * @param retries
     *            The retries to set.
     */
    public void setRetries(final int retries) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_RETRIES, retries);
    }

    /**
     * @return Returns the startTime.
     */
    public Date getStartTime() {
        return getFieldValueDate(QueueListFieldInfo.QUEUE_LIST_STARTTIME);
    }

    /**
     * @param startTime
     *            The startTime to set.
     */
    public void setStartTime(final Date startTime) {
        setFieldValue(QueueListFieldInfo.QUEUE_LIST_STARTTIME, startTime);
    }
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object obj){
        if (!(obj instanceof QueueList)) return false;
        final QueueList ql = (QueueList) obj;
        // Throws NullPointerException if either object lacks a queue id, start time or end time.
        return (ql.getQueueId().equals(this.getQueueId()) && ql.getStartTime().equals(this.getStartTime())
                && ql.getEndTime().equals(this.getEndTime()));
    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // End time goes through toGMTString while start time uses plain Date.toString, so the hash
        // text mixes two formats; it stays consistent with equals because both come from the same
        // compared fields.
        final String hashCode = getQueueId().toString() + "|" + getEndTime().toGMTString() + "|"
                + getStartTime();
        return hashCode.hashCode();
    }
    /**
     * Adds the length and retries of the specified QueueList to this
     * QueueList.
     * 
     * @param ql
     *            the QueueList to add.
     */
    public void add(final QueueList ql) {
        // Sums into this object only; ql is not changed. Integer overflow wraps silently.
        setLength(ql.getLength()+getLength());
        setRetries(ql.getRetries()+getRetries());
    }
}
