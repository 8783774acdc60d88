/*
 * Builds an unsaved recurring calendar event template for one activity and one work resource,
 * taking its date range from a scheduling period. The rule fields are set to fixed literals.
 */
package com.calbeno.systemtest.utils.campaign.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.calbeno.test.utils.DateUtils;

import java.util.Collections;
import java.util.TimeZone;

public class CalendarEventTemplateFactory {

	/**
	 * Returns a RecurringEventTemplate typed as CalendarEventTemplate. Event type is
	 * EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT, and the overlap type, time-off rule, day map, interval
	 * and recurrence type are fixed.
	 */
	public static CalendarEventTemplate createCalendarEventTemplate(ID activityId, ID workResourceId, SchedulingPeriod sp, int startTimeOffset, int duration, TimeZone timezone){
		RecurringEventTemplate recurringEventTemplate = new RecurringEventTemplate();
		recurringEventTemplate.setActivityID(activityId);
		recurringEventTemplate.setDuration(duration);
		// startTimeOffset is used twice: here, through DateUtils.addMinutes on the period start,
		// and again below as the day start offset. For example, 480 goes to both calls.
		recurringEventTemplate.setRecurringStartDate(DateUtils.addMinutes(sp.getStartTime(), startTimeOffset));
		// The end date is taken from the period's end time, moved by duration through
		// DateUtils.addMinutes, not by startTimeOffset.
		recurringEventTemplate.setRecurringEndDate(DateUtils.addMinutes(sp.getEndTime(), duration));
		recurringEventTemplate.setTimeZone(timezone);
		recurringEventTemplate.setDayStartOffset(startTimeOffset);
		recurringEventTemplate.addWorkResourceID(workResourceId);
		short defaultOverlapType = 1;
		recurringEventTemplate.setOverlapType(defaultOverlapType);
		recurringEventTemplate.setEventType(Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT);
		short defaultTimeOfRule = 1;
		recurringEventTemplate.setTimeOffRule(defaultTimeOfRule);
		// The day map is an immutable singleton set holding 1.
		recurringEventTemplate.setDayMap(Collections.singleton(Integer.valueOf(1)));
		int defaultPeriodicityInterval = 1;
		recurringEventTemplate.setPeriodicityInterval(defaultPeriodicityInterval);
		short defaultRecurrenceType = 0;
		recurringEventTemplate.setRecurrenceType(defaultRecurrenceType);
		return recurringEventTemplate;
	}
}
