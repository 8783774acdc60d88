package com.calbeno.web.rest.security;

import com.obritix.common.logging.Category;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.Log;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import java.lang.reflect.Method;

import javax.annotation.Priority;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Refuses a call of a {@link WFOSecurity} service with 403 - Forbidden when one of the licences
 * the service names is not valid. The licence is asked on each call; when it can not be read,
 * the call is refused too.
 */
@Provider
@WFOSecurity
@Priority(Priorities.AUTHORIZATION)
public class WFOSecurityFilter implements ContainerRequestFilter {

	private static final Category m_cat = Log.initCategory(WFOSecurityFilter.class.getName());

	/** the licence manager to ask; null: the one of CoreManagerFactory, looked up on each call */
	private final LicenseManager m_licenseManager;

	private ResourceInfo m_resourceInfo;

	public WFOSecurityFilter() {
		this(null);
	}

	/**
	 * @param licenseManager the licence manager to ask
	 */
	public WFOSecurityFilter(LicenseManager licenseManager) {
		m_licenseManager = licenseManager;
	}

	/**
	 * @param resourceInfo the service and method the call goes to
	 */
	@Context
	public void setResourceInfo(ResourceInfo resourceInfo) {
		m_resourceInfo = resourceInfo;
	}

	@Override
	public void filter(ContainerRequestContext requestContext) {
		WFOSecurity security = getSecurity();
		if (security == null) {
			return;
		}
		// Licences are checked in the order listed; the first invalid one aborts the call. An
		// empty list lets every call through.
		for (String license : security.licenses()) {
			if (!isLicensed(license)) {
				requestContext.abortWith(Response.status(Response.Status.FORBIDDEN)
						.entity("Not licensed: " + license).type(MediaType.TEXT_PLAIN).build());
				return;
			}
		}
	}

	/**
	 * @return the annotation of the called method, else the one of its service; null if neither
	 *         has one
	 */
	private WFOSecurity getSecurity() {
		Method method = m_resourceInfo.getResourceMethod();
		// A method's annotation wins over the class's, even with an empty list. So a method can
		// drop the class's licences.
		WFOSecurity security = (method != null) ? method.getAnnotation(WFOSecurity.class) : null;
		if (security == null && m_resourceInfo.getResourceClass() != null) {
			security = m_resourceInfo.getResourceClass().getAnnotation(WFOSecurity.class);
		}
		return security;
	}

	private boolean isLicensed(String license) {
		try {
			// Without a given manager, the factory is asked on every call, so the licence state is
			// never cached here.
			LicenseManager licManager = (m_licenseManager != null) ? m_licenseManager
					: CoreManagerFactory.getLicenseManager();
			return licManager.isLicensed(license);
		} catch (Exception e) {
			m_cat.error("Unable to check the licence " + license, e);
			return false;
		}
	}
}
