/*
 * Exposes two read-only JSON endpoints under /timeoffcalendar/ that return time-off calendar data,
 * one daily and one per interval. Both build a RequestContext from the injected servlet objects,
 * assert access, read the same pool-view flag, activity ID and date range, and delegate to the
 * injected ITimeOffCalendarFacade. Any exception goes through RmUtils.handleServiceException, and
 * whatever it returns is thrown.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.util.LicenseUtil;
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
@Produces(MediaType.APPLICATION_JSON)
@WFOSecurity(licenses = {"TOM"})
public class TimeOffCalendarRestService extends AbstractWFOService {

    private static final Category LOG = Log.initCategory(TimeOffCalendarRestService.class.getName());
    private static final String IS_TOPOOL_VIEW_FN = "isTOPoolView";

    
    @Context private HttpServletRequest request;
    @Context private HttpServletResponse response;
    @Context private ServletContext sc;
    // Not injected: stays null until setTimeOffCalendarFacade is called, and both endpoints
    // dereference it.
    private ITimeOffCalendarFacade timeOffCalendarFacade;
     
    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }

    public ITimeOffCalendarFacade getTimeOffCalendarFacade() {
        return timeOffCalendarFacade;
    }

    public void setTimeOffCalendarFacade(ITimeOffCalendarFacade timeOffCalendarFacade) {
        this.timeOffCalendarFacade = timeOffCalendarFacade;
    }
     
    @GET
    @Path("/getDaily")
    public TimeOffDailyCalendarEntity getDailyTimeOffCalendar() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            // Only the privilege assertion guards the daily view; unlike getInterval, no
            // advanced-license assertion runs here.
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_VIEWPERSONALCALENDAR_ID);
            // Passes false as getBoolean's fallback value for the pool-view flag.
            boolean isTOPoolView = RmUtils.getBoolean(request, IS_TOPOOL_VIEW_FN, false); 
            TimeRange timeRange = getTimeRange(context);
            // Whether the advanced RM license is present is handed to the activityID lookup
            // together with the parameter name.
            ID activityID = RmUtils.getID(context, "activityID", LicenseUtil.isAdvancedRMLicense());
  
            return timeOffCalendarFacade.getDailyCalendarForEmployee(context, timeRange, isTOPoolView, activityID);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
     
    @GET
    @Path("/getInterval")
    public TimeOffIntervalCalendarEntity getIntervalTimeOffCalendar() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            // The advanced-license assertion runs before the privilege assertion and is the only
            // guard that differs from getDaily.
            RmUtils.assertHasAdvancedRmLicense(context);
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_VIEWPERSONALINTERVALCALENDAR_ID);
            boolean isTOPoolView = RmUtils.getBoolean(request, IS_TOPOOL_VIEW_FN, false);
            TimeRange timeRange = getTimeRange(context);
            ID activityID = RmUtils.getID(context, "activityID", LicenseUtil.isAdvancedRMLicense());
  
            return timeOffCalendarFacade.getIntervalCalendarForEmployee(context, timeRange, isTOPoolView, activityID);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
     
    // Reads startDate and endDate through the context-aware overload with their field names; no
    // ordering between the two is checked before the TimeRange is built.
    private TimeRange getTimeRange(RequestContext context) throws BusinessWFOException {
        Date startDate = RmUtils.getDate(context, request, "startDate");
        Date endDate = RmUtils.getDate(context, request, "endDate");

        return new TimeRange(startDate, endDate);
    }
}
