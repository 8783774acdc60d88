package com.obritix.common.util;

/**
 * A time zone ID with the name shown for it; these sort by name.
 */
public class TimeZoneDisplayName implements Comparable<TimeZoneDisplayName>
{
	private final String m_timeZoneID;
	private final String m_timeZoneName;

	public TimeZoneDisplayName(String timeZoneID, String timeZoneName)
	{
		m_timeZoneID = timeZoneID;
		m_timeZoneName = timeZoneName;
	}

	public String getTimeZoneID()
	{
		return m_timeZoneID;
	}

	public String getTimeZoneName()
	{
		return m_timeZoneName;
	}

	public int compareTo(TimeZoneDisplayName other)
	{
		// String.valueOf turns a null name into "null", so a null name sorts as that text and does
		// not throw.
		return String.valueOf(m_timeZoneName).compareTo(String.valueOf(other.m_timeZoneName));
	}
}
