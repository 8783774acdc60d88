/*
 * Carries one time event between tiers: the activity and its category (each as an ID plus a name),
 * a display color, status, notes, duration, start time, punch time code and event type. Values
 * arrive either from Activity and ActivityCategory objects, through the constructors or
 * setActivity and setActivityCategory, or one by one through the setters. The class controls its
 * own serialized form: writeExternal and readExternal must handle the same fields in the same
 * order with the same read and write calls, or stored or transmitted events will no longer read
 * back.
 */
package com.obritix.ejb.am.mytime.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class MyTimeEvent implements Externalizable {

    private ID m_activityId = null;
    private String m_activityName = null;
    private ID m_activityCategoryId = null;
    private String m_activityCategoryName = null;

    private String m_activityColor = null;

    private String m_status;
    private String m_notes;
    private int m_duration;
    private Date m_startTime;
    private int m_punchTimeCode;
    private int m_eventType;

    /**
     * Copies only the ID and name out of the activity and keeps no reference to it, so later
     * changes to the Activity are not seen here; a null argument throws NullPointerException.
     */
    public void setActivity(Activity activity) {
        this.m_activityId = activity.getID();
        this.m_activityName = activity.getName();
    }

    public String getActivityColor() {
        return m_activityColor;
    }

    public void setActivityColor(String activityColor) {
        m_activityColor = activityColor;
    }

    /**
     * Like setActivity, this copies the category's ID and name and does not keep the object; null
     * throws NullPointerException.
     */
    public void setActivityCategory(ActivityCategory activityCategory) {
        this.m_activityCategoryId = activityCategory.getID();
        this.m_activityCategoryName = activityCategory.getName();
    }

    public ID getActivityId() {
        return m_activityId;
    }

    public void setActivityId(ID activityId) {
        m_activityId = activityId;
    }

    public ID getActivityCategoryId() {
        return m_activityCategoryId;
    }

    public void setActivityCategoryId(ID activityCategoryId) {
        m_activityCategoryId = activityCategoryId;
    }

    public String getActivityName() {
        return m_activityName;
    }

    public void setActivityName(String activityName) {
        m_activityName = activityName;
    }

    public String getActivityCategoryName() {
        return m_activityCategoryName;
    }

    public void setActivityCategoryName(String activityCategoryName) {
        m_activityCategoryName = activityCategoryName;
    }

    public String getNotes() {
        return m_notes;
    }

    public void setNotes(String notes) {
        m_notes = notes;
    }

    public String getStatus() {
        return m_status;
    }

    public void setStatus(String status) {
        m_status = status;
    }

    /**
     * The stored duration is an int, widened to long here, while setDuration accepts only an int,
     * so values never go beyond the int range.
     */
    public long getDuration() {
        return m_duration;
    }

    public void setDuration(int duration) {
        m_duration = duration;
    }

    public Date getStartTime() {
        return m_startTime;
    }

    public void setStartTime(Date startTime) {
        m_startTime = startTime;
    }

    /**
     * Returns the value of the punchTimeCode currently in use.
     *
     * @return value of punchTimeCode
     */
    public int getPunchTimeCode() {
        return m_punchTimeCode;
    }

    /**
     * Sets the value of the punchTimeCode currently in use to the specified value.
     *
     * @param punchTimeCode The punchTimeCode to set for this object.
     */
    public void setPunchTimeCode(int punchTimeCode) {
        m_punchTimeCode = punchTimeCode;
    }

    public int getEventType() {
        return m_eventType;
    }

    public void setEventType(int eventType) {
        this.m_eventType = eventType;
    }

    /**
     * A public no-argument constructor is required by Externalizable, because deserialization
     * creates the object this way before calling readExternal.
     */
    public MyTimeEvent()
    {

    }

    /**
     * Fills both the activity and category fields; every other field keeps its default (null, or 0
     * for the int fields) until set.
     */
    public MyTimeEvent(Activity activity, ActivityCategory activityCategory) {
        this.setActivity(activity);
        this.setActivityCategory(activityCategory);
    }

    public MyTimeEvent(Activity activity) {
        this.setActivity(activity);
    }

    public MyTimeEvent(ActivityCategory activityCategory) {
        this.setActivityCategory(activityCategory);
    }

    public String toString()
    {
        // Starts with room for 256 characters; the StringBuffer grows on its own when the text is
        // longer.
        StringBuffer buffer = new StringBuffer(256);

        buffer.append("\n\nMyTimeEvent.m_activityId: " + m_activityId);
        buffer.append("\nMyTimeEvent.m_activityName: " + m_activityName);
        buffer.append("\nMyTimeEvent.m_activityCategoryId: " + m_activityCategoryId);
        buffer.append("\nMyTimeEvent.m_activityCategoryName: " + this.m_activityCategoryName);
        buffer.append("\nMyTimeEvent.m_activityColor: " + this.m_activityColor);
        buffer.append("\nMyTimeEvent.m_status: " + m_status);
        buffer.append("\nMyTimeEvent.m_notes: " + m_notes);
        buffer.append("\nMyTimeEvent.m_duration: " + m_duration);
        buffer.append("\nMyTimeEvent.m_startTime: " + m_startTime);
        buffer.append("\nMyTimeEvent.m_punchTimeCode: " + m_punchTimeCode);

        return buffer.toString();
    }

    /**
     * Reads the fields back in exactly the order writeExternal wrote them: readObject for object
     * fields and readInt for m_duration, m_punchTimeCode and m_eventType. Reordering, adding or
     * removing a field on one side only shifts every later value, which gives a ClassCastException
     * or wrong numbers.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        m_activityId = (ID) in.readObject();
        m_activityName = (String) in.readObject();
        m_activityCategoryId = (ID) in.readObject();
        m_activityCategoryName = (String) in.readObject();
        m_activityColor = (String) in.readObject();
        m_status = (String) in.readObject();
        m_notes = (String) in.readObject();
        m_duration = in.readInt();
        m_startTime = (Date) in.readObject();
        m_punchTimeCode = in.readInt();
        m_eventType = in.readInt();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Null fields are written as null references and come back as null from readObject, so an
        // event with no category or notes still round-trips.
        out.writeObject( m_activityId );
        out.writeObject( m_activityName );
        out.writeObject( m_activityCategoryId );
        out.writeObject( m_activityCategoryName );
        out.writeObject( m_activityColor );
        out.writeObject( m_status );
        out.writeObject( m_notes );
        out.writeInt( m_duration );
        out.writeObject( m_startTime );
        out.writeInt( m_punchTimeCode );
        out.writeInt( m_eventType );
    }
}
