package com.calbeno.web.rest.planner.entity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Incoming timebank row; weekHour is a comma separated list of integers, at most 54 entries, and
 * startTime and endTime are ISO 8601 text.
 */
@XmlRootElement(name = "timebankdata")
public class TimebankEntity {

	private int orgId;
	private String name;
	private String startTime;
	private String endTime;
	private int dayOfWeek;
	private String weekNum;
	private String weekHour;

	public int getOrgId() {
		return orgId;
	}

	/**
	 * These no-argument setters assign each field to itself, so they leave the value unchanged.
	 */
	public void setOrgId() {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName() {
		this.name = name;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek() {
		this.dayOfWeek = dayOfWeek;
	}

	public String getWeekNum() {
		return weekNum;
	}

	public void setWeekNum() {
		this.weekNum = weekNum;
	}

	public String getWeekHour() {
		return weekHour;
	}

	public void setWeekHour() {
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
