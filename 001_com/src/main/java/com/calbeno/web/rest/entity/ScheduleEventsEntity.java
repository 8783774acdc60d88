/*
 * A JAXB bean sent under the root element scheduleevents; its properties come from the getter and
 * setter pairs, plus the id inherited from AbstractWFOEntity. Times stay text here, and
 * FormatUtils converts between Date and this form.
 */
package com.calbeno.web.rest.entity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One event of an employee's schedule: its time span (ISO 8601 text), its activity and the
 * activity's colour, and the event's comment.
 */
@XmlRootElement(name = "scheduleevents")
public class ScheduleEventsEntity extends AbstractWFOEntity {

	/**
	 * Needed because the base class is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * FormatUtils.iso8601SecPrecisionStringToDate gives null for text that does not parse as an
	 * offset date.
	 */
	private String startTime;
	private String endTime;
	/**
	 * An int, so it reads 0 when never set or when the element is absent.
	 */
	private int activityId;
	private String activityName;
	private String colorCode;
	/**
	 * Like activityId, this is 0 when the element is not sent.
	 */
	private int employeeId;
	private String comments;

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

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(final int activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(final String activityName) {
		this.activityName = activityName;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(final String colorCode) {
		this.colorCode = colorCode;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(final int employeeId) {
		this.employeeId = employeeId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(final String comments) {
		this.comments = comments;
	}
}
