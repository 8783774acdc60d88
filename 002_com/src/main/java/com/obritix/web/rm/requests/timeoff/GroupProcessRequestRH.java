/*
 * Returns as JSON the ids of the requests a manager sees for one employee, filter, name search and
 * optional date range. processRequest gets the reply from getBackgroundResponse. That method calls
 * getAllPendingRequests, which reads the request parameters and turns the millisecond dates into
 * Date values in the viewer's time zone. It then queries RequestsMH.getRequestsForManager. The ids
 * are flattened to a string array under "Result", with "OK" under "Status". If the lookup throws,
 * the error is logged and "Result" holds an empty array.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import weblogic.wsee.util.StringUtil;

/**
 * 
 * GroupProcessRequestRH - get all pending requests
 */
public class GroupProcessRequestRH   extends RequestHandler {
    protected static final Category LOGGER = com.fenlevo.web.uif.Log
            .initCategory(com.fenlevo.web.uif.pagecomponent.PageComponent.class.getName());
    private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
    public static final String RELOAD_CONTROL_DATA_URL = "load_all_pending_requests";
    
    @Override
    public void processRequest(RequestContext context)
            throws Exception {
        // The query runs and the JSON is built before the response stream is written.
        JSONObject response = getBackgroundResponse(context);
        HttpServletResponse res = context.getResponse();
        OutputStream out = res.getOutputStream();
        res.getOutputStream();
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(JSON_CONTENT_TYPE);
        out.write(response.toString().getBytes(Charset.forName("UTF-8")));
    }

    private JSONObject getBackgroundResponse(RequestContext context) {
        JSONObject response = new JSONObject();
        RequestCollection requests = getAllPendingRequests(context);
        try {
            // Starts empty, so a null collection or a null id list still yields an empty "Result"
            // array.
            String[] arrayIds = new String[0];
            List requestIds = (requests != null && requests.getIds() != null) ? requests.getIds() : null;
            if (requestIds != null) {
                arrayIds = new String[requestIds.size()];
                
            	for (int i = 0; i < requestIds.size(); i++) {
            	   // Null entries become empty strings, which keeps the array the same length and
            	   // order as the id list.
            	   arrayIds[i] = requestIds.get(i) != null ? requestIds.get(i).toString() : ""; 	
            	}
            } 	
            response.put("Result", arrayIds);
            response.put("Status", "OK");
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return response;
    }

    private RequestCollection getAllPendingRequests(RequestContext context) {
        HttpServletRequest request = context.getRequest();
        String empIdstr = request.getParameter("empId");
        String sDate = request.getParameter("sDate");
        String eDate = request.getParameter("eDate");
        String reqFilterId = request.getParameter("reqFilterId");
        String findName = request.getParameter("findName");
        RequestCollection requests = null;
        Date startDate = null;
        Date endDate = null;
        // One Calendar in the viewer's time zone serves both dates. getTime copies each instant
        // out, so the second setTimeInMillis does not change startDate.
        Calendar c = Calendar.getInstance(context.getViewingTimeZone());

        // sDate and eDate must be numeric epoch milliseconds. This parsing sits outside the try,
        // so a non-numeric value propagates as a NumberFormatException. A blank value leaves that
        // end of the range null.
        if (!StringUtil.isEmpty(sDate)) {
            c.setTimeInMillis(Long.parseLong(sDate));
            startDate = c.getTime();
        }
        if (!StringUtil.isEmpty(eDate)) {
            c.setTimeInMillis(Long.parseLong(eDate));
            endDate = c.getTime();
        }
        try {
            // The user property REQUEST_FILTER_NAME is passed only when no reqFilterId is sent;
            // when a filter id is sent, an empty name is passed.
            String allFilterName = reqFilterId == null ? context.getUserProperty("REQUEST_FILTER_NAME")
                    : "";
            // A blank findName is sent as null. Any exception here, including one from building an
            // ID, is logged and leaves requests null.
            requests = RequestsMH.getRequestsForManager(new ID(empIdstr), new ID(reqFilterId),
                    StringUtil.isEmpty(findName) ? null : findName, null, true, Integer.MAX_VALUE, false, false,
                    startDate, endDate, allFilterName);
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return requests;
    }

}
