package com.obritix.web.rm.setup.allocations.interval;

import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertTrue;

public class AvailableTimeOffIntervalCalendarEditIntervalPopupRequestHandlerTest
{
	/**
	 * The calendar opens the popup on an existing interval of organization 7: the popup comes up
	 * in edit mode, with the delete button for that interval, keeps the mode for the calendar's
	 * script and posts to its own screen.
	 */
	@Test
	public void opensTheIntervalTheCalendarPassedInEditMode() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/rm_toic_edit_interval_popup").signIn();
		web.params.put("selectedID", "7");
		web.params.put("intervalAllocationMode", "EDIT_ACTION");
		web.params.put("intervalAllocationIntervalCount", "3");
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"rm_toic_edit_interval_popup\"><request-handler-class>"
				+ AvailableTimeOffIntervalCalendarEditIntervalPopupRequestHandler.class.getName()
				+ "</request-handler-class></url-mapping></request-mappings>";
		// Only this URL is mapped, so the servlet sends the request straight to the handler under
		// test.
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// the popup window is opened with a GET
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));
		servlet.service((ServletRequest) get, (ServletResponse) web.response);
		String html = web.out.toString();
		// the popup's form posts back to its own screen
		assertTrue(html, html.contains("method=\"post\" action=\"rm_toic_edit_interval_popup\""));
		assertTrue(html, html.contains("availableTimeOffIntervalCalendarEditIntervalPopup.removeInterval()"));
		// The field name and the mode value are checked separately, so their order in the markup
		// does not matter.
		assertTrue(html, html.contains("name=\"intervalAllocationMode\"") && html.contains("EDIT_ACTION"));
	}
}
