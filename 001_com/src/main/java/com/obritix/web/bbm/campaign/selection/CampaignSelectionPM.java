/*
 * Page model for a selection pane built around a CampaignSelectionPC tree; getInstance goes
 * through the base class, and getFormAction gives the "campaign_selection" action.
 */
package com.obritix.web.bbm.campaign.selection;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectionpaneTreePM;
import com.fenlevo.web.uif.system.RequestContext;

public class CampaignSelectionPM extends SelectionpaneTreePM {

	public CampaignSelectionPM(RequestContext context) {
		super(context, new CampaignSelectionPC(context));
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, CampaignSelectionPM.class);
	}

	public String getFormAction() {
		return "campaign_selection";
	}

}
