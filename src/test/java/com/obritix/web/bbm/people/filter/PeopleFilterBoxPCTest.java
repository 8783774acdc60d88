/*
 * Checks how PeopleFilterBoxPC picks its filter. With no stored choice, initFilter falls back to
 * PageKeys.DEFAULT_ALL both as the selected name and in the filter parameters. A filter posted as
 * peopleFilter_filter becomes the selected one.
 */
package com.obritix.web.bbm.people.filter;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.fenlevo.web.uif.keys.PageKeys;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class PeopleFilterBoxPCTest
{
	@Test
	public void initFilterSelectsAllCurrentPeopleWithoutStoredChoice()
	{
		RequestContext context = mock(RequestContext.class, RETURNS_DEEP_STUBS);
		PeopleFilterBoxPC box = new PeopleFilterBoxPC(context);
		box.initFilter();
		assertEquals(PageKeys.DEFAULT_ALL, box.getSelectedFilterName());
		assertEquals(PageKeys.DEFAULT_ALL, box.getFilterParams().getFilterName());
	}

	@Test
	public void chosenFilterIsKeptAsUsersPeopleFilter()
	{
		RequestContext context = mock(RequestContext.class, RETURNS_DEEP_STUBS);
		PeopleFilterBoxPC box = new PeopleFilterBoxPC(context);
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("peopleFilter_filter")).thenReturn("Night shift");
		box.extractParameters(request);
		assertEquals("Night shift", box.getSelectedFilterName());
		// verify fails unless setUserProperty was called with exactly this key and the posted
		// value.
		verify(context).setUserProperty("EmpFilter", "Night shift");
	}
}
