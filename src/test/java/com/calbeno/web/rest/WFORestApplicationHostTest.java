/*
 * Embeds TomEE on a random HTTP port and deploys the web app once for the whole class. Each test
 * issues a plain GET and compares the status and the answer text together as one string.
 */
package com.calbeno.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program in its host once and calls a service of each group the way a client does:
 * under the path WFORestApplication registers it at, past the licence filter, its errors answered
 * by WFOExceptionMapper. There is no signed-in user and no licence here.
 */
public class WFORestApplicationHostTest {

	private static Configuration s_configuration;
	private static Container s_container;

	@BeforeClass
	public static void startHost() throws Exception {
		s_configuration = new Configuration().randomHttpPort();
		s_container = new Container(s_configuration);
		s_container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
	}

	@AfterClass
	public static void stopHost() throws Exception {
		s_container.close();
	}

	/** @return the status, a blank and the text of the answer to a GET of the path */
	private static String get(String path) throws Exception {
		HttpURLConnection connection = open(path);
		int status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream on an error status, so the error stream is
		// read from 400 on. That stream can be null when there is no body, which gives empty text.
		InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		// Example: a 409 whose body is "Date is null" becomes "409 Date is null".
		return status + " " + ((in == null) ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	private static HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL("http://localhost:" + s_configuration.getHttpPort() + path).openConnection();
	}

	@Test
	public void plannerIsServedUnderTheApplicationPath() throws Exception {
		// "yesterday" cannot be read as a date and is answered 409. The same path without /rest is
		// 404, so services are reached only under the application path.
		assertEquals("409 Date is null", get("/wfo/rest/queues/getqueuesintheperiod/yesterday/2024-01-31T00:00:00Z"));
		assertEquals(404, open("/wfo/queues/getqueuesintheperiod/yesterday/2024-01-31T00:00:00Z").getResponseCode());
	}

	@Test
	public void scheduleEventsNeedAnEmployeeOrOrganization() throws Exception {
		assertEquals("409 employeeId and organizationId both null", get("/wfo/rest/schedule/get"));
	}

	@Test
	public void timeOffServicesAreReachedAndLicenceChecked() throws Exception {
		assertEquals("409 no employeeId found", get("/wfo/rest/TOData/get"));
		// TOData is reached and fails on its missing employee, while timeoffcalendar is stopped
		// first with a 403 naming the TOM licence.
		assertEquals("403 Not licensed: TOM", get("/wfo/rest/timeoffcalendar/getDaily"));
	}

	@Test
	public void shiftSwapAndBiddingNeedTheirLicences() throws Exception {
		assertEquals("403 Not licensed: SS", get("/wfo/rest/shiftswap/getSwapBoard"));
		assertEquals("403 Not licensed: SB", get("/wfo/rest/shiftbidding/getMyAuctions"));
	}

	@Test
	public void settingsWithoutASignedInUserAreASystemError() throws Exception {
		HttpURLConnection connection = open("/wfo/rest/settings/get");
		assertEquals(500, connection.getResponseCode());
		// The system error comes back as plain text, not JSON.
		assertEquals("text/plain", connection.getContentType());
	}

	@Test
	public void jsonApiRepositoriesNeedASignedInUser() throws Exception {
		String answer = get("/wfo/wfm-api/activities");
		// The message on failure is the whole answer, status included.
		assertTrue(answer, answer.startsWith("401 ") && answer.contains("Authentication Failed"));
	}

	@Test
	public void entityImportWebServiceIsPublished() throws Exception {
		String wsdl = get("/wfo/EntityImportService?wsdl");
		// indexOf("200 ") being 0 means the status is 200, and the message is the answer text.
		assertEquals(wsdl, 0, wsdl.indexOf("200 "));
		assertTrue(wsdl, wsdl.contains("EntityImportService"));
	}
}
