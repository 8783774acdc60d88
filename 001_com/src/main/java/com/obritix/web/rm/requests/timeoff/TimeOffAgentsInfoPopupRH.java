package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the popup listing the agents of a time off calendar day, opened from the
 * calendar with the organization, the pool, the day and the hour type the agents are listed for.
 */
public class TimeOffAgentsInfoPopupRH extends RequestHandler {

	public void processRequest(RequestContext context) throws Exception {
		TimeOffAgentsInfoPopupPM model = (TimeOffAgentsInfoPopupPM) TimeOffAgentsInfoPopupPM.getInstance(context);
		model.extractParameters(context.getRequest());

		model.setOrgID(context.getParameter("orgID"));
		model.setPoolID(context.getParameter("poolID"));
		String date = context.getParameter("date");
		// Without a posted date the model keeps the date it already has. A value that is not a
		// number throws NumberFormatException.
		if (!StringUtil.isEmpty(date)) {
			model.setDate(Long.parseLong(date));
		}
		model.setHourType(context.getParameter("hourType"));
		model.setParentView(context.getParameter("parentView"));
		model.setAgentCal(context.getParameter("agentCal"));
		context.setPageModel(model);
	}
}
