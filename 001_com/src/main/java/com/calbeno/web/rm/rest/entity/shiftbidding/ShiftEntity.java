/*
 * Describes one shift as start and end dates held as strings, plus the events inside it.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShiftEntity extends AbstractWFOEntity {

	private String endDate;
	private String startDate;
	/**
	 * Created empty in the constructor, so callers add events through getShiftEvents.
	 */
	private final List<ShiftEventEntity> shiftEvents;

	public ShiftEntity() {
		this.shiftEvents = new ArrayList<ShiftEventEntity>();
	}

	/**
	 * Takes a Date but stores the FormatUtils string, so the getter returns a String rather than
	 * the Date that was passed in. setEndDate works the same way.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = FormatUtils.dateToISO8601SecPrecisionString(startDate);
	}

	public void setEndDate(Date endDate) {
		this.endDate = FormatUtils.dateToISO8601SecPrecisionString(endDate);
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public List<ShiftEventEntity> getShiftEvents() {
		return shiftEvents;
	}
}
