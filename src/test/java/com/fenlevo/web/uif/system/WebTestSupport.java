/*
 * Builds servlet objects for unit tests as dynamic proxies whose handlers answer a few methods by
 * name, reading the public maps and fields, and return null for any other method. The request
 * hands out the session proxy, serves parameters and attributes from the maps, and reports the
 * path info given to the constructor. The response writes into the shared StringWriter and records
 * the status passed to sendError. Tests fill params or call signIn, then pass the request,
 * response and servlet context to a RequestContext through context().
 */
package com.fenlevo.web.uif.system;

import com.fenlevo.ejb.core.security.model.User;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Servlet request, session, response and configuration of a test, made with
 * java.lang.reflect.Proxy and backed by maps.
 */
public class WebTestSupport
{
	/**
	 * A name holds only one value here, so getParameterValues answers a one-element array for a
	 * present name and null for an absent one.
	 */
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Object> sessionAttrs = new HashMap<String, Object>();
	public final Map<String, Object> requestAttrs = new HashMap<String, Object>();
	public final StringWriter out = new StringWriter();
	/**
	 * Stays zero until sendError is called. isCommitted is true once it is nonzero, so
	 * sendError(0) leaves the response uncommitted.
	 */
	public int errorStatus;
	public final HttpSession session;
	public final HttpServletRequest request;
	public final HttpServletResponse response;
	public final ServletContext servletContext;
	public final ServletConfig servletConfig;

	public WebTestSupport(final String pathInfo)
	{
		// Created once, so every getWriter call returns the same writer over out, and tests can
		// read out after the code under test has written.
		final PrintWriter writer = new PrintWriter(out);
		// Each handler dispatches on the method name alone, so overloads with the same name share
		// one answer. Unhandled methods return null, which the proxy turns into a
		// NullPointerException for primitive return types.
		servletContext = proxy(ServletContext.class, (p, m, a) -> "getContextPath".equals(m.getName()) ? "/wfo" : null);
		servletConfig = proxy(ServletConfig.class, (p, m, a) -> "getServletContext".equals(m.getName()) ? servletContext : null);
		session = proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName())
			{
			case "getAttribute": return sessionAttrs.get(a[0]);
			case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
			case "removeAttribute": sessionAttrs.remove(a[0]); return null;
			default: return null;
			}
		});
		request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName())
			{
			case "getSession": return session;
			case "getParameter": return params.get(a[0]);
			case "getParameterNames": return java.util.Collections.enumeration(params.keySet());
			// For example, params holding "a" -> "5" gives {"5"} for "a" and null for "b".
			case "getParameterValues": return params.containsKey(a[0]) ? new String[] { params.get(a[0]) } : null;
			case "getAttribute": return requestAttrs.get(a[0]);
			case "setAttribute": requestAttrs.put((String) a[0], a[1]); return null;
			case "removeAttribute": requestAttrs.remove(a[0]); return null;
			case "getLocale": return Locale.US;
			case "getPathInfo": return pathInfo;
			case "getContextPath": return "/wfo";
			default: return null;
			}
		});
		response = proxy(HttpServletResponse.class, (p, m, a) -> {
			switch (m.getName())
			{
			case "getWriter": return writer;
			case "isCommitted": return Boolean.valueOf(errorStatus != 0);
			case "sendError": errorStatus = ((Integer) a[0]).intValue(); return null;
			default: return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler)
	{
		// Each proxy implements only the one interface passed in.
		return (T) Proxy.newProxyInstance(WebTestSupport.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** Puts a user without privileges into the session, as SignInFilter does for a signed-in caller. */
	public WebTestSupport signIn()
	{
		// The User proxy answers false to any method returning primitive boolean. It answers null
		// to all other methods, so methods with other primitive return types throw.
		sessionAttrs.put(RequestContext.USER_KEY, proxy(User.class, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null));
		return this;
	}

	public RequestContext context()
	{
		// Each call builds a new RequestContext over the same proxies, so session and request
		// attributes carry over from one context to the next.
		return new RequestContext(request, response, servletContext);
	}
}
