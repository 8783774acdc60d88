/*
 * Builds the katharsis invoker from the servlet's Spring web application context. For each request
 * it also wraps the servlet's parameter provider, so that a repository method parameter of type
 * ContainerRequestContext is answered by a proxy backed by the HTTP session.
 * createKatharsisInvoker lets the superclass create the invoker and then fills in its boot.
 * createKatharsisInvokerContext builds the context for each request, and any other parameter type
 * falls through to the servlet's own provider.
 */
package com.calbeno.web.rest.wfm.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.katharsis.core.internal.boot.KatharsisBoot;
import io.katharsis.invoker.internal.KatharsisInvokerContext;
import io.katharsis.invoker.internal.KatharsisInvokerV2;
import io.katharsis.legacy.internal.RepositoryMethodParameterProvider;
import io.katharsis.legacy.queryParams.DefaultQueryParamsParser;
import io.katharsis.legacy.queryParams.QueryParamsBuilder;
import io.katharsis.module.ServiceDiscovery;
import io.katharsis.servlet.KatharsisServlet;
import io.katharsis.servlet.internal.ServletKatharsisInvokerContext;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * katharsis-servlet's servlet, serving the repositories and exception mappers that are beans of the
 * web application's Spring context (JsonApiConfig), with the ObjectMapper of JacksonConfig. The
 * repository methods take QueryParams, and a JAX-RS request context whose properties are the
 * session's attributes (SessionConstants: the user ApiAuthenticationFilter signed in, ...).
 */
public class JsonApiServlet extends KatharsisServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected KatharsisInvokerV2 createKatharsisInvoker() {
        KatharsisInvokerV2 invoker = super.createKatharsisInvoker();
        // Throws IllegalStateException when no root web application context is registered, so the
        // Spring context must be started before this servlet builds its invoker.
        WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
        KatharsisBoot boot = invoker.getBoot();
        // Looking beans up by type fails if the context holds none or more than one bean of that
        // type, so exactly one ServiceDiscovery and exactly one ObjectMapper must be defined.
        boot.setServiceDiscovery(context.getBean(ServiceDiscovery.class));
        boot.setObjectMapper(context.getBean(ObjectMapper.class));
        boot.setQueryParamsBuilds(new QueryParamsBuilder(new DefaultQueryParamsParser()));
        return invoker;
    }

    @Override
    protected KatharsisInvokerContext createKatharsisInvokerContext(HttpServletRequest request, HttpServletResponse response) {
        return new ServletKatharsisInvokerContext(getServletContext(), request, response) {

            @Override
            public RepositoryMethodParameterProvider getParameterProvider() {
                final RepositoryMethodParameterProvider servletParameters = super.getParameterProvider();
                return new RepositoryMethodParameterProvider() {

                    @Override
                    @SuppressWarnings("unchecked")
                    public <T> T provide(Method method, int parameterIndex) {
                        // Compares the declared type exactly, so a parameter declared as a subtype
                        // or as Object is left to the servlet provider.
                        if (ContainerRequestContext.class.equals(method.getParameterTypes()[parameterIndex])) {
                            return (T) Proxy.newProxyInstance(ContainerRequestContext.class.getClassLoader(),
                                    new Class<?>[] { ContainerRequestContext.class }, (proxy, called, args) -> {
                                        switch (called.getName()) {
                                            case "getProperty":
                                                // getSession(false) never creates a session; with
                                                // none, every property reads as null.
                                                HttpSession session = request.getSession(false);
                                                return (session == null) ? null : session.getAttribute((String) args[0]);
                                            case "toString":
                                                return "ContainerRequestContext of " + request.getRequestURI();
                                            default:
                                                // Only getProperty and toString are answered; since
                                                // the proxy routes equals and hashCode through here
                                                // too, those and every setter throw.
                                                throw new UnsupportedOperationException(called.getName());
                                        }
                                    });
                        }
                        return servletParameters.provide(method, parameterIndex);
                    }
                };
            }
        };
    }
}
