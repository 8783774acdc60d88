/*
 * Serves as the shared base of the time-off calendars, fixing the activity ID, view flag and date
 * range at construction, with both dates stored as ISO-8601 strings at second precision.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

import java.util.Date;

@SuppressWarnings("unused")
public abstract class TimeOffCalendarEntity extends AbstractWFOEntity {
	
	private final int activityID;
	private final String endDate;
	private final boolean isTOPoolView;
	private final String startDate;
	/**
	 * The array always has eight slots, all left null here. getColors returns this same array, so
	 * writes through it change the entity's colors.
	 */
	private final String[] colors = new String[8];
	
	public TimeOffCalendarEntity(Date startDate, Date endDate, boolean isTOPoolView, ID activityID) {
		this.activityID = activityID.toInt();
		this.endDate = FormatUtils.dateToISO8601SecPrecisionString(endDate);
		this.startDate = FormatUtils.dateToISO8601SecPrecisionString(startDate);
		this.isTOPoolView = isTOPoolView;
	}
	
	public int getActivityID() {
		return activityID;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public boolean isTOPoolView() {
		return isTOPoolView;
	}
	
	public String getStartDate() {
		return startDate;
	}
	
	public String[] getColors() {
		return colors;
	}
}
