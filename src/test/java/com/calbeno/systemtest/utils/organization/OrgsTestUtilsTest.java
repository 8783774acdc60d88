/*
 * Tests OrgsTestUtils.createActivity against a mocked web connection with canned pages. The media
 * names must be turned into their selector IDs, and the ID of the new activity row must be
 * returned.
 */
package com.calbeno.systemtest.utils.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbeno.test.utils.http.URLBuilderUtils;
import com.gargoylesoftware.htmlunit.MockWebConnection;
import com.gargoylesoftware.htmlunit.WebClient;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

public class OrgsTestUtilsTest {

	@Test
	public void activityIsCreatedWithTheGivenMedia() throws Exception {
		// Keeps any host that is already set, and otherwise uses localhost.
		if (System.getProperty("host") == null) {
			System.setProperty("host", "localhost");
		}
		MockWebConnection connection = new MockWebConnection();
		// The media selector page maps Phone to uid 2001 and Email to uid 2002.
		connection.setResponse(new URL(URLBuilderUtils.buildURL("/media_selector")),
				"<html><body><table id='MediaSelectorPopup_assignmentbox_srcTable'>"
				+ "<tr uid='2001'><td>Phone</td></tr><tr uid='2002'><td>Email</td></tr></table></body></html>");
		// Every other request gets an activity table whose single row has uid 9, the value
		// createActivity is expected to return.
		connection.setDefaultResponse("<html><body><table id='activityTableRef'><tr uid='9'><td>Act</td></tr></table></body></html>");
		try (WebClient webClient = new WebClient()) {
			webClient.getOptions().setJavaScriptEnabled(false);
			webClient.setWebConnection(connection);

			assertEquals("9", OrgsTestUtils.createActivity(webClient, "-3002", "Act", Arrays.asList("Phone", "Email")));
		}
		// The last request must carry both media IDs in the order given, with the comma
		// URL-encoded as %2C.
		assertTrue(connection.getLastWebRequest().getUrl().toString(), connection.getLastWebRequest().getUrl().toString().contains("media=2001%2C2002&"));
	}
}
