/*
 * With properties 0, 0 and 45, the jump-to-page control must hold no option elements. The
 * 10-second timeout turns a control that never finishes building into a failure rather than a
 * hang.
 */
package com.calbeno.web.fs.widgets;

import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class JumpToPagePaginationPCTest
{
	@Test(timeout = 10000)
	public void zeroIncrementAddsNoPages() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		JumpToPagePaginationPC pc = new JumpToPagePaginationPC(new ToolbarPC(context, "tb"), context.getLocalizer());
		pc.setProperties(0, 0, 45);
		assertFalse(pc.getJumpToPageControl().contains("<option"));
	}
}
