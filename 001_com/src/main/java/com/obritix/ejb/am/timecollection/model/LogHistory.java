/*
 * Groups log entries with the start and end timestamps of the span they cover. It serializes them
 * by hand as start, end, then the whole collection.
 */
package com.obritix.ejb.am.timecollection.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Title: LogHistory</p>
 * <p>Description:
 *
 * DTO containing some log entries.
 *
 * </p>
 */
public class LogHistory implements Externalizable {
	static final long serialVersionUID = 2140979709144414621L;
	private Collection logEntries;
	private Timestamp start;
	private Timestamp end;
	
	public LogHistory() {
		// required for Externalizable
	}
	
	public LogHistory(Collection logEntries, Timestamp start, Timestamp end) {
		this.logEntries = logEntries;
		this.start = start;
		this.end = end;
	}
	
	public Collection getLogEntries() {
		return logEntries;
	}
	public Timestamp getStart() {
		return start;
	}
	public Timestamp getEnd() {
		return end;
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer("Start: " + start + ", End: " + end + "\n");
		// Each element is cast to LogEntry, so any other element type throws ClassCastException. A
		// null collection, as left by the no-arg constructor before readExternal, throws
		// NullPointerException.
		for (Iterator it = logEntries.iterator(); it.hasNext();) {
			LogEntry le = (LogEntry)it.next();
			out.append("\n" + le);
		}
		
		return out.toString();
	}
	
	// Externalizable
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal: both timestamps come before the collection.
		start = (Timestamp)in.readObject();
		end = (Timestamp)in.readObject();
		logEntries = (Collection)in.readObject();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(start);
		out.writeObject(end);
		out.writeObject(logEntries);		
	}
}
