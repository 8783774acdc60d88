/*
 * Drives the work-rules web pages through an HtmlUnit WebClient so system tests can set up and
 * tear down shifts, shift events and work patterns for an organization. Each helper builds a map
 * of form fields and turns it into a GET URL with URLBuilderUtils. It then loads the page and
 * finds the created or existing row by name in a result table, returning that row's uid attribute.
 * Shift event uids from loadShiftEventFromFile feed createOrgShift, and the shift uid it returns
 * feeds createWorkPattern, so callers run them in that order. TestNG assertions on the response
 * text stop a test when a page does not show the expected name.
 */
package com.calbeno.systemtest.utils.workadministration.workrule;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlBody;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.HtmlElementUtils;
import com.calbeno.systemtest.utils.SeedDataUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.testng.Assert;

/**
 * Common work rule utils used by tests to create/delete shifts, shift events and work patterns.
 */
public class WorkRulesTestUtils
{

	/**
	 * Reuses and changes the caller's map when one is given, otherwise starts a new one. The ids
	 * are joined by their string form, so ids A and B become "A,B", and an empty list gives an
	 * empty string.
	 */
	public static ParametersMap getCopyParameters(ParametersMap defaultParameters, List<ID> idsToCopy) {
		ParametersMap parameters = defaultParameters != null ? defaultParameters : new ParametersMap();
		String ids = StringUtils.join(idsToCopy, ",");
		parameters.put("performActionOnID", ids);
		parameters.put("pageAction", "WORK_RULES_COPY");
		return parameters;
	}

	/**
	 * Replaces the first pair whose name matches, keeping its position in the list, and stops
	 * there, so later pairs with the same name are left untouched. With no match the new pair is
	 * appended at the end.
	 */
	public static void addOrUpdateParam(List<NameValuePair> params, String paramName, String paramValue)
	{
		for (int i = 0; i < params.size(); i++)
		{
			NameValuePair keyValuePair = params.get(i);
			if (keyValuePair.getName().equals(paramName))
			{
				params.set(i, new NameValuePair(paramName, paramValue));
				return;
			}
		}

		// did not find parameter, add as new param
		params.add(new NameValuePair(paramName, paramValue));
	}

	// Work Rule Utility
	public static String createOrgShift(WebClient webClient, String orgID, String activityID, String shiftName, Collection<String> shiftEvents, boolean createFresh) throws Exception {
		// Finds the shift by name in the organization's shift table. An existing shift is returned
		// as is unless createFresh is set, in which case it is deleted and built again. Creation
		// opens the add form first, asserts it offers CREATE_NEW_ACTION, then submits the full
		// field set and returns the uid of the row named shiftName.
		String actionURL;
		/* INIT MAP */
		Map<String, String> parameters = new HashMap<String, String>();
		// Loading with NEW_ID_ACTION and selectedID shows the shift list of orgID, which the row
		// lookup below reads.
		parameters.put("NEWUINAV", "1");
		parameters.put("pageAction", "NEW_ID_ACTION");
		parameters.put("selectedID", orgID);

		/* Delete the existing Shift from Org when a fresh one is requested */
		actionURL = "/workrules_shifts_org";
		HtmlPage page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL(actionURL, parameters));
		String response = page.getWebResponse().getContentAsString();
		HtmlElement shiftRow = HtmlElementUtils.findTableRow(page, "shiftTableRef", shiftName);
		if (shiftRow != null)
		{
			String specialID = shiftRow.getAttribute("uid");
			if (!createFresh)
			{
				return specialID;
			}
			else
			{
				page = deleteShift(webClient, actionURL, orgID, specialID);
				response = page.getWebResponse().getContentAsString();
				// Checks that the delete took effect before a shift with the same name is created
				// again.
				Assert.assertFalse(response.contains(shiftName));
			}
		}

		parameters.put("pageAction", "ADD_ACTION");
		page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL(actionURL, parameters));
		response = page.getWebResponse().getContentAsString();
		// If the add form did not load, the test fails here rather than at the submit.
		Assert.assertTrue(response.contains("CREATE_NEW_ACTION_id"));

		// Replaces the listing map with the one URLBuilderUtils builds for CREATE_NEW_ACTION,
		// which is why selectedID has to be put again.
		parameters = URLBuilderUtils.getParametersMapWithDefaultSet("CREATE_NEW_ACTION");
		parameters.put("selectedID", orgID);

		// Joins the event uids with %2C, the URL-encoded comma, with no trailing separator: uids
		// 11 and 22 give 11%2C22, and an empty collection gives an empty string.
		StringBuilder shiftEventIDString = new StringBuilder();
		Iterator<String> shiftEventIter = shiftEvents.iterator();
		int count = 0;
		while (shiftEventIter.hasNext())
		{
			String uid = shiftEventIter.next();
			shiftEventIDString.append(uid);

			if (count < (shiftEvents.size() - 1))
			{
				// as long as we are not the last one, add the comma separator
				shiftEventIDString.append("%2C");
			}

			count++;
		}

		parameters.put("shift_name", URLBuilderUtils.buildParameterString(shiftName));
		parameters.put("shift_description", "Shift+created+by+System+Testing");
		parameters.put("activityID__edited", "true");
		parameters.put("activityID__input", activityID);
		// 08%3A30 is 08:30 with the colon URL-encoded.
		parameters.put("shiftDurationInMins__input", "08%3A30");
		parameters.put("shiftDurationInMins__edited", "true");
		// The list holds every multiple of 15 minutes from 0 to 885, sixty values, grouped by
		// quarter-hour offset (0, 60 … 840, then 15, 75 … 855, and so on).
		parameters.put("startTimesMinsSinceMidnight", "0%2C60%2C120%2C180%2C240%2C300%2C360%2C420%2C480%2C540%2C600%2C660%2C"
				+ "720%2C780%2C840%2C15%2C75%2C135%2C195%2C255%2C315%2C375%2C435%2C495%2C555%2C615%2C675%2C"
				+ "735%2C795%2C855%2C30%2C90%2C150%2C210%2C270%2C330%2C390%2C450%2C510%2C570%2C630%2C690%2C"
				+ "750%2C810%2C870%2C45%2C105%2C165%2C225%2C285%2C345%2C405%2C465%2C525%2C585%2C645%2C705%2C"
				+ "765%2C825%2C885%2C");
		parameters.put("startTimesMinsSinceMidnight_multiSelectedStartTimes", "");
		parameters.put("startTimesMinsSinceMidnight_addedStartTimes", "0%2C60%2C120%2C180%2C240%2C300%2C360%2C420%2C480%2C540%2C600%2C660%2C"
				+ "720%2C780%2C840%2C15%2C75%2C135%2C195%2C255%2C315%2C375%2C435%2C495%2C555%2C615%2C675%2C"
				+ "735%2C795%2C855%2C30%2C90%2C150%2C210%2C270%2C330%2C390%2C450%2C510%2C570%2C630%2C690%2C"
				+ "750%2C810%2C870%2C45%2C105%2C165%2C225%2C285%2C345%2C405%2C465%2C525%2C585%2C645%2C705%2C"
				+ "765%2C825%2C885");
		parameters.put("startTimesMinsSinceMidnight_removedStartTimes", "");
		parameters.put("startTimesMinsSinceMidnight_earliestStartTime", "0");
		parameters.put("startTimesMinsSinceMidnight_latestEndTime", "1440");
		parameters.put("minSpacingInMins__input", "00%3A00");
		parameters.put("minSpacingInMins__edited", "false");
		parameters.put("maxSpacingInMins__unlimited__input", "checked");
		parameters.put("maxSpacingInMins__unlimited__hidden", "true");
		parameters.put("maxSpacingInMins__unlimited__edited", "false");
		parameters.put("maxSpacingInMins__duration__edited", "false");
		parameters.put("maxSpacingInMins__edited", "false");
		parameters.put("sortColumn", "shiftActivity");
		parameters.put("sortOrder", "ascending");
		parameters.put("shiftEventTablehdr__sortOrder", "ascending");
		parameters.put("shiftEventTablehdr__sortColumn", "shiftActivity");
		// The same joined uid string is sent both as the table's rows and as its added rows, so
		// each given event is attached to the new shift.
		parameters.put("shiftEventTable_rowIDs", shiftEventIDString.toString());
		parameters.put("shiftEventTable_removedRowIDs", "");
		parameters.put("shiftEventTable_addedRowIDs", shiftEventIDString.toString());

		page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL(actionURL, parameters));
		response = page.getWebResponse().getContentAsString();
		Assert.assertTrue(response.contains(shiftName));

		// The row is looked up again in the page returned by the create request, because the
		// assertion above only checks that the name appears somewhere in the response.
		shiftRow = HtmlElementUtils.findTableRow(page, "shiftTableRef", shiftName);
		return shiftRow.getAttribute("uid");
	}

	/**
	 * Removes the named shift from the organization if its row is listed, then asserts that the
	 * name no longer appears. When no row is found, the assertion runs against the listing page
	 * itself.
	 */
	public static void deleteOrgShift(WebClient webClient, String orgID, String shiftName) throws Exception {
		String actionURL;
		/* INIT MAP */
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("NEWUINAV", "1");
		parameters.put("pageAction", "NEW_ID_ACTION");
		parameters.put("selectedID", orgID);

		/* Delete the Shift from Org */
		actionURL = "/workrules_shifts_org";
		HtmlPage page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL(actionURL, parameters));
		String response = page.getWebResponse().getContentAsString();
		HtmlElement shiftRow = HtmlElementUtils.findTableRow(page, "shiftTableRef", shiftName);
		if (shiftRow != null)
		{
			String specialID = shiftRow.getAttribute("uid");
			page = deleteShift(webClient, actionURL, orgID, specialID);
		}

		response = page.getWebResponse().getContentAsString();
		Assert.assertFalse(response.contains(shiftName));
	}

	/**
	 * Sends DELETE_ACTION for one shift uid, naming it both as the action target and as the only
	 * table row id. It returns the page the server answers with so callers can check it.
	 */
	private static HtmlPage deleteShift(WebClient webClient, String actionURL, String orgID, String specialID) throws Exception {
		/* Build Parameter */
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("toggleAll___expanded", "false");
		parameters.put("pageAction", "DELETE_ACTION");
		parameters.put("selectedID", orgID);
		parameters.put("editIndex", "0");
		parameters.put("performActionOnID", specialID);
		parameters.put("shiftTable_rowIDs", specialID);

		return (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL(actionURL, parameters));
	}

	/**
	 * Reads a comma-separated file whose first line is a header and creates one shift event in
	 * orgID per later line through /workrules_shiftevents_org. It collects the uid of each row the
	 * response lists under the event's name. A row whose event is not found is skipped without
	 * failing, so the list may be shorter than the file.
	 */
	public static List<String> loadShiftEventFromFile(WebClient webClient, File finput, String orgID) throws Exception {

		// Fixed field flags appended to every create request after the mapped parameters.
		final String seURL = "&activityID__edited=true&duration__edited=true&isPaid__hidden=true"
				+ "&isPaid__edited=true&isFlexible__hidden=true&startTimeType__edited=true&"
				+ "sortColumn=&sortOrder=ascending&activityTablehdr__sortOrder=ascending&"
				+ "activityTablehdr__sortColumn=&activityTable_rowIDs=&activityTable_removedRowIDs=&"
				+ "activityTable_addedRowIDs=";
		BufferedReader br = null;
		List<String> shiftEvents = new ArrayList<String>();
		// The event name from column 0 is suffixed with the OrgName entry of this map, so the row
		// lookup must use that same suffixed name.
		Map<Object, Object> nameVsID = SeedDataUtils.getOrgDataMap();
		try
		{
			br = new BufferedReader(new FileReader(finput));

			int count = 0;
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null)
			{
				// Only the first line is skipped, since count is not incremented again, so every
				// later line is treated as data.
				if (count == 0)
				{
					// Ignore the header line
					count++;
					continue;
				}

				Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("CREATE_NEW_ACTION");
				parameters.put("shiftEventDescription", URLBuilderUtils.buildParameterString("ShiftEvent created by system test"));
				String shiftEvent = "";
				// String.split drops trailing empty fields, so a row ending in blank columns has
				// fewer cells and the switch never reaches those columns. For example, an empty
				// column 10 leaves organizationId and selectedID unset.
				String[] eachRow = sCurrentLine.split(",");

				for (int i = 0; i < eachRow.length; i++)
				{
					switch (i)
					{
					case 0:
						// Shift Event Name
						shiftEvent = eachRow[i] + " " + nameVsID.get("OrgName");
						parameters.put("shiftEventName", shiftEvent);
						break;

					case 1:
						// Only Break and Lunch map to activity ids; any other text sends an empty
						// activityID__input.
						String activityID = "";
						// Find the Activity Type
						if (eachRow[i].equals("Break"))
						{
							activityID = "-4104";
							nameVsID.put("ShiftEventBreakID", eachRow[i]);
						}
						else if (eachRow[i].equals("Lunch"))
						{
							activityID = "-4107";
						}
						parameters.put("activityID__input", activityID);
						break;

					case 2:
						// Length
						String length = eachRow[i];
						parameters.put("duration__input", length);
						break;

					case 3:
						// Start Time Type
						String startTimeType = eachRow[i];
						parameters.put("startTimeType__input", startTimeType);
						break;
					case 4:
						// Earliest Start Time
						String startTime = eachRow[i];
						// An empty earliest start leaves the field marked unedited and sends no
						// input value; column 5 works the same way for the latest start.
						if (startTime.equals(""))
						{
							parameters.put("earliestStart__edited", "false");
						}
						else
						{
							parameters.put("earliestStart__edited", "true");
							parameters.put("earliestStart__input", startTime);
						}
						break;
					case 5:
						// Latest Start Time
						String endTime = eachRow[i];
						if (endTime.equals(""))
						{
							parameters.put("latestStart__edited", "false");
						}
						else
						{
							parameters.put("latestStart__edited", "true");
							parameters.put("latestStart__input", endTime);
						}
						break;
					case 6:
						// Paid
						String paid = eachRow[i];
						// Any value but Yes omits isPaid__input, leaving the box unchecked; its
						// hidden and edited flags come from seURL.
						if (paid.equals("Yes"))
							parameters.put("isPaid__input", "checked");
						break;
					case 7:
						// Flexible
						String flexible = eachRow[i];
						if (flexible.equals("Yes"))
						{
							parameters.put("isFlexible__input", "checked");
							parameters.put("isFlexible__edited", "true");
						}
						else
						{
							parameters.put("isFlexible__edited", "false");
						}
						break;
					case 8:
						// Minimum count, 0 is the default
						String minCount = eachRow[i];
						// The edited flag is true only when the count differs from its default, 0
						// here and 1 for the maximum below, but the value is sent either way: 2
						// sends minCount__edited=true with minCount__input=2.
						if ("0".equals(minCount))
						{
							parameters.put("minCount__edited", "false");
						}
						else
						{
							parameters.put("minCount__edited", "true");
						}
						parameters.put("minCount__input", minCount);
						break;
					case 9:
						// Maximum count, 1 is the default
						String maxCount = eachRow[i];
						if ("1".equals(maxCount))
						{
							parameters.put("maxCount__edited", "false");
						}
						else
						{
							parameters.put("maxCount__edited", "true");
						}
						parameters.put("maxCount__input", maxCount);
						break;
					case 10:
						// Organization ID to create Shift Event
						parameters.put("organizationId", orgID);
						parameters.put("selectedID", orgID);
						break;
					default:
						break;
					}
				}

				// Prints the request URL, and after the request the full response, to standard
				// output for tracing.
				System.out.println(URLBuilderUtils.buildURL("/workrules_shiftevents_org", parameters, seURL));
				HtmlPage page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL("/workrules_shiftevents_org", parameters, seURL));
				String response = page.getWebResponse().getContentAsString();
				System.out.println(response);
				HtmlElement shiftEventRow = HtmlElementUtils.findTableRow(page, "shiftEventTableRef", shiftEvent);
				if (shiftEventRow != null)
				{
					System.out.println(shiftEventRow.toString());
					shiftEvents.add(shiftEventRow.getAttribute("uid"));
				}
			}

		}
		finally
		{
			// Closes the reader even when a request or an assertion throws.
			if (br != null)
				br.close();
		}
		return shiftEvents;
	}

	/**
	 * Creates a work pattern named wpName holding shiftID and returns its uid from the row in
	 * tableRef. The inline edit fields are gathered first, so the values put afterwards override
	 * any input of the same name.
	 */
	public static String createWorkPattern(WebClient webClient, String orgID, String wpName, String shiftID) throws Exception {
		String response;
		/* Build Parameter */
		Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("CREATE_NEW_ACTION");
		getInlineEditComponent(webClient, orgID, shiftID, parameters);

		parameters.put("selectedID", orgID);
		parameters.put("workPatternName", wpName);
		parameters.put("workPatternDesc", "Work Pattern added by System Testing");
		// The row ids list is 1 followed by the shift uid, while only the shift is sent as added.
		parameters.put("shiftPatternWorkDaysTable_rowIDs", "1%2C" + shiftID);
		parameters.put("shiftPatternWorkDaysTable_addedRowIDs", shiftID);

		HtmlPage page = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL("/workrules_workpattern_org", parameters));
		response = page.getWebResponse().getContentAsString();
		Assert.assertTrue(response.contains(wpName));
		HtmlElement workPatternRow = HtmlElementUtils.findTableRow(page, "tableRef", wpName);
		return workPatternRow.getAttribute("uid");
	}

	/**
	 * Loads the inline edit component for one shift and copies the name of every input under the
	 * wrapper's parent into parameters. The parent of shift_<id>_detailWrapper must be the body,
	 * or the cast throws.
	 */
	private static void getInlineEditComponent(WebClient webClient, String orgID, String shiftID, Map<String, String> parameters) throws Exception {

		String url = "type=shift&tzID=America/Los_Angeles&shiftPatternPeriod=Week&orgID=" + orgID + "&ids=" + shiftID;

		HtmlPage inlinePage = (HtmlPage) webClient.getPage(URLBuilderUtils.buildURL("/inline_edit_component", url));
		HtmlBody htmlBody = (HtmlBody) inlinePage.getElementById("shift_" + shiftID + "_detailWrapper").getParentNode();

		List<HtmlElement> inputList = htmlBody.getElementsByTagName("input");
		String name = "";
		if (!inputList.isEmpty())
		{
			for (HtmlElement e : inputList)
			{
				name = e.getAttribute("name");
				// Names are tested in this order, so one containing both input and hidden gets
				// checked. A field named x__input becomes checked, x__hidden becomes true, and any
				// other name becomes false.
				if (name.contains("input"))
				{
					parameters.put(name, "checked");
				}
				else if (name.contains("hidden"))
				{
					parameters.put(name, "true");
				}
				else
				{
					parameters.put(name, "false");
				}
			}
		}

	}
}
