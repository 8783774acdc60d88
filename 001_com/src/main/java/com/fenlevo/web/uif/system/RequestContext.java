package com.fenlevo.web.uif.system;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.system.manager.ConfigManager;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Everything a request handler, page model or page component needs to know about the current
 * request: the servlet request and response, the signed-in user and his preferences, the
 * attributes of the scopes, the page model to render and the messages to show on the page.
 * <p>
 * Scopes of the attributes: 1 application, 2 session, 3 request, 5 screen (session attributes of
 * the current screen only).
 */
public class RequestContext
{
	/**
	 * The attribute methods treat any other number, 4 included, as session scope.
	 */
	public static final int APPLICATION_SCOPE = 1;
	public static final int SESSION_SCOPE = 2;
	public static final int REQUEST_SCOPE = 3;
	public static final int SCREEN_SCOPE = 5;

	/** Request attribute under which the context of the request is kept. */
	public static final String REQUEST_CONTEXT_KEY = "RequestContext";
	/** Session attribute holding the signed-in {@link User}. */
	public static final String USER_KEY = "User";
	/** Session attribute holding the user's {@link LocaleContext}. */
	public static final String LOCALE_CONTEXT_KEY = "LocaleContext";
	/** Session attribute holding the map of the user's properties. */
	public static final String USER_PROPERTIES_KEY = "UserProperties";
	/** User property holding the id of the time zone the user views times in. */
	public static final String TIME_ZONE_PROPERTY = "UserTimeZone";

	/**
	 * This is shared by all requests of the class loader. It is never null, because the setter
	 * turns null into "".
	 */
	private static String s_urlPrefix = "";

	private final HttpServletRequest m_request;
	private final HttpServletResponse m_response;
	private final ServletContext m_servletContext;
	private PageModel m_pageModel;
	private final List<Message> m_pageMessages = new ArrayList<Message>();
	private final StringBuffer m_genericHTML = new StringBuffer();
	private Screen m_screen;
	private String m_nextScreenName;

	public RequestContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext)
	{
		m_request = request;
		m_response = response;
		m_servletContext = servletContext;
		// A null request is accepted, but every method that reads the request then needs one.
		if (request != null)
		{
			// This lets getInstance give a JSP of the same request this context rather than a new
			// one.
			request.setAttribute(REQUEST_CONTEXT_KEY, this);
		}
	}

	/**
	 * @return the context of the request a JSP page is serving: the one the front controller made,
	 *         else a new one for the page's request
	 */
	public static RequestContext getInstance(PageContext pageContext)
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Object context = request.getAttribute(REQUEST_CONTEXT_KEY);
		// A missing attribute also fails this test. The new context then registers itself, so
		// later calls in the same request share it.
		if (context instanceof RequestContext)
		{
			return (RequestContext) context;
		}
		return new RequestContext(request, (HttpServletResponse) pageContext.getResponse(), pageContext.getServletContext());
	}

	/**
	 * @return the URL prefix of the web application (its context path), set when the front
	 *         controller starts
	 */
	public static String getUrlPrefix()
	{
		return s_urlPrefix;
	}

	public static void setUrlPrefix(String urlPrefix)
	{
		s_urlPrefix = (urlPrefix == null) ? "" : urlPrefix;
	}

	public HttpServletRequest getRequest()
	{
		return m_request;
	}

	public HttpServletResponse getResponse()
	{
		return m_response;
	}

	public ServletContext getServletContext()
	{
		return m_servletContext;
	}

	public String getParameter(String name)
	{
		return m_request.getParameter(name);
	}

	public String getContextPath()
	{
		return m_request.getContextPath();
	}

	/**
	 * @return the URL of a static file of the web application (a path relative to its root)
	 */
	public String getStaticFileUrl(String file)
	{
		// With context path "/app", both "img/a.gif" and "/img/a.gif" give "/app/img/a.gif". A
		// null file throws.
		return getContextPath() + (file.startsWith("/") ? "" : "/") + file;
	}

	public String getPathInfo()
	{
		return m_request.getPathInfo();
	}

	public String getCharSet()
	{
		String charSet = m_request.getCharacterEncoding();
		// When the request names no encoding, UTF-8 is assumed.
		return (charSet == null) ? "UTF-8" : charSet;
	}

	// ----------------------------------------------------------------- user

	public User getUser()
	{
		// Passing false means reading the user never creates a session. Without one there is no
		// user.
		HttpSession session = m_request.getSession(false);
		return (session == null) ? null : (User) session.getAttribute(USER_KEY);
	}

	public String getUserName()
	{
		User user = getUser();
		return (user == null) ? null : user.getUserName();
	}

	public boolean isInWhatIfMode()
	{
		User user = getUser();
		return user != null && user.inWhatIfMode();
	}

	public LocaleContext getLocaleContext()
	{
		HttpSession session = m_request.getSession(false);
		LocaleContext localeContext = (session == null) ? null : (LocaleContext) session.getAttribute(LOCALE_CONTEXT_KEY);
		// Without a session value, the request's preferred locale is used for all three parts. It
		// is worked out on every call and is not kept in the session.
		if (localeContext == null)
		{
			java.util.Locale locale = m_request.getLocale();
			localeContext = LocalizationManager.getInstance().getLocaleContext(locale, locale, locale);
		}
		return localeContext;
	}

	public Localizer getLocalizer()
	{
		return LocalizationManager.getInstance().getLocalizer(getLocaleContext());
	}

	/**
	 * @return the time zone the user views times in: his time zone property, else the server's
	 */
	public TimeZone getViewingTimeZone()
	{
		String tzID = getUserProperty(TIME_ZONE_PROPERTY);
		// An empty id counts as unset. An unknown id gives GMT, as TimeZone.getTimeZone does.
		return (tzID == null || tzID.length() == 0) ? TimeZone.getDefault() : TimeZone.getTimeZone(tzID);
	}

	private Map<String, String> getUserProperties()
	{
		// Passing true means even reading a property creates a session when there is none.
		HttpSession session = m_request.getSession(true);
		@SuppressWarnings("unchecked")
		Map<String, String> props = (Map<String, String>) session.getAttribute(USER_PROPERTIES_KEY);
		if (props == null)
		{
			props = new HashMap<String, String>();
			session.setAttribute(USER_PROPERTIES_KEY, props);
		}
		return props;
	}

	public String getUserProperty(String key)
	{
		return getUserProperties().get(key);
	}

	public void setUserProperty(String key, String value)
	{
		setUserProperty(key, value, false, false);
	}

	public void setUserProperty(String key, String value, boolean isPersistent)
	{
		setUserProperty(key, value, isPersistent, false);
	}

	/**
	 * Sets a property of the user for the rest of his session; a null value removes it.
	 */
	public void setUserProperty(String key, String value, boolean isPersistent, boolean isImmediate)
	{
		// Removing the key makes getUserProperty return null, as for a property never set.
		if (value == null)
		{
			getUserProperties().remove(key);
		}
		else
		{
			getUserProperties().put(key, value);
		}
	}

	public void setUserProperties(Map properties)
	{
		setUserProperties(properties, false, false);
	}

	public void setUserProperties(Map properties, boolean isPersistent, boolean isImmediate)
	{
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			// Values that are not strings are stored as their toString, and null values remove the
			// key. A null map throws.
			setUserProperty((String) e.getKey(), (e.getValue() == null) ? null : e.getValue().toString(), isPersistent, isImmediate);
		}
	}

	// ----------------------------------------------------------------- attributes

	private String screenKey(String key)
	{
		// Screen "orders" and key "filter" give "screen:orders:filter". With no screen set the key
		// is "screen::filter", shared by all requests without a screen. After setScreen the same
		// key names a different attribute.
		return "screen:" + ((m_screen == null) ? "" : m_screen.getName()) + ":" + key;
	}

	public Object getAttribute(int scope, String key)
	{
		switch (scope)
		{
		case APPLICATION_SCOPE:
			// Without a servlet context, reading gives null.
			return (m_servletContext == null) ? null : m_servletContext.getAttribute(key);
		case REQUEST_SCOPE:
			return m_request.getAttribute(key);
		case SCREEN_SCOPE:
		{
			// Reading never creates a session. Setting does.
			HttpSession session = m_request.getSession(false);
			return (session == null) ? null : session.getAttribute(screenKey(key));
		}
		default:
		{
			HttpSession session = m_request.getSession(false);
			return (session == null) ? null : session.getAttribute(key);
		}
		}
	}

	public void setAttribute(int scope, String key, Object value)
	{
		switch (scope)
		{
		case APPLICATION_SCOPE:
			m_servletContext.setAttribute(key, value);
			break;
		case REQUEST_SCOPE:
			m_request.setAttribute(key, value);
			break;
		case SCREEN_SCOPE:
			m_request.getSession(true).setAttribute(screenKey(key), value);
			break;
		default:
			m_request.getSession(true).setAttribute(key, value);
		}
	}

	public void removeAttribute(int scope, String key)
	{
		switch (scope)
		{
		case APPLICATION_SCOPE:
			m_servletContext.removeAttribute(key);
			break;
		case REQUEST_SCOPE:
			m_request.removeAttribute(key);
			break;
		default:
		{
			HttpSession session = m_request.getSession(false);
			if (session != null)
			{
				// Removal never creates a session.
				session.removeAttribute(scope == SCREEN_SCOPE ? screenKey(key) : key);
			}
		}
		}
	}

	// ----------------------------------------------------------------- page

	public PageModel getPageModel()
	{
		return m_pageModel;
	}

	/**
	 * Sets the page model the front controller renders for this request.
	 */
	public void setPageModel(PageModel pageModel)
	{
		m_pageModel = pageModel;
	}

	public void addPageMessage(Message message)
	{
		m_pageMessages.add(message);
	}

	public Collection<Message> getPageMessages()
	{
		// This and getPageMessageList return the same live list, so adding to either adds page
		// messages.
		return m_pageMessages;
	}

	public List<Message> getPageMessageList()
	{
		return m_pageMessages;
	}

	/**
	 * Adds HTML that is written to the page as it is, after the page model.
	 */
	public void addGenericHTML(String html)
	{
		// Text is appended in call order as given, with no escaping.
		m_genericHTML.append(html);
	}

	public String getGenericHTML()
	{
		return m_genericHTML.toString();
	}

	public Screen getScreen()
	{
		return m_screen;
	}

	public void setScreen(Screen screen)
	{
		m_screen = screen;
	}

	public String getScreenParameterValue(String key)
	{
		return (m_screen == null) ? null : m_screen.getParameterValue(key);
	}

	/**
	 * Names the page the request continues with, instead of the screen of the request.
	 */
	public void setNextScreenName(String nextScreenName)
	{
		m_nextScreenName = nextScreenName;
	}

	public String getNextScreenName()
	{
		return m_nextScreenName;
	}

	public ConfigManager getConfigManager()
	{
		// The factory is one static instance shared by every request.
		return getSystemManagerFactory().getConfigManager();
	}

	public com.fenlevo.web.uif.system.manager.SystemManagerFactory getSystemManagerFactory()
	{
		return SystemProperties.getSystemManagerFactory();
	}
}
