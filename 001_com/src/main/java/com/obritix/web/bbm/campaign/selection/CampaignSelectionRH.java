package com.obritix.web.bbm.campaign.selection;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Serves the campaign-only selection pane: the tree of the campaigns the user may access, with the
 * posted (or the screen's remembered) selection checked.
 */
public class CampaignSelectionRH extends RequestHandler {

	@Override
	public void processRequest(RequestContext context) throws Exception {
		// The selection goes into the page model of this context's screen.
		loadIDSelection(context, CampaignSelectionPM.getInstance(context));
	}

}
