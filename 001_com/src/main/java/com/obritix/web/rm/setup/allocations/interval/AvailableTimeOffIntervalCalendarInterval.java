/*
 * Holds one calendar interval as strings for the web layer: start and end time in a
 * caller-supplied date-time format, and allocated hours in a number format. The model constructor
 * formats a TOIntervalCalendarInterval and leaves the hours null when the model has none.
 * toIntervalAllocation parses the strings back into a TOIntervalAllocation for a given pool.
 * Callers must use the same formats in both directions, or parsing fails.
 */
package com.obritix.web.rm.setup.allocations.interval;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.util.RmMath;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * String-based view of a TOIntervalCalendarInterval, with formatted
 * start time, end time and allocated hours.
 */
public class AvailableTimeOffIntervalCalendarInterval {

	private String startTime;
	private String endTime;
	private String allocatedHours;

	public AvailableTimeOffIntervalCalendarInterval() {
	}

	public AvailableTimeOffIntervalCalendarInterval(TOIntervalCalendarInterval interval, SimpleDateFormat dateTimeAttributeFormat, NumberFormat numberFormat) {
		this();
		startTime = dateTimeAttributeFormat.format(interval.getStartTime());
		endTime = dateTimeAttributeFormat.format(interval.getEndTime());

		if (interval.getAllocatedHours() != null) {
			allocatedHours = numberFormat.format(interval.getAllocatedHours());
		}
	}

	public String getAllocatedHours() {
		return allocatedHours;
	}

	public void setAllocatedHours(String allocatedHours) {
		this.allocatedHours = allocatedHours;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Trims the stored hours field in place, so the object itself changes. Null or blank hours
	 * become 0. The end time is parsed before the start time, and any malformed value throws
	 * ParseException.
	 */
	public TOIntervalAllocation toIntervalAllocation(ID poolID, SimpleDateFormat dateTimeAttributeFormat, NumberFormat numberFormat) throws ParseException {
		TOIntervalAllocation interval = new TOIntervalAllocation();

		if (allocatedHours != null) {
			allocatedHours = allocatedHours.trim();
		}

		if (allocatedHours == null || allocatedHours.length() == 0) {
			interval.setAllocatedHours(0f);
		} else {
			// NumberFormat.parse reads a leading number and ignores trailing text, so "7.5h"
			// parses as 7.5 in a locale that uses '.' for decimals. The result is then rounded to
			// two decimal places.
			float hours = numberFormat.parse(allocatedHours).floatValue();
			interval.setAllocatedHours(RmMath.roundToDecimalPlace(hours, 2));
		}

		interval.setEndTime(dateTimeAttributeFormat.parse(endTime));
		interval.setStartTime(dateTimeAttributeFormat.parse(startTime));
		interval.setTOPoolID(poolID);

		return interval;
	}

	@Override
	public String toString() {
		return MessageFormat.format("Start Time: {0}, End Time: {1}, Allocated Hours: {2}",
				startTime, endTime, allocatedHours);
	}
}
