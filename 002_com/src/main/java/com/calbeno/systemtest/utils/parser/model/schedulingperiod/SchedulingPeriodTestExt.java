/*
 * Extends SchedulingPeriod with values held as parsed, with no conversion or checks: time zone,
 * week start day as an int, day-boundary text, organization strings and hours of operation.
 */
package com.calbeno.systemtest.utils.parser.model.schedulingperiod;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.hoo.Hoo;

import java.util.List;
import java.util.TimeZone;

public class SchedulingPeriodTestExt extends SchedulingPeriod {

	private TimeZone timeZone;
	private int weekStartDayInt;
	private String dayBoundaryStr;
	private List<String> orgStr;
	private Hoo hoursOfOperation;

	public Hoo getHoursOfOperation() {
		return hoursOfOperation;
	}

	public void setHoursOfOperation(Hoo hoursOfOperation) {
		this.hoursOfOperation = hoursOfOperation;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public int getWeekStartDayInt() {
		return weekStartDayInt;
	}

	public void setWeekStartDayInt(int weekStartDayInt) {
		this.weekStartDayInt = weekStartDayInt;
	}

	public String getDayBoundaryStr() {
		return dayBoundaryStr;
	}

	public void setDayBoundaryStr(String dayBoundaryStr) {
		this.dayBoundaryStr = dayBoundaryStr;
	}

	public List<String> getOrgStr() {
		return orgStr;
	}

	/**
	 * The list is stored by reference, and getOrgStr returns that same list, so changes made by
	 * the caller show through.
	 */
	public void setOrgStr(List<String> orgsStr) {
		this.orgStr = orgsStr;
	}
}
