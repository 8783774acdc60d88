/*
 * Sends a GET for /loghistory through MainServlet and checks that LogHistoryRequestHandler parses
 * the posted date range into the model it stores as a request attribute.
 */
package com.obritix.web.am.timecollection;

import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LogHistoryRequestHandlerTest
{
	@Test
	public void logHistoryRequestReadsTheDateRangeIntoItsModel() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/loghistory").signIn();
		web.params.put("dateRange_startDate", "3/4/2024");
		web.params.put("dateRange_endDate", "3/9/2024");
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		// A mapping with one entry ties the url loghistory to the handler under test.
		String xml = "<request-mappings><url-mapping url=\"loghistory\"><request-handler-class>"
				+ LogHistoryRequestHandler.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The proxy answers getMethod with GET and passes every other call to the support request,
		// so the servlet sees a GET that carries the test's parameters.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));

		servlet.service((ServletRequest) get, (ServletResponse) web.response);

		LogHistoryModel model = (LogHistoryModel) web.requestAttrs.get(LogHistoryModel.MODEL_KEY);
		// If no model was stored, the page output becomes the failure message.
		assertNotNull(web.out.toString(), model);
		Calendar start = Calendar.getInstance();
		start.setTime(model.getStartDate());
		Calendar end = Calendar.getInstance();
		end.setTime(model.getEndDate());
		// 3/4/2024 is read month first, so it means day 4 of March.
		assertEquals(4, start.get(Calendar.DATE));
		assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
		assertEquals(9, end.get(Calendar.DATE));
		assertEquals(2024, end.get(Calendar.YEAR));
	}
}
