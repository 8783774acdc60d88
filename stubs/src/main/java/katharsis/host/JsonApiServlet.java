/*
 * Stand-in for katharsis' HTTP binding (katharsis-servlet / katharsis-rs 3.x), which no registry
 * serves for katharsis-core 3.0.2. A plain servlet: it boots katharsis-core with the program's
 * JSON-API repositories and exception mappers, created as beans of the Spring configuration named in
 * web.xml (so their @Inject managers are filled from EjbManagerConfig), publishes that Spring
 * context as the web application's (DelegatingFilterProxy finds the ApiAuthenticationFilter bean in
 * it), and hands every request under its mapping to katharsis' RequestDispatcher.
 */
package katharsis.host;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.katharsis.core.internal.boot.KatharsisBoot;
import io.katharsis.core.internal.dispatcher.path.JsonPath;
import io.katharsis.core.internal.dispatcher.path.PathBuilder;
import io.katharsis.errorhandling.mapper.JsonApiExceptionMapper;
import io.katharsis.legacy.internal.RepositoryMethodParameterProvider;
import io.katharsis.legacy.queryParams.DefaultQueryParamsParser;
import io.katharsis.legacy.queryParams.QueryParamsBuilder;
import io.katharsis.legacy.queryParams.errorhandling.ExceptionMapperProvider;
import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;
import io.katharsis.legacy.repository.annotations.JsonApiResourceRepository;
import io.katharsis.module.ServiceDiscovery;
import io.katharsis.repository.RelationshipRepositoryV2;
import io.katharsis.repository.ResourceRepositoryV2;
import io.katharsis.repository.response.Response;
import io.katharsis.resource.Document;
import io.katharsis.rs.type.JsonApiMediaType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;

import org.springframework.beans.factory.annotation.AutowiredAnnotationBeanPostProcessor;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * Init parameters: {@code contextConfigLocation}, the Spring configuration classes, whose
 * {@code @Bean} methods are registered the way Spring's "lite" mode does (factory methods, without
 * the CGLIB subclassing of {@code @Configuration} classes, which Spring 4.3 cannot do on JDK 17);
 * {@code katharsis.config.core.resource.package}, the package whose repositories and exception
 * mappers are served; other {@code katharsis.*} parameters are handed to katharsis as its properties.
 */
public class JsonApiServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String RESOURCE_PACKAGE = "katharsis.config.core.resource.package";

	private GenericWebApplicationContext m_context;
	private KatharsisBoot m_boot;
	private final ThreadLocal<HttpServletRequest> m_request = new ThreadLocal<>();

	@Override
	public void init() throws ServletException {
		m_context = new GenericWebApplicationContext(getServletContext());
		m_context.registerBeanDefinition(AutowiredAnnotationBeanPostProcessor.class.getName(),
				new RootBeanDefinition(AutowiredAnnotationBeanPostProcessor.class));
		for (String configName : StringUtils.tokenizeToStringArray(getInitParameter("contextConfigLocation"), ",; \t\n")) {
			Class<?> config = ClassUtils.resolveClassName(configName, getClass().getClassLoader());
			m_context.registerBeanDefinition(config.getName(), new RootBeanDefinition(config));
			for (Method method : config.getDeclaredMethods()) {
				Bean bean = AnnotationUtils.findAnnotation(method, Bean.class);
				if (bean != null) {
					RootBeanDefinition definition = new RootBeanDefinition();
					definition.setFactoryBeanName(config.getName());
					definition.setFactoryMethodName(method.getName());
					m_context.registerBeanDefinition((bean.name().length > 0) ? bean.name()[0] : method.getName(), definition);
				}
			}
		}
		// the repositories and exception mappers of the resource package, as beans (they @Inject
		// the managers and each other)
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(JsonApiResourceRepository.class));
		scanner.addIncludeFilter(new AnnotationTypeFilter(JsonApiRelationshipRepository.class));
		scanner.addIncludeFilter(new AnnotationTypeFilter(ExceptionMapperProvider.class));
		scanner.addIncludeFilter(new AssignableTypeFilter(ResourceRepositoryV2.class));
		scanner.addIncludeFilter(new AssignableTypeFilter(RelationshipRepositoryV2.class));
		scanner.addIncludeFilter(new AssignableTypeFilter(JsonApiExceptionMapper.class));
		for (BeanDefinition candidate : scanner.findCandidateComponents(getInitParameter(RESOURCE_PACKAGE))) {
			m_context.registerBeanDefinition(candidate.getBeanClassName(), candidate);
		}
		m_context.refresh();
		getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, m_context);

		m_boot = new KatharsisBoot();
		if (!m_context.getBeansOfType(ObjectMapper.class).isEmpty()) {
			m_boot.setObjectMapper(m_context.getBean(ObjectMapper.class));
		}
		m_boot.setPropertiesProvider(key -> getInitParameter(key));
		m_boot.setServiceDiscovery(new SpringServiceDiscovery());
		// the repositories take QueryParams (filter[type][field]=value)
		m_boot.setQueryParamsBuilds(new QueryParamsBuilder(new DefaultQueryParamsParser()));
		// links name the address the request came to, up to this servlet's mapping
		m_boot.setServiceUrlProvider(() -> {
			HttpServletRequest request = m_request.get();
			String url = request.getRequestURL().toString();
			return url.substring(0, url.length() - request.getRequestURI().length()) + request.getContextPath() + request.getServletPath();
		});
		m_boot.boot();
	}

	@Override
	public void destroy() {
		getServletContext().removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		m_context.close();
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = (request.getPathInfo() == null) ? "/" : request.getPathInfo();
		JsonPath jsonPath = new PathBuilder(m_boot.getResourceRegistry()).build(path);
		if (jsonPath == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Map<String, Set<String>> parameters = new HashMap<>();
		for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
			parameters.put(parameter.getKey(), new LinkedHashSet<>(Arrays.asList(parameter.getValue())));
		}
		ObjectMapper objectMapper = m_boot.getObjectMapper();
		Document requestBody = null;
		try (InputStream in = request.getInputStream()) {
			byte[] body = in.readAllBytes();
			if (body.length > 0) {
				requestBody = objectMapper.readValue(body, Document.class);
			}
		}
		Response answer;
		m_request.set(request);
		try {
			answer = m_boot.getRequestDispatcher().dispatchRequest(jsonPath, request.getMethod(), parameters,
					new ServletParameterProvider(request, response), requestBody);
		} finally {
			m_request.remove();
		}
		if (answer == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setStatus(answer.getHttpStatus());
		response.setContentType(JsonApiMediaType.APPLICATION_JSON_API);
		response.setCharacterEncoding("UTF-8");
		if (answer.getDocument() != null) {
			objectMapper.writeValue(response.getOutputStream(), answer.getDocument());
		}
	}

	/**
	 * Katharsis finds the repositories and exception mappers among the beans of the Spring context.
	 */
	private class SpringServiceDiscovery implements ServiceDiscovery {

		@Override
		public <T> List<T> getInstancesByType(Class<T> type) {
			return new ArrayList<>(m_context.getBeansOfType(type).values());
		}

		@Override
		public <A extends Annotation> List<Object> getInstancesByAnnotation(Class<A> annotation) {
			return new ArrayList<>(m_context.getBeansWithAnnotation(annotation).values());
		}
	}

	/**
	 * Gives the repository methods the request objects they ask for: the servlet request, response
	 * and session, and a JAX-RS request context whose properties are the request's attributes, or
	 * else the session's (where ApiAuthenticationFilter keeps the signed-in user).
	 */
	private static class ServletParameterProvider implements RepositoryMethodParameterProvider {

		private final HttpServletRequest m_request;
		private final HttpServletResponse m_response;

		ServletParameterProvider(HttpServletRequest request, HttpServletResponse response) {
			m_request = request;
			m_response = response;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T provide(Method method, int parameterIndex) {
			Class<?> type = method.getParameterTypes()[parameterIndex];
			if (type.isInstance(m_request)) {
				return (T) m_request;
			} else if (type.isInstance(m_response)) {
				return (T) m_response;
			} else if (HttpSession.class.equals(type)) {
				return (T) m_request.getSession();
			} else if (ContainerRequestContext.class.equals(type)) {
				return (T) Proxy.newProxyInstance(ContainerRequestContext.class.getClassLoader(),
						new Class<?>[] { ContainerRequestContext.class }, (proxy, called, args) -> requestContext(proxy, called, args));
			}
			return null;
		}

		private Object requestContext(Object proxy, Method called, Object[] args) {
			switch (called.getName()) {
				case "getProperty":
					Object value = m_request.getAttribute((String) args[0]);
					HttpSession session = m_request.getSession(false);
					return (value == null && session != null) ? session.getAttribute((String) args[0]) : value;
				case "getPropertyNames":
					return Collections.list(m_request.getAttributeNames());
				case "setProperty":
					m_request.setAttribute((String) args[0], args[1]);
					return null;
				case "removeProperty":
					m_request.removeAttribute((String) args[0]);
					return null;
				case "getMethod":
					return m_request.getMethod();
				case "getHeaderString":
					return m_request.getHeader((String) args[0]);
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return "ContainerRequestContext of " + m_request.getRequestURI();
				default:
					throw new UnsupportedOperationException(called.getName());
			}
		}
	}
}
