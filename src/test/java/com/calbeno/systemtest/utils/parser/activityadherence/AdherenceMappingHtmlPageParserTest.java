/*
 * Each test parses the same page with the parser registered under PARSER_FACTORY_KEY and checks
 * the rows and messages of the resulting AdherenceMappingPageResult.
 */
package com.calbeno.systemtest.utils.parser.activityadherence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gargoylesoftware.htmlunit.StringWebResponse;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.adherencemapping.AdherenceMappingTestExt;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The web program cannot render the adherence mapping list here (it needs the application
 * server), so the page is loaded by htmlunit from HTML shaped like that list: the
 * "workpaneListWrapper" table and the "pageMessages" block the parser reads.
 */
public class AdherenceMappingHtmlPageParserTest {

	/**
	 * A row's uid holds the activity ID, its th the name, the next cell the comma-separated mapped
	 * activities or "--" for none, and the last cell the owning organization.
	 */
	private static final String PAGE =
		"<html><body>"
		+ "<div id='pageMessages'><div class='stdError'>Activity is in use</div></div>"
		+ "<table id='workpaneListWrapper'><thead><tr><th>Activity</th><th>Mapped</th><th>Organization</th></tr></thead>"
		+ "<tbody>"
		+ "<tr uid='-4107'><th>Lunch</th><td>Break, Coaching</td><td>Root</td></tr>"
		+ "<tr uid='12'><th>Training</th><td>--</td><td>Sales</td></tr>"
		+ "</tbody></table>"
		+ "</body></html>";

	private AdherenceMappingPageResult parse() throws Exception {
		try (WebClient webClient = new WebClient()) {
			// Reading static HTML needs no script.
			webClient.getOptions().setJavaScriptEnabled(false);
			// The page is built from the string; the URL is only the address the page is given,
			// and nothing is fetched.
			HtmlPage page = (HtmlPage) webClient.loadWebResponseInto(
				new StringWebResponse(PAGE, new URL("http://localhost/wfo/control/adherence_mapping")),
				webClient.getCurrentWindow());
			return (AdherenceMappingPageResult) HtmlPageParserFactory
				.getInstance(AdherenceMappingHtmlPageParser.PARSER_FACTORY_KEY).parsePage(page);
		}
	}

	@Test
	public void parsesEveryRowOfTheList() throws Exception {
		AdherenceMappingPageResult result = parse();

		assertEquals(2, result.getAdherenceMappings().size());
		// The negative uid is read as a plain integer.
		AdherenceMappingTestExt lunch = result.getAdherenceMappingByActivityId(-4107);
		assertEquals("Lunch", lunch.getActivityName());
		// "Break, Coaching" is split at the comma and the space is trimmed.
		assertEquals(Arrays.asList("Break", "Coaching"), lunch.getMappedActivityNames());
		assertEquals("Root", lunch.getOwnerOrganizationName());
	}

	@Test
	public void noMappingMarkGivesAnEmptyList() throws Exception {
		AdherenceMappingTestExt training = parse().getAdherenceMappingByActivityName("Training");

		assertEquals(Integer.valueOf(12), training.getActivityId());
		assertEquals(Collections.emptyList(), training.getMappedActivityNames());
	}

	@Test
	public void readsThePageMessages() throws Exception {
		AdherenceMappingPageResult result = parse();

		assertTrue(result.isContainError("Activity is in use"));
		// The stdError block counts as an error, not as a warning.
		assertFalse(result.isContainWarnings());
	}
}
