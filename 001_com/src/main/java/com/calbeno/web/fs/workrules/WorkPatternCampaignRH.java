/*
 * Campaign variant of the work pattern request handler, supplying the campaign list and form page
 * models in place of the base ones.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternCampaignRH extends WorkPatternRH
{
	@Override
	protected WorkPatternListPM getListPageModel( RequestContext context)
	{
		WorkPatternCampaignListPM pm = new WorkPatternCampaignListPM( context );
		pm.extractParameters( context.getRequest() );
		return pm;
	}

	@Override
	protected WorkPatternFormPM getFormPageModel( RequestContext context)
	{
		return WorkPatternCampaignFormPM.getInstance( context );
	}
}
