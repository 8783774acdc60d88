/*
 * Holds one filing rule as a plain bean of getters and setters with no logic, so every value is
 * stored and returned unchanged. FilingRulesEntity collects these rules in its list.
 */
package com.calbeno.web.rm.rest.entity.filingrules;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class FilingRuleEntity extends AbstractWFOEntity {

	/**
	 * Exposed under the bean property name applied, because the accessors are isApplied and
	 * setApplied.
	 */
	private boolean isApplied;
	/**
	 * This is a boxed Integer, unlike the other numeric fields, so it reads null until set and an
	 * unset value can be told apart from zero.
	 */
	private Integer activityID;
	/**
	 * This field and the other string fields keep time, date and type values as raw text. Nothing
	 * here parses or checks their format, so the format rules rest with whoever fills or reads the
	 * bean.
	 */
	private String dateComparison;
	private String dayRange;
	private String dateType;
	private String endTime;
	private String fileByDate;
	/**
	 * intervalDays, requestSubType and timeLine are primitive ints, so an unset value reads back
	 * as 0, the same as an explicit zero.
	 */
	private int intervalDays;
	private String intervalType;
	private int requestSubType;
	private String requestType;
	private String startTime;
	private int timeLine;
	private String timeType;

	public boolean isApplied() {
		return isApplied;
	}

	public void setApplied(boolean isApplied) {
		this.isApplied = isApplied;
	}

	public Integer getActivityID() {
		return activityID;
	}

	public void setActivityID(Integer activityID) {
		this.activityID = activityID;
	}

	public String getDateComparison() {
		return dateComparison;
	}

	public void setDateComparison(String dateComparison) {
		this.dateComparison = dateComparison;
	}

	public String getDayRange() {
		return dayRange;
	}

	public void setDayRange(String dayRange) {
		this.dayRange = dayRange;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFileByDate() {
		return fileByDate;
	}

	public void setFileByDate(String fileByDate) {
		this.fileByDate = fileByDate;
	}

	public int getIntervalDays() {
		return intervalDays;
	}

	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public int getRequestSubType() {
		return requestSubType;
	}

	public void setRequestSubType(int requestSubType) {
		this.requestSubType = requestSubType;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(int timeLine) {
		this.timeLine = timeLine;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
}
