/*
 * Shows that SelectionCacheUtil values stay with the WebTestSupport session they were set on: a
 * context from another instance sees none, and setting the campaign ID to null clears it.
 */
package com.obritix.web.core.cache;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SelectionCacheUtilTest
{
	@Test
	public void selectionsLastForTheSessionAndNullClearsThem()
	{
		WebTestSupport web = new WebTestSupport("/x");
		SelectionCacheUtil.setCampaignID(web.context(), new ID(7));
		SelectionCacheUtil.setIsNoCampaignMode(web.context(), true);

		// A second WebTestSupport has its own session attributes, so its no-campaign mode stays
		// false.
		RequestContext next = new WebTestSupport("/y").context();
		RequestContext same = web.context();
		assertEquals(new ID(7), SelectionCacheUtil.getCampaignID(same));
		assertTrue(SelectionCacheUtil.isNoCampaignMode(same));
		assertFalse(SelectionCacheUtil.isNoCampaignMode(next));

		SelectionCacheUtil.setCampaignID(same, null);
		assertNull(SelectionCacheUtil.getCampaignID(same));
	}
}
