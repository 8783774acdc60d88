/*
 * Handles the agents' requests page. After the base processing, it maps the request type to a
 * screen name and, through createAgentsRequestsPM, to a page model. Both methods use the same five
 * branches, so adding a type means changing both together.
 */
package com.obritix.web.rm.requests;

import com.obritix.web.rm.requests.custshift.AgentsCustomShiftRequestsPM;
import com.obritix.web.rm.requests.flextime.AgentsFlexTimeRequestsPM;
import com.obritix.web.rm.requests.shiftbidding.AgentsShiftBiddingRequestsPM;
import com.obritix.web.rm.requests.shiftswap.AgentsShiftSwapRequestsPM;
import com.obritix.web.rm.requests.timeoff.AgentsTimeOffRequestsPM;
import com.fenlevo.web.uif.system.RequestContext;

public class AgentsRequestsRH extends RequestsRH {
	

	private static final String SCREEN_ALL_REQUESTS = "AGENTS_REQUESTS";
	private static final String SCREEN_TIMEOFF_REQUESTS = "AGENTS_TIMEOFF_REQUESTS";
	private static final String SCREEN_FLEXTIME_REQUESTS = "AGENTS_FLEXTIME_REQUESTS";
	private static final String SCREEN_SHIFTSWAP_REQUESTS = "AGENTS_SHIFTSWAP_REQUESTS";
	private static final String SCREEN_SHIFTBID_REQUESTS = "AGENTS_SHIFTBID_REQUESTS";
	private static final String SCREEN_CUSTSHIFT_REQUESTS = "AGENTS_CUSTSHIFT_REQUESTS";

    @Override
	public void processRequest(RequestContext context) throws Exception {
		super.processRequest(context);

		// Runs after the base class has processed the request.
		String screenName = findNextScreen(context);
		setNextScreenName(context, screenName);
	}


	protected String findNextScreen(RequestContext context) {
		// This is the default screen. Any other type, including a null one, lands here because
		// every check calls equals on a string constant.
		String result = SCREEN_ALL_REQUESTS;

		String reqType = RequestUtil.getRequestType(context);
		// Waitlist requests share the time-off screen; createAgentsRequestsPM likewise gives them
		// the time-off page model.
		if ("time-off".equals(reqType)
				|| "waitlist".equals(reqType))	{
			result = SCREEN_TIMEOFF_REQUESTS;
		}  else if ("flex-time".equals(reqType)){
			result = SCREEN_FLEXTIME_REQUESTS;
		} else if ("shift-swap".equals(reqType)) {
			result = SCREEN_SHIFTSWAP_REQUESTS;
		}else if ("shift-bid".equals(reqType)) {
			result = SCREEN_SHIFTBID_REQUESTS;
		}else if ("cust-shift".equals(reqType)) {
			result = SCREEN_CUSTSHIFT_REQUESTS;
		}

		return result;
	}


	@Override
	protected AgentsRequestsPM createAgentsRequestsPM(RequestContext context) {
		AgentsRequestsPM pm = null;

		String reqType = RequestUtil.getRequestType(context);
		if ("time-off".equals(reqType)
				|| "waitlist".equals(reqType))	{
			pm = new AgentsTimeOffRequestsPM(context);
		} else if ("flex-time".equals(reqType)){
			pm = new AgentsFlexTimeRequestsPM(context);
		} else if ("shift-swap".equals(reqType)) {
			pm = new AgentsShiftSwapRequestsPM(context);
		} else if ("shift-bid".equals(reqType)) {
			pm = new AgentsShiftBiddingRequestsPM(context);
		} else if ("cust-shift".equals(reqType)) {
			pm = new AgentsCustomShiftRequestsPM(context);
		} else {
			// Types with no match, including null, fall back to whatever page model the base class
			// builds.
			pm = super.createAgentsRequestsPM(context);
		}

		return pm;
	}

}
