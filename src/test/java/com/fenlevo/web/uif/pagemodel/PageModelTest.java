/*
 * Checks the base page model's request reading, message handling and paging. extractParameters
 * reads pageAction, selectedID, editIndex and performActionOnID. Messages added through the model
 * or straight to the RequestContext are both rendered, each escaped and styled by type. Paging
 * cuts an ID list into pages of the default page size.
 */
package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageModelTest
{
	@Test
	public void extractsActionAndSelectedIDs() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("pageAction", "DELETE_ACTION");
		// "4, 5" still parses into two IDs despite the space, and the first one is the selected ID
		// object.
		web.params.put("selectedID", "4, 5");
		PageModel model = new PageModel(web.context());
		model.extractParameters(web.request);
		assertTrue(model.isAction("DELETE_ACTION"));
		assertEquals(2, model.getSelectedIDSize());
		assertEquals(new ID(4), model.getSelectedIDObject());
		// No performActionOnID field was posted.
		assertFalse(model.hasPerformActionOnID());
	}

	@Test
	public void errorMessageMarksPageAndAllMessagesAreShownEscaped() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		RequestContext context = web.context();
		PageModel model = new PageModel(context);
		// Type 0 with no bundle renders as an info message with its markup escaped, and does not
		// mark an error.
		model.addPageMessage(0, "<b>saved</b>", null);
		assertFalse(model.hasError());
		// With a bundle, LABEL_NAME is looked up and rendered as "Name", and the error type sets
		// hasError.
		model.addPageMessage(Message.ERROR, "LABEL_NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle");
		context.addPageMessage(new Message(Message.WARNING, "careful"));
		assertTrue(model.hasError());
		String html = model.displayAllMessages(context);
		assertTrue(html, html.contains("<div class=\"stdInfo\">&lt;b&gt;saved&lt;/b&gt;</div>"));
		assertTrue(html, html.contains("<div class=\"stdError\">Name</div>"));
		assertTrue(html, html.contains("<div class=\"stdWarning\">careful</div>"));
	}

	@Test
	public void paginationPagesThroughIDsWithTheArrows() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("pageAction", PageModel.NEXT_PAGE_ACTION);
		web.params.put("editIndex", "10");
		PageModel model = new PageModel(web.context());
		// With 25 IDs and a page size of 10, the pages hold IDs 0-9, 10-19 and 20-24. Next from
		// edit index 10 lands on page 2, which has 5 IDs.
		model.setDefaultPageIDSize(10);
		model.extractParameters(web.request);
		java.util.List<ID> ids = new java.util.ArrayList<ID>();
		for (int i = 0; i < 25; i++)
		{
			ids.add(new ID(i));
		}
		model.initPaginationIDs(ids);
		assertTrue(model.isPaginationNavPressed());
		assertEquals(2, model.getPagePaginationIndex());
		assertEquals(5, model.getPageIDs().size());
		// After adjustEditIndexForward and a second initPaginationIDs, the page index is still 2,
		// the last page.
		model.adjustEditIndexForward();
		model.initPaginationIDs(ids);
		assertEquals(2, model.getPagePaginationIndex());
		// Index 0 goes back to the first page, whose first ID is 0.
		model.setPagePaginationAndEditIndices(0);
		assertEquals(new ID(0), model.getPageIDs().iterator().next());
	}
}
