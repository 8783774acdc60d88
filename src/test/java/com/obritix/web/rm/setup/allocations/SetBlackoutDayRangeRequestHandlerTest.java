package com.obritix.web.rm.setup.allocations;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.PageAction;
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

public class SetBlackoutDayRangeRequestHandlerTest
{
	/**
	 * Posts the save action of the blackout day range popup for organization 7 without a pool or
	 * dates, as a user that has (or lacks) the privilege to edit available time off.
	 */
	private static String save(boolean isAuthorized) throws Exception
	{
		WebTestSupport web = new WebTestSupport("/set_blackout_range");
		web.params.put(PageAction.PAGE_ACTION, "SAVE_ACTION");
		web.params.put("selectedID", "7");
		// No pool or dates are given, so the save cannot succeed.
		web.params.put("blackoutDaysType", "deleteBlackoutDays");
		web.sessionAttrs.put(RequestContext.USER_KEY, Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.valueOf("isAuthorized".equals(m.getName()) && isAuthorized) : null));
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"set_blackout_range\"><request-handler-class>"
				+ SetBlackoutDayRangeRequestHandler.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		// Only this URL is mapped, so the servlet sends the request straight to the handler under
		// test.
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		HttpServletRequest post = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getMethod".equals(m.getName()) ? "POST" : m.invoke(web.request, a));
		servlet.service((ServletRequest) post, (ServletResponse) web.response);
		return web.out.toString();
	}

	@Test
	public void failedSaveKeepsThePopupOpenWithTheChosenAction() throws Exception
	{
		String html = save(true);
		// the popup is rendered again with the delete choice taken from the request ...
		assertTrue(html, html.contains("value=\"deleteBlackoutDays\" checked"));
		// ... and, as nothing was saved, it does not close itself
		assertFalse(html, html.contains("window.close();"));
	}

	@Test
	public void usersWithoutThePrivilegeGetNoPopup() throws Exception
	{
		String html = save(false);
		// the access-denied message (NO_PRIVILEGE_ACCESS_DENIED) is shown as a page error
		assertTrue(html, html.contains("stdError"));
		// The popup's form field is absent, so the popup itself was not rendered.
		assertFalse(html, html.contains("blackoutDaysType"));
	}
}
