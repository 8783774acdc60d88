package com.fenlevo.web.uif.login;

import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.TokenInfo;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.cache.UserCacheManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Signs the caller of a page or REST request in: when the request's session holds no user yet,
 * the user that the UserManager finds for the caller goes into the session (under
 * {@link RequestContext#USER_KEY}, with the user's seal under {@link UserCacheManager#USER_SEAL_KEY}):
 * the user of the principal the container signed in with its realm, or else the user of a valid
 * token in the Impact360AuthToken header. A token that is not valid is answered 401; a request
 * with neither goes on without a user.
 */
public class SignInFilter implements Filter
{
	/** Request header holding a token the UserManager issued. */
	public static final String AUTH_TOKEN_HEADER = "Impact360AuthToken";

	public void init(FilterConfig config)
	{
	}

	public void destroy()
	{
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession(false);
		// signIn only runs while the session holds no user. It returns false only for a token that
		// is not valid, which is answered 401 and ends the request.
		if ((session == null || session.getAttribute(RequestContext.USER_KEY) == null) && !signIn(request, request.getHeader(AUTH_TOKEN_HEADER)))
		{
			((HttpServletResponse) resp).sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication Failed");
			return;
		}
		chain.doFilter(req, resp);
	}

	/**
	 * Puts into the request's session the user the UserManager finds for the principal the container
	 * signed in, or else for the token (may be null), with the user's seal.
	 *
	 * @return false when the token is not valid
	 */
	static boolean signIn(HttpServletRequest request, String token) throws ServletException
	{
		// With neither a principal nor a token, nothing is done and the request goes on without a
		// user.
		if (request.getUserPrincipal() != null || token != null)
		{
			try
			{
				UserManager userManager = CoreManagerFactory.getUserManager(false);
				User user = null;
				String seal = null;
				// A principal from the container takes precedence over any token.
				if (request.getUserPrincipal() != null)
				{
					user = userManager.getCurrentUser();
					if (user != null)
					{
						// For a principal there is no token, so the seal comes from an SSO token
						// issued for the user.
						seal = userManager.getSeal(user.getUserName(), userManager.generateSSOTokenWIthNoSeal(user.getUserName()));
					}
				}
				else
				{
					TokenInfo tokenInfo = userManager.validateTokenV2(token, true);
					// A token that does not validate is the only case that returns false.
					if (tokenInfo == null)
					{
						return false;
					}
					user = userManager.getUserByName(tokenInfo.getUserName());
					seal = userManager.getSeal(user.getUserName(), token);
				}
				// When no user is found, no session is created and the request still goes on.
				if (user != null)
				{
					HttpSession session = request.getSession(true);
					session.setAttribute(RequestContext.USER_KEY, user);
					session.setAttribute(UserCacheManager.USER_SEAL_KEY, seal);
				}
			}
			catch (Exception ex)
			{
				// Any failure of the UserManager reaches the container as a ServletException, not
				// as a 401.
				throw new ServletException("Cannot sign the caller in", ex);
			}
		}
		return true;
	}
}
