package com.calbeno.systemtest.utils.parser.campaign.employee;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;

/**
 * The employees menu of a campaign scheduling period, as read from the JSON the page returns.
 */
public class CampaignEmployeeMenuPageResult extends PageResult {

	private List<CampaignEmployeeMenuItem> items;

	public CampaignEmployeeMenuPageResult(HtmlPage htmlPage, List<CampaignEmployeeMenuItem> items) {
		super(htmlPage);
		// The list is kept as given, so null stays null and later changes by the caller show here.
		this.items = items;
	}

	public List<CampaignEmployeeMenuItem> getItems() {
		return items;
	}
}
