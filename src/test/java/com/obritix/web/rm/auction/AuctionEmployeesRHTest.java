/*
 * Sends a request that carries SAVE_ACTION but reports GET to AuctionEmployeesRH, and expects
 * processing to end in an exception whose message starts with CSRF.
 */
package com.obritix.web.rm.auction;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;

public class AuctionEmployeesRHTest
{
	@Test
	public void saveSentByGetIsRefused() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/shiftbidder_form_pu").signIn();
		web.params.put(PageAction.PAGE_ACTION, "SAVE_ACTION");
		// The proxy answers getMethod with GET and getQueryString with the action, and forwards
		// every other call to the signed-in request, so parameters and session stay real.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getMethod".equals(m.getName()) ? "GET"
						: "getQueryString".equals(m.getName()) ? "pageAction=SAVE_ACTION" : m.invoke(web.request, a));
		try
		{
			new AuctionEmployeesRH().processCustomRequest(new RequestContext(get, web.response, web.servletContext));
			// fail throws AssertionError, an Error, so the catch below does not swallow it.
			fail("a GET carrying the save action must be refused");
		}
		catch (Exception expected)
		{
			// the CSRF guard refuses the request before the bidders are saved
			assertTrue(expected.getMessage(), String.valueOf(expected.getMessage()).startsWith("CSRF"));
		}
	}
}
