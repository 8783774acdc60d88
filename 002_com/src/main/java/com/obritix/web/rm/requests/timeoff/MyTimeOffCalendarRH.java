package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the employee's own time off calendar. The page posts no actions of its own:
 * its view, hours and activity drop-downs refresh the page with the chosen values, which the
 * calendar then shows (and keeps for the session).
 */
public class MyTimeOffCalendarRH extends WorkpaneRequestHandler {

	/**
	 * Nothing to process here: the drop-downs only reload the page, so all work is done in
	 * getPageModel.
	 */
	public void processCustomRequest(RequestContext context) {
	}

	public WorkpanePageModel getPageModel(RequestContext context) {
		MyTimeOffCalendarPM model = new MyTimeOffCalendarPM(context);
		model.extractParameters(context.getRequest());

		// A missing or empty drop-down value leaves that mode as extractParameters set it; only a
		// chosen value replaces it.
		String viewMode = context.getParameter("viewMode");
		if (!StringUtil.isEmpty(viewMode)) {
			model.setViewMode(viewMode);
		}
		String hoursMode = context.getParameter("hoursMode");
		if (!StringUtil.isEmpty(hoursMode)) {
			model.setHoursMode(hoursMode);
		}
		String activitySelection = context.getParameter("activitySelection");
		if (!StringUtil.isEmpty(activitySelection)) {
			model.setActivitySelection(activitySelection);
		}
		// The model must be on the context before getInstance, which is given only the context.
		context.setPageModel(model);
		// loads the calendar of the model set above, with the chosen modes
		MyTimeOffCalendarPM.getInstance(context);
		return model;
	}
}
