package com.fenlevo.web.uif.system;

import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.base.BackgroundProcessRH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.keys.XmlKeys;
import com.fenlevo.web.uif.login.SignInRequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.config.Screen;
import com.obritix.common.logging.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The front controller of the web program, mapped to /control/*. A page's URL names its screen:
 * &lt;context path&gt;/control/&lt;screen&gt;[?pageAction=...]. For each request the controller
 * builds the {@link RequestContext}, creates the request handler the screen's request mapping
 * names, lets it process the request, and renders the page model the handler set on the context.
 * A handler that writes its own response (e.g. an applet's) sets no page model. A page request
 * without a user in its session (BackgroundProcessRH's requests aside) is sent to the signin screen
 * with the screen in its screen parameter. A handler that only
 * names the next page of the screen's flow (RequestHandler.setNextPage) gets the page model of that
 * page, when the screen's mapping names its class (a page element): the controller creates it through
 * its public constructor taking the RequestContext, else its public static getInstance(RequestContext),
 * and the model reads the request. A handler that names none and sets no page model gets the
 * screen's default page (default="true").
 * <p>
 * The configuration (see ConfigManager) is read from the XML file named by the init parameter
 * xmlconfigs-file, the request mappings from the XML file named by the init parameter
 * requestmappings-file (a path in the web application):
 * <pre>
 * &lt;request-mappings&gt;
 *   &lt;url-mapping url="applet_debug"&gt;
 *     &lt;request-handler-class&gt;com.obritix.web.core.applet.debug.AppletDebugRequestHandler&lt;/request-handler-class&gt;
 *     &lt;default-parameter name="ViewType" value="..."/&gt;
 *   &lt;/url-mapping&gt;
 *   &lt;url-mapping url="queue"&gt;
 *     &lt;request-handler-class&gt;com.obritix.web.bbm.workload.queue.QueueRequestHandler&lt;/request-handler-class&gt;
 *     &lt;page name="queueListPage" page-model-class="com.obritix.web.bbm.workload.queue.QueueListPageModel"/&gt;
 *   &lt;/url-mapping&gt;
 * &lt;/request-mappings&gt;
 * </pre>
 */
public class MainServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	private static final Category m_log = Log.initCategory(MainServlet.class.getName());

	/** The servlet path the controller is mapped to. */
	public static final String SERVLET_PATH = "/control";

	/** The servlet context attribute holding the screens of the request mappings, by name. */
	public static final String SCREENS_KEY = MainServlet.class.getName() + ".screens";

	/** The element of a url-mapping that maps a page of the screen's flow to its page model class. */
	private static final String PAGE = "page";
	private static final String PAGE_MODEL_CLASS = "page-model-class";

	/**
	 * Filled by init; each request only reads it.
	 */
	private final Map<String, Screen> m_screens = new HashMap<String, Screen>();

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		// The context path is set once, statically, for every RequestContext.
		RequestContext.setUrlPrefix(config.getServletContext().getContextPath());
		// The map itself is stored, so the screens loaded below are also seen through the
		// attribute.
		config.getServletContext().setAttribute(SCREENS_KEY, m_screens);
		String configFile = config.getInitParameter(XmlKeys.XML_FILE);
		// Without the init parameter no configuration is loaded; a parameter naming a missing file
		// stops the servlet from starting.
		if (configFile != null)
		{
			InputStream in = config.getServletContext().getResourceAsStream(configFile);
			if (in == null)
			{
				throw new ServletException("Configuration not found: " + configFile);
			}
			try
			{
				SystemProperties.getSystemManagerFactory().getConfigManager().load(in);
			}
			catch (Exception ex)
			{
				throw new ServletException("Unable to read the configuration " + configFile, ex);
			}
			finally
			{
				// A failure to close is only logged, so it neither hides a load error nor stops
				// startup.
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
					m_log.warn("Unable to close " + configFile, ex);
				}
			}
		}
		String mappingsFile = config.getInitParameter(XmlKeys.REQUEST_MAPPINGS_FILE);
		if (mappingsFile != null)
		{
			InputStream in = config.getServletContext().getResourceAsStream(mappingsFile);
			if (in == null)
			{
				throw new ServletException("Request mappings not found: " + mappingsFile);
			}
			try
			{
				loadRequestMappings(in);
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
					m_log.warn("Unable to close " + mappingsFile, ex);
				}
			}
		}
	}

	/**
	 * Reads the screens of the request mappings XML.
	 */
	public void loadRequestMappings(InputStream in) throws ServletException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any document with a DOCTYPE is rejected, so no DTD or external entity is read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList mappings = doc.getElementsByTagName(XmlKeys.URL_MAPPING);
			for (int i = 0; i < mappings.getLength(); i++)
			{
				Element mapping = (Element) mappings.item(i);
				// Descendants are searched; only the first request-handler-class is used.
				NodeList rhClass = mapping.getElementsByTagName(XmlKeys.REQUEST_HANDLER_CLASS);
				if (rhClass.getLength() == 0)
				{
					// A mapping without a handler fails the whole load, and with it the servlet's
					// start.
					throw new ServletException("No " + XmlKeys.REQUEST_HANDLER_CLASS + " for url " + mapping.getAttribute(XmlKeys.URL));
				}
				Screen screen = new Screen(mapping.getAttribute(XmlKeys.URL), rhClass.item(0).getTextContent().trim());
				NodeList params = mapping.getElementsByTagName(XmlKeys.DEFAULT_PARAMETER);
				for (int j = 0; j < params.getLength(); j++)
				{
					Element param = (Element) params.item(j);
					screen.setParameterValue(param.getAttribute(XmlKeys.NAME), param.getAttribute(XmlKeys.VALUE));
				}
				NodeList pages = mapping.getElementsByTagName(PAGE);
				for (int j = 0; j < pages.getLength(); j++)
				{
					Element page = (Element) pages.item(j);
					screen.setPageModelClass(page.getAttribute(XmlKeys.NAME), page.getAttribute(PAGE_MODEL_CLASS));
					if ("true".equals(page.getAttribute("default")))
					{
						screen.setDefaultPage(page.getAttribute(XmlKeys.NAME));
					}
				}
				// A later mapping with the same url replaces the earlier one.
				addScreen(screen);
			}
		}
		catch (ServletException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ServletException("Unable to read the request mappings", ex);
		}
	}

	public void addScreen(Screen screen)
	{
		m_screens.put(screen.getName(), screen);
	}

	/**
	 * @return the screen the URL names (the first segment after /control/), or null
	 */
	protected Screen getScreen(HttpServletRequest request)
	{
		String path = request.getPathInfo();
		// A request to /control itself has no path info and gets a 404.
		if (path == null)
		{
			return null;
		}
		if (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		// The whole rest of the path must equal a screen name: "/queue" gives "queue", while
		// "/queue/x" matches nothing and gets a 404.
		return m_screens.get(path);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		process(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		process(request, response);
	}

	/**
	 * Dispatches the request to the handler of its screen and renders the resulting page.
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Screen screen = getScreen(request);
		if (screen == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		RequestContext context = new RequestContext(request, response, getServletContext());
		context.setScreen(screen);

		RequestHandler handler;
		try
		{
			// A new handler for every request, created through its no-argument constructor.
			handler = (RequestHandler) Class.forName(screen.getRequestHandlerClass()).getDeclaredConstructor().newInstance();
		}
		catch (Exception ex)
		{
			throw new ServletException("Cannot create request handler " + screen.getRequestHandlerClass(), ex);
		}
		// a page request without a user in its session goes to the sign-in form first
		if (context.getUser() == null && !(handler instanceof BackgroundProcessRH) && !(handler instanceof SignInRequestHandler))
		{
			// E.g. screen "queue" under context "/app" redirects to "/app/control/" + the sign-in
			// screen + "?" + its parameter + "=queue".
			response.sendRedirect(context.getContextPath() + SERVLET_PATH + "/" + SignInRequestHandler.SCREEN + "?" + SignInRequestHandler.SCREEN_PARAMETER + "=" + screen.getName());
			return;
		}

		try
		{
			handler.processRequest(context);
			// The fallback is skipped when the handler set a model or already wrote the response.
			if (context.getPageModel() == null && !response.isCommitted())
			{
				PageModel model = createNextPageModel(context);
				if (model != null)
				{
					context.setPageModel(model);
				}
			}
		}
		catch (Exception ex)
		{
			m_log.error("Request of screen " + screen.getName() + " failed", ex);
			context.addPageMessage(new Message(Message.ERROR, "UNABLE_TO_PROCESS_REQUEST", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
		}

		// A redirect or a response the handler wrote ends the request here.
		if (response.isCommitted())
		{
			return;
		}
		render(context, response);
	}

	/**
	 * @return the page model of the page the handler named as the next one (else of the screen's
	 *         default page), when the screen maps that page to a page model class; else null
	 */
	protected PageModel createNextPageModel(RequestContext context) throws Exception
	{
		// The next page the handler named wins over the screen's default page.
		Object page = context.getAttribute(RequestContext.REQUEST_SCOPE, RequestHandler.NEXT_PAGE_KEY);
		if (page == null)
		{
			page = context.getScreen().getDefaultPage();
		}
		String modelClass = page == null ? null : context.getScreen().getPageModelClass(page.toString());
		// No page, or a page without a model class, gives null, and only the messages are
		// rendered.
		if (modelClass == null)
		{
			return null;
		}
		Class<?> type = Class.forName(modelClass);
		Object model;
		try
		{
			// The RequestContext constructor is tried first; getInstance is used only when that
			// constructor does not exist.
			model = type.getConstructor(RequestContext.class).newInstance(context);
		}
		catch (NoSuchMethodException ex)
		{
			Method getInstance = type.getMethod("getInstance", RequestContext.class);
			// A non-static getInstance gives null, which fails the check below.
			model = Modifier.isStatic(getInstance.getModifiers()) ? getInstance.invoke(null, context) : null;
		}
		// The result must be a PageModel of the configured class, so a getInstance returning
		// another type is rejected.
		if (!(model instanceof PageModel) || !type.isInstance(model))
		{
			throw new ServletException("Cannot create the page model " + modelClass + " of page " + page);
		}
		// the page reads the request, as the handler's own models do (the selection, the scope)
		((PageModel) model).extractParameters(context.getRequest());
		return (PageModel) model;
	}

	/**
	 * Writes the page: the page model the handler set (or only the page messages when it set
	 * none), the generic HTML handlers added, and the page's JavaScript.
	 */
	protected void render(RequestContext context, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/html; charset=UTF-8");
		// Keeps browsers from showing a stored copy of a page built from request state.
		response.setHeader("Cache-control", "no-store, must-revalidate, no-cache");
		PageModel model = context.getPageModel();
		String contextPath = context.getContextPath();
		if (model != null)
		{
			// The page adds its script files and styles while it is set up.
			model.initForDisplay();
		}

		StringBuilder sb = new StringBuilder(4096);
		sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">");
		// The title is escaped; with no model or no title, the screen's name is shown.
		sb.append("<title>").append(PageModel.escapeHtmlText(model == null || model.getTitle() == null ? context.getScreen().getName() : model.getTitle())).append("</title>");
		if (model != null)
		{
			for (Object css : model.getCSSFileList())
			{
				sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(PageModel.escapeHtmlText(staticFileURL(contextPath, css.toString()))).append("\">");
			}
			for (String js : model.getRequireJavaScriptFiles())
			{
				sb.append("<script type=\"text/javascript\" src=\"").append(PageModel.escapeHtmlText(staticFileURL(contextPath, js))).append("\"></script>");
			}
		}
		sb.append("</head><body");
		if (model != null && model.getBodyStyle() != null && model.getBodyStyle().length() > 0)
		{
			sb.append(" style=\"").append(PageModel.escapeHtmlText(model.getBodyStyle())).append("\"");
		}
		sb.append(">");
		if (model != null)
		{
			// The page's own markup is written as given.
			sb.append(model.getHtmlDisplay());
		}
		else
		{
			// A bare PageModel is built only to render the messages.
			sb.append(new PageModel(context).displayAllMessages(context));
		}
		sb.append(context.getGenericHTML());
		if (model != null)
		{
			// The init code comes before the custom script; an empty result writes no script
			// element.
			String js = model.getJavaScriptInitCode() + model.getCustomJavaScript();
			if (js.length() > 0)
			{
				sb.append("<script type=\"text/javascript\">\n").append(js).append("</script>");
			}
		}
		sb.append("</body></html>");

		PrintWriter out = response.getWriter();
		out.write(sb.toString());
		out.flush();
	}

	/**
	 * The URL of a page's script or style file: the static file IDs (BaseStaticFileID) already carry
	 * the context path, a bare file name is taken relative to it.
	 */
	static String staticFileURL(String contextPath, String file)
	{
		return file.startsWith("/") || file.contains("://") ? file : contextPath + '/' + file;
	}
}
