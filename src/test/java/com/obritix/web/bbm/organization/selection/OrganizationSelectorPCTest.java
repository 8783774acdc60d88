/*
 * Checks how OrganizationSelectorPC reads its posted state. The parameter names are its name
 * followed by HiddenValue or __edited. When both are posted, the comma list becomes IDs and the
 * edited flag is set. When neither is posted, the IDs set beforehand stay and edited stays false.
 */
package com.obritix.web.bbm.organization.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class OrganizationSelectorPCTest
{
	private OrganizationSelectorPC newSelector()
	{
		// With deep stubs, chained calls on the context return mocks instead of null.
		OrganizationSelectorPC selector = new OrganizationSelectorPC(mock(RequestContext.class, RETURNS_DEEP_STUBS), null);
		selector.setName("poolingRule__orgs_input");
		return selector;
	}

	@Test
	public void postedOrganizationsAndEditedFlagAreRead()
	{
		OrganizationSelectorPC selector = newSelector();
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("poolingRule__orgs_inputHiddenValue")).thenReturn("3,5");
		when(request.getParameter("poolingRule__orgs_input__edited")).thenReturn("true");
		selector.extractParameters(request);
		assertEquals(Arrays.asList(ID.fromString("3"), ID.fromString("5")), selector.getIDs());
		assertEquals("3,5", selector.getSelectedIDs());
		assertTrue(selector.isEdited());
	}

	@Test
	public void untouchedSelectorKeepsItsOrganizations()
	{
		OrganizationSelectorPC selector = newSelector();
		selector.setIDs(Arrays.asList(new ID("7")));
		// A bare mock request returns null for every parameter.
		selector.extractParameters(mock(HttpServletRequest.class));
		assertEquals(Arrays.asList(new ID("7")), selector.getIDs());
		assertFalse(selector.isEdited());
	}
}
