package com.obritix.web.fs.schedule.summary;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the user's schedule summary; its only action, REFRESH_ACTION, shows the
 * summary again with fresh data.
 */
public class ScheduleSummaryRH extends RequestHandler {

	/**
	 * processRequest
	 */
	public void processRequest(RequestContext context) throws Exception {
		ScheduleSummaryPM model = (ScheduleSummaryPM) ScheduleSummaryPM.getInstance(context);
		// The request's parameters are read into the model before it becomes the page model, so
		// the page is built from them.
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
	}
}
