/*
 * Tests the ID selector through an anonymous subclass that fills in its hooks. fetchDataFromIDs
 * returns the IDs themselves as data, and appendValues writes each one as "Activity n" for display
 * and as its bare value for the hidden field. The selector reads the comma list posted in the name
 * plus HiddenValue field. It then renders the hidden and display inputs and the script init code
 * from that list.
 */
package com.fenlevo.web.uif.pagecomponent.selection;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IDsSelectorPCTest
{
	private static IDsSelectorPC selector(WebTestSupport web)
	{
		IDsSelectorPC pc = new IDsSelectorPC(web.context(), null, "com.fenlevo.web.uif.l10n.UIFWebBundle")
		{
			public String getLabel()
			{
				return "Activities";
			}

			protected void addSelectorPopupArg()
			{
				// Passes the selector's own multi-select and refresh-on-close flags on to the
				// popup argument, along with its name.
				addSelectorPopupArg(this, m_name, "activity_selector_pu", "600,500", m_isMultiSelectEnabled, m_isRefreshOnClose);
			}

			protected Collection fetchDataFromIDs(Collection ids)
			{
				return new ArrayList(ids);
			}

			protected void appendValues(Object obj, StringBuffer displaySB, StringBuffer hiddenSB)
			{
				displaySB.append("Activity ").append(obj);
				hiddenSB.append(obj);
			}
		};
		// This name prefixes the posted and rendered field names: actSelHiddenValue and
		// actSelDisplayValue.
		pc.setName("actSel");
		return pc;
	}

	@Test
	public void selectorPostsItsSelectedIDsAndShowsTheirNames() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("actSelHiddenValue", "3,5");
		IDsSelectorPC pc = selector(web);
		pc.extractParameters(web.request);
		// "3,5" becomes the IDs 3 and 5 in posted order.
		assertEquals(Arrays.asList(new ID(3), new ID(5)), new ArrayList<ID>(pc.getIDs()));
		String html = pc.getHtmlDisplay();
		assertTrue(html.contains("name=\"actSelHiddenValue\" id=\"actSelHiddenValue\" value=\"3,5\""));
		// The display field joins each appended value with ", ".
		assertTrue(html.contains("id=\"actSelDisplayValue\" value=\"Activity 3, Activity 5\""));
		assertTrue(pc.getJavaScriptInitCode().contains("selectorName=actSel"));
	}

	@Test
	public void requiredSelectorWithoutSelectionFailsValidation() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		// An empty hidden value on a required selector fails validation and adds one page message.
		web.params.put("actSelHiddenValue", "");
		IDsSelectorPC pc = selector(web);
		pc.setIsRequired(true);
		pc.extractParameters(web.request);
		assertFalse(pc.validate());
		assertEquals(1, pc.getRequestContext().getPageMessages().size());
	}
}
