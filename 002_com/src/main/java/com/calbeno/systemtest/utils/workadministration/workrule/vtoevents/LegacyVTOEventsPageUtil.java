/*
 * Drives the organization-level VTO events page at "/workrules_vtoevents_org" through HtmlUnit.
 * Each returned page is parsed with VTOEventsHtmlPageParser into a VTOEventsPageResult. Create,
 * edit and select build a string map and send it with the post helper inherited from
 * LegacyPageUtils. Delete and copy take lists of ID strings and join them with commas. They then
 * go through actionVTOEvent, which builds its own multipart POST WebRequest instead of calling
 * post. Every request names the organization in the selectedID parameter.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LegacyVTOEventsPageUtil extends LegacyPageUtils{


	/**
	 * Uses the same event fields as the campaign page but starts from
	 * getParametersMapWithDefaultSet. It adds selectedID from the event's organization, so
	 * getOrganizationID() must not return null. All edited arguments are false.
	 */
	public static Map<String, String> createDefaultParametersForVTOEvent(VTOEvent vtoEvent) throws Exception {
		ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
		parameters.put("vtoEventName", vtoEvent.getName());
		parameters.put("shiftEventDescription", vtoEvent.getDescription());
		parameters.putInputValue("activityID", vtoEvent.getActivityID().toString(), false, false);
		parameters.putInputValue("minCount", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMinDuration()), false, false);
		parameters.putInputValue("maxCount", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMaxDuration()), false, false);
		parameters.put("selectedID", vtoEvent.getOrganizationID().toString());
		parameters.put("pageAction", "CREATE_NEW_ACTION");
		return parameters;
	}

	public static VTOEventsPageResult createVtoEventAtOrganization(WebClient webClient, VTOEvent vtoEvent) throws Exception {
		Map<String, String> parameters = createDefaultParametersForVTOEvent(vtoEvent);
		HtmlPage page = post(webClient, "/workrules_vtoevents_org", parameters);
		// The parser is looked up by class name and cast, so the factory must register a
		// VTOEventsHtmlPageParser under that name.
		VTOEventsHtmlPageParser parser = (VTOEventsHtmlPageParser) HtmlPageParserFactory.getInstance(VTOEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}

	public static VTOEventsPageResult editVtoEventAtOrganization(WebClient webClient, VTOEvent vtoEvent) throws Exception {
		Map<String, String> parameters = createEditParameters(vtoEvent);
		HtmlPage page = post(webClient, "/workrules_vtoevents_org", parameters);
		VTOEventsHtmlPageParser parser = (VTOEventsHtmlPageParser) HtmlPageParserFactory.getInstance(VTOEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}

	private static Map<String, String> createSelectParameters(ID orgId) {
		// Select builds a plain HashMap with only pageAction and selectedID, without the default
		// parameter set used by create and edit.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("pageAction", "NEW_ID_ACTION");
		parameters.put("selectedID", orgId.toString());
		return parameters;
	}

	/**
	 * Unlike create, edit bypasses putInputValue and writes minCount__input, maxCount__input and
	 * activityID__input as plain keys. The map is seeded with SAVE_ACTION, and the event must
	 * already have an ID for performActionOnID.
	 */
	private static  Map<String, String> createEditParameters(VTOEvent vtoEvent) {
		Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");
		parameters.put("selectedID", vtoEvent.getOrganizationID().toString());
		parameters.put("performActionOnID", vtoEvent.getID().toString());
		parameters.put("minCount__input", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMinDuration()));
		parameters.put("maxCount__input", DateUtils.timeMinutesTo24HoursStr(vtoEvent.getMaxDuration()));
		parameters.put("activityID__input", vtoEvent.getActivityID().toString());
		parameters.put("vtoEventName", vtoEvent.getName());
		parameters.put("shiftEventDescription", vtoEvent.getDescription());
		return parameters;
	}


	/**
	 * Joins the ID strings, so ["3","5"] becomes "3,5", then delegates to the private String
	 * overload.
	 */
	public static VTOEventsPageResult deleteVTOEvent(WebClient webClient, String orgID, List<String> delIds) throws Exception {
		return deleteVTOEvent(webClient, orgID, join(delIds));
	}

	public static VTOEventsPageResult selectVTOEvents(WebClient webClient, ID orgID) throws Exception{
		Map<String,String> parameters = createSelectParameters(orgID);
		HtmlPage page = post(webClient, "/workrules_vtoevents_org",parameters);
		VTOEventsHtmlPageParser parser = (VTOEventsHtmlPageParser) HtmlPageParserFactory.getInstance(VTOEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}

	private static VTOEventsPageResult deleteVTOEvent(WebClient webClient, String orgID, String del) throws Exception {
		return actionVTOEvent(webClient, orgID, del, "DELETE_ACTION");
	}

	public static VTOEventsPageResult copyTOEvent(WebClient webClient, String orgID, List<String> copyIds) throws Exception {
		return copyTOEvent(webClient, orgID, join(copyIds));
	}

	private static VTOEventsPageResult copyTOEvent(WebClient webClient, String orgID, String copy) throws Exception {
		// Copy goes through the same request path as delete and differs only in the pageAction
		// value WORK_RULES_COPY.
		return actionVTOEvent(webClient, orgID, copy, "WORK_RULES_COPY");
	}

	/**
	 * Builds the request by hand. NEWUINAV=1 is passed to buildURL as a URL parameter. Only
	 * selectedID, performActionOnID and pageAction are sent as multipart form fields, so no
	 * default parameter set is included.
	 */
	private static VTOEventsPageResult actionVTOEvent(WebClient webClient, String orgID, String ids, String pageAction) throws Exception {
		Map<String,String> requestParams = new HashMap<String,String>();
		requestParams.put("NEWUINAV","1");
		URL url = new URL(URLBuilderUtils.buildURL("/workrules_vtoevents_org",requestParams));
		WebRequest request = new WebRequest(url, HttpMethod.POST);
		request.setEncodingType(FormEncodingType.MULTIPART);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("selectedID", orgID));
		params.add(new NameValuePair("performActionOnID", ids));
		params.add(new NameValuePair("pageAction", pageAction));
		request.setRequestParameters(params);

		VTOEventsHtmlPageParser parser = (VTOEventsHtmlPageParser) HtmlPageParserFactory.getInstance(VTOEventsHtmlPageParser.class.getName());
		// The parser is obtained before this call, so a failed lookup stops the action before any
		// request is sent.
		HtmlPage page = webClient.getPage(request);
		return parser.parsePage(page);
	}

	private static String join(List<String> delIds) {
		// An empty list yields an empty string; a null list throws when stream() is called.
		return  delIds.stream().collect(Collectors.joining(","));
	}


}
