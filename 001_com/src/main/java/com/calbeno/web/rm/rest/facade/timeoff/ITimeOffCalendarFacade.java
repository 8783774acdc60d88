package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.TimeRange;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDailyCalendarEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffIntervalCalendarEntity;
import com.fenlevo.web.uif.system.RequestContext;

// tag::timeOffCalendarFacade-interface[]
public interface ITimeOffCalendarFacade {
// end::timeOffCalendarFacade-interface[]

	/**
	 * Gets the employee day calendar.
	 * 
	 * @param context
	 *            - Request Context
	 * @param timeRange
	 *            - include {@link TimeRange#getStartDate()} and up to, but excluding,
	 *            {@link TimeRange#getEndDate()}.
	 * @param isTOPoolView
	 *            - is time-off pool view
	 * @return Time-off calendar
	 * @throws WFOException 
	 */
// tag::getDailyCalendarForEmployee[]
	TimeOffDailyCalendarEntity getDailyCalendarForEmployee(
			RequestContext context,
			TimeRange timeRange,
			boolean isTOPoolView) throws WFOException;
// end::getDailyCalendarForEmployee[]

// tag::getIntervalCalendarForEmployee[]
	TimeOffIntervalCalendarEntity getIntervalCalendarForEmployee(
			RequestContext context,
			TimeRange timeRange,
			boolean isTOPoolView) throws WFOException;
// end::getIntervalCalendarForEmployee[]

// tag::timeOffCalendarFacade-interface[]
}
// end::timeOffCalendarFacade-interface[]
