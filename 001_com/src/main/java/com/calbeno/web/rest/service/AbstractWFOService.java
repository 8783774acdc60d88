package com.calbeno.web.rest.service;

import com.obritix.common.localization.LocaleContext;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the REST services: gives them the user and the locale of the web session a request
 * comes in with.
 */
public abstract class AbstractWFOService {

	/**
	 * @param request the HTTP request
	 * @return the signed-in user of the request's session
	 */
	protected User getUser(HttpServletRequest request) {
		// No response is passed because only the user is read. A new RequestContext is built on
		// each call.
		return new RequestContext(request, null, request.getServletContext()).getUser();
	}

	/**
	 * @param request the HTTP request
	 * @param response the HTTP response
	 * @param sc the servlet context
	 * @return the locale settings of the request's user
	 */
	protected LocaleContext getLocaleContext(HttpServletRequest request, HttpServletResponse response, ServletContext sc) {
		// Unlike getUser, the response and servlet context come from the caller.
		return new RequestContext(request, response, sc).getLocaleContext();
	}
}
