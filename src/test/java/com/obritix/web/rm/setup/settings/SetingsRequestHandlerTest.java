/*
 * Checks that SetingsRequestHandler refuses a save page action arriving by GET, throwing an
 * exception whose message starts with CSRF instead of processing it.
 */
package com.obritix.web.rm.setup.settings;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;

public class SetingsRequestHandlerTest
{
	@Test
	public void saveSentByGetIsRefused() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/request_processing_settings").signIn();
		web.params.put(PageAction.PAGE_ACTION, "SAVE_ACTION");
		// Proxy over the test request that reports GET and a query string carrying the save
		// action, passing every other call to web.request.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getMethod".equals(m.getName()) ? "GET"
						: "getQueryString".equals(m.getName()) ? "pageAction=SAVE_ACTION" : m.invoke(web.request, a));
		try
		{
			new SetingsRequestHandler().processRequest(new RequestContext(get, web.response, web.servletContext));
			// fail throws an AssertionError, which the catch of Exception below does not swallow.
			fail("a GET carrying the save action must be refused");
		}
		catch (Exception expected)
		{
			// the CSRF guard refuses the request before anything is saved
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("CSRF"));
		}
	}
}
