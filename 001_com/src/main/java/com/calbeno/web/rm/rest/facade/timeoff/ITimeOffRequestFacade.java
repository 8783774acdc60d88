package com.calbeno.web.rm.rest.facade.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.web.rm.requests.flextime.ShiftAssignmentDetailData;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffRequestEntity;
import com.calbeno.web.rm.rest.facade.flex.ShiftAssignmentDetailRequestQuery;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.List;

// tag::iTimeOffRequestFacade[]
public interface ITimeOffRequestFacade {
// end::iTimeOffRequestFacade[]

	/**
     * Get all time off events for an employee in a time-off pool, this returns
	 * waitlisted events as well
     * 
	 * @param context - request context
	 * @param employeeID - employee whose time-off events we want for all
	 *            organizations
	 * @param organizationID - organization ID to be used to get time-off pool
	 * @param schedRangeStartDate - requests into date range with starts or ends
	 * between these two dates
	 * @param schedRangeEndDate - If any part of schedule falls in inclusive
	 *            boundaries of param's start and end date
	 * @param viewStartDate - user supplied start date (range)
	 * @param viewEndDate - user supplied end date (range)
	 * @param fILTERSTATUS including all calendar requests(approved or pending),
	 *            or approved calendar requests(or any combination) [Filter|NONE]-
	 *            show no calendar requests = 0, [Filter|APPROVEDREQUESTS] = 1,
	 *            [Filter|PENDINGREQUESTS] = 2
	 * @return collection of time-off events
	 * @throws WFOException 
	 */
	List<TimeOffRequestEntity> getAllTimeOffEvents(
			RequestContext context, 
			ID employeeID,
			ID organizationID, 
			Date schedRangeStartDate,
			Date schedRangeEndDate, 
			Date viewStartDate,
			Date viewEndDate, 
			int fILTERSTATUS) throws WFOException;

	/**
	 * Submit time off request
	 * 
	 * @param context - request context 
	 * @param employeeID
	 * @param timeOffTypeID
	 * @param startDate
	 * @param endDate
	 * @param comments
	 * @param isProcessed
	 * @param processedDate
	 * @return TimeOffRequestEntity
	 * @throws WFOException 
	 */
	TimeOffRequestEntity submitTimeOffRequest(RequestContext context, 
			ID employeeID, int timeOffTypeID, Date startDate, Date endDate,
			String comments, boolean isProcessed, Date processedDate)
			throws WFOException;

	/**
	 *  Edit a time off request
	 *  
	 *  @throws WFOException 
	 */
	TimeOffRequestEntity editTimeOffRequest(RequestContext context, ID requestID,
			ID employeeID, int timeOffTypeID, Date startDate, Date endDate,
			String comments) throws WFOException;

	/**
	 * Process a time off request
	 *
	 * @param context
	 * @param requestID
	 * @param action
	 * @param comment
	 * @return the processed request
	 * @throws WFOException 
	 */
	TimeOffRequestEntity processTimeOffRequest(RequestContext context, ID requestID,
		int action, String comment) throws WFOException;

	/**
	 * Returns the shift assignment(s) timeframe of all the days within the given timeframe
	 * if shifts are not assigned on a given day then it returns default start and end time for that day
	 * using shift pattern
	 * @param query - ShiftAssignmentDetail request object
	 * @return shift assignment details
	 */
	ShiftAssignmentDetailData getShiftAssignmentDetail(ShiftAssignmentDetailRequestQuery query);

	/**
	 * Get time-off request
	 * 
	 * @param context - request context
	 * @param requestID - the ID of time-off request to return
	 * @return a time-off request
	 * @throws WFOException 
	 */
	TimeOffRequestEntity getRequest(RequestContext context, ID requestID) throws WFOException;

// tag::iTimeOffRequestFacade[]
}
// end::iTimeOffRequestFacade[]
