/*
 * Checks that RequestHandler's static helpers read the pageAction parameter straight from the
 * request context, without a handler instance.
 */
package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RequestHandlerTest
{
	@Test
	public void pageActionIsReadFromTheRequestWithoutAHandler() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("pageAction", "TIME_PERIOD_CHANGED");
		RequestContext context = web.context();
		assertEquals("TIME_PERIOD_CHANGED", RequestHandler.getPageAction(context));
		assertTrue(RequestHandler.isAction(context, "TIME_PERIOD_CHANGED"));
		// A null action name is expected to give false even though the request carries an action.
		assertFalse(RequestHandler.isAction(context, null));
	}
}
