/*
 * Tests the workpane page models. It covers the list page's setup hooks and sort defaults, the IDs
 * posted to act on, the selection kept in the session between requests, and the script a popup
 * writes to update and refresh its opener. Steps overrides every setup hook of the list page to
 * log its call, so the order and count can be checked.
 */
package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WorkpanePageModelsTest
{
	/** A list page that records the order its base calls its hooks in. */
	public static class Steps extends WorkpaneListPM
	{
		/**
		 * Package-private so the tests can read the log.
		 */
		final List<String> m_steps = new ArrayList<String>();

		public Steps(RequestContext context)
		{
			super(context);
		}

		protected void loadData()
		{
			m_steps.add("load");
		}

		protected void initContentTitle()
		{
			m_steps.add("title");
		}

		protected void initHeader()
		{
			m_steps.add("header");
		}

		protected void initSelectableItems()
		{
			m_steps.add("rows");
		}

		protected void initToolbar()
		{
			m_steps.add("toolbar");
		}

		protected String getDefaultSortColumn()
		{
			return "NAME";
		}
	}

	@Test
	public void listPageIsSetUpOnceInOrderBeforeDisplay() throws Exception
	{
		Steps model = new Steps(new WebTestSupport("/x").context());
		// Display and a second initForDisplay together still log each hook once, in the order
		// load, title, header, rows, toolbar.
		model.getHtmlDisplay();
		model.initForDisplay();
		assertEquals("[load, title, header, rows, toolbar]", model.m_steps.toString());
	}

	@Test
	public void postedSortColumnAndOrderReplaceTheDefault() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		Steps model = new Steps(web.context());
		// Before extraction, the sort comes from getDefaultSortColumn and is ascending.
		assertEquals("NAME", model.getSortColumn());
		assertTrue(model.isSortAscending());
		web.params.put("list_header_sortColumn", "ORG");
		web.params.put("list_header_sortOrder", "descending");
		// The posted list_header_ fields replace both, and getSortOrder returns the posted text.
		model.extractParameters(web.request);
		assertEquals("ORG", model.getSortColumn());
		assertEquals("descending", model.getSortOrder());
	}

	@Test
	public void idsToActOnAreNullUntilSent() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		PageModel model = new PageModel(web.context());
		model.extractParameters(web.request);
		// With no performActionOnID field, the array stays null rather than empty.
		assertNull(model.m_performActionOnIDs);
		web.params.put("performActionOnID", "7,9");
		model.extractParameters(web.request);
		assertArrayEquals(new ID[] { new ID(7), new ID(9) }, model.m_performActionOnIDs);
	}

	@Test
	public void workpaneRemembersTheSelectionOfTheScreen() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("selectedID", "12");
		// The first model stores selection 12 in the session.
		new WorkpanePageModel(web.context()).extractParameters(web.request);

		WebTestSupport next = new WebTestSupport("/x");
		// Copying the session attributes carries that selection into a request that posts no
		// selectedID.
		next.sessionAttrs.putAll(web.sessionAttrs);
		WorkpanePageModel model = new WorkpanePageModel(next.context());
		model.extractParameters(next.request);
		assertEquals("12", model.getSelectedID());
		// Clearing removes the stored selection, so a later model on the same session reads null.
		model.clearCachedSelectedID();
		WorkpanePageModel cleared = new WorkpanePageModel(next.context());
		cleared.extractParameters(next.request);
		assertNull(cleared.getSelectedID());
	}

	@Test
	public void closingPopupSetsOpenerFieldsAndPostsOpenerWithTheAction() throws Exception
	{
		PopupWindowPM model = new PopupWindowPM(new WebTestSupport("/x").context());
		model.setOpenerValueOnClose("selectedID", "5", false);
		model.setRefreshOpenerWithAction("REFRESH");
		String js = model.getJavaScriptInitCode();
		// Without close-after-load, the script does not close the window.
		assertFalse(js, js.contains("window.close()"));
		model.setIsCloseAfterLoad(true);
		js = model.getJavaScriptInitCode();
		// With close-after-load, the script sets the opener field to "5", sets the opener's action
		// to REFRESH, submits the opener form, and closes the window last.
		assertTrue(js, js.contains("openerField.value = \"5\""));
		assertTrue(js, js.contains("value = \"REFRESH\"; } openerForm.submit();"));
		assertTrue(js, js.endsWith("window.close();\n"));
	}
}
