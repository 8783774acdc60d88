/*
 * Drives the campaign-level shift event page of a web application through an HtmlUnit WebClient,
 * for system tests. Each action builds form parameters from the campaign context, posts them to
 * the shift events endpoint and parses the returned HTML into a ShiftEventsPageResult. Import
 * differs: it sends a multipart request to a separate import endpoint, keeps that page's messages,
 * then reloads the shift event list so the caller gets the table and the import feedback together.
 * All calls share the caller's WebClient, so session state such as cookies carries from one
 * request to the next.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.ShiftEventsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers only; requests go through the post method inherited from LegacyPageUtils, and
 * every method returns the parsed page rather than raw HTML.
 */
public class LegacyShiftEventsCmPageUtils extends LegacyPageUtils {

    /**
     * Builds the parameters for opening the shift event list of one campaign. The scheduling
     * period id and the campaign id are formatted into one key string for the default parameters,
     * so both must be set on the context. The page action then selects the list view.
     */
    public static ParametersMap getSelectParameters(CampaignContext cContext) {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));
        parameters.put("pageAction", "NEW_ID_ACTION");
        return parameters;
    }

    /**
     * Same key string as the select request, plus the paging fields. The page and count arguments
     * are turned into text with toString, so a null for either throws a NullPointerException
     * before any request is sent.
     */
    private static ParametersMap getPagingParameters(CampaignContext cContext, Integer page, Integer count, String eventIds) {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));
        parameters.put("jumpToPageDDPC__input", page.toString());
        parameters.put("pageIDSize", count.toString());
        parameters.put("paginationID", eventIds);
        parameters.put("pageAction", "SELECT_PAGE_ACTION");
        return parameters;
    }

    /**
     * Loads the current shift event list; importShiftEvents also calls it to refresh the table
     * after an import.
     */
    public static ShiftEventsPageResult selectShiftEvents(WebClient webClient, CampaignContext cContext) throws Exception {
        ParametersMap parameters = LegacyShiftEventsCmPageUtils.getSelectParameters(cContext);
        HtmlPage page = post(webClient, "/workrules_shiftevents_campaign", parameters);
        // The parser is looked up by its fully qualified class name, so renaming or moving
        // ShiftEventsHtmlPageParser also requires changing this string literal and the matching
        // ones below.
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * Creation fields come from ShiftEventsUtils and are layered on the default parameters. The
     * page returned after the post is parsed as it is, so any validation messages from the server
     * appear in the result.
     */
    public static ShiftEventsPageResult createShiftEvent(WebClient webClient, CampaignContext cContext, ShiftEvent shiftEvent) throws Exception {
        ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));
        ParametersMap parameters = ShiftEventsUtils.getCreateParameters(defaultParameters, shiftEvent);
        HtmlPage page = post(webClient, "/workrules_shiftevents_campaign", parameters);
        ShiftEventsHtmlPageParser seParser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return seParser.parsePage(page);
    }

    /**
     * Uploads a shift event file, then reloads the list. The import response is read only for its
     * page messages, and the table data comes from the follow-up select request.
     */
    public static ShiftEventsPageResult importShiftEvents(WebClient webClient, CampaignContext cContext, File file, String delimiter) throws Exception {
        List<NameValuePair> parameters = getImportParameters(cContext, file, delimiter);
        // The import URL is built with an empty parameter map, so the campaign key travels only in
        // the form body from getImportParameters.
        java.net.URL url = new java.net.URL(URLBuilderUtils.buildURL("/shift_event_import", new HashMap<String, String>()));
        WebRequest request = new WebRequest(url, HttpMethod.POST);

        // The request must be multipart so that the file parameter is sent as an upload rather
        // than as plain form text.
        request.setEncodingType(FormEncodingType.MULTIPART);
        request.setRequestParameters(parameters);

        HtmlPage importDonePage = (HtmlPage) webClient.getPage(request);
        PageMessageInfo messages = new PageMessageInfo(importDonePage);

        // The select must run after the messages are captured from the import page, because
        // setPageMessages replaces the messages parsed from the select page with the import
        // feedback.
        ShiftEventsPageResult shiftsPage = selectShiftEvents(webClient, cContext);
        shiftsPage.setPageMessages(messages);
        return shiftsPage;
    }

    /**
     * Extends the shared import parameters from ShiftsUtils with the column settings for shift
     * events. This relies on the returned list accepting add calls.
     */
    private static List<NameValuePair> getImportParameters(CampaignContext cContext, File file, String delimiter) {
        List<NameValuePair> params;

        params = ShiftsUtils.getDefaultImportParameters(cContext, file, delimiter);

        // Each column field is sent as a pair: an _Input value giving its position, running 0 to
        // 11 in the order below, and a _Cb checkbox whose value repeats its own name. For example,
        // ACTIVITY has position 1 and LENGTH has position 2. Reordering these lines without
        // changing the numbers changes nothing; changing a number changes the position sent for
        // that field.
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENT_FN__Input", "0"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENT_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_EVENT_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ACTIVITY_FN__Input", "1"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ACTIVITY_FN_Cb", "DEFAULT_TABLE_FN_ACTIVITY_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_LENGTH_FN__Input", "2"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_LENGTH_FN_Cb", "DEFAULT_TABLE_FN_LENGTH_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIME_TYPE_FN__Input", "3"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIME_TYPE_FN_Cb", "DEFAULT_TABLE_FN_START_TIME_TYPE_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_WINDOW_FN__Input", "4"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_WINDOW_FN_Cb", "DEFAULT_TABLE_FN_START_WINDOW_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_EVENT_PAID_FN__Input", "5"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_EVENT_PAID_FN_Cb", "DEFAULT_TABLE_FN_EVENT_PAID_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_FLEXIBLE_FN__Input", "6"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_FLEXIBLE_FN_Cb", "DEFAULT_TABLE_FN_FLEXIBLE_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_COUNT_FN__Input", "7"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_COUNT_FN_Cb", "DEFAULT_TABLE_FN_MIN_COUNT_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_COUNT_FN__Input", "8"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_COUNT_FN_Cb", "DEFAULT_TABLE_FN_MAX_COUNT_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN__Input", "9"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN_Cb", "DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN__Input", "10"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb", "DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_DESCRIPTION_FN__Input", "11"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_DESCRIPTION_FN_Cb", "DEFAULT_TABLE_FN_DESCRIPTION_FN_Cb"));

        // The time zone and effective date are fixed values, so every import made through this
        // helper uses the same time zone settings whatever the campaign.
        params.add(new NameValuePair("optimizationTargetTimeZone", "America/Los_Angeles"));
        params.add(new NameValuePair("timezoneEffectiveDate", "Sun Nov 20 08:00:00 GMT 2016"));

        return params;
    }

    /**
     * Requests one page of the list. The eventIds string is passed unchanged as the pagination id,
     * and the page and count values are sent as their decimal text.
     */
    public static ShiftEventsPageResult pagingShiftEvents(WebClient webClient, CampaignContext cContext, Integer page, Integer count, String eventIds)
            throws Exception {
        ParametersMap parameters = LegacyShiftEventsCmPageUtils.getPagingParameters(cContext, page, count, eventIds);
        HtmlPage htmlPage = post(webClient, "/workrules_shiftevents_campaign", parameters);
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(htmlPage);
    }

    /**
     * Copies the given shift events; the copy fields come from the general work rule helper rather
     * than from a shift event specific one.
     */
    public static ShiftEventsPageResult copyShiftEvents(WebClient webClient, CampaignContext cContext, List<ID> idsToCopy) throws Exception {
        ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));
        ParametersMap parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, idsToCopy);
        HtmlPage page = post(webClient, "/workrules_shiftevents_campaign", parameters);
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * Both the modified and the original event are passed on, so the edit parameters can carry the
     * new values together with data from the original event.
     */
    public static ShiftEventsPageResult editShiftEvent(WebClient webClient, CampaignContext cContext, ShiftEvent modifiedShiftEvent,
            ShiftEvent originalShiftEvent) throws Exception {
        ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));
        ParametersMap parameters = ShiftEventsUtils.getEditParameters(defaultParameters, modifiedShiftEvent, originalShiftEvent);
        HtmlPage page = post(webClient, "/workrules_shiftevents_campaign", parameters);
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * Unlike the other actions, sorting does not use a campaign context. It starts from a default
     * parameter set for the table sort action and passes the caller's id as the selected id.
     */
    public static ShiftEventsPageResult sortShiftCmEvents(WebClient webClient, String id, List<ID> shiftEventsIds, String sortType, String sortCriteria)
            throws Exception {
        // The row ids are joined with commas using each ID's string form, so a list of two IDs
        // gives one string with a single comma between them, and an empty list gives an empty
        // string.
        String rowIds = StringUtils.join(shiftEventsIds, ",");
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("TABLE_SORT");
        parameters.put("selectedID", id);
        parameters.put("shiftEventTable_rowIDs", rowIds);
        parameters.put("sortColumn", sortCriteria);
        parameters.put("sortOrder", sortType);
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory
                .<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(post(webClient, "/workrules_shiftevents_campaign", parameters));
    }

    /**
     * Deletes the listed shift events, reusing the delete parameter builder from ShiftsUtils
     * together with this campaign's default parameters.
     */
    public static ShiftEventsPageResult deleteShiftEvents(WebClient webClient, CampaignContext cContext, List<ID> shiftEventIds) throws Exception {

        ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(),
                cContext.getCampaignId()));

        Map<String, String> parameters = ShiftsUtils.getDeleteParameters(defaultParameters, shiftEventIds);

        // The post result is parsed directly, so the returned page shows the list as the server
        // rendered it after the delete.
        HtmlPage page = post(webClient, "/workrules_shiftevents_campaign", parameters);
        ShiftEventsHtmlPageParser parser = HtmlPageParserFactory.<ShiftEventsHtmlPageParser> getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser");
        return parser.parsePage(page);
    }

}
