/*
 * Page model for the selection pane showing the campaign and scheduling period tree; it builds the
 * tree component, loads jQuery and the pane's mediator script, and opens the branch of the current
 * selection once the tree is initialized.
 */
package com.obritix.web.bbm.campaign.selection;

import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectionpaneTreePM;
import com.fenlevo.web.uif.system.RequestContext;

public class CampaignSchedulingPeriodSelectionPM extends SelectionpaneTreePM {

	public CampaignSchedulingPeriodSelectionPM(RequestContext context) {
		// equalsIgnoreCase(null) is false, so campaign rows stay selectable unless the parameter
		// is "false" in any letter case.
		super(context, new CampaignSchedulingPeriodTreePC(
				context,
				!"false".equalsIgnoreCase(context
						.getScreenParameterValue("Campaign Selectable"))));

		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		setJSMediator(WfmJavaScriptFileID.MEDIATOR_CAMPAIGN_SP_SELECTION);

	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, CampaignSchedulingPeriodSelectionPM.class);
	}

	public String getFormAction() {
		return "campaign_sp_selection";
	}
	
	@Override
	protected void initTree()
	{
		// Runs first; the cast below relies on m_treePC being the tree passed to the super
		// constructor.
		super.initTree();
		
		((CampaignSchedulingPeriodTreePC)m_treePC).setExpandedNodes(m_selectedID);
	}

}
