/*
 * Drives the legacy time bank pages over HTTP with an HtmlUnit WebClient: exporting, selecting,
 * editing, copying, deleting and importing time banks for an organization. Most actions post a
 * parameter map to the time bank page and parse the returned HtmlPage with
 * TimeBanksHtmlPageParser, obtained by class name from HtmlPageParserFactory. Edits send the time
 * bank as a JSON TimeBankModel built with Gson. createTimeBankModel can also build such a model
 * from scratch, cutting a date range into Sunday-bounded chunks and spreading a target total over
 * them in 15-minute steps. Import uploads a multipart file, then reloads the organization's time
 * banks so the result carries both the list and the import messages.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calbeno.systemtest.utils.HttpRequest;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.TimeBanksHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.TimeBanksPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class LegacyTimeBanksPageUtil extends LegacyPageUtils
{
	private static final int WEEK_AS_MILLISECONDS = 1000 * 60 * 60 * 24 * 7;

	/**
	 * Posts the export action to the time bank export endpoint through the inherited
	 * postReturnPage and returns the raw page, which need not be HTML.
	 */
	public static Page exportTimeBank(WebClient webClient, Organization org, String delimiter)
			throws Exception
	{
		Map<String, String> parameters = URLBuilderUtils
				.getParametersMapWithDefaultSet("EXPORT_ACTION");

		// An organization without an ID is exported with organizationId "-1".
		String id = (org.getID() != null)
				? org.getID().toString()
				: "-1";
		parameters.put("pageDirty", "false");
		parameters.put("performActionOnID", "");
		parameters.put("editIndex", "0");
		parameters.put("pageModelType", "1");
		parameters.put("NEWUINAV", "1");
		parameters.put("delimiter", delimiter);
		parameters.put("organizationId", id);
		parameters.put("isRefreshOpenerOnClose", "false");
		parameters.put("isFirstTimeLoading", "false");
		// Later puts replace earlier ones for the same key, so the request carries pageModelType
		// "3" and a single pageDirty of "false".
		parameters.put("pageModelType", "3");
		parameters.put("pageDirty", "false");
		parameters.put("pageAction", "EXPORT_ACTION");

		return postReturnPage(webClient, "/time_bank_export",
				parameters);
	}

	/**
	 * Serializes an existing time bank for the save request. The model's end date is one day
	 * before the bank's end date and its week start day is 0. Each target-minutes entry is copied
	 * with its locked flag and dates.
	 */
	private static String getTimeBankModel(TimeBank timeBank) {
		TimeBankModel model = new TimeBankModel(timeBank.getStartDate(),
				DateUtils.addDays(timeBank.getEndDate(), -1),
				0, timeBank.getOrganizationID());

		timeBank.getTimeBankTargetMinutes().forEach(element -> {
			// The collection's elements are cast, so any entry that is not a TimeBankTargetMinutes
			// throws ClassCastException.
			TimeBankTargetMinutes tm = (TimeBankTargetMinutes) element;
			TimeBankMinutes minutes = new TimeBankMinutes(tm.getTargetMinutes(),
					tm.getIsLocked(),
					tm.getStartDate(),
					tm.getEndDate());
			model.getWeeks().add(minutes);
		});

		Gson gson = new GsonBuilder().create();
		return gson.toJson(model);
	}

	/*
	Builds a time bank model split into weeks between the start and end dates, spreading the total
	target minutes over those weeks in steps of 15 minutes.
	 */
	public static TimeBankModel createTimeBankModel(Date startDate, Date endDate, int weekStartDay,int totalTargetMinutes, ID orgID) {
		// weekStartDay is only stored on the model. The split itself always follows Sunday
		// boundaries from calculateLastDate, in GMT.
		TimeBankModel model = new TimeBankModel(startDate, endDate, weekStartDay, orgID);
		Calendar calEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calEnd.setTime(endDate);
		Date weekStart = startDate;
		// Steps from one chunk boundary to the next, following Sunday weeks, until the end date
		// is reached.
		for (Long firstDay = startDate.getTime(); firstDay < endDate.getTime(); firstDay = weekStart.getTime()) {
			// Each chunk runs from weekStart to the next boundary, and that boundary becomes the
			// next chunk's start. The loop stops once a chunk reaches or passes endDate, and the
			// last boundary is either endDate or the day after it.
			Date weekEnd = calculateLastDate(weekStart, endDate);

			// The minutes given here are replaced in the loop below with the values from
			// getMinutes.
			TimeBankMinutes timeBankMinutes = new TimeBankMinutes(200, weekStart, weekEnd);
			model.getWeeks().add(timeBankMinutes);
			weekStart = weekEnd;
		}
		// The list has one entry per chunk, so the iterator below never runs out. A start date on
		// or after the end date gives zero chunks, and the division in getMinutes then throws
		// ArithmeticException.
		List<Integer> minutes = getMinutes(model.getWeeks().size(), totalTargetMinutes);
		Iterator<Integer> it = minutes.iterator();
		for (TimeBankMinutes weekMinutes: model.getWeeks()) {
			weekMinutes.setMinutes(it.next());
		}

		return model;
	}

	// Giving the ability to create a json string from a TimeBankModel
	public static String jsonFrom(TimeBankModel model) {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(model);
	}

	/**
	 * Same model as createTimeBankModel, returned as a Gson JSON string.
	 */
	public static String getTimeBankModel(Date startDate, Date endDate, int weekStartDay,int totalTargetMinutes, ID orgID) {
		TimeBankModel model = createTimeBankModel(startDate, endDate, weekStartDay, totalTargetMinutes, orgID);
		Gson gson = new GsonBuilder().create();
		return gson.toJson(model);		
	}
	
	private static List<Integer> getMinutes(int totalWeeks, int totalTargetMinutes){
        // Rounds the even share down to a multiple of 15. Example: 200 minutes over 3 weeks gives
        // 200/3=66, then 66/15*15=60, leaving 200-180=20.
        int minutesPerWeek = ((totalTargetMinutes / totalWeeks) / 15) * 15;

        int minutesRemainderPerPeriod = totalTargetMinutes - (minutesPerWeek * totalWeeks);

        List<Integer> minutes = new ArrayList<Integer>(totalWeeks);
        for (int i=0;i<totalWeeks;i++) {
            int minutesToSet = minutesPerWeek;
            // The leftover is handed out 15 minutes at a time from the first week, and any part
            // under 15 is dropped. For 200 over 3, this gives 75, 60, 60, totalling 195.
            if (minutesRemainderPerPeriod > 14) {
                minutesToSet += 15;
                minutesRemainderPerPeriod -= 15;
            }
            minutes.add(minutesToSet);
        }
        return minutes;		
	}
	
	private static Date calculateLastDate(Date startDate, Date endDate) {
		// Setting DAY_OF_WEEK keeps the date within its current week, as bounded by the default
		// locale's first day. Adding one week then gives a Sunday strictly after startDate, with
		// the time of day kept. With Sunday-first weeks, a Wednesday start goes back three days,
		// then forward seven.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(startDate);

		// move to the Sunday of the current week
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

		// move to the end of the week (start of next week)
		cal.add(Calendar.WEEK_OF_YEAR, 1);

		// The end of the week might be after the end for the time bank, use the day after the
		// time bank's end date instead
		if (cal.getTime().after(endDate)) {
			
			// Returning the day after endDate makes this chunk end past endDate, which ends the
			// loop in createTimeBankModel.
			cal.setTime(endDate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			return cal.getTime();
		}
		return cal.getTime();
	}

	/**
	 * Returns the request parameters for selecting the given organization.
	 */
	public static Map<String, String> getSelectParameters(Organization org) {
		Map<String, String> parameters = URLBuilderUtils
				.getParametersMapWithDefaultSet("NEW_ID_ACTION");
		// The organization must have an ID, since it is sent as the selected ID for the
		// NEW_ID_ACTION.
		parameters.put("selectedID", org.getID().toString());
		return parameters;
	}

	public static TimeBanksPageResult loadTimeBanks(WebClient webClient, Organization org)
			throws Exception
	{
		// Opens the time bank page with the organization selected and returns the parsed list.
		return sendRequestAndParseResponse(webClient, getSelectParameters(org));
	}

	/**
	 * POST parameters to open the view page; parse the response to return the
	 * page parsing result
	 */
	public static TimeBanksPageResult sendRequestAndParseResponse(WebClient webClient,
			Map<String, String> parameters)
			throws Exception
	{
		// Posts the parameters to the time bank page and delegates to the request overload for
		// fetching and parsing.
		HttpRequest request = HttpRequest.createPOSTInstance(
				URLBuilderUtils.buildURL("/org_workrules_timebank"), parameters);
		return sendRequestAndParseResponse(webClient, request);
	}

	/**
	 * Send the passed request to open the view page; parse the response to return the
	 * page parsing result
	 */
	public static TimeBanksPageResult sendRequestAndParseResponse(WebClient webClient,
			HttpRequest request)
			throws Exception
	{
		HtmlPage page = webClient.getPage(request);
		// The parser is looked up by its class name and cast, so the factory must return a
		// TimeBanksHtmlPageParser for this name.
		TimeBanksHtmlPageParser parser = (TimeBanksHtmlPageParser) HtmlPageParserFactory
				.getInstance("com.calbeno.systemtest.utils.parser.workrules.TimeBanksHtmlPageParser");
		return parser.parsePage(page);
	}

	public static PageMessageInfo editTimeBanks(WebClient webClient,
			   Organization org,
			   TimeBank timeBank) throws Exception {
		// The save request carries the organization name, the time bank and its JSON model, all
		// built by TbParamsBuilder.
		String timeBankJson = getTimeBankModel(timeBank);
		Map<String, String> postParams = new TbParamsBuilder("SAVE_ACTION")
				.withOrganizationName(org.getName())
				.withTimeBank(timeBank)
				.withTimeBankModel(timeBankJson)
				.buildMap();

		HttpRequest request = HttpRequest.createPOSTInstance(
				URLBuilderUtils.buildURL("/org_workrules_timebank"), postParams);

		HtmlPage page = webClient.getPage(request);
		// Only the page messages are returned. The time bank list is not parsed after a save.
		return new PageMessageInfo(page);
	}

	private static ParametersMap getCopyParameters(ID orgID, List<ID> idsToCopy) {
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgID.toString());
		// IDs are joined with commas into performActionOnID, so an empty list sends an empty
		// string.
		parameters.put("performActionOnID", StringUtils.join(idsToCopy, ","));
		parameters.put("pageAction", "TIME_BANK_COPY_ACTION");
		return parameters;
	}

	private static ParametersMap getDeleteParameters(ID orgID, List<ID> idsToDelete) {
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgID.toString());
		parameters.put("performActionOnID", StringUtils.join(idsToDelete, ","));
		parameters.put("pageAction", "DELETE_ACTION");
		return parameters;
	}

	private static List<NameValuePair> getImportParameters(ID orgID, File fileToImport, String delimiter) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		// The file is sent as a text/plain part in UTF-8, under its own file name.
		parameters.add(new KeyDataPair("importFile", fileToImport, fileToImport.getName(), "text/plain", Charsets.UTF_8.name()));
		parameters.add(new NameValuePair("delimiter", delimiter));
		// Asks the import to ignore one line of the file and to add or update existing time banks.
		parameters.add(new NameValuePair("numberOfLinesToIgnore", "1"));
		parameters.add(new NameValuePair("importBehavior", "AddUpdate"));
		parameters.add(new NameValuePair("organizationId", orgID.toString()));
		parameters.add(new NameValuePair("pageAction", "IMPORT_ACTION"));

		return parameters;
	}

	/**
	 * Posts the copy action with the selected IDs through the inherited post helper and parses the
	 * page returned.
	 */
	public static TimeBanksPageResult copyTimeBanks(WebClient webClient, Organization org, List<ID> idsToCopy) throws Exception {

		ParametersMap parameters = getCopyParameters(org.getID(), idsToCopy);

		TimeBanksHtmlPageParser parser = (TimeBanksHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.TimeBanksHtmlPageParser");
		HtmlPage page = post(webClient, "/org_workrules_timebank", parameters);
		return parser.parsePage(page);
	}

	private static Map<String, Object> initParserConfig(Organization org){
		Map<String, Object> config = new HashMap<>();
		config.put("timeZone", org.getTimeZone());
		return config;
	}

	/**
	 * Deletes by ID through the same post-and-parse path as copy, taking only the organization ID.
	 */
	public static TimeBanksPageResult deleteTimeBanks(WebClient webClient, ID orgId, List<ID> idsToDelete) throws Exception {
		ParametersMap parameters = getDeleteParameters(orgId, idsToDelete);

		TimeBanksHtmlPageParser parser = (TimeBanksHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.TimeBanksHtmlPageParser");
		HtmlPage page = post(webClient, "/org_workrules_timebank", parameters);
		return parser.parsePage(page);
	}

	public static TimeBanksPageResult importTimeBanks(WebClient webClient,
													  Organization org,
													  File fileToImport,
													  String delimiter) throws Exception {

		List<NameValuePair> parameters = getImportParameters(org.getID(), fileToImport, delimiter);
		URL url = new URL(URLBuilderUtils.buildURL("/time_bank_import", new HashMap<String, String>()));

		// Upload the file as a multipart form
		WebRequest request = new WebRequest(url, HttpMethod.POST);
		// The file part needs a multipart request. A plain form encoding could not carry the
		// KeyDataPair upload.
		request.setEncodingType(FormEncodingType.MULTIPART);
		request.setRequestParameters(parameters);

		HtmlPage importDonePage = webClient.getPage(request);
		PageMessageInfo messages = new PageMessageInfo(importDonePage);

		// The import response page supplies only messages, so the list is reloaded and those
		// messages are attached to it.
		TimeBanksPageResult timeBanksPage = loadTimeBanks(webClient, org);
		timeBanksPage.setPageMessages(messages);
		return timeBanksPage;
	}
}
