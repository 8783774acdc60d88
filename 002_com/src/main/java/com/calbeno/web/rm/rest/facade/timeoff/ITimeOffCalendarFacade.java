/*
 * Declares the daily and interval time-off calendar reads, each bounded by a TimeRange, switched
 * by isTOPoolView, given an activity ID and failing only with WFOException.
 */
package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDailyCalendarEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffIntervalCalendarEntity;
import com.fenlevo.web.uif.system.RequestContext;

public interface ITimeOffCalendarFacade {
	public TimeOffDailyCalendarEntity getDailyCalendarForEmployee(RequestContext context, TimeRange timeRange, boolean isTOPoolView, ID activityID) throws WFOException;
	
	public TimeOffIntervalCalendarEntity getIntervalCalendarForEmployee(RequestContext context, TimeRange timeRange,
			boolean isTOPoolView, ID activityID)
					throws WFOException;
}
