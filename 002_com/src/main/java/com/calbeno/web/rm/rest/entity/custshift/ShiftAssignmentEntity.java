/*
 * Records one shift assignment as a bean: activity and shift IDs, start and end times, a duration,
 * the extensionBefore and extensionAfter amounts, and four OT extension IDs.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ShiftAssignmentEntity extends AbstractWFOEntity {
	private Integer activityID;
	/**
	 * The extension amounts and the duration are ints that read as 0 when unset, while the ID
	 * fields are Integer and read as null.
	 */
	private int extensionAfter;
	private int extensionBefore;
	/**
	 * These field names start with two capitals, so each setter assigns without this; its
	 * parameter name differs from the field only in the case of the first letter.
	 */
	private Integer OTExtensionAfterActivityID;
	private Integer OTExtensionAfterID;
	private Integer OTExtensionBeforeActivityID;
	private Integer OTExtensionBeforeID;
	/**
	 * Times are strings stored as given, with no parsing here.
	 */
	private String startTime; 
	private String endTime;
	private int duration;
	private Integer shiftID;

	public Integer getActivityID() {
		return activityID;
	}

	public void setActivityID(final Integer activityID) {
		this.activityID = activityID;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(final int duration) {
		this.duration = duration;
	}

	public Integer getShiftID() {
		return shiftID;
	}

	public void setShiftID(final Integer shiftID) {
		this.shiftID = shiftID;
	}

	public int getExtensionAfter() {
		return extensionAfter;
	}

	public void setExtensionAfter(final int extensionAfter) {
		this.extensionAfter = extensionAfter;
	}

	public int getExtensionBefore() {
		return extensionBefore;
	}

	public void setExtensionBefore(final int extensionBefore) {
		this.extensionBefore = extensionBefore;
	}

	/**
	 * Under the JavaBeans naming rule, a getter whose name after get starts with two capitals
	 * keeps them, so bean tools see this property as OTExtensionAfterActivityID.
	 */
	public Integer getOTExtensionAfterActivityID() {
		return OTExtensionAfterActivityID;
	}

	public void setOTExtensionAfterActivityID(
			final Integer oTExtensionAfterActivityID) {
		OTExtensionAfterActivityID = oTExtensionAfterActivityID;
	}

	public Integer getOTExtensionAfterID() {
		return OTExtensionAfterID;
	}

	public void setOTExtensionAfterID(final Integer oTExtensionAfterID) {
		OTExtensionAfterID = oTExtensionAfterID;
	}

	public Integer getOTExtensionBeforeActivityID() {
		return OTExtensionBeforeActivityID;
	}

	public void setOTExtensionBeforeActivityID(
			final Integer oTExtensionBeforeActivityID) {
		OTExtensionBeforeActivityID = oTExtensionBeforeActivityID;
	}

	public Integer getOTExtensionBeforeID() {
		return OTExtensionBeforeID;
	}

	public void setOTExtensionBeforeID(final Integer oTExtensionBeforeID) {
		OTExtensionBeforeID = oTExtensionBeforeID;
	}
}
