/*
 * Gathers what a custom-shift detail response returns, serialized under the root element
 * "details". It holds lists of activities, shifts, messages, and before and after extension
 * activities and types. It also holds the current request, a shift assignment, two gap durations,
 * the main shift start and end times, and two most-deficient activity values. The lists are
 * created once and filled by callers through their getters; the remaining fields are plain
 * properties set one by one.
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="details")
public class CustShiftDetailEntity extends AbstractWFOEntity
{
	/**
	 * These six lists and messages are final, so the getters hand out the live lists for callers
	 * to add to, and none is ever null.
	 */
	private final List<Entity>					activities 					= new ArrayList<Entity>();
	private final List<ShiftEntity>				shifts 						= new ArrayList<ShiftEntity>();
	private final List<Entity>					extensionAfterActivities 	= new ArrayList<Entity>();
	private final List<ShiftOTExtensionEntity>	extensionAfterTypes 		= new ArrayList<ShiftOTExtensionEntity>();
	private final List<Entity>					extensionBeforeActivities 	= new ArrayList<Entity>();
	private final List<ShiftOTExtensionEntity>	extensionBeforeTypes 		= new ArrayList<ShiftOTExtensionEntity>();
	/**
	 * Null until setShiftAssignment is called; nothing in this class creates it.
	 */
	private ShiftAssignmentEntity				shiftAssignment;
	private final List<MessageEntity>			messages 					= new ArrayList<MessageEntity>();
	private CustShiftRequestEntity				request;
	/**
	 * The gap durations are ints, so an unset value reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	private int 								gapAfterDuration;
	private int 								gapBeforeDuration;
	private String 								mainShiftEndTime;
	private String 								mainShiftStartTime;
	/**
	 * Boxed Integers, unlike the gap durations, so null can stand for no value here.
	 */
	private Integer								mostDeficientActivity1;
	private Integer								mostDeficientActivity2;
	/**
	 * Read through isInSP, the boolean getter form, and defaults to false.
	 */
	private boolean 							inSP;
	
	// Getters, only
	//
	public List<Entity> getActivities() 									{ return activities; }
	public List<ShiftEntity> getShifts() 									{ return shifts; }
	public List<Entity> getExtensionAfterActivities() 						{ return extensionAfterActivities; }
	public List<ShiftOTExtensionEntity> getExtensionAfterTypes() 			{ return extensionAfterTypes; }
	public List<Entity> getExtensionBeforeActivities() 						{ return extensionBeforeActivities; }
	public List<ShiftOTExtensionEntity> getExtensionBeforeTypes() 			{ return extensionBeforeTypes; }

	// Getters, setters
	//
	public boolean isInSP() 												{ return inSP; }
	public void setInSP(boolean inSP) 										{ this.inSP = inSP; }
	public ShiftAssignmentEntity getShiftAssignment() 						{ return shiftAssignment; }
	public void setShiftAssignment(ShiftAssignmentEntity shiftAssignment) 	{ this.shiftAssignment = shiftAssignment; }
	public int getGapAfterDuration() 										{ return gapAfterDuration; }
	public void setGapAfterDuration(int gapAfterDuration) 					{ this.gapAfterDuration = gapAfterDuration; }
	public int getGapBeforeDuration() 										{ return gapBeforeDuration; }
	public void setGapBeforeDuration(int gapBeforeDuration) 				{ this.gapBeforeDuration = gapBeforeDuration; }
	public String getMainShiftEndTime() 									{ return mainShiftEndTime; }
	public void setMainShiftEndTime(String mainShiftEndTime) 				{ this.mainShiftEndTime = mainShiftEndTime; }
	public String getMainShiftStartTime() 									{ return mainShiftStartTime; }
	public void setMainShiftStartTime(String mainShiftStartTime) 			{ this.mainShiftStartTime = mainShiftStartTime; }
	public Integer getMostDeficientActivity1() 								{ return mostDeficientActivity1; }
	public void setMostDeficientActivity1(Integer mostDeficientActivity1) 	{ this.mostDeficientActivity1 = mostDeficientActivity1; }
	public Integer getMostDeficientActivity2() 								{ return mostDeficientActivity2; }
	public void setMostDeficientActivity2(Integer mostDeficientActivity2) 	{ this.mostDeficientActivity2 = mostDeficientActivity2; }
	public List<MessageEntity> getMessages() 								{ return messages; }
	public CustShiftRequestEntity getRequest() 								{ return request; }
	public void setRequest(CustShiftRequestEntity request) 					{ this.request = request; }
}
