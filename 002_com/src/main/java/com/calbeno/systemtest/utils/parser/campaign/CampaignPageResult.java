/*
 * Holds the result of reading a campaign form: the parsed campaign, which can be null when the
 * form table is absent or too short, and two values the parser sets after construction, namely
 * whether the create-sub-campaign control is shown and the selected campaign id.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.campaign.CampaignTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class CampaignPageResult extends PageResult
{
	private CampaignTestExt campaignTestExt;
	/**
	 * Stays false until the parser sets it from whether the toolbar label is present.
	 */
	private boolean createSubCampaignButtonAvailable;
	/**
	 * Set apart from the campaign and null when no campaign is selected, so it can be read even
	 * when getCampaign returns null.
	 */
	private ID campaignId;

	public CampaignPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, CampaignTestExt campaignTestExt)
	{
		super(htmlPage, pageMessages);
		this.campaignTestExt = campaignTestExt;
	}

	public CampaignTestExt getCampaign()
	{
		return campaignTestExt;
	}

	public boolean isCreateSubCampaignButtonAvailable()
	{
		return createSubCampaignButtonAvailable;
	}

	public void setCreateSubCampaignButtonAvailable(boolean createSubCampaignButtonAvailable)
	{
		this.createSubCampaignButtonAvailable = createSubCampaignButtonAvailable;
	}

	public void setCampaignId(ID campaignId)
	{
		this.campaignId = campaignId;
	}

	public ID getCampaignId()
	{
		return campaignId;
	}
}
