/*
 * Holds the parameters for a custom shift request (start time, shift, activity, overtime flag,
 * comment, extensions and gaps) as a bean with a getter and setter for each field.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.List;

public class CustShiftRequestParametersEntity extends AbstractWFOEntity {
	private String startTime;
	private Integer shiftID;
	private Integer activityID;
	/**
	 * overtime reads as false, and the Integer IDs read as null, until their setters run.
	 */
	private boolean overtime;
	/**
	 * The comment is a free string, stored with no length or content check here.
	 */
	private String comment;
	private ShiftOTExtensionParametersEntity extensionAfter;
	private ShiftOTExtensionParametersEntity extensionBefore;
	/**
	 * gaps starts null, and setGaps stores the given list itself, so the caller and this object
	 * share it.
	 */
	private List<CustShiftRequestGapEntity> gaps;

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

	public Integer getActivityID() {
		return activityID;
	}

	public void setActivityID(Integer activityID) {
		this.activityID = activityID;
	}

	public boolean isOvertime() {
		return overtime;
	}

	public void setOvertime(boolean overtime) {
		this.overtime = overtime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public void setExtensionBefore(
			ShiftOTExtensionParametersEntity extensionBefore) {
		this.extensionBefore = extensionBefore;
	}

	public List<CustShiftRequestGapEntity> getGaps() {
		return gaps;
	}

	public void setGaps(List<CustShiftRequestGapEntity> gaps) {
		this.gaps = gaps;
	}
}
