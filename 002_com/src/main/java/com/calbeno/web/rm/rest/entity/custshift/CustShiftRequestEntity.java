/*
 * Carries the fields of a custom shift request and fixes its request type to "cust-shift" through
 * the parent constructor.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rm.rest.entity.RequestEntity;

import java.util.List;

public class CustShiftRequestEntity extends RequestEntity {
	/**
	 * The only constructor passes this value to RequestEntity, so every instance built here
	 * carries this type string.
	 */
	public static final String TYPE = "cust-shift";
	
	/**
	 * The Integer ID fields stay null when not set, while the int fields below default to 0, so a
	 * zero duration or subType cannot be told apart from a missing one.
	 */
	private Integer activityID;
	private int durationInMinutes;
	private int shiftDurationInMinutes;
	/**
	 * The times are kept as raw strings; this class only stores and returns them.
	 */
	private String shiftEndTime;
	private String shiftStartTime;
	private String endTime;
	private String startTime;
	private Integer shiftID;
	private int subType;
	private boolean overtime;
	private ShiftOTExtensionParametersEntity extensionAfter;
	private ShiftOTExtensionParametersEntity extensionBefore;
	/**
	 * Unlike the list fields of the detail entity, gaps starts null, so readers must handle null
	 * until setGaps runs.
	 */
	private List<CustShiftRequestGapEntity> gaps;

	public CustShiftRequestEntity() {
		super(TYPE);
	}
	
	public Integer getActivityID() {
		return activityID;
	}
	public void setActivityID(Integer activityID) {
		this.activityID = activityID;
	}
	public int getDurationInMinutes() {
		return durationInMinutes;
	}
	public void setDurationInMinutes(int durationInMinutes) {
		this.durationInMinutes = durationInMinutes;
	}
	public int getShiftDurationInMinutes() {
		return shiftDurationInMinutes;
	}
	public void setShiftDurationInMinutes(int shiftDurationInMinutes) {
		this.shiftDurationInMinutes = shiftDurationInMinutes;
	}
	public String getShiftEndTime() {
		return shiftEndTime;
	}
	public void setShiftEndTime(String shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}
	public String getShiftStartTime() {
		return shiftStartTime;
	}
	public void setShiftStartTime(String shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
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
	public Integer getShiftID() {
		return shiftID;
	}
	public void setShiftID(Integer shiftID) {
		this.shiftID = shiftID;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	public ShiftOTExtensionParametersEntity getExtensionAfter() {
		return extensionAfter;
	}
	public void setExtensionAfter(ShiftOTExtensionParametersEntity extensionAfter) {
		this.extensionAfter = extensionAfter;
	}
	public ShiftOTExtensionParametersEntity getExtensionBefore() {
		return extensionBefore;
	}
	public void setExtensionBefore(ShiftOTExtensionParametersEntity extensionBefore) {
		this.extensionBefore = extensionBefore;
	}
	public List<CustShiftRequestGapEntity> getGaps() {
		return gaps;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list are seen
	 * through getGaps.
	 */
	public void setGaps(List<CustShiftRequestGapEntity> gaps) {
		this.gaps = gaps;
	}

	public boolean isOvertime() {
		return overtime;
	}

	public void setOvertime(boolean overtime) {
		this.overtime = overtime;
	}
}
