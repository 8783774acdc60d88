/*
 * Handles a background call that passes each VTO request ID from the requestIds[] parameter to
 * TimeOffRequestsMH.processAllVTORequests. It then answers with a UTF-8 JSON object holding the
 * count of approved requests and Status OK. processRequest gets that object from
 * getBackgroundResponse, which runs processVTORequests, and writes it with status 200.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Processes the given virtual time-off requests and answers with a JSON
 * object holding the number of approved requests.
 */
public class ProcessVTORequestRH extends RequestHandler {
	
    protected static final Category LOGGER = Log.initCategory(PageComponent.class.getName());
	private static final String JSON_CONTENT_TYPE = "text/json; charset=UTF-8";
    public static final String RELOAD_CONTROL_DATA_URL = "process_VTO_requests";

    public void processRequest(RequestContext context) throws Exception { 
    	
        //get JSONObject response with the processing result
		JSONObject response = getBackgroundResponse(context);
		
		//set response header properties
		HttpServletResponse res = context.getResponse();
		OutputStream out = res.getOutputStream();
		res.getOutputStream();
		res.setStatus(HttpServletResponse.SC_OK);
		res.setContentType(JSON_CONTENT_TYPE);
		
		// set result in OutputStream
		out.write(response.toString().getBytes(Charset.forName("UTF-8")));
    }

	private JSONObject getBackgroundResponse(RequestContext context) {
		JSONObject response = new JSONObject();
		int result = processVTORequests(context);
		try {
			// If a put fails, the error is logged and the object is returned with whatever was
			// added before the failure.
			response.put("Result", result); // number of approved requests
			response.put("Status", "OK");
		} catch (Exception e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
		return response;
	}
	
    /*
     * Processes each requested VTO request ID and counts the approved ones.
     */
    private int processVTORequests(RequestContext context) {
    	int result = 0;
    	HttpServletRequest request = context.getRequest();
    	// Read as a multi-valued parameter named with brackets; when it is missing or empty, the
    	// count stays 0.
    	String[] ids = request.getParameterValues("requestIds[]");
    	RequestAggregate approveRequest=null;
    	
    	if(ids != null && ids.length > 0) {
    	for(int i =0; i < ids.length; i++) {
    		// Reset for each ID so a failed call cannot count the previous ID's approval again.
    		// Failures are logged and the loop goes on: for IDs a, b and c, where b fails and a
    		// and c are approved, the result is 2.
    		approveRequest = null;
    		try {
				approveRequest = TimeOffRequestsMH.processAllVTORequests(new ID(ids[i]));
    		}
			catch(Exception e) {
				LOGGER.error("Failure to proccess the VTO request having ID="+ ids[i] + " with message:" + e.getLocalizedMessage() , e);
			}
    		
    		if(approveRequest!=null && approveRequest.isApproved()) {
    			result++;
    		}
    	  }
    	}
    	
    	return result;
    }
    
}
