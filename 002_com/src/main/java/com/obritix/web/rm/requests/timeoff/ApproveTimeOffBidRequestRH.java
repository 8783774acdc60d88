/*
 * Approves a batch of time-off bid requests and replies with JSON. processRequest gets the reply
 * from getBackgroundResponse, which calls approveTOBRequest to loop over the posted ids. Each id
 * is approved separately, so a failure on one is logged and the loop moves on to the next. The
 * reply holds the number approved under "Result" and "OK" under "Status".
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ApproveTimeOffBidRequestRH  extends RequestHandler {
    protected static final Category LOGGER = com.fenlevo.web.uif.Log
            .initCategory(com.fenlevo.web.uif.pagecomponent.PageComponent.class.getName());
    private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
    public static final String RELOAD_CONTROL_DATA_URL = "approve_TOB_requests";
    
    @Override
    public void processRequest(RequestContext context)
            throws Exception {
        // All approvals are done and the JSON body is built before anything is written to the
        // response.
        JSONObject response = getBackgroundResponse(context);
        HttpServletResponse res = context.getResponse();
        OutputStream out = res.getOutputStream();
        res.getOutputStream();
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(JSON_CONTENT_TYPE);
        // The body is encoded as UTF-8 to match the charset declared in the content type.
        out.write(response.toString().getBytes(Charset.forName("UTF-8")));
    }

    private JSONObject getBackgroundResponse(RequestContext context) {
        JSONObject response = new JSONObject();
        int result = approveTOBRequest(context);
        try {
            response.put("Result", result);
            response.put("Status", "OK");
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return response;
    }
    
    /**
     * Approves the selected time-off bid requests.
     * @return the number of requests that were approved
     */
    private int  approveTOBRequest(RequestContext context) {
        int result = 0;
        HttpServletRequest request = context.getRequest();
        // The ids come from the repeated requestIds[] parameter; if it is absent the result is
        // null and the count stays zero.
        String[] ids = request.getParameterValues("requestIds[]");
        RequestAggregate approveRequest = null;
        if (ids != null && ids.length > 0) {
            for(int i = 0; i < ids.length; i++) {
                // Reset on each pass so a failed approval is not counted through the aggregate
                // left over from the previous id.
                approveRequest = null;
                try {
                    approveRequest = TimeOffRequestsMH.approveTOBChoicesWithoutViolations(new ID(ids[i]));
                } catch (Exception e) {
                    LOGGER.error("Failure to approve TOB request having ID=" + ids[i] + " with message:" + e.getLocalizedMessage(), e);
                }
                // Only a returned aggregate that reports approved is counted. For example, with
                // ids 5, 6 and 7, where 6 throws and 7 comes back not approved, result is 1.
                if(approveRequest != null && approveRequest.isApproved()) {
                    result++;
                }
            }
        }
        return result;
    }
}
