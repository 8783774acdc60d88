/*
 * Drives SchedulePubRH through MainServlet with a GET on /schedule_pub and checks that the
 * publishing page, with its date range fields, is rendered only for a super user.
 */
package com.obritix.web.fs.schedule.publish;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SchedulePubRHTest
{
	private static String get(boolean isSuperUser) throws Exception
	{
		WebTestSupport web = new WebTestSupport("/schedule_pub");
		// The session user proxy answers isSuperUser with the flag and every other boolean method
		// with false; methods of any other return type give null.
		web.sessionAttrs.put(RequestContext.USER_KEY, Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.valueOf("isSuperUser".equals(m.getName()) && isSuperUser) : null));
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		// A one-entry mapping routes the schedule_pub URL to SchedulePubRH alone.
		String xml = "<request-mappings><url-mapping url=\"schedule_pub\"><request-handler-class>"
				+ SchedulePubRH.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Only getMethod is answered here, as GET; every other request call goes to the
		// WebTestSupport request.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));
		servlet.service((ServletRequest) get, (ServletResponse) web.response);
		// The page is the output captured in web.out, so each test inspects the full rendered
		// text.
		return web.out.toString();
	}

	@Test
	public void superUserGetsThePublishingPage() throws Exception
	{
		String html = get(true);
		// the date range pickers of the past schedules and of the future time off
		assertTrue(html, html.contains("name=\"past_startDate\""));
		assertTrue(html, html.contains("name=\"future_endDate\""));
	}

	@Test
	public void otherUsersAreDeniedThePage() throws Exception
	{
		String html = get(false);
		assertFalse(html, html.contains("past_startDate"));
	}
}
