/*
 * Drives the front controller in memory for the queue screen and parses what it writes. The
 * session user answers false to every boolean query and the request mapping routes "queue" to
 * QueueRequestHandler. The HTML captured in web.out is loaded into an HtmlUnit page and handed to
 * the parser registered under QueuesHtmlPageParser.PARSER_FACTORY_KEY. The parsed result must hold
 * exactly one "Access denied." error and an empty queue list.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.gargoylesoftware.htmlunit.StringWebResponse;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.obritix.web.bbm.workload.queue.QueueRequestHandler;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Parses the queue screen as the front controller renders it.
 */
public class QueuesHtmlPageParserTest {

	@Test
	public void queueScreenDeniedToAUserWhoMayNotConfigureQueuesParsesAsAnErrorWithoutQueues() throws Exception {
		WebTestSupport web = new WebTestSupport("/queue");
		web.params.put("pageAction", "ADD_ACTION");
		// a user holding no privilege
		web.sessionAttrs.put(RequestContext.USER_KEY, Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null));
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"queue\"><request-handler-class>"
				+ QueueRequestHandler.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		// Mappings are loaded after init and come from inline XML, so only the "queue" URL, the
		// same path given to WebTestSupport, is mapped to a handler.
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The proxy answers getMethod with "GET" and forwards every other call to web.request, so
		// service dispatches as a GET while parameters and session attributes still come from web.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));
		servlet.service((ServletRequest) get, (ServletResponse) web.response);

		QueuesPageResult result;
		try (WebClient webClient = new WebClient()) {
			// With scripting off, the page the parser sees is the markup exactly as the servlet
			// wrote it.
			webClient.getOptions().setJavaScriptEnabled(false);
			HtmlPage page = (HtmlPage) webClient.loadWebResponseInto(
				new StringWebResponse(web.out.toString(), new URL("http://localhost/wfo/control/queue")),
				webClient.getCurrentWindow());
			result = (QueuesPageResult) HtmlPageParserFactory.getInstance(QueuesHtmlPageParser.PARSER_FACTORY_KEY).parsePage(page);
		}

		// On failure the assertion message is the whole rendered output, which shows what the
		// screen produced instead of the error.
		assertTrue(web.out.toString(), result.isContainError("Access denied."));
		assertEquals(1, result.getErrorCount());
		assertTrue(result.getQueues().isEmpty());
	}
}
