/*
 * Checks that WFOSecurityFilter lets a request pass when the licence manager grants every licence
 * named on the resource's WFOSecurity annotation, and aborts it with 403 otherwise. Each test
 * builds a filter, points it at TwoLicenceService.call through a mocked ResourceInfo, runs it on a
 * mocked request context, and then checks whether abortWith was called.
 */
package com.calbeno.web.rest.security;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Response;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class WFOSecurityFilterTest {

	/**
	 * The resource requires two licences, so a test can grant one licence and refuse the other.
	 */
	@WFOSecurity(licenses = { "TOM", "SS" })
	public static class TwoLicenceService {
		public void call() {
		}
	}

	private final LicenseManager m_licenseManager = mock(LicenseManager.class);
	private final ContainerRequestContext m_request = mock(ContainerRequestContext.class);

	/**
	 * getResourceClass is stubbed with doReturn because its Class<?> return type stops
	 * when(...).thenReturn from compiling with a concrete class.
	 */
	private WFOSecurityFilter filter(WFOSecurityFilter filter) throws Exception {
		ResourceInfo info = mock(ResourceInfo.class);
		doReturn(TwoLicenceService.class).when(info).getResourceClass();
		when(info.getResourceMethod()).thenReturn(TwoLicenceService.class.getMethod("call"));
		filter.setResourceInfo(info);
		return filter;
	}

	/**
	 * verify fails unless abortWith was called exactly once, and the captor then holds the
	 * Response that was passed to it.
	 */
	private Response refusal() {
		ArgumentCaptor<Response> response = ArgumentCaptor.forClass(Response.class);
		verify(m_request).abortWith(response.capture());
		return response.getValue();
	}

	@Test
	public void callWithAllLicencesGoesThrough() throws Exception {
		when(m_licenseManager.isLicensed("TOM")).thenReturn(true);
		when(m_licenseManager.isLicensed("SS")).thenReturn(true);

		filter(new WFOSecurityFilter(m_licenseManager)).filter(m_request);

		verify(m_request, never()).abortWith(any(Response.class));
	}

	@Test
	public void callWithAnInvalidLicenceIsForbidden() throws Exception {
		when(m_licenseManager.isLicensed("TOM")).thenReturn(true);
		// Refusing only the second licence shows that each listed name is checked, and the entity
		// names the refused licence.
		when(m_licenseManager.isLicensed("SS")).thenReturn(false);

		filter(new WFOSecurityFilter(m_licenseManager)).filter(m_request);

		Response response = refusal();
		assertEquals(403, response.getStatus());
		assertEquals("Not licensed: SS", response.getEntity());
	}

	@Test
	public void unreadableLicenceRefusesTheCall() throws Exception {
		// no licence manager can be looked up here
		filter(new WFOSecurityFilter()).filter(m_request);

		assertEquals(403, refusal().getStatus());
	}
}
