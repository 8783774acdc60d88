/*
 * Exposes two JSON GET endpoints for the calling employee's time-off calendar, one by day and one
 * by interval, both delegating to an injected calendar facade. Each call builds a RequestContext
 * from the injected servlet objects and checks a privilege; the interval endpoint also runs a
 * license check first. It then reads the optional isTOPoolView flag, defaulting to false, and
 * builds a TimeRange from the startDate and endDate request parameters before calling the facade.
 * Any exception, including a failed check, is converted by RmUtils.handleServiceException.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDailyCalendarEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffIntervalCalendarEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffCalendarFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/timeoffcalendar/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity(licenses = "TOM")
public class TimeOffCalendarRestService extends
        AbstractWFOService {

    private static final Category LOG = Log.initCategory(TimeOffCalendarRestService.class.getName());

    // Query parameter name for the pool-view flag, read by both endpoints with a default of false,
    // so omitting it passes false to the facade.
    private static final String IS_TOPOOL_VIEW_FN = "isTOPoolView";

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @Context
    private ServletContext sc;

    // Must be set through setTimeOffCalendarFacade before either endpoint is called, since both
    // endpoints call it directly.
    private ITimeOffCalendarFacade timeOffCalendarFacade;

    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }

    /**
     * Get the timeOffCalendarFacade
     *
     * @return the timeOffCalendarFacade
     */
    public ITimeOffCalendarFacade getTimeOffCalendarFacade() {
        return timeOffCalendarFacade;
    }

    /**
     * Sets the TimeOffCalendarFacade
     *
     * @param timeOffCalendarFacade the TimeOffCalendarFacade
     */
    public void setTimeOffCalendarFacade(ITimeOffCalendarFacade timeOffCalendarFacade) {
        this.timeOffCalendarFacade = timeOffCalendarFacade;
    }

    /**
     * Returns the daily time off calendar of the employee.
     *
     * @return daily time off calendar of the employee.
     */
    @GET
    @Path("/getDaily")
    public TimeOffDailyCalendarEntity getDailyTimeOffCalendar() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            // The privilege is checked before any parameter is read, so an unauthorized caller is
            // rejected before date parsing.
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_VIEWPERSONALCALENDAR_ID);
            boolean isTOPoolView = RmUtils.getBoolean(request, IS_TOPOOL_VIEW_FN, false);
            TimeRange timeRange = getTimeRange(context);
            return timeOffCalendarFacade.getDailyCalendarForEmployee(context, timeRange, isTOPoolView);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Returns the interval time off calendar for the logged in employee
     *
     * @return interval time off calendar
     */
    @GET
    @Path("/getInterval")
    public TimeOffIntervalCalendarEntity getIntervalTimeOffCalendar() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            // The license check runs before the privilege check, so a caller without the license
            // is rejected whatever privileges they hold.
            RmUtils.assertHasAdvancedRmLicense(context);
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_VIEWPERSONALINTERVALCALENDAR_ID);
            boolean isTOPoolView = RmUtils.getBoolean(request, IS_TOPOOL_VIEW_FN, false);
            TimeRange timeRange = getTimeRange(context);
            return timeOffCalendarFacade.getIntervalCalendarForEmployee(context, timeRange, isTOPoolView);
        } catch (Exception ex) {
            // Converts failures from the checks, the date parsing or the facade into the
            // WFOException this method declares.
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }

    /**
     * Gets the time range of the request context
     *
     * @param context The request context object
     * @return The time range requested
     * @throws BusinessWFOException The exception thrown if there is an error getting the time range
     */
    private TimeRange getTimeRange(RequestContext context) throws BusinessWFOException {
        // Both dates are read from the servlet request through RmUtils under the same parameter
        // names for both endpoints; parsing failures surface as the BusinessWFOException this
        // method declares.
        Date startDate = RmUtils.getDate(context, request, "startDate");
        Date endDate = RmUtils.getDate(context, request, "endDate");
        return new TimeRange(startDate, endDate);
    }
}
