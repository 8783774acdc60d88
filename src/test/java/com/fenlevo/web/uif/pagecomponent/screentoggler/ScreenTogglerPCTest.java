/*
 * Checks that the toggler's posted state is kept in the session, under a key joined from the two
 * constructor names with a hyphen. getSessionState reads it back through a context from the same
 * support.
 */
package com.fenlevo.web.uif.pagecomponent.screentoggler;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScreenTogglerPCTest
{
	@Test
	public void postedStateIsKeptInTheSessionUnderTheScreensKey() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("screenToggler", "0");
		new ScreenTogglerPC(web.context(), "selection", "summary").extractParameters(web.request);
		assertEquals(Integer.valueOf(0), ScreenTogglerPC.getSessionState(web.context(), "selection-summary"));
	}
}
