/*
 * Thin client for FTE requirements server calls, bound to one campaign. Each method builds a new
 * FteRequirementsServerProxy from the form manager and its applet's request handler, then
 * delegates to it. getFteRequirements fetches the requirements for a queue over the scheduling
 * period's start and end times, save writes them for an SP queue, and
 * restoreFteRequirementsForSPQueue returns the restored requirements.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.fterequirements.model.FteRequirementsServerProxy;

public class FteRequirementsDataService {
	private final FormManager formManager;
	private final Campaign campaign;

	public FteRequirementsDataService(final FormManager formManager, final Campaign campaign) {
		this.formManager = formManager;
		this.campaign = campaign;
	}

	public RequireTraceCube getFteRequirements(final Queue queue, final SchedulingPeriod sp) {
		// No proxy is kept between calls, so each request uses whatever request handler the applet
		// returns at that moment.
		final FteRequirementsServerProxy proxy = new FteRequirementsServerProxy(formManager, formManager.getApplet().getRequestHandler());
		return proxy.getFteRequirements(queue, campaign, sp.getStartTime(), sp.getEndTime());
	}

	public void save(final SPQueue spQueue, final SchedulingPeriod sp, final RequireTraceCube fteRequirements) throws BbmTimeSeriesException {
		final FteRequirementsServerProxy proxy = new FteRequirementsServerProxy(formManager, formManager.getApplet().getRequestHandler());
		proxy.save(spQueue, sp, fteRequirements);
	}

	public RequireTraceCube restoreFteRequirementsForSPQueue(final SPQueue spQueue, final SchedulingPeriod sp) {
		final FteRequirementsServerProxy proxy = new FteRequirementsServerProxy(formManager, formManager.getApplet().getRequestHandler());
		return proxy.restoreFteRequirementsForSPQueue(spQueue, sp);
	}
}
