/*
 * Holds the detail data for a custom shift as a plain bean rooted at a "details" XML element: the
 * request it answers, lists of activities, shifts, extension and gap options, the chosen
 * assignment and messages.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.MessageEntity;
import com.calbeno.web.rm.rest.entity.TimeRangeEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB's XmlRootElement makes "details" the element name when an instance is marshalled as a
 * document root.
 */
@XmlRootElement(name="details")
public class CustShiftDetailEntity extends AbstractWFOEntity {
	/**
	 * Every list field is final and created empty at construction, so its getter never returns
	 * null. With no setter, callers fill a list by adding to the instance the getter returns, and
	 * their changes show up in this object.
	 */
	private final List<Entity> activities = new ArrayList<Entity>();
	private final List<ShiftEntity> shifts = new ArrayList<ShiftEntity>();
	private final List<Entity> extensionAfterActivities = new ArrayList<Entity>();
	/**
	 * The three ShiftOTExtensionEntity lists are held apart from the three Entity lists with the
	 * same prefix, and nothing here links them or checks that their sizes match.
	 */
	private final List<ShiftOTExtensionEntity> extensionAfterTypes = new ArrayList<ShiftOTExtensionEntity>();
	private final List<Entity> extensionBeforeActivities = new ArrayList<Entity>();
	private final List<ShiftOTExtensionEntity> extensionBeforeTypes = new ArrayList<ShiftOTExtensionEntity>();
	private final List<Entity> gapActivities = new ArrayList<Entity>();
	private final List<ShiftOTExtensionEntity> gapTypes = new ArrayList<ShiftOTExtensionEntity>();
	private final List<TimeRangeEntity> gaps = new ArrayList<TimeRangeEntity>();
	private ShiftAssignmentEntity shiftAssignment;
	private final List<MessageEntity> messages = new ArrayList<MessageEntity>();
	private CustShiftRequestEntity request;
	/**
	 * The two gap durations are primitive ints, so an unset value reads as 0 rather than null.
	 */
	private int gapAfterDuration;
	private int gapBeforeDuration;
	/**
	 * Start and end times are kept as strings exactly as set, with no parsing or format check.
	 */
	private String mainShiftEndTime;
	private String mainShiftStartTime;
	/**
	 * Because these two fields are Integer, they stay null until set, which lets a reader tell a
	 * missing value from a value of 0.
	 */
	private Integer mostDeficientActivity1;
	private Integer mostDeficientActivity2;
	/**
	 * Reads as false until setInSP is called.
	 */
	private boolean inSP;

	public List<Entity> getActivities() {
		return activities;
	}

	public List<ShiftEntity> getShifts() {
		return shifts;
	}

	public List<Entity> getExtensionAfterActivities() {
		return extensionAfterActivities;
	}

	public List<Entity> getExtensionBeforeActivities() {
		return extensionBeforeActivities;
	}

	public List<Entity> getGapActivities() {
		return gapActivities;
	}

	public List<TimeRangeEntity> getGaps() {
		return gaps;
	}
	
	/**
	 * This boolean getter uses the is prefix, so bean tools see a property named inSP.
	 */
	public boolean isInSP() {
		return inSP;
	}

	public void setInSP(final boolean inSP) {
		this.inSP = inSP;
	}

	public ShiftAssignmentEntity getShiftAssignment() {
		return shiftAssignment;
	}

	public void setShiftAssignment(final ShiftAssignmentEntity shiftAssignment) {
		this.shiftAssignment = shiftAssignment;
	}

	public int getGapAfterDuration() {
		return gapAfterDuration;
	}

	public void setGapAfterDuration(final int gapAfterDuration) {
		this.gapAfterDuration = gapAfterDuration;
	}

	public int getGapBeforeDuration() {
		return gapBeforeDuration;
	}

	public void setGapBeforeDuration(final int gapBeforeDuration) {
		this.gapBeforeDuration = gapBeforeDuration;
	}

	public List<ShiftOTExtensionEntity> getExtensionAfterTypes() {
		return extensionAfterTypes;
	}

	public List<ShiftOTExtensionEntity> getExtensionBeforeTypes() {
		return extensionBeforeTypes;
	}

	public List<ShiftOTExtensionEntity> getGapTypes() {
		return gapTypes;
	}

	public String getMainShiftEndTime() {
		return mainShiftEndTime;
	}

	public void setMainShiftEndTime(final String mainShiftEndTime) {
		this.mainShiftEndTime = mainShiftEndTime;
	}

	public String getMainShiftStartTime() {
		return mainShiftStartTime;
	}

	public void setMainShiftStartTime(final String mainShiftStartTime) {
		this.mainShiftStartTime = mainShiftStartTime;
	}

	public Integer getMostDeficientActivity1() {
		return mostDeficientActivity1;
	}

	public void setMostDeficientActivity1(final Integer mostDeficientActivity1) {
		this.mostDeficientActivity1 = mostDeficientActivity1;
	}

	public Integer getMostDeficientActivity2() {
		return mostDeficientActivity2;
	}

	public void setMostDeficientActivity2(final Integer mostDeficientActivity2) {
		this.mostDeficientActivity2 = mostDeficientActivity2;
	}

	public List<MessageEntity> getMessages() {
		return messages;
	}

	public CustShiftRequestEntity getRequest() {
		return request;
	}

	public void setRequest(final CustShiftRequestEntity request) {
		this.request = request;
	}
}
