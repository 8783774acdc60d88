/*
 * Drives QueueRequestHandler end to end through MainServlet. A session user proxy grants or denies
 * the queue-configuration right, a one-entry mapping routes /queue to the handler, and a GET proxy
 * over the test request sends ADD_ACTION. The rendered page is then checked for the add-mode queue
 * form.
 */
package com.obritix.web.bbm.workload.queue;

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

public class QueueRequestHandlerTest
{
	/** GETs the queue screen with ADD_ACTION as a user who may (or may not) configure queues. */
	private static String add(boolean mayConfigureQueues) throws Exception
	{
		WebTestSupport web = new WebTestSupport("/queue");
		web.params.put("pageAction", "ADD_ACTION");
		// The user proxy answers every boolean method with false, except isAuthorized for
		// FS.CONFIGUREQUEUES, which returns the flag; every method of any other return type gives
		// null.
		web.sessionAttrs.put(RequestContext.USER_KEY, Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(p, m, a) -> m.getReturnType() == boolean.class
						? Boolean.valueOf("isAuthorized".equals(m.getName()) && "FS.CONFIGUREQUEUES".equals(a[0]) && mayConfigureQueues)
						: null));
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"queue\"><request-handler-class>"
				+ QueueRequestHandler.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Only getMethod is overridden, to report GET; every other call goes to the WebTestSupport
		// request, so parameters and session attributes come from web.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));
		servlet.service((ServletRequest) get, (ServletResponse) web.response);
		return web.out.toString();
	}

	@Test
	public void addShowsTheQueueFormToAQueueConfigurer() throws Exception
	{
		String html = add(true);
		// the queue form, in add mode
		assertTrue(html, html.contains("<form"));
		assertTrue(html, html.contains("name=\"isAddMode\" id=\"isAddMode\" value=\"true\""));
	}

	@Test
	public void addShowsNoFormToOtherUsers() throws Exception
	{
		String html = add(false);
		assertFalse(html, html.contains("<form"));
	}
}
