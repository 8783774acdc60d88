/*
 * Holds one employee's scheduled and minimum required minutes for a pay period bounded by a start
 * and end date, along with an org ID, a time zone and a validity flag. The balance is computed
 * from the two minute counts on each call rather than stored, so setters never leave it stale.
 * getRange and includes both build a TimeRange from the current dates on each call, so changed
 * dates take effect at once.
 */
package com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;

import java.util.Date;
import java.util.TimeZone;

/**
 * Scheduled minutes and minimum required minutes of an employee for a pay period.
 */
public class RequiredPayPeriodHours {
	private static final Category LOG = Log.initCategory(RequiredPayPeriodHours.class.getName());

	private ID employeeID;
	private int scheduledMinutes;
	private int minimumRequiredMinutes;
	private Date startDate;
	private Date endDate;
	private ID employeeOrgID;
	/**
	 * Set true only by the five-argument constructor; the no-argument constructor leaves it at the
	 * Java default of false, with all references null and both counts zero.
	 */
	private boolean settingsValid;
	private TimeZone timeZone;

	public RequiredPayPeriodHours(ID empID, int scheduledMins, int minRequiredMins, Date dtStart, Date dtEnd) {
		employeeID = empID;
		scheduledMinutes = scheduledMins;
		minimumRequiredMinutes = minRequiredMins;
		startDate = dtStart;
		endDate = dtEnd;
		settingsValid = true;
	}

	public RequiredPayPeriodHours() {
	}

	public RequiredPayPeriodHours(RequiredPayPeriodHours hours) {
		copy(hours);
	}

	/**
	 * Copies every field by reference, so the Date, ID and TimeZone objects are shared with the
	 * source, and mutating a shared Date changes both instances. A null argument throws
	 * NullPointerException.
	 */
	public void copy(RequiredPayPeriodHours hours) {
		this.employeeID = hours.employeeID;
		this.scheduledMinutes = hours.scheduledMinutes;
		this.minimumRequiredMinutes = hours.minimumRequiredMinutes;
		this.startDate = hours.startDate;
		this.endDate = hours.endDate;
		this.settingsValid = hours.settingsValid;
		this.employeeOrgID = hours.employeeOrgID;
		this.timeZone = hours.timeZone;
	}

	protected Category getCategory() {
		return LOG;
	}

	public int getScheduledMinutes() {
		return scheduledMinutes;
	}

	public void setScheduledMinutes(int scheduledMinutes) {
		this.scheduledMinutes = scheduledMinutes;
	}

	public int getMinimumRequiredMinutes() {
		return minimumRequiredMinutes;
	}

	public void setMinimumRequiredMinutes(int minimumRequiredMinutes) {
		this.minimumRequiredMinutes = minimumRequiredMinutes;
	}

	/**
	 * A positive value means scheduled time exceeds the requirement and a negative one means a
	 * shortfall: 2400 scheduled and 2640 required gives -240.
	 */
	public int getBalanceMinutes() {
		return this.scheduledMinutes - this.minimumRequiredMinutes;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public ID getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(ID employeeID) {
		this.employeeID = employeeID;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		return " \nemployeeID: " + employeeID + " \nemployeeOrgID: " + employeeOrgID + " \nsettingsValid: "
				+ settingsValid + " \nstartDate: " + startDate + " \nendDate: " + endDate + " \nscheduledMinutes: "
				+ scheduledMinutes + " \nminimumRequiredMinutes: " + minimumRequiredMinutes + " \nbalance: "
				+ getBalanceMinutes();
	}

	public ID getEmployeeOrgID() {
		return employeeOrgID;
	}

	public void setEmployeeOrgID(ID employeeOrgID) {
		this.employeeOrgID = employeeOrgID;
	}

	public boolean isSettingsValid() {
		return settingsValid;
	}

	public void setSettingsValid(boolean settingsValid) {
		this.settingsValid = settingsValid;
	}

	/**
	 * Builds a new TimeRange on each call from the Date references held at that moment, so a
	 * returned range does not follow later setStartDate or setEndDate calls.
	 */
	public TimeRange getRange() {
		return new TimeRange(getStartDate(), getEndDate());
	}

	public boolean includes(Date date) {
		TimeRange range = new TimeRange(this.startDate, this.endDate);
		return range.includes(date);
	}

	/**
	 * @return the timeZone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone
	 *            the timeZone to set
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
