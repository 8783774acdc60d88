/*
 * Checks RequestsRH.isBlockedPageAction: the approve and deny actions are blocked, the
 * submit-to-manager action is not, and a null action is answered false instead of failing.
 */
package com.obritix.web.rm.requests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestsRHTest
{
	@Test
	public void statusChangeActionsAreBlockedForGet()
	{
		RequestsRH handler = new RequestsRH();

		assertTrue(handler.isBlockedPageAction("APPROVE_ACTION"));
		assertTrue(handler.isBlockedPageAction("DENY_ACTION"));
		assertFalse(handler.isBlockedPageAction("SUBMIT_TO_MGR_ACTION"));
		assertFalse(handler.isBlockedPageAction(null));
	}
}
