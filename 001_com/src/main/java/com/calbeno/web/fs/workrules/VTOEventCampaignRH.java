/*
 * Request handler for campaign-scoped VTO events: it keeps VTOEventRH's handling and swaps in the
 * campaign list model, filled from the request parameters, and the campaign form model.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class VTOEventCampaignRH extends VTOEventRH
{
	@Override
	protected VTOEventListPM getListPageModel(RequestContext context) 
	{
		VTOEventCampaignListPM pm = new VTOEventCampaignListPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}

	@Override
	protected VTOEventFormPM getFormPageModel(RequestContext context) 
	{
		return VTOEventCampaignFormPM.getInstance(context);
	}
}
