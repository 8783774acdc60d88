/*
 * Models one time off interval: start and end times, allocated hours, the allocation it came from,
 * a pool ID, and pending and approved hour totals, both overall and for one employee. Start and
 * end can be changed, so TOIntervalCalendar can clip an interval to a day and, with the copy
 * constructor, split it in two at a day boundary.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;

import java.util.Date;

public class TOIntervalCalendarInterval {

	private Date startTime;
	private Date endTime;
	/**
	 * Final, so when a split moves the start or end time, both halves keep the same allocated
	 * hours.
	 */
	private final Float allocatedHours;
	private TOIntervalAllocation interval;
	private ID toPoolID;

	/**
	 * These four totals stay null unless set by the approved-and-pending constructor or copied
	 * from another instance.
	 */
	private Float allPendingHours;
	private Float allApprovedHours;
	private Float pendingHoursForEmployee;
	private Float approvedHoursForEmployee;

	public TOIntervalCalendarInterval(Date startTime, Date endTime, Float allocatedHours) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.allocatedHours = allocatedHours;
	}

	public TOIntervalCalendarInterval(TOIntervalAllocation interval, ID toPoolID) {
		this.interval = interval;
		startTime = interval.getStartTime();
		endTime = interval.getEndTime();
		allocatedHours = interval.getAllocatedHours();
		this.toPoolID = toPoolID;
	}

	/**
	 * The cast selects the allocation constructor, which sets the times, allocated hours,
	 * allocation and default pool ID.
	 */
	public TOIntervalCalendarInterval(TOIntervalApprovedAndPending interval, ID toPoolID) {
		// the pool ID of the interval, when set, takes precedence over toPoolID.
		this((TOIntervalAllocation) interval, toPoolID);
		if (interval.getTOPoolID() != null) {
			this.toPoolID = interval.getTOPoolID();
		}
		this.allPendingHours = interval.getPendingHours();
		this.allApprovedHours = interval.getApprovedHours();
		this.pendingHoursForEmployee = interval.getEmployeePendingHours();
		this.approvedHoursForEmployee = interval.getEmployeeApprovedHours();
	}
	
	/**
	 * Copies every field by reference; the Date objects are shared, but setStartTime and
	 * setEndTime replace rather than modify them, so moving one copy's bounds leaves the other's
	 * alone.
	 */
	public TOIntervalCalendarInterval(TOIntervalCalendarInterval source) {
		this(source.startTime, source.endTime, source.allocatedHours);
		this.interval = source.interval;
		this.toPoolID = source.toPoolID;
		this.allPendingHours = source.allPendingHours;
		this.allApprovedHours = source.allApprovedHours;
		this.pendingHoursForEmployee = source.pendingHoursForEmployee;
		this.approvedHoursForEmployee = source.approvedHoursForEmployee;
	}

	public TOIntervalAllocation getInterval() {
		return interval;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Float getAllocatedHours() {
		return allocatedHours;
	}

	/**
	 * With 8 allocated and 3 approved this returns 5; with 8 allocated and 10 approved it returns
	 * 0 rather than -2; null allocated gives 0 and null approved gives the full allocation.
	 */
	public Float getAvailableHours(boolean forEmployee) {
		if (allocatedHours == null) {
			return 0f;
		}

		Float approvedHours = getApprovedHours(forEmployee);
		if (approvedHours == null) {
			return allocatedHours;
		}
		return Math.max(0f, allocatedHours - approvedHours);
	}

	/**
	 * May return null when the chosen total was never set.
	 */
	public Float getPendingHours(boolean forEmployee) {
		return forEmployee ? pendingHoursForEmployee : allPendingHours;

	}

	public Float getApprovedHours(boolean forEmployee) {
		return forEmployee ? approvedHoursForEmployee : allApprovedHours;
	}

	public ID getTOPoolID() {
		return toPoolID;
	}

	public void setInterval(TOIntervalAllocation interval) {
		this.interval = interval;
	}

	@Override
	public String toString() {
		return String.format("\"TOP=%s%n, StartTime=%s%n EndTime=%s%n AllocatedHours=%s%n Interval=%s\"", toPoolID, startTime, endTime, allocatedHours,
				interval);
	}
}
