package com.calbeno.wfm.ws.entityImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Entity-import requests to the service the host serves (POST /wfo/EntityImportService, the super
 * user by HTTP Basic, system type Ultra) and the work of the message-driven beans they start: a
 * saved project forecast sends FteRequirementsUtil's message, on which TimeSeriesHandlerMDB stores
 * the period's shrinkage rows and the required time series computed from the forecast; startScheduling
 * sends a ScheduleRequestsMessage, which FacadeSchedulingManagerMDB stores as a schedule message with
 * its parameters and its request mapping.
 */
public class EntityImportMessageBeansHostTest {

	/**
	 * The period's start; the forecast's task falls on the next day, the Monday.
	 */
	private static final String START = "2027-01-03T00:00:00Z";

	private static Configuration s_configuration;
	private static Container s_container;
	private static String s_password;

	/** external IDs and names of this run: the campaign, the queue with a forecast, the queue without a skill, the skill */
	private final int m_base = (int) (System.currentTimeMillis() / 1000 % 100000000) * 10;
	/**
	 * The name carries m_base, so the queries count only this run's rows. m_base is the epoch
	 * seconds modulo 100000000, times 10. That keeps it below 10^9, so it fits an int. Being a
	 * multiple of ten, m_base + 1 to + 4 never meet another run's within that cycle.
	 */
	private final String m_campaign = "MessageBeansHostTest " + m_base;

	@BeforeClass
	public static void startHost() throws Exception {
		s_password = System.getenv("WFM_SUPERUSER_PASSWORD");
		// Without the super user's password in the environment, the whole class is skipped rather
		// than failed.
		Assume.assumeNotNull(s_password);
		s_configuration = new Configuration().randomHttpPort();
		s_container = new Container(s_configuration);
		s_container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
	}

	@AfterClass
	public static void stopHost() throws Exception {
		// A skipped startHost leaves the container null, and this method still runs.
		if (s_container != null) {
			s_container.close();
		}
	}

	@Test
	public void projectForecastAndStartSchedulingReachTheirMessageBeans() throws Exception {
		createPeriodWithProjectForecast();

		// the message bean's work: a shrinkage row a day of the week's period, and a required time
		// series a day whose 09:00 interval holds the task's 4 hours as 16 quarter hours
		String required = "SELECT COUNT(*), SUM(R.FTE37) FROM REQUIREDTIMESERIES R JOIN SPQUEUE Q ON Q.ID = R.SPQUEUEID"
			+ " JOIN SP ON SP.ID = Q.SPID JOIN CAMPAIGN C ON C.ID = SP.CAMPAIGNID WHERE C.NAME = ?";
		// The message bean does its work after the send returns. So the rows are polled every 500
		// ms, for up to 60 s, before the counts are checked.
		for (long until = System.currentTimeMillis() + 60000; query(required, m_campaign, 1) == 0 && System.currentTimeMillis() < until;) {
			Thread.sleep(500);
		}
		// Seven rows, one for each day of the week-long period.
		assertEquals(7, query(required, m_campaign, 1));
		assertEquals(16, query(required, m_campaign, 2));
		assertEquals(7, query("SELECT COUNT(*) FROM SPSHRINKAGE S JOIN SP ON SP.ID = S.SPID"
			+ " JOIN CAMPAIGN C ON C.ID = SP.CAMPAIGNID WHERE C.NAME = ?", m_campaign, 1));
		// the skill's external ID is stored
		assertEquals(1, query("SELECT COUNT(*) FROM EXTERNALIDMAP WHERE SYSTEMTYPE = 'Ultra' AND OBJECTTYPE = 'Skill'"
			+ " AND EXTERNALID = ?", String.valueOf(m_base + 4), 1));

		// startScheduling names the period by the campaign's external ID and START, the same key
		// the period was saved under.
		send("startScheduling", "<schedulingPeriodIDs><campaignExternalSourceId>" + (m_base + 1) + "</campaignExternalSourceId><startDate>"
			+ START + "</startDate></schedulingPeriodIDs><systemTypeName>Ultra</systemTypeName>");
		String stored = "SELECT COUNT(*) FROM SCHEDULEMESSAGEREQUESTMAPPING M JOIN SCHEDULEMESSAGE SM ON SM.ID = M.MESSAGEID"
			+ " JOIN SCHEDULEMESSAGEPARAMETERS P ON P.MESSAGEID = M.MESSAGEID JOIN WSAUTOSCHEDULEREQUEST R ON R.ID = M.REQUESTID"
			+ " JOIN SP ON SP.SID = R.SPID JOIN CAMPAIGN C ON C.ID = SP.CAMPAIGNID WHERE C.NAME = ?";
		// Polled for up to 30 s, because the scheduling bean also works after the send returns.
		for (long until = System.currentTimeMillis() + 30000; query(stored, m_campaign, 1) == 0 && System.currentTimeMillis() < until;) {
			Thread.sleep(500);
		}
		assertEquals(1, query(stored, m_campaign, 1));

		// a queue of the period without a skill is stored
		send("createOrUpdateSchedulingPeriods", period(spQueue(m_base + 3, null)));
		// The period was sent again with only the skill-less queue; the query requires that
		// queue's period row to have no skill row.
		assertEquals(1, query("SELECT COUNT(*) FROM SPQUEUE Q JOIN QUEUE U ON U.ID = Q.QUEUEID WHERE U.NAME = ?"
			+ " AND NOT EXISTS (SELECT 1 FROM SPQUEUESKILL S WHERE S.SPQUEUEID = Q.ID)", "MessageBeansHostTest " + (m_base + 3), 1));
	}

	/**
	 * A campaign, two project queues, a skill, a week's scheduling period from START holding the
	 * first queue with the skill, and that queue's project forecast: a task of 4 hours (the
	 * service's duration in seconds) on the Monday from 09:00 UTC.
	 */
	private void createPeriodWithProjectForecast() throws Exception {
		// Order matters, because each later request refers by external ID to what an earlier one
		// saved. The period refers to the skill and queues, and the forecast to the period and
		// queue.
		send("createOrUpdateCampaigns", "<campaignDTOs><externalSourceId>" + (m_base + 1) + "</externalSourceId><name>" + m_campaign
			+ "</name><timeZoneId>Europe/London</timeZoneId><weekStart>1</weekStart><dayBoundary>0</dayBoundary>"
			+ "<distributed>false</distributed></campaignDTOs><systemTypeName>Ultra</systemTypeName>");
		send("createOrUpdateSkills", "<arg0><externalSourceId>" + (m_base + 4) + "</externalSourceId><name>MessageBeansHostTest "
			+ (m_base + 4) + "</name><mediaTypeId>ID_PROJECT</mediaTypeId><organizationName>Your Company</organizationName></arg0>"
			+ "<arg1>Ultra</arg1>");
		send("createOrUpdateQueues", queue(m_base + 2) + queue(m_base + 3) + "<systemTypeName>Ultra</systemTypeName>");
		send("createOrUpdateSchedulingPeriods", period(spQueue(m_base + 2, m_base + 4)));
		// The duration is in seconds: 14400 s is 4 hours, inside the 8-hour window from 09:00 to
		// 17:00.
		send("createOrUpdateProjectForecasts", "<projectForecastDTOs><forecastExternalNaturalKey><campaignExternalSourceId>"
			+ (m_base + 1) + "</campaignExternalSourceId><startDate>" + START + "</startDate><queueExternalSourceId>" + (m_base + 2)
			+ "</queueExternalSourceId></forecastExternalNaturalKey><projectWorkTaskDTOs><startTime>2027-01-04T09:00:00Z</startTime>"
			+ "<endTime>2027-01-04T17:00:00Z</endTime><duration>14400</duration></projectWorkTaskDTOs></projectForecastDTOs>"
			+ "<systemTypeName>Ultra</systemTypeName>");
	}

	private static String queue(int id) {
		return "<queueDTOs><externalSourceId>" + id + "</externalSourceId><name>MessageBeansHostTest " + id
			+ "</name><mediaId>ID_PROJECT</mediaId><organizationName>Your Company</organizationName></queueDTOs>";
	}

	private static String spQueue(int queue, Integer skill) {
		// A null skill leaves the element out, which gives a period queue with no skill.
		return "<schedulingPeriodQueueDTOs><queueExternalSourceId>" + queue + "</queueExternalSourceId>"
			+ (skill == null ? "" : "<skillExternalSourceId>" + skill + "</skillExternalSourceId>")
			+ "<serviceGoalType>AVERAGE_ANSWER_TIME</serviceGoalType><abandonmentTime>0</abandonmentTime>"
			+ "<serviceGoalDTO><averageAnswerTime>30</averageAnswerTime></serviceGoalDTO></schedulingPeriodQueueDTOs>";
	}

	/** the request's arguments for this run's period, from START, with the given period queues */
	private String period(String spQueues) {
		return "<schedulingPeriodDTOs><schedulingPeriodExternalNaturalKey><campaignExternalSourceId>" + (m_base + 1)
			+ "</campaignExternalSourceId><startDate>" + START + "</startDate></schedulingPeriodExternalNaturalKey>"
			+ "<skillBased>false</skillBased><usingAllEmployees>false</usingAllEmployees><organizationNames>Your Company"
			+ "</organizationNames><hoursOfOperationDTOs><full24Hour>true</full24Hour></hoursOfOperationDTOs>" + spQueues
			+ "</schedulingPeriodDTOs><systemTypeName>Ultra</systemTypeName>";
	}

	/** Sends an operation of the service with its arguments; its answer must be empty: no fault, no entity left unsaved. */
	static void send(String operation, String arguments) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + s_configuration.getHttpPort()
			+ "/wfo/EntityImportService").openConnection();
		// HTTP Basic as wsuperuser, with the password taken from the environment.
		connection.setRequestProperty("Authorization",
			"Basic " + Base64.getEncoder().encodeToString(("wsuperuser:" + s_password).getBytes(StandardCharsets.UTF_8)));
		connection.setRequestProperty("Content-Type", "text/xml");
		// setDoOutput lets HttpURLConnection send a body, which makes the request a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:e=\"http://calbeno.com/core/ws/EntityImportService\">"
				+ "<soapenv:Body><e:" + operation + ">" + arguments + "</e:" + operation + "></soapenv:Body></soapenv:Envelope>")
				.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		String answer = status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		// The response element closes on itself only when the service has nothing to report.
		assertTrue(answer, answer.startsWith("200 ") && answer.contains(operation + "Response xmlns:ns2=\"http://calbeno.com/core/ws/EntityImportService\"/>"));
	}

	/** @return the given column, as a whole number, of the first row of the query with one text parameter */
	static long query(String sql, String parameter, int column) throws Exception {
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoQuery query = jdmo.createQuery(sql, JdmoQuery.TYPE_PREPARED);
			query.setParString(1, parameter);
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// The queries here are aggregates, which always return one row, so the result of
			// next() is not checked.
			rs.next();
			// getDouble serves counts and sums alike; rounding gives the whole number.
			return Math.round(rs.getDouble(column));
		} finally {
			// Released in finally, even when the query fails.
			jdmo.cleanUp();
		}
	}
}
