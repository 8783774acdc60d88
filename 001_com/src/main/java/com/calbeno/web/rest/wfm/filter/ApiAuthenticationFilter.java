/*
 * Lets a request through only when its session already holds a user, or when the token in the
 * Impact360AuthToken header validates and its user name resolves to a user. That user is then
 * stored in the session, so later requests of the same session skip the token check. Any failure
 * answers 401.
 */
package com.calbeno.web.rest.wfm.filter;

import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.TokenInfo;
import com.fenlevo.ejb.core.security.model.User;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class ApiAuthenticationFilter extends OncePerRequestFilter implements Ordered {

    private static final Logger LOG = LoggerFactory.getLogger(ApiAuthenticationFilter.class.getName());
    private static final String USER_FIELD_NAME = "wfmApiUser";

    private UserManager userManager;

    public ApiAuthenticationFilter(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {

        // getSession() creates a session if none exists, so a first request always gets one, and
        // any user cached by an earlier request is read from it.
        User user = (User) request.getSession().getAttribute(USER_FIELD_NAME);
        boolean authenticationSuccessful = true;

        if (user == null) {
            String authToken = request.getHeader("Impact360AuthToken");
            TokenInfo tokenInfo = userManager.validateTokenV2(authToken, true);
            authenticationSuccessful = authenticateUser(tokenInfo, request);
        }

        if (authenticationSuccessful) {
            filterChain.doFilter(request, response);
        } else {
            // The chain is skipped here, so no later filter or handler sees an unauthenticated
            // request.
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication Failed");
        }
    }

    private boolean authenticateUser(TokenInfo tokenInfo, HttpServletRequest request) throws IOException, ServletException {

        // an invalid token yields no token info
        if (tokenInfo== null) {
            return false;
        }

        boolean success;
        String userName   = tokenInfo.getUserName();
        try {
            // A CoreFinderException from the lookup is logged and yields false, so no user is
            // cached and the caller answers 401.
            request.getSession().setAttribute(USER_FIELD_NAME, userManager.getUserByName(userName));
            success = true;
        } catch (CoreFinderException e) {
            LOG.error("Error while looking up user by username " + userName, e);
            success=false;
        }

        return success;
    }

    @Override
    public int getOrder() {
        // Integer.MAX_VALUE is the lowest Spring precedence, so this filter sorts after other
        // ordered filters.
        return Integer.MAX_VALUE;
    }
}
