/*
 * Drives the shift events web page of work rules over HTTP with an HtmlUnit WebClient, for tests
 * that act as the browser. Each action builds a parameter map, sends it with post (or a GET for
 * copy) to /workrules_shiftevents_org, and parses the reply with ShiftEventsHtmlPageParser into a
 * ShiftEventsPageResult. The pageAction value in the map picks the server action: select, create,
 * edit, delete, copy, sort, page or export. basicShiftEventPropertiesTest then checks a parsed
 * result against the ShiftEvent that was sent, so tests typically create first and check second.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftEventTestExt;
import com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.ShiftEventsPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.testng.Assert;

public class LegacyShiftEventsPageUtils extends LegacyPageUtils{
	
	/**
	 * Test properties come from shiftEventToCreate object, against ShiftEventTestExt result, return the matched ShiftEventTestExt 
	 * @param result
	 * @param shiftEventToCreate
	 * @param orgName
	 * @return ShiftEventTestExt
	 * @throws Exception
	 */
	public static ShiftEventTestExt basicShiftEventPropertiesTest(ShiftEventsPageResult result, ShiftEvent shiftEventToCreate, String orgName) throws Exception {
		// The parsed row is looked up by the name of the event that was sent, so the name is the
		// only key that links what was sent to what came back.
		ShiftEventTestExt rShiftEvent = result.getShiftEventByName(shiftEventToCreate.getName());
		Assert.assertNotNull(rShiftEvent, "Expected new created ShiftEvent object not NULL.");
		// The null check on the row comes first because this line and the ones after dereference
		// rShiftEvent.
		Assert.assertNotNull(rShiftEvent.getID(), "Expected new created ShiftEvent ID not NULL.");
		Assert.assertEquals(rShiftEvent.getName(), shiftEventToCreate.getName(), String.format("Expected result for new created ShiftEvent name (%s), currently we have (%s)", 
			shiftEventToCreate.getName(), rShiftEvent.getName()));
		Assert.assertEquals(rShiftEvent.getDescription(), shiftEventToCreate.getDescription(), String.format("Expected result for new created ShiftEvent description (%s), currently we have (%s)", 
			shiftEventToCreate.getDescription(), rShiftEvent.getDescription()));
		// The organization is checked against the orgName argument as shown on the page, not
		// against the organization ID held in the event.
		Assert.assertEquals(rShiftEvent.getOrganizationStr(), orgName, String.format("Expected result for new created ShiftEvent organization name (%s), currently we have (%s)", 
			orgName, rShiftEvent.getOrganizationStr()));
		// Only the count of additional activities is compared, not which activities they are, so
		// two lists of equal length but different content both pass.
		Assert.assertEquals(rShiftEvent.getAdditionalActivities().size(), shiftEventToCreate.getAdditionalActivities().size(), 
			String.format("Expected result for new created ShiftEvent with (%s) additional activities, currently we have (%s) activities.", 
			shiftEventToCreate.getAdditionalActivities().size(), rShiftEvent.getAdditionalActivities().size()));
		return rShiftEvent;
	}
	
	/**
	 * Create a standard parameter map for creating a shift event
	 * @param shiftEvent
	 * @return Map
	 */
	public static Map<String, String> createDefaultParametersForShiftEvent(ShiftEvent shiftEvent) {
		// Only the name, description, activity and organization come from the event. Duration,
		// paid, flexible, min/max counts and start times are fixed form values here, so an event
		// with a 30 minute duration is still posted with 00:15.
		Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("CREATE_NEW_ACTION");
		parameters.put("shiftEventName", shiftEvent.getName());
		parameters.put("shiftEventDescription", shiftEvent.getDescription());
		parameters.put("activityID__edited", "false");
		// getActivityID() and getOrganizationID() below are dereferenced with toString, so the
		// event must carry both IDs.
		parameters.put("activityID__input", shiftEvent.getActivityID().toString());
		// The time values are already percent-encoded (%3A is a colon), so 00%3A15 is sent as
		// 00:15.
		parameters.put("duration__input", "00%3A15");
		parameters.put("duration__edited", "false");
		parameters.put("isPaid__hidden", "true");
		parameters.put("isPaid__edited", "false");
		parameters.put("isFlexible__hidden", "true");
		parameters.put("isFlexible__edited", "false");
		parameters.put("minCount__edited", "false");
		parameters.put("minCount__input", "0");
		parameters.put("maxCount__edited", "false");
		parameters.put("maxCount__input", "0");
		parameters.put("startTimeType__input", "relative");
		parameters.put("startTimeType__edited", "false");
		parameters.put("earliestStart__input", "00%3A00");
		parameters.put("earliestStart__edited", "false");
		parameters.put("latestStart__input", "00%3A00");
		parameters.put("latestStart__edited", "false");
		parameters.put("paginationID", "");
		parameters.put("sortColumn", "");
		parameters.put("sortOrder", "ascending");
		parameters.put("activityTablehdr_sortOrder", "ascending");
		parameters.put("activityTable_rowIDs", "");
		parameters.put("activityTable_removedRowIDs", "");
		parameters.put("activityTable_addedRowIDs", "");
		// selectedID takes the event's own organization, which is why createShiftEventAndParsePage
		// needs no OrganizationContext.
		parameters.put("selectedID", shiftEvent.getOrganizationID().toString());
		return parameters;
	}
	
	
	/**
	 * Build select parameters map for parsing work rules page.
	 * @param oContext
	 * @return
	 */
	public static ParametersMap getSelectParameters(OrganizationContext oContext) {
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
		// Overwrites the action in the default map so that the post selects the organization's
		// shift events instead of running the default action.
		parameters.put("pageAction", "NEW_ID_ACTION");

		return parameters;
	}

	/**
	 * do select button action and return the result shift events page
	 * @param webClient
	 * @param oContext
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult selectShiftEvents(WebClient webClient, OrganizationContext oContext) throws Exception {
		// the Select action
		ParametersMap parameters = getSelectParameters(oContext);
		// All page actions in this class post to the same path, and only the parameters tell them
		// apart.
		HtmlPage page = post(webClient, "/workrules_shiftevents_org", parameters);
		// The factory is looked up by class name and gives back the general parser type, so the
		// cast is needed to reach parsePage returning ShiftEventsPageResult.
		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}

	/**
	 * create a shift event
	 * @param webClient
	 * @param oContext
	 * @param shiftEvent
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult createShiftEvent(WebClient webClient, OrganizationContext oContext,
			ShiftEvent shiftEvent) throws Exception {

		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
		// The create parameters come from ShiftEventsUtils on top of the organization's defaults,
		// unlike createShiftEventAndParsePage, which posts the hand-built map from
		// createDefaultParametersForShiftEvent.
		ParametersMap parameters = ShiftEventsUtils.getCreateParameters(defaultParameters, shiftEvent);
		HtmlPage page = post(webClient, "/workrules_shiftevents_org", parameters);
		ShiftEventsHtmlPageParser seParser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return seParser.parsePage(page);
	}
	
	/**
	 * Create a shift event by providing necessary parameter
	 * @param webClient
	 * @param shiftEvent
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult createShiftEventAndParsePage(WebClient webClient, ShiftEvent shiftEvent) throws Exception {
		Map<String, String> parameters = createDefaultParametersForShiftEvent(shiftEvent);
		// Create The shift event
		HtmlPage page = post(webClient, "/workrules_shiftevents_org", parameters);
		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}

	/**
	 * Delete shift events belonging to the organization
	 * @param webClient
	 * @param orgID
	 * @param pageResult
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult deleteOrgShiftEvent(WebClient webClient, String orgID,
			ShiftEventsPageResult pageResult) throws Exception {

		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());

		HtmlPage page;
		// The IDs to delete come from a page result parsed earlier, so the caller must have
		// selected or created the events first.
		List<ShiftEventTestExt> shiftEventList = pageResult.getShiftEvents();
		// If only have one, just delete that one
		if (shiftEventList.size() > 1) {
			// The IDs are joined with ", " and the joined string ends with a trailing separator,
			// e.g. events 5 and 7 give "5, 7, ".
			StringBuilder uid = new StringBuilder();
			for (ShiftEvent shiftEvent: shiftEventList) {
				uid.append(shiftEvent.getID().toString()).append(", ");
			}

			page = deleteShiftEvent(webClient, "/workrules_shiftevents_org", orgID, uid.toString());
		} else {
			// With exactly one event its ID is sent alone. An empty list reaches this branch too,
			// and there get(0) throws IndexOutOfBoundsException.
			page = deleteShiftEvent(webClient, "/workrules_shiftevents_org", orgID, shiftEventList.get(0).getID().toString());
		}
		// The page after the delete is parsed, so the result shows the events that remain.
		return parser.parsePage(page);
	}
		
	/**
	 * Delete a shift event 
	 * @param webClient
	 * @param path
	 * @param orgID
	 * @param rowUID
	 * @return
	 * @throws Exception
	 */
	public static HtmlPage deleteShiftEvent(WebClient webClient, String path, String orgID, String rowUID)
			throws Exception {
		// Starts from an empty HashMap rather than the default parameter set, so only these six
		// values are posted.
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("toggleAll___expanded", "false");
		parameters.put("pageAction", "DELETE_ACTION");
		parameters.put("selectedID", orgID);
		parameters.put("editIndex", "0");
		// The same ID string goes to both performActionOnID and shiftEventTable_rowIDs, whether it
		// holds one ID or the comma-joined list built by deleteOrgShiftEvent.
		parameters.put("performActionOnID", rowUID);
		parameters.put("shiftEventTable_rowIDs", rowUID);
		


		return post(webClient, path, parameters);
	}
	
	/**
	 * Legacy Way to perform a copy shift events operation.
	 * 
	 * @param webClient
	 * @param orgId
	 * @param seIdsToCopy
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult copyShiftEvents(WebClient webClient, ID orgId, List<ID> seIdsToCopy) throws Exception{
    	Map<String,String> params = URLBuilderUtils.getParametersMapWithDefaultSet("WORK_RULES_COPY");
    	params.put("selectedID", orgId.toString());
    	// StringUtils.join uses each ID's toString with "," and no spaces, e.g. IDs 5 and 7 give
    	// "5,7". An empty list gives an empty string.
    	params.put("performActionOnID", StringUtils.join(seIdsToCopy, ","));
    	
    	// Unlike the other actions, copy is sent as a GET, with the parameters encoded into the
    	// URL by buildURL.
    	HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/workrules_shiftevents_org", params));
        ShiftEventsHtmlPageParser shiftEventsParser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory.getInstance(ShiftEventsHtmlPageParser.class.getName());
        return shiftEventsParser.parsePage(page);
	}

	/**
	 * Sends a table sort request for the listed rows and returns the reordered page as parsed.
	 */
	public static ShiftEventsPageResult sortShiftEvents(WebClient webClient, ID orgID, List<ID> shiftEventsIds, String sortType, String sortCriteria) throws Exception{
		String rowIds = StringUtils.join(shiftEventsIds,",");
		Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("TABLE_SORT");
		parameters.put("selectedID", orgID.toString());
		parameters.put("shiftEventTable_rowIDs", rowIds);
		// sortCriteria goes to sortColumn and sortType goes to sortOrder, so the argument order
		// does not match the order of the parameter names.
		parameters.put("sortColumn", sortCriteria);
		parameters.put("sortOrder", sortType);


		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return parser.parsePage(post(webClient, "/workrules_shiftevents_org", parameters));
	}

	/**
	 * Asks for one page of the shift event table. The page number and page size come from the
	 * arguments, and eventIds is sent as the paginationID.
	 */
	public static ShiftEventsPageResult pagingShiftEvents(WebClient webClient, ID organizationID, Integer page, Integer count, String eventIds) throws Exception{
		Map<String, String> parameters = getPagingParameters(organizationID, page, count, eventIds);
		HtmlPage htmlPage = post(webClient, "/workrules_shiftevents_org", parameters);
		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return parser.parsePage(htmlPage);
	}

	private static Map<String, String> getPagingParameters(ID orgID, Integer page, Integer count, String eventIds) {
		Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SELECT_PAGE_ACTION");
		parameters.put("selectedID", orgID.toString());
		// page and count are turned into strings with toString, so neither may be null.
		parameters.put("jumpToPageDDPC__input", page.toString());
		parameters.put("pageIDSize", count.toString());
		parameters.put("paginationID", eventIds);
		return parameters;
	}

	/**
	 * Posts an export request to its own download path and returns the raw Page without parsing
	 * it.
	 */
	public static Page exportShiftEvent(WebClient webClient, ID orgId, CampaignContext cContext, String isByOrg, String delimiter) throws Exception{
    	Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("EXPORT_ACTION");
			// A missing organization or campaign context is sent as "-1". With no CampaignContext,
			// both the campaign ID and the scheduling period ID become "-1".
			String id = orgId != null ? orgId.toString() :"-1";
			String cId = cContext != null ? cContext.getCampaignId().toString() :"-1";
			String sId = cContext != null ? cContext.getSchedulingPeriodId().toString() :"-1";
			parameters.put("delimiter", delimiter);
			parameters.put("isByOrg", isByOrg);
			parameters.put("campaignId", cId);
			parameters.put("schedulingPeriodId", sId);
			parameters.put("organizationId", id);
			parameters.put("pageAction", "EXPORT_ACTION");
			// The target time zone is fixed here and is not taken from any context.
			parameters.put("optimizationTargetTimeZone", "America/Los_Angeles");
			return postReturnPage(webClient, "/shift_event_export_download", parameters);
	}
	/**
	 * edit a Shift Event
	 * @param webClient
	 * @param oContext
	 * @param modifiedShiftEvent
	 * @param originalShiftEvent
	 * @return
	 * @throws Exception
	 */
	public static ShiftEventsPageResult editShiftEvent(WebClient webClient, OrganizationContext oContext,
			ShiftEvent modifiedShiftEvent, ShiftEvent originalShiftEvent) throws Exception {

		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
		// The edit parameters are built from both the modified and the original event, so the
		// caller must keep the original event as it was before the change.
		ParametersMap parameters = ShiftEventsUtils.getEditParameters(defaultParameters, modifiedShiftEvent, originalShiftEvent);
		
		HtmlPage page = post(webClient, "/workrules_shiftevents_org", parameters);
		ShiftEventsHtmlPageParser parser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
				.getInstance(ShiftEventsHtmlPageParser.class.getName());
		return parser.parsePage(page);
	}
}
