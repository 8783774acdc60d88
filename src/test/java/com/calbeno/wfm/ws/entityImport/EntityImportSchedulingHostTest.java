package com.calbeno.wfm.ws.entityImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.Base64;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Assume;
import org.junit.Test;

/**
 * Starts scheduling through the entity-import web service as a caller does (HTTP Basic as the super
 * user): campaign, skill, queue and a scheduling period whose queue has the skill, then
 * startScheduling, whose ScheduleRequestsMessage FacadeSchedulingManagerMDB stores as a schedule
 * message with its parameters and its request mapping.
 */
public class EntityImportSchedulingHostTest {

	private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
		+ " xmlns:e=\"http://calbeno.com/core/ws/EntityImportService\"><soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";
	private static final String PERIOD_KEY = "<campaignExternalSourceId>%1$s</campaignExternalSourceId><startDate>2027-01-03T00:00:00Z</startDate>";

	@Test
	public void startSchedulingStoresTheScheduleMessage() throws Exception {
		String password = System.getenv("WFM_SUPERUSER_PASSWORD");
		Assume.assumeNotNull(password);
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
			String url = "http://localhost:" + configuration.getHttpPort() + "/wfo/EntityImportService";
			String id = String.valueOf(System.currentTimeMillis() % 1000000000L);
			String name = "EntityImportSchedulingHostTest " + id;

			call(url, password, "<e:createOrUpdateCampaigns><campaignDTOs><externalSourceId>%1$s</externalSourceId><name>%2$s</name>"
				+ "<timeZoneId>Europe/London</timeZoneId><weekStart>1</weekStart><dayBoundary>0</dayBoundary><distributed>false</distributed>"
				+ "</campaignDTOs><systemTypeName>Ultra</systemTypeName></e:createOrUpdateCampaigns>", id, name);
			call(url, password, "<e:createOrUpdateSkills><arg0><externalSourceId>%1$s</externalSourceId><name>%2$s</name>"
				+ "<mediaTypeId>ID_PROJECT</mediaTypeId><organizationName>Your Company</organizationName></arg0><arg1>Ultra</arg1></e:createOrUpdateSkills>", id, name);
			call(url, password, "<e:createOrUpdateQueues><queueDTOs><externalSourceId>%1$s</externalSourceId><name>%2$s</name>"
				+ "<mediaId>ID_PROJECT</mediaId><organizationName>Your Company</organizationName></queueDTOs><systemTypeName>Ultra</systemTypeName></e:createOrUpdateQueues>", id, name);
			call(url, password, "<e:createOrUpdateSchedulingPeriods><schedulingPeriodDTOs><schedulingPeriodExternalNaturalKey>" + PERIOD_KEY
				+ "</schedulingPeriodExternalNaturalKey><skillBased>false</skillBased><usingAllEmployees>false</usingAllEmployees>"
				+ "<organizationNames>Your Company</organizationNames><hoursOfOperationDTOs><full24Hour>true</full24Hour></hoursOfOperationDTOs>"
				+ "<schedulingPeriodQueueDTOs><queueExternalSourceId>%1$s</queueExternalSourceId><skillExternalSourceId>%1$s</skillExternalSourceId>"
				+ "<serviceGoalType>AVERAGE_ANSWER_TIME</serviceGoalType><abandonmentTime>0</abandonmentTime>"
				+ "<serviceGoalDTO><averageAnswerTime>30</averageAnswerTime></serviceGoalDTO></schedulingPeriodQueueDTOs>"
				+ "</schedulingPeriodDTOs><systemTypeName>Ultra</systemTypeName></e:createOrUpdateSchedulingPeriods>", id, name);
			call(url, password, "<e:startScheduling><schedulingPeriodIDs>" + PERIOD_KEY
				+ "</schedulingPeriodIDs><systemTypeName>Ultra</systemTypeName></e:startScheduling>", id, name);

			// the bean stores the message after the call, from the queue
			int stored = 0;
			for (long end = System.currentTimeMillis() + 30000; stored == 0 && System.currentTimeMillis() < end; Thread.sleep(500)) {
				stored = countStoredMessages(name);
			}
			assertEquals(1, stored);
		}
	}

	private static void call(String url, String password, String body, String id, String name) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Authorization",
			"Basic " + Base64.getEncoder().encodeToString(("wsuperuser:" + password).getBytes(StandardCharsets.UTF_8)));
		connection.setRequestProperty("Content-Type", "text/xml");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(String.format(ENVELOPE, String.format(body, id, name)).getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(answer, 200, status);
		assertFalse(answer, answer.contains("Fault"));
	}

	/** the schedule messages, with their parameters, mapped to a waiting request of the campaign's period */
	private static int countStoredMessages(String campaignName) throws Exception {
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoQuery query = jdmo.createQuery("SELECT COUNT(*) FROM SCHEDULEMESSAGEREQUESTMAPPING M"
				+ " JOIN SCHEDULEMESSAGE SM ON SM.ID = M.MESSAGEID JOIN SCHEDULEMESSAGEPARAMETERS P ON P.MESSAGEID = M.MESSAGEID"
				+ " JOIN WSAUTOSCHEDULEREQUEST R ON R.ID = M.REQUESTID JOIN SP ON SP.SID = R.SPID"
				+ " JOIN CAMPAIGN C ON C.ID = SP.CAMPAIGNID WHERE C.NAME = ? AND R.SCHEDULESTATUS = ?", JdmoQuery.TYPE_PREPARED);
			query.setParString(1, campaignName);
			query.setParString(2, "N");
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs.next();
			return rs.getInt(1);
		} finally {
			jdmo.cleanUp();
		}
	}
}
