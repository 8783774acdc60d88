/*
 * Builds the form parameters for creating or deleting a campaign and posts them to the
 * "/campaigns_settings_campaign" page, returning the parsed page result. A single request object
 * is obtained from HttpRequestFactory once, when the class loads, and is shared by both public
 * methods. Each public method first builds its parameter list from the Campaign with a private
 * helper and then sends it through that shared object. The two lists carry the same field names;
 * they differ in the selected node, the sub-campaign flag, "weekStartDay" and the "pageAction"
 * value.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.campaign.CampaignHttpRequest;
import com.calbeno.systemtest.utils.parser.campaign.CampaignPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

public class LegacyCampaignPageUtils {


	/**
	 * Fully qualified class name that is passed to HttpRequestFactory.getInstance when the class
	 * loads.
	 */
	private static final String CAMPAIGN_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.campaign.CampaignHttpRequest";
	private static CampaignHttpRequest httpRequest;
	static {
		// A failure here is rethrown unchecked, so loading the class fails and neither public
		// method can be used.
		try {
			httpRequest = (CampaignHttpRequest) HttpRequestFactory.getInstance(CAMPAIGN_HTTP_REQUEST);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The list starts from URLBuilderUtils defaults for the selected node, and the campaign fields
	 * are appended to it in a fixed order; "" + value turns a null getter result into the text
	 * "null".
	 */
	private static List<NameValuePair> getCreateParameters(Campaign campaign) {
		// A top-level campaign selects nothing (empty id). A sub-campaign selects its parent: "c:"
		// followed by the parent ID's string form.
		String selectedId = (campaign.getParentCampaignID() == null) ? "" :  "c:" + campaign.getParentCampaignID().toString();
		List<NameValuePair> parameters = URLBuilderUtils.getDefaultParameters(selectedId).toWebRequestParameters();

		parameters.add(new NameValuePair("periodicityID", "" + campaign.getPeriodicityID()));
		parameters.add(new NameValuePair("monthStartDay", "" + campaign.getMonthStartDay()));
		parameters.add(new NameValuePair("distributed",   "" + campaign.getIsDistributed()));
		parameters.add(new NameValuePair("isWorkpaneMode", "true"));
		parameters.add(new NameValuePair("campaigniscreate", "true"));
		// Uses the same null test as the selected id, so "campaignissub" is "true" exactly when a
		// parent node is selected.
		parameters.add(new NameValuePair("campaignissub",     (campaign.getParentCampaignID() == null) ? "false" : "true"));
		parameters.add(new NameValuePair("campaignName", campaign.getName()));
		parameters.add(new NameValuePair("description",  campaign.getDescription()));
		// getTimeZoneID() must be non-null, or toString throws NullPointerException.
		parameters.add(new NameValuePair("timezoneID",   campaign.getTimeZoneID().toString()));
		parameters.add(new NameValuePair("weekStartDay", "2"));
		// The campaign's week-start minutes are converted to text by
		// DateUtils.timeMinutesTo12HoursStr.
		parameters.add(new NameValuePair("dayBoundaryOffset", DateUtils.timeMinutesTo12HoursStr(campaign.getWeekStart())));
		parameters.add(new NameValuePair("isAddMode", "true"));
		parameters.add(new NameValuePair("pageAction", "CAMPAIGN_SAVE_ACTION"));
		return parameters;
	}

	/**
	 * Selects the campaign itself as "c:" plus its own ID, so the campaign must already have an
	 * ID; a null ID becomes "c:null".
	 */
	private static List<NameValuePair> getDeleteParameters(Campaign campaign) {
		List<NameValuePair> parameters = URLBuilderUtils.getDefaultParameters("c:" + campaign.getID()).toWebRequestParameters();

		parameters.add(new NameValuePair("periodicityID", "" + campaign.getPeriodicityID()));
		parameters.add(new NameValuePair("monthStartDay", "" + campaign.getMonthStartDay()));
		parameters.add(new NameValuePair("distributed",   "" + campaign.getIsDistributed()));
		parameters.add(new NameValuePair("isWorkpaneMode", "true"));
		parameters.add(new NameValuePair("campaigniscreate", "true"));
		parameters.add(new NameValuePair("campaignissub",     "false"));
		parameters.add(new NameValuePair("campaignName", campaign.getName()));
		parameters.add(new NameValuePair("description",  campaign.getDescription()));
		parameters.add(new NameValuePair("timezoneID",   campaign.getTimeZoneID().toString()));
		parameters.add(new NameValuePair("weekStartDay", "1"));
		parameters.add(new NameValuePair("dayBoundaryOffset", DateUtils.timeMinutesTo12HoursStr(campaign.getWeekStart())));
		parameters.add(new NameValuePair("isAddMode", "true"));
		// This action value, rather than the URL, tells the page to delete; the create list sends
		// "CAMPAIGN_SAVE_ACTION" to the same path.
		parameters.add(new NameValuePair("pageAction", "DELETE_ACTION"));
		return parameters;
	}


	/**
	 * The POST runs in the caller's WebClient, so that client's session state (such as a login)
	 * applies to the request.
	 */
	public static CampaignPageResult createCampaign(WebClient webClient, Campaign campaign) throws Exception {
		List<NameValuePair> parameters = getCreateParameters(campaign);
		return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
	}

	public static CampaignPageResult deleteCampaign(WebClient webClient, Campaign campaign) throws Exception {
		List<NameValuePair> parameters = getDeleteParameters(campaign);
		return httpRequest.doPostRequest(webClient, "/campaigns_settings_campaign", parameters);
	}
}
