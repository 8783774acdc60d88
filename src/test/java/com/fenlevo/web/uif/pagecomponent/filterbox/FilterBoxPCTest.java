/*
 * Tests FilterBoxPC. A posted filter key becomes the selected filter and the find text is read,
 * while a posted value starting with POPUP_PREFIX keeps the previous selection. The rendered list
 * marks the selected option and offers popup actions as option values.
 */
package com.fenlevo.web.uif.pagecomponent.filterbox;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.StringsPair;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilterBoxPCTest
{
	@Test
	public void postedFilterIsSelectedButAnActionOptionSelectsNothing() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		FilterBoxPC pc = new FilterBoxPC(web.context(), "box");
		pc.initFilter(Arrays.asList(new StringsPair("7", "Mine"), new StringsPair("8", "All")), "7");
		web.params.put("box_filter", "8");
		web.params.put("box_find", "Smith");
		pc.extractParameters(web.request);
		assertEquals("8", pc.getSelectedFilterName());
		assertEquals("Smith", pc.getFindName());

		web.params.put("box_filter", FilterBoxPC.POPUP_PREFIX + "FILTER_EDIT");
		pc.extractParameters(web.request);
		// The action option left the selection at 8.
		assertEquals("8", pc.getSelectedFilterName());

		String html = pc.getHtmlDisplay();
		assertTrue(html.contains("<option value=\"8\" selected>All</option>"));
		// A create-filter action is rendered with the prefix even though initFilter was given only
		// the two filters.
		assertTrue(html.contains("value=\"POPUPFILTER_CREATE\""));
	}
}
