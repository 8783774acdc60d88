package com.obritix.web.rm.timeoffbid;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the time off bid selection pane: the bid picked in the list is remembered
 * for the screen and the pane is shown again with it selected.
 */
public class TimeOffBidSelectionRH extends RequestHandler {

	public void processRequest(RequestContext context) throws Exception {
		TimeOffBidSelectionPM model = TimeOffBidSelectionPM.getInstance(context);
		// Keeps the ID picked in the list on the screen's model, so the pane shows it selected
		// again.
		loadIDSelection(context, model);
	}
}
