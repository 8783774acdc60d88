package com.obritix.web.rm.requests.timeoff;

import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the employee's own time off report; the page posts no actions of its own, a
 * change of the date range just shows the report again for the new dates.
 */
public class MyTimeOffReportRH extends WorkpaneRequestHandler {

	public void processCustomRequest(RequestContext context) {
	}

	public WorkpanePageModel getPageModel(RequestContext context) {
		MyTimeOffReportPM model = new MyTimeOffReportPM(context);
		// The new date range comes in with the request, so the model reads it here before it is
		// stored on the context.
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		return model;
	}
}
