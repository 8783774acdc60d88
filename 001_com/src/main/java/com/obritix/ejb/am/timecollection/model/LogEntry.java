/*
 * Holds one logged activity: its type name, activity name, start timestamp, remark and duration.
 * It writes these fields to Externalizable streams by hand in a fixed order.
 */
package com.obritix.ejb.am.timecollection.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

public class LogEntry implements Externalizable {
	static final long serialVersionUID = -120991761248312752L;
	private String activityTypeName;
	private String activityName;
	private Timestamp start;
	private long duration;
	private String remark;
	
	public LogEntry() {
		// required for Externalizable
	}
	
	/**
	 * Duration is not taken here and stays 0 until setDuration is called.
	 */
	public LogEntry(String activityTypeName, String activityName, Timestamp start, String remark) {
		this.activityTypeName = activityTypeName;
		this.activityName = activityName;
		this.start = start;
		this.remark = remark;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public String getActivityTypeName() {
		return activityTypeName;
	}
	public String getActivityName() {
		return activityName;
	}
	public Timestamp getStart() {
		return start;
	}
	public long getDuration() {
		return duration;
	}
	public String getRemark() {
		return remark;
	}
	
	/**
	 * The remark is wrapped in single quotes so that empty or padded remarks stay visible.
	 */
	public String toString() {
		return "Activity Type: " + activityTypeName + ", Activity: " + activityName + ", Start: " + start + ", Duration: " + duration + ", Remark: '" + remark + "'";
	}
	
	// Externalizable
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read in the exact order writeExternal writes them, with duration last as a
		// primitive long; changing the order in only one of the two methods breaks every stored
		// entry.
		activityTypeName = (String)in.readObject();
		activityName = (String)in.readObject();
		start = (Timestamp)in.readObject();
		remark = (String)in.readObject();
		duration = in.readLong();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(activityTypeName);
		out.writeObject(activityName);
		out.writeObject(start);
		out.writeObject(remark);
		out.writeLong(duration);
	}
}
