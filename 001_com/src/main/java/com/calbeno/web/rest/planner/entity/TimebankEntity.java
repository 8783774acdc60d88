/*
 * JAXB-bound input bean, rooted at timebankdata, describing one named timebank entry;
 * TimebankFacadeImpl turns each into a TimeBankPlannerData, parsing the time strings and the
 * comma-separated weekHour list.
 */
package com.calbeno.web.rest.planner.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timebankdata")
public class TimebankEntity {

	private int orgId;
	private String name;
	/**
	 * startTime and endTime are both parsed by FormatUtils.iso8601SecPrecisionStringToDate during
	 * conversion.
	 */
	private String startTime;
	private String endTime;
	private int dayOfWeek;
	private String weekNum;
	/**
	 * Comma-separated integers; for example "8,8,0" fills the first three slots of the facade's
	 * 54-slot array with 8, 8 and 0 and leaves the rest at zero.
	 */
	private String weekHour;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(final int orgId) {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(final int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(final String weekNum) {
		this.weekNum = weekNum;
	}

	public String getWeekHour() {
		return weekHour;
	}

	public void setWeekHour(final String weekHour) {
		this.weekHour = weekHour;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(final String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(final String endTime) {
		this.endTime = endTime;
	}

}
