/*
 * Exercises GroupSelectorPC's choice between an organization and a campaign: one test initializes
 * it from both pairs, the other reads a posted hidden value, and both show that only one of the
 * two IDs is kept at a time.
 */
package com.obritix.web.bbm.people.groupselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class GroupSelectorPCTest
{
	private GroupSelectorPC newSelector()
	{
		// Deep stubs let the selector's constructor call chained getters on the context without
		// stubbing each one; the second constructor argument is null.
		RequestContext context = mock(RequestContext.class, RETURNS_DEEP_STUBS);
		return new GroupSelectorPC(context, null);
	}

	@Test
	public void initGroupTakesOrganizationBeforeCampaign()
	{
		GroupSelectorPC selector = newSelector();
		selector.initGroup(new IDStringPair(new ID("5"), "Sales"), new IDStringPair(new ID("7"), "Spring"));
		assertEquals(new ID("5"), selector.getOrgID());
		assertNull(selector.getCampaignID());
		assertEquals("ORG:5", selector.getSelectedValue());
	}

	@Test
	public void postedCampaignReplacesOrganization()
	{
		GroupSelectorPC selector = newSelector();
		selector.setOrgID(new ID("5"));
		HttpServletRequest request = mock(HttpServletRequest.class);
		// The posted value uses the same KIND:id form that getSelectedValue returns, here the
		// campaign with ID 7.
		when(request.getParameter("GroupSelectorPCHiddenValue")).thenReturn("CAMPAIGN:7");
		selector.extractParameters(request);
		assertEquals(new ID("7"), selector.getCampaignID());
		assertNull(selector.getOrgID());
	}
}
