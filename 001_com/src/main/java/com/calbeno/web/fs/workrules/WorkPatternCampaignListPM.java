/*
 * Campaign variant of the work pattern list page model; the constructor clears the inherited
 * isByOrg flag, and getInstance obtains the model through PageModel.getInstance.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternCampaignListPM extends WorkPatternListPM
{

	/*
	 * Public constructor.
	 */
	public WorkPatternCampaignListPM( RequestContext context )
	{
		super( context );
		isByOrg = false;
	}

	/*
	 * Creates a new or reads the existing instance.
	 */
	public static WorkPatternCampaignListPM getInstance( RequestContext context )
	{
		return PageModel
			.getInstance( context, WorkPatternCampaignListPM.class );
	}

}
