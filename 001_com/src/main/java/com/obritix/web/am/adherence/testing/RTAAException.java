/*
 * Test-tool adherence exception that adds a change timestamp and lets the activity and approval
 * status be changed after construction by writing the base class's fields directly. It implements
 * AdherenceEvent so EventGenerator can handle it alongside other events: getActivityID maps to the
 * planned activity, and the timestamp, set in both constructors, orders changes for polling.
 */
package com.obritix.web.am.adherence.testing;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Adherence exception for the test tool that carries a modifiable timestamp,
 * activity and approval status.
 */
public class RTAAException extends com.obritix.ejb.bbm.rtaaservice.model.RTAAException
implements AdherenceEvent {

    private Date m_timestamp;

    public RTAAException(ID idEmployee, Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved, Date timestamp) {
        super(idEmployee, dateStart, dateEnd, idPlannedActivity, bIsApproved, false);
        setTimestamp(timestamp);
    }

    public RTAAException(Date dateStart, Date dateEnd, ID idPlannedActivity, boolean bIsApproved, Date timestamp) {
        super(dateStart, dateEnd, idPlannedActivity, bIsApproved);
        setTimestamp(timestamp);
    }

    public ID getActivityID() {
        return getPlannedActivityID();
    }

    public void setActivityID(ID activityID) {
        m_idPlannedActivity = activityID;
    }

    public Date getTimestamp() {
        return m_timestamp;
    }

    public void setTimestamp(Date timestamp) {
        m_timestamp = timestamp;
    }

    //================================== new Methods
    public void setApproved(boolean isApproved) {
        m_bIsApproved = isApproved;
    }

}
