/*
 * Checks that ActivityDropdownSelectionPC in multi-select mode keeps every value of a repeated
 * request parameter and renders those values back as selected options of a multiple select.
 */
package com.obritix.web.rm.timeoffbid;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityDropdownSelectionPCTest
{
	private static Activity activity(int id, String name)
	{
		Activity activity = new Activity();
		activity.setID(new ID(id));
		activity.setName(name);
		return activity;
	}

	/**
	 * The activities of a time off bid are chosen in one multiple select: every activity the
	 * user picks is kept, not only the first one.
	 */
	@Test
	public void aBidKeepsEveryChosenActivity() throws Exception
	{
		final WebTestSupport web = new WebTestSupport("/rm_tb_settings");
		// The plain parameter holds only 11, so a control reading just the first value would keep
		// one activity.
		web.params.put("bidActivities", "11");
		// getParameterValues for bidActivities answers 11 and 13; every other call goes to
		// web.request.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getParameterValues".equals(m.getName()) && "bidActivities".equals(a[0])
					? new String[] { "11", "13" } : m.invoke(web.request, a));
		Collection<Activity> activities = Arrays.asList(activity(11, "Vacation"), activity(12, "Sick"), activity(13, "Training"));
		ActivityDropdownSelectionPC pc = new ActivityDropdownSelectionPC(web.context(), "bidActivities", activities);
		pc.setMultiSelect(true);

		pc.extractParameters(request);

		// Both picked IDs are kept in request order, and 12, which was offered but not picked, is
		// absent.
		assertEquals(Arrays.asList("11", "13"), new ArrayList<String>(pc.getSelectedIDs()));
		String html = pc.getHtmlDisplay();
		assertTrue(html, html.contains(" multiple"));
		// Each picked option is rendered with the selected attribute, shown here for 13.
		assertTrue(html, html.contains("<option value=\"13\" selected>Training</option>"));
	}
}
