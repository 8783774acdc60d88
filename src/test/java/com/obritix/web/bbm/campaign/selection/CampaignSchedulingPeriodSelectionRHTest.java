/*
 * Sends a GET for campaign_sp_selection through MainServlet with no selected IDs posted, and
 * checks that the page contains the campaignSPTree element.
 */
package com.obritix.web.bbm.campaign.selection;

import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertTrue;

public class CampaignSchedulingPeriodSelectionRHTest
{
	@Test
	public void requestWithoutSelectedIDsShowsTheSelectionPane() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/campaign_sp_selection").signIn();
		web.params.put("NEWUINAV", "1");
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		// A mapping with one entry ties the url campaign_sp_selection to the handler under test.
		String xml = "<request-mappings><url-mapping url=\"campaign_sp_selection\"><request-handler-class>"
				+ CampaignSchedulingPeriodSelectionRH.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The proxy answers getMethod with GET and passes every other call to the support request,
		// so the servlet sees a GET with the test's parameters.
		HttpServletRequest get = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "GET" : m.invoke(web.request, a));

		servlet.service((ServletRequest) get, (ServletResponse) web.response);

		// the pane's tree of campaigns and periods, not only the page messages
		String page = web.out.toString();
		// The failure message is the whole page, which shows what was rendered in place of the
		// tree.
		assertTrue(page, page.contains("id=\"campaignSPTree\""));
	}
}
