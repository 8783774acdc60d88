/*
 * Copies one ShiftEventAssignment into an entity that is read-only once built. It keeps the ID,
 * the start and end times as FormatUtils strings, and the activity ID as a string.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

public class ShiftEventEntity extends AbstractWFOEntity {

	private final String activityID;
	private final String endDate;
	private final String startDate;

	public ShiftEventEntity(ShiftEventAssignment shiftEventAssignment) {
		setId(shiftEventAssignment.getID().toString());
		this.startDate = FormatUtils.dateToISO8601SecPrecisionString(shiftEventAssignment.getStartTime());
		this.endDate = FormatUtils.dateToISO8601SecPrecisionString(shiftEventAssignment.getEndTime());
		// Stored in the same toString form that ActivityEntity uses for its own ID.
		this.activityID = shiftEventAssignment.getActivityID().toString();
	}

	public String getActivityID() {
		return activityID;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartDate() {
		return startDate;
	}
}
