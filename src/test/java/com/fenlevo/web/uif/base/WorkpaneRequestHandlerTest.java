/*
 * Tests the selection navigation of WorkpaneRequestHandler through a subclass whose abstract
 * methods do nothing. processNext and processPrev move the edit index within a three-ID selection
 * starting from the posted editIndex, and processNewID resets it.
 */
package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WorkpaneRequestHandlerTest
{
	/**
	 * A minimal concrete handler whose two overrides are empty, so only the inherited processing
	 * runs.
	 */
	private static class Handler extends WorkpaneRequestHandler
	{
		public void processCustomRequest(RequestContext context)
		{
		}

		public WorkpanePageModel getPageModel(RequestContext context)
		{
			return null;
		}
	}

	@Test
	public void prevAndNextStepOneSelectedObjectFromThePostedIndexWithinTheSelection() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		web.params.put("editIndex", "2");
		RequestContext context = web.context();
		WorkpanePageModel model = new WorkpanePageModel(context);
		model.setSelectedID("7,8,9");
		Handler handler = new Handler();
		// Index 2 is already the last of the three selected IDs 7, 8 and 9, so stepping forward
		// stays at 2.
		handler.processNext(context, model);
		assertEquals(2, model.getEditIndex());
		// Stepping back from 2 gives 1.
		handler.processPrev(context, model);
		assertEquals(1, model.getEditIndex());
		web.params.put("editIndex", "0");
		// Posted index 0 is the first, so going back stays at 0 rather than going negative.
		handler.processPrev(context, model);
		assertEquals(0, model.getEditIndex());
	}

	@Test
	public void newIDShowsTheFirstSelectedObjectAnew() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/x");
		RequestContext context = web.context();
		WorkpanePageModel model = new WorkpanePageModel(context);
		model.setEditIndex(2);
		new Handler().processNewID(context, model);
		// processNewID sets the index back to 0 from 2 and marks the model as showing a new ID.
		assertEquals(0, model.getEditIndex());
		assertTrue(model.isNewID());
	}
}
