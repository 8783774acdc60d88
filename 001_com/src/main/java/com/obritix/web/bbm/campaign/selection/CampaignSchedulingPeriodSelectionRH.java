package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class CampaignSchedulingPeriodSelectionRH extends RequestHandler {

	public static String PARAM_IDS = "ids";

	/**
	 * Reads the composite "ids" parameter, for example "s:42,c:7", and caches campaign "7" and
	 * scheduling period "42" as the current selection. A request without "ids" shows the pane.
	 */
	@Override
	public void processRequest(RequestContext context) throws Exception {

		String ids = context.getParameter(PARAM_IDS);

		if (ids == null) {
			loadIDSelection(context, CampaignSchedulingPeriodSelectionPM.getInstance(context));
			return;
		}

		String campaignID = CampaignSchedulingPeriodSelectionUtil.extractIDs(
				ids, CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX);
		String spID = CampaignSchedulingPeriodSelectionUtil.extractIDs(ids,
				CampaignSchedulingPeriodSelectionUtil.SP_ID_PREFIX);

		// extractIDs returns an empty string when no part carries the prefix; it is passed to ID
		// unchanged.
		SelectionCacheUtil.setCampaignID(context, new ID(campaignID));
		SelectionCacheUtil.setSchedulingPeriodID(context, new ID(spID));

	}

}
