/*
 * Starts an embedded Tomcat on a free port, with JsonApiServlet mapped under /wfm-api and a Spring
 * root context built from JacksonConfig, JsonApiConfig and mocked managers, and then sends
 * JSON-API GETs over HTTP. It checks three things: an unknown activity filter is refused with 400,
 * the refusal leaves no filter behind for the next request, and a known filter reaches the mocked
 * ActivityManager and returns its single activity.
 */
package com.calbeno.web.rest.wfm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Serves the activities through JsonApiServlet and the JSON-API's Spring configuration, as web.xml
 * joins them, with the managers mocked and without the sign-in filter.
 */
public class JsonApiServletTest {

	/**
	 * Provides the manager beans for the JSON-API context as Mockito mocks. Only the activity
	 * manager is stubbed, with one activity of ID 3 named Break.
	 */
	@Configuration
	static class Managers {

		@Bean
		public ActivityManager activityManager() throws Exception {
			Activity activity = new Activity();
			activity.setID(new ID(3));
			activity.setName("Break");
			ActivityManager manager = mock(ActivityManager.class);
			when(manager.getAllActivities()).thenReturn(Collections.singletonList(activity));
			return manager;
		}

		@Bean
		public WorkResourceManager workResourceManager() {
			return mock(WorkResourceManager.class);
		}

		@Bean
		public ScheduleAccessManager scheduleAccessManager() {
			return mock(ScheduleAccessManager.class);
		}

		@Bean
		public EmployeeFilter employeeFilter() {
			return mock(EmployeeFilter.class);
		}
	}

	/** @return the status, a blank and the text of the answer to a JSON-API GET of the path */
	private static String get(Tomcat tomcat, String path) throws Exception {
		// getLocalPort gives the port the connector actually bound, which is needed because the
		// port was set to 0.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + path).openConnection();
		connection.setRequestProperty("Accept", "application/vnd.api+json");
		int status = connection.getResponseCode();
		// HttpURLConnection.getInputStream throws for statuses of 400 and above, so the body of an
		// error answer is read from the error stream.
		InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void activityFilterParametersAreCheckedBeforeTheRepositoryAnswers() throws Exception {
		Tomcat tomcat = new Tomcat();
		// The base directory under target keeps Tomcat's work files inside the build output.
		tomcat.setBaseDir(new File("target/tomcat-jsonapi").getAbsolutePath());
		tomcat.setPort(0);
		// getConnector creates the default connector; without this call Tomcat would start with
		// nothing listening.
		tomcat.getConnector();
		Context context = tomcat.addContext("/wfo", null);
		AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
		spring.register(JacksonConfig.class, JsonApiConfig.class, Managers.class);
		// The initializer registers a ContextLoaderListener for the prepared Spring context, so
		// the context is refreshed and published as the root application context when Tomcat
		// starts the web context.
		context.addServletContainerInitializer((classes, servletContext) -> servletContext.addListener(new ContextLoaderListener(spring)), null);
		Tomcat.addServlet(context, "JsonApiServlet", new JsonApiServlet());
		context.addServletMappingDecoded("/wfm-api/*", "JsonApiServlet");
		tomcat.start();
		try {
			// %5B and %5D are encoded square brackets, so the query is
			// filter[activities][color]=red, and color is not a valid filter for activities.
			String refused = get(tomcat, "/wfo/wfm-api/activities?filter%5Bactivities%5D%5Bcolor%5D=red");
			assertTrue(refused, refused.startsWith("400 ") && refused.contains("InvalidFilterParamException")
					&& refused.contains("The filter parameter color is invalid for entity activities"));

			// the refused filter is not kept for the next call
			String unfiltered = get(tomcat, "/wfo/wfm-api/activities");
			assertEquals(unfiltered, 0, unfiltered.indexOf("200 "));

			// useActivityScope is a filter the resource accepts, so the answer must carry the
			// mocked activity's name.
			String answer = get(tomcat, "/wfo/wfm-api/activities?filter%5Bactivities%5D%5BuseActivityScope%5D=false");
			assertEquals(answer, 0, answer.indexOf("200 "));
			assertTrue(answer, answer.contains("\"name\":\"Break\""));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
