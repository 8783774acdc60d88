/*
 * Builds form parameters for the campaign-level VTO events page, posts them, and returns each
 * response as a parsed VTOEventsPageResult. Each action (select, create, edit, copy, delete)
 * starts from a ParametersMap from URLBuilderUtils.getDefaultParameters. That map is keyed by the
 * context's scheduling period and campaign IDs. It is then sent through one shared
 * VTOEventsHttpRequest to "/workrules_vtoevents_campaign". The builders are public, so a test can
 * inspect or adjust a map before sending it. The request object is looked up once, when the class
 * is initialized, and is used by every later call.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workrules.VTOEventsHttpRequest;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LegacyVTOEventsCmPageUtil {

	/**
	 * Class name handed to HttpRequestFactory; the returned object is cast to
	 * VTOEventsHttpRequest, so this name must resolve to that type.
	 */
	private static final String WR_VTO_EVENTS_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workrules.VTOEventsHttpRequest";
	/**
	 * Assigned only by the static initializer below and shared by every request method.
	 */
	private static VTOEventsHttpRequest httpRequest;

	static{
		try {
			// A static initializer cannot throw checked exceptions, so failures are wrapped; a
			// failure here surfaces as an ExceptionInInitializerError and leaves the class
			// unusable.
			httpRequest = (VTOEventsHttpRequest) HttpRequestFactory.getInstance(WR_VTO_EVENTS_HTTP_REQUEST);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static ParametersMap getSelectParameters(CampaignContext cContext){
		// The key has the form "s:<schedulingPeriodId>,c:<campaignId>", so period 7 and campaign
		// 12 give "s:7,c:12"; every builder here formats it the same way so all actions address
		// the same period and campaign.
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s",cContext.getSchedulingPeriodId(), cContext.getCampaignId()));
		// Select sends only this page action and no event fields.
		parameters.put("pageAction", "NEW_ID_ACTION");
		return parameters;
	}

	public static ParametersMap getCreateParameters(CampaignContext cContext, VTOEvent vtoEvent) throws Exception{
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s",cContext.getSchedulingPeriodId(), cContext.getCampaignId()));
		parameters.put("pageAction", "CREATE_NEW_ACTION");
		parameters.put("vtoEventName", vtoEvent.getName());
		parameters.put("shiftEventDescription", vtoEvent.getDescription());
		// On create, each input field is written through putInputValue with its edited argument
		// (the third) false; durations are minutes, rendered by DateUtils.timeMinutesTo24HoursStr.
		parameters.putInputValue("activityID", vtoEvent.getActivityID().toString(), false, false);
		parameters.putInputValue("minCount", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMinDuration()), false, false);
		parameters.putInputValue("maxCount", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMaxDuration()), false, false);
		return parameters;
	}

	public static ParametersMap getEditParameters(CampaignContext cContext, VTOEvent original, VTOEvent modified) throws Exception{
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s",cContext.getSchedulingPeriodId(), cContext.getCampaignId()));
		parameters.put("vtoEventName", modified.getName());
		parameters.put("shiftEventDescription", modified.getDescription());
		// Each input field gets its edited argument by comparing modified with original: activity
		// IDs with equals, durations with !=. For example, original min 15 and modified min 30 set
		// the flag true for minCount only. Name and description carry no such flag.
		boolean editedFlag = !modified.getActivityID().equals(original.getActivityID());
		parameters.putInputValue("activityID", modified.getActivityID().toString(), editedFlag, false);
		editedFlag = (modified.getMinDuration() != original.getMinDuration());
		parameters.putInputValue("minCount", DateUtils.timeMinutesTo24HoursStr(modified.getMinDuration()), editedFlag, false);
		editedFlag = (modified.getMaxDuration() != original.getMaxDuration());
		parameters.putInputValue("maxCount", DateUtils.timeMinutesTo24HoursStr(modified.getMaxDuration()), editedFlag, false);
		// Names the stored event being saved, so modified must already have an ID; toString is
		// called on it, so a null ID throws here.
		parameters.put("performActionOnID", modified.getID().toString());
		parameters.put("pageAction", "SAVE_ACTION");
		return parameters;
	}

	public static ParametersMap getDeleteParameters(CampaignContext cContext, List<ID> idsToDelete){
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s",cContext.getSchedulingPeriodId(), cContext.getCampaignId()));
		// IDs are joined with commas, so IDs 3 and 5 give "3,5"; an empty list gives an empty
		// string.
		parameters.put("performActionOnID", StringUtils.join(idsToDelete,","));
		parameters.put("pageAction", "DELETE_ACTION");
		return parameters;
	}

	public static VTOEventsPageResult selectVTOEvents(WebClient webClient, CampaignContext cContext) throws Exception {
		ParametersMap parameters = getSelectParameters(cContext);
		return httpRequest.doPostRequest(webClient, "/workrules_vtoevents_campaign", parameters);
	}

	public static VTOEventsPageResult createVTOEvent(WebClient webClient, CampaignContext cContext, VTOEvent vtoEvent) throws Exception {
		ParametersMap parameters = getCreateParameters(cContext, vtoEvent);
		return httpRequest.doPostRequest(webClient, "/workrules_vtoevents_campaign", parameters);
	}

	public static VTOEventsPageResult editVTOEvent(WebClient webClient, CampaignContext cContext, VTOEvent original, VTOEvent modified) throws Exception {
		ParametersMap parameters = getEditParameters(cContext, original, modified);
		return httpRequest.doPostRequest(webClient, "/workrules_vtoevents_campaign", parameters);
	}

	public static VTOEventsPageResult copyVTOEvents(WebClient webClient, CampaignContext cContext, List<ID> idsToCopy) throws Exception {
		// Copy has no builder of its own; it uses whatever map
		// WorkRulesTestUtils.getCopyParameters returns, so the copy fields come from that helper.
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s",cContext.getSchedulingPeriodId(), cContext.getCampaignId()));
		parameters = WorkRulesTestUtils.getCopyParameters(parameters, idsToCopy);
		return httpRequest.doPostRequest(webClient, "/workrules_vtoevents_campaign", parameters);
	}

	public static VTOEventsPageResult deleteVTOEvents(WebClient webClient, CampaignContext cContext, List<ID> idsToDelete) throws Exception {
		ParametersMap parameters = getDeleteParameters(cContext, idsToDelete);
		return httpRequest.doPostRequest(webClient, "/workrules_vtoevents_campaign", parameters);
	}



}
