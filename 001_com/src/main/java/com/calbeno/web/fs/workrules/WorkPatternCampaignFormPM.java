/*
 * Campaign variant of the work pattern form page model; the constructor only clears the inherited
 * isByOrg flag, and getInstance obtains the model through PageModel.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternCampaignFormPM extends WorkPatternFormPM
{
	/*
	 * Public constructor.
	 */
	public WorkPatternCampaignFormPM( RequestContext context )
	{
		super( context );
		isByOrg = false;
	}

	/*
	 * Creates a new or reads the existing instance.
	 */
	public static WorkPatternCampaignFormPM getInstance( RequestContext context )
	{
		return PageModel.getInstance( context,
															WorkPatternCampaignFormPM.class );
	}

}
