/*
 * Whole-minute length of time, made through fromMinutes, that compares, hashes and prints by its
 * minute count. It serializes as a single int through the Externalizable methods.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Duration implements Comparable<Duration>, Externalizable 
{
	private static final long serialVersionUID = 1L;
	
	private int timeInMinutes = 0;
	
	/**
	 * Externalizable needs a public no-argument constructor; the count starts at 0 and
	 * readExternal fills it in.
	 */
	public Duration()
	{
	}
	
	private Duration(int minutes) {
		timeInMinutes = minutes;
	}

	public int getDurationInMinutes()
	{
		return timeInMinutes;
	}

	/**
	 * Exact up to 35,791,394 minutes; above that the int product wraps.
	 */
	public int getDurationInSeconds()
	{
		return timeInMinutes * 60;
	}
	
	public static Duration fromMinutes(int minutes) {
		return new Duration(minutes);
	}
	
	public boolean isLongerThan(Duration duration) {
		return this.compareTo(duration) == 1;
	}
	
	public boolean isShorterThan(Duration duration) {
		return this.compareTo(duration) == -1;
	}

	/**
	 * Compares the minute counts numerically. equals and hashCode use the same count, so ordering
	 * agrees with equality.
	 */
	public int compareTo(Duration o) {
		return new Integer(timeInMinutes).compareTo(o.timeInMinutes);
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof Duration) {
			return this.timeInMinutes == ((Duration)obj).timeInMinutes;
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
	    return timeInMinutes;
	}
	
	public String toString() {
		return timeInMinutes + " minutes";
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		timeInMinutes = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		out.writeInt(timeInMinutes);
	}
}
