package com.obritix.web.core.applet;

import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.web.core.applet.debug.AppletDebugManager;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.SystemProperties;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.NetworkUtil;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Renders applet invocation to browser.
 */
public class AppletPC extends PageComponent {

	/**
	 * Java script template for intialization.
	 */
	private static final BPMessageFormat JS_MF = new BPMessageFormat("// AppletPC \n"
			+ "{0} = new {1}(\"{0}\"); \n" + "{0}.bind();\n", 4);

	/**
	 * Names of the JavaScript variables written by getHtmlDisplay and then passed to
	 * createObjControl.
	 */
	private static final String JRE_CODEBASE = "jreCodeBase";

	private static final String JRE_MSG = "jreMSG";

	private static final String APPLET_PARAMMAP = "appletParamMap";

	/**
	 * Default width.
	 */
	private static final int DEFAULT_WIDTH = 900;

	/**
	 * Default height.
	 */
	private static final int DEFAULT_HEIGHT = 500;

	/**
	 * String "false" to indicate false value.
	 */
	private static final String FALSE_STRING = "false";

	/**
	 * Index into m_classIDs and m_javaPlugins: static pins the exact JRE version, dynamic accepts
	 * that version or later.
	 */
	private static final int STATIC_VERSION = 0;

	private static final int DYNAMIC_VERSION = 1;

	/**
	 * Set of parameter keys that cannot be overwritten by client request.
	 */
	private static Set<String> RESERVED_PARAM_SET = new HashSet<String>();
	static {
		// These keys are fixed by the component; addDynamicParameters skips request parameters
		// with these names so a request cannot replace them.
		RESERVED_PARAM_SET.add("code");
		RESERVED_PARAM_SET.add("codebase");
		RESERVED_PARAM_SET.add("cache_option");
		RESERVED_PARAM_SET.add("cache_archive");
		RESERVED_PARAM_SET.add("cache_version");
		RESERVED_PARAM_SET.add("type");
		RESERVED_PARAM_SET.add("MAYSCRIPT");
		RESERVED_PARAM_SET.add("scriptable");
		RESERVED_PARAM_SET.add("APPLET_REQUEST");
		RESERVED_PARAM_SET.add("APPLET_CONTEXT_PATH");
		RESERVED_PARAM_SET.add("id");
		RESERVED_PARAM_SET.add("separate_jvm");
		RESERVED_PARAM_SET.add("java_arguments");
		RESERVED_PARAM_SET.add("APPLET_DEBUG");
		RESERVED_PARAM_SET.add("APPLET_DEFAULT_CLIENT_REQUEST");

	}

	private static Object[] m_jreVersion = new Object[4]; // read from system.properties

	private static String[] m_classIDs = new String[2];

	private static String[] m_javaPlugins = new String[2];

	private static String m_codebaseAttr;

	private String m_classID;

	private String m_javaPlugin;

	private ResourceBundle m_core_bundle;

	/**
	 * Jar files in comma separated String
	 */
	private String m_jarFiles = null;

	/**
	 * Version for each Jar file in comma separated String
	 */
	private String m_jarFileVersions = null;

	/**
	 * Applet width.
	 */
	private int m_width = DEFAULT_WIDTH;

	/**
	 * Applet height.
	 */
	private int m_height = DEFAULT_HEIGHT;

	/**
	 * Applet parameters.
	 */
	private HashMap<String, String> m_parameters = new HashMap<String, String>(10);

	/**
	 * Fully qualified applet class name.
	 */
	private String m_appletClass = null;

	private String m_appletJSName;

	static {
		// Runs after the static fields above are allocated, because initJREInfo writes into those
		// arrays.
		initJREInfo();
	}

	/**
	 * Constructor.
	 * @param context
	 *            A request context.
	 */
	public AppletPC(RequestContext context) {
		super(context);

		m_core_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");
		setName("appletPC");

		// all pages that use applets must include message.js
		addRequiredJavaScriptFile(JavaScriptFileID.UTIL_MESSAGE);

		// define js file that models this applet
		setAppletJS(WfmJavaScriptFileID.MODULE_APPLET);

		// add default parameters
		// pass on user's locale
		addParameter("locale", m_locale.toString());
		// pass on timezone so applet displays and returns dates and times in correct time zone.
		addParameter("timezone", context.getViewingTimeZone().getID());
		// Script variables and paths in the applet are resolved against this context path.
		addParameter("APPLET_CONTEXT_PATH", context.getContextPath());

		// Reuses DEFAULT_WIDTH as the heap size, so the applet JVM starts with "-Xmx900m".
		addParameter("java_arguments", "-Xmx" + DEFAULT_WIDTH + "m");

		// Chooses between the exact-version and the any-later-version class ID and MIME type once
		// per instance.
		if (useStaticVersioning()) {
			m_classID = m_classIDs[STATIC_VERSION];
			m_javaPlugin = m_javaPlugins[STATIC_VERSION];
		} else {
			m_classID = m_classIDs[DYNAMIC_VERSION];
			m_javaPlugin = m_javaPlugins[DYNAMIC_VERSION];
		}
	}

	/**
	 * Sets width.
	 * @param w
	 *            Width.
	 */
	public void setWidth(int w) {
		m_width = w;
	}

	/**
	 * Sets height.
	 * @param h
	 *            Height.
	 */
	public void setHeight(int h) {
		m_height = h;
	}

	/**
	 * Sets fully qualified class name of applet.
	 * @param name
	 *            Class name.
	 */
	public void setAppletClass(String name) {
		m_appletClass = name;
	}

	/**
	 * Sets list of jar files for this applet.
	 * @param name
	 *            comma separated String of jar file names
	 */
	public void setAppletJarFiles(String name) {
		m_jarFiles = name;
	}

	/**
	 * Set list of versions for jar files in same order as m_jarFiles.
	 * @param name
	 *            comma separated String of version numbers
	 */
	public void setAppletJarFileVersions(String name) {
		m_jarFileVersions = name;
	}

	/**
	 * Adds a name-value pair to the list of applet parameters that will be made
	 * available to applet.
	 * @param key
	 *            Name of parameter to be added.
	 * @param parameter
	 *            Value of parameter.
	 */
	public void addParameter(String key, String parameter) {
		m_parameters.put(key, parameter);
	}

	/**
	 * Sets the servlet invoked by applet with a request parameter.
	 * @param name
	 *            Servlet name or JSP.
	 */
	public void setAppletRequestHandler(String name) {
		if (!StringUtil.isEmpty(name)) {
			String rh = NetworkUtil.createBpsiURL(m_context, name);
			addParameter("APPLET_REQUEST", rh);
		}
	}

	/**
	 * Sets JavaScript file that models this applet.
	 * @param jsFile
	 *            JavaScript file containing the model.
	 */
	public void setAppletJS(String jsFile) {
		// Only the file name is kept, as the JavaScript constructor name used in
		// getJavaScriptInitCode.
		m_appletJSName = JSUtil.extractJavaScriptFileName(jsFile);
		addRequiredJavaScriptFile(jsFile);
	}

	/**
	 * Returns JavaScript initialization code.
	 */
	public String getJavaScriptInitCode() {

		String[] args = new String[] { getName(), m_appletJSName };
		// With name "appletPC" and model "X" this yields appletPC = new X("appletPC");
		// appletPC.bind();
		return JS_MF.format(args);
	}

	/**
	 * Renders an applet component (java class) to browser.
	 */
	public String getHtmlDisplay() {
		// add dynamic parameters.
		addDynamicParameters();

		// Set after the dynamic parameters so the element id always matches the component name.
		addParameter("id", getName());

		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();

		// Fixed entries go in first; putAll below then adds m_parameters, whose keys may override
		// any of them.
		paramMap.put("code", m_appletClass);

		String contextPath = m_context.getContextPath();
		paramMap.put("codebase", contextPath);

		// add cache options
		if (m_jarFiles != null) {
			paramMap.put("cache_option", "Plugin");
			paramMap.put("cache_archive", m_jarFiles);
			if (m_jarFileVersions != null) {
				paramMap.put("cache_version", m_jarFileVersions);
			}
		}

		paramMap.put("type", m_javaPlugin);

		paramMap.put("MAYSCRIPT", "true");
		paramMap.put("scriptable", "true");

		// run the applet in a separate JVM
		paramMap.put("separate_jvm", "true");

		// add applet parameters to html string
		paramMap.putAll(m_parameters);

		// internationalize error messages.
		String jreMsg = m_localizer.i18n(m_core_bundle, "MSG_INVALID_APPLET_VERSION", m_jreVersion);

		// Size is taken after all puts so the script array length matches the entries written.
		int paramMapSize = paramMap.size();

		String name = getName();

		StringBuffer sb = new StringBuffer(512);
		// The codebase is the JRE download path and version suffix built in initJREInfo, prefixed
		// with the context path unless it is a full URL.
		sb.append("var ").append(JRE_CODEBASE).append("='").append(m_codebaseAttr.startsWith("http") ? "" : contextPath).append(m_codebaseAttr).append("';\n");

		// jreMsg goes inside double quotes without escaping, so the bundle text must not contain a
		// double quote.
		sb.append("var ").append(JRE_MSG).append("=\"").append(jreMsg).append("\";\n");

		// write out param map
		sb.append("var ").append(APPLET_PARAMMAP).append("= new Array(").append(paramMapSize).append(");\n");
		int i = 0;
		for (Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			// Keys and values are escaped because request parameters flow into these script
			// literals.
			sb.append(APPLET_PARAMMAP).append("[").append(i++).append("]=new Array('")
					.append(JSUtil.escapeStringLiteral("" + entry.getKey())).append("','")
					.append(JSUtil.escapeStringLiteral("" + entry.getValue())).append("');\n");
		}

		// create applet embed tag
		sb.append("createObjControl('").append(name).append("','").append(m_classID).append("',").append("'100%'")
				.append(",").append("'100%'").append(",").append(JRE_CODEBASE).append(",").append(JRE_MSG)
				.append(",").append(APPLET_PARAMMAP).append(");");

		// Output is a script block that creates the object element in the browser, not a literal
		// applet tag.
		return HtmlUtil.jsTag(sb.toString(), false);
	}

	/**
	 * Called by getHtmlDisplay to add any dynamic parameters.
	 */
	protected void addDynamicParameters() {
		// check if debuggin is needed
		boolean b = AppletDebugManager.getInstance().isEnabled(m_context);
		// The value "false" tells the applet to send normal client requests to the debugger.
		if (b) {
            // set parameter to let applet know to send all normal client requests to debugger.
			addParameter("APPLET_DEFAULT_CLIENT_REQUEST", FALSE_STRING);
		}

		// check if logging needs to be switched off
		// this would be signaled by not being in DEBUG mode.
		if (!log.isDebugEnabled()) {
			// Applet logging follows this class's logger: on only when server debug logging is on.
			addParameter("APPLET_DEBUG", FALSE_STRING);
		}

		// check if applet is being appended with an edit index
		String editIndex = (String) m_context.getAttribute(2, "APPLET_PARAM_EDIT_INDEX");
		// The edit index is consumed on first use so a later render does not reuse it.
		if (editIndex != null) {
			addParameter("APPLET_PARAM_EDIT_INDEX", editIndex);

			// pass the edit index only once
			m_context.removeAttribute(2, "APPLET_PARAM_EDIT_INDEX");
		}

		// check if applet has passed on any parameters.
		Map<String, ?> paramMap = ParameterUtil.getParameterMap(m_context.getRequest());
		for (Iterator<String> it = paramMap.keySet().iterator(); it.hasNext();) {
			String key = it.next();

			// add new parameters.
			if (key != null) {

				// check that parameter isn't being overwritten
				if (!RESERVED_PARAM_SET.contains(key)) {
					// Multi-valued parameters are reduced to the single value ParameterUtil
					// returns.
					String value = ParameterUtil.getParameter(paramMap, key);
					addParameter(key, value);
				}
			}
		}

		// Locks on the session while reading the screen, which is held in session state shared
		// across requests.
		synchronized (m_context.getRequest().getSession()) {
			Screen screen = m_context.getScreen();
			if (screen != null) {
				String viewType = screen.getParameterValue("ViewType");
				if (viewType != null) {
					addParameter("ViewType", viewType);
				}
			}
		}
	}

	/**
	 * Determines if static versioning should be used.
	 * @return boolean true unless configuration value set to false.
	 */
	private boolean useStaticVersioning() {
		// Any value other than "false", in any case, including a missing one, selects static
		// versioning.
		try {
			DBConfigManager configMgr = BbmManagerFactory.getDBConfigManager();
			String str = configMgr.getValue("obritix/applet/AutoInstallJRE");
			if (!FALSE_STRING.equalsIgnoreCase(str)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// fall back to static versioning
			return true;
		}
	}

	/**
	 * <p>
	 * Reads JRE info set in system.properties. Note that initialization occurs once.
	 * </p>
	 * 
	 * <pre>
	 *     name=&quot;JRE&quot;
	 *     value=&quot;&lt;JRE Version&gt;;&lt;JRE filename to download&gt;&quot;
	 * </pre>
	 * 
	 * <p>
	 * <b>Example: </b>
	 * </p>
	 * 
	 * <pre>
	 *     1.5.0.4;jre-1_5_0_04-windows-i586-p.exe
	 * </pre>
	 * 
	 * <p>
	 * The exe filename is used as is when the value start with "http". Otherwise, it will be
	 * prepended by "/../clientExeFiles/
	 * </p>
	 */
	private static void initJREInfo() {
		String jreInfo = SystemProperties.get("JRE");
		log.debug("JRE=" + jreInfo);
		if (StringUtil.isEmpty(jreInfo)) {

			// if missing, default to 1.5.0.4
			jreInfo = "1.5.0.4;jre-1_5_0_04-windows-i586-p.exe";
		}

		int i;
		StringTokenizer stk = new StringTokenizer(jreInfo, ";");
		String tmpJREversion = stk.nextToken();

		StringTokenizer stk2 = new StringTokenizer(tmpJREversion, ".");
		for (i = 0; i < m_jreVersion.length; i++) {
			m_jreVersion[i] = stk2.nextToken();
		}

		String tmpJreFilename = stk.nextToken();

		String codeBaseTemplate = null;
		// Full URLs are used as given; plain file names are resolved under clientExeFiles relative
		// to the context path.
		if (tmpJreFilename.startsWith("http")) {
			codeBaseTemplate = tmpJreFilename;
		} else {
			codeBaseTemplate = "/../clientExeFiles/" + tmpJreFilename;
		}
		codeBaseTemplate += "#Version={0},{1},{2},{3}";
		m_codebaseAttr = BPMessageFormat.format(codeBaseTemplate, m_jreVersion);

		// e.g. "clsid:CAFEEFAC-0015-0000-0004-ABCDEFFEDCBA"
		m_classIDs[STATIC_VERSION] = BPMessageFormat.format("clsid:CAFEEFAC-{0}-{1}-{2}-ABCDEFFEDCBA",
				getStaticClassIDVersions(m_jreVersion));

		m_javaPlugins[STATIC_VERSION] = BPMessageFormat.format(
				"application/x-java-applet;jpi-version={0}.{1}.{2}.{3}", m_jreVersion);

		// The dynamic class ID is fixed and does not depend on the configured version.
		m_classIDs[DYNAMIC_VERSION] = "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93";

		m_javaPlugins[DYNAMIC_VERSION] = BPMessageFormat.format("application/x-java-applet;version={0}.{1}.{2}.{3}",
				m_jreVersion);
	}

	/**
	 * CAFEEFAC-(<code>major version</code>){4}-(<code>minor version</code>){4}-
	 * 
	 * @param jreVersion
	 *            JRE version tokens read from the JRE setting.
	 * @return String array to be interpolated into class ID format above.
	 */
	private static String[] getStaticClassIDVersions(Object[] jreVersion) {

		// the 'major version' is made of the first two tokens of the 4-token JRE version.

		String[] staticJREVersions = new String[] { jreVersion[0].toString() + jreVersion[1].toString(),
				jreVersion[2].toString(), jreVersion[3].toString() };

		// JRE version parts are padded with leading zeros to 4 characters.
		for (int i = 0; i < staticJREVersions.length; i++) {
			switch (staticJREVersions[i].length()) {
				case 1:
					staticJREVersions[i] = "000" + staticJREVersions[i];
					break;

				case 2:
					staticJREVersions[i] = "00" + staticJREVersions[i];
					break;

				case 3:
					staticJREVersions[i] = "0" + staticJREVersions[i];
					break;

			}
		}

		return staticJREVersions;
	}
}
