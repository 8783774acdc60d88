package com.obritix.web.core.swing;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.BPSIFocusManager;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.FontFactory;
import com.fenlevo.ejb.core.security.model.User;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jfree.util.ResourceBundleWrapper;

/**
 * Base JApplet for the application's applets.
 */
public class BPSIApplet extends JApplet
{
	// Constants
	private static final String ENGLISH_DEFAULT = "en";
	private static final String HELP_FILE_EXT = ".htm";
	/** defines the minimum Java Version required by the applet. */
	protected int javaMajorVersion, javaMinorVersion;

	// JavaScript bridge objects
	protected netscape.javascript.JSObject m_win;
	protected netscape.javascript.JSObject m_document;

	protected Localizer m_localizer;
	protected LocaleContext m_localeContext;
	protected User m_user;
	protected Map m_userPrefs;

	protected String m_localeStr;
	protected String m_appletRequestHandler;
	protected String m_serverBase;
	protected String m_requestHandlerBase;
	protected String m_handlerName;
	protected String m_appletID = "";

	// Applet Debug Mode
	private boolean appletDebugModeEnabled = true;
	// Default client request
	private boolean m_defaultClientRequest = true;

	protected FormManager formManager;
	protected ServerRequest serverRequest;
	protected Component m_content;

	// Assume contextPath ends with a "/"
	protected String m_contextPath;
	protected int m_editIndex = -1;

	/* Set to true if already initialized. */
	protected boolean initialized = false;
	/* Set to true if a progress bar is shown while the applet launches. */
	protected boolean launchProgressBar = false;

	public ProgressBarUpdator m_ju;
	protected ProgressBarPanel m_jPanel;

	// used to sync calls to lockPage()
	private Object m_lockPageLock = new Object();
	private int m_lockPageCounter = 0;

	public void setSelectedIDs(String ids)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JApplet#start()
	 */
	public final void start()
	{
		System.out.println("BPSIApplet.start()");
		UIManager.put("ToolTipManager.enableToolTipMode", "allWindows");
		// With the progress bar on, init() only shows the bar and the main setup runs here.
		// Otherwise init() has already set initialized, unless the version check or initApplet
		// failed.
		if ( !launchProgressBar && !initialized )
		{
			printToConsole("Applet not initialized correctly.");
		}
		if ( launchProgressBar )
		{
			initializeMainUI();
		}

		super.start();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JApplet#init()
	 */
	public void init()
	{
		System.out.println("BPSIApplet.init()");
		setVersionNumbers();

		if ( !isValidVersion() )
		{
			addBadVersionPanel();
			return;
		}

		setupGlassPane();

		// Set default FocusManager
		try
		{
			// Installing a focus manager can be refused by the applet sandbox. The applet
			// continues with the default manager.
			FocusManager.setCurrentManager(new BPSIFocusManager());
		}
		catch( SecurityException ex )
		{
			printToConsole("Unable to set focus manager: " + ex);
			if ( isDebug() )
			{
				ex.printStackTrace();
			}
		}

		initJSStuff();

		String clientRequest = getParameter("APPLET_DEFAULT_CLIENT_REQUEST");
		// Only an explicit "false" changes these flags. A missing or other parameter value keeps
		// them true.
		if ( "false".equalsIgnoreCase(clientRequest) )
		{
			m_defaultClientRequest = false;
		}
		String debug = getParameter("APPLET_DEBUG");
		if ( "false".equalsIgnoreCase(debug) )
		{
			appletDebugModeEnabled = false;
		}

		m_appletID = getParameter("id");
	    m_handlerName = getParameter("APPLET_REQUEST");
	    m_contextPath = getParameter("APPLET_CONTEXT_PATH");
		// Get param for screens that have an extra param, i.e., non-5 hour screen.
		String editIndexStr = getParameter("APPLET_PARAM_EDIT_INDEX");
		if ( editIndexStr != null && !editIndexStr.isEmpty() )
		{
			// The parameter must be an integer if it is present. If it is absent or empty,
			// m_editIndex stays at -1.
			m_editIndex = Integer.parseInt(editIndexStr);
		}
		URL codeBase = getCodeBase();
		m_serverBase = codeBase.toExternalForm();
		// TODO: fix context path issue
		int idx = m_serverBase.indexOf("/", 8);
		m_serverBase = m_serverBase.substring(0, idx);
		m_appletRequestHandler = m_serverBase + m_handlerName;
		idx = m_appletRequestHandler.lastIndexOf("/");
		m_requestHandlerBase = m_appletRequestHandler.substring(0, idx);
		m_handlerName = m_appletRequestHandler.substring(idx + 1);

    	// With the progress bar on, initApplet and UI creation move to start() in a background
    	// worker, so the bar can paint while they run.
    	if (launchProgressBar)
    	{
			initializeProgressBarUI();
    	}
    	else
    	{
    		// initApplet must finish before the UI is built, because createUIControls uses the
    		// localizer, form manager and server request set up there.
    		initApplet();
    		initializeUI();

    		// FIXME: error in initApplet will cause this to get called and not show an error message to the user.
    		evalJSExp( "jQuery('object').attr('data-loaded','true');" );
    	}

	}

	/**
	 * Initialize the application on the applet.
	 */
	public void initApplet()
	{
		createServerRequest();
		// Get the locale and timezone
		try
		{
			// Get locale first
			Map map = null;
			// Try to get locale context object from map.
			try
			{
				map = serverRequest.getAppletInitInfo();
				// Any failure reading or using the locale context, including a missing map entry,
				// falls back to an en_US context for language, format and other locales.
				m_localeContext = (LocaleContext) map.get("GET_LOCALE_CONTEXTAPPLET_RESPONSE");
				m_localizer = LocalizationManager.getInstance().getAppletLocalizer(m_localeContext);
			}
			catch( Exception e )
			{
				// Add support if we don't get the locale (e.g. page where no security is in place). Default
				// to "en_US".
				printToConsole("Couldn't get the localizer so set it to default en_US");
				m_localeContext = LocalizationManager.getInstance().getLocaleContext(
					LocaleContext.createLocaleContextKey(new Locale(ENGLISH_DEFAULT, "US"), new Locale(ENGLISH_DEFAULT, "US"),
						new Locale(ENGLISH_DEFAULT, "US")));
				m_localizer = LocalizationManager.getInstance().getAppletLocalizer(m_localeContext);
			}

			setAppletClassLoader(m_localizer);

			m_user = (User) map.get("GET_USER_PRIVELEGESAPPLET_RESPONSE");
			m_userPrefs = (Map) map.get("GET_USER_PROPERTIESAPPLET_RESPONSE");

		}
		catch( Exception ex )
		{
			printToConsole("Failed to get objects from server.");
			printStackTraceToConsole( ex );
		}
		m_localeStr = getParameter("locale");

		TimeZone tz = TimeZone.getTimeZone( getParameter("timezone") );

		// The inner catch above sets the en_US fallback whenever the locale context could not be
		// had from the server, so m_localeContext is set here.
		FontFactory.init(m_localizer, m_localeContext.getLanguageLocale());
		setLookAndFeel();

		createFormManager(tz);
		additionalSetup();
		initialized = true;

	}

	/**
	 * Set applet classloader to facilitate resource bundle (localization) loading. This method also removes the
	 * applet code base from the classloader.
	 * @param localizer
	 */
	private void setAppletClassLoader(Localizer localizer)
	{
		// A copy of the applet's URL list without the code base is handed to the localizer.
		// Resource bundles are then looked up only in the listed jars, not fetched from the server
		// code base.
		ClassLoader defaultClassLoader = getClass().getClassLoader();
		ClassLoader classLoader;
		if ( defaultClassLoader instanceof URLClassLoader )
		{
			URL[] urls = ((URLClassLoader) defaultClassLoader).getURLs();
			URL codeBase = getCodeBase();
			List urlsNoBase = new ArrayList();
			for( int i = 0; i < urls.length; i++ )
			{
				if ( !urls[i].sameFile(codeBase) )
				{
					urlsNoBase.add(urls[i]);
				}
			}
			URL[] urlsNoBaseArray = (URL[]) urlsNoBase.toArray(new URL[] {});
			classLoader = URLClassLoader.newInstance(urlsNoBaseArray);
		}
		else
		{
			classLoader = defaultClassLoader;
		}
		localizer.setClassLoader(classLoader);
	}
	
	
	/**
	 * fixes the code base on the class loader of JFreeChart 
	 */
	public void fixJFreeChartClassLoader()
	{
		try
		{
			ResourceBundleWrapper.removeCodeBase(getCodeBase(), (URLClassLoader) getClass().getClassLoader());
			org.jfree.chart.util.ResourceBundleWrapper.removeCodeBase(getCodeBase(), (URLClassLoader) getClass()
				.getClassLoader());
		}
		catch( NoClassDefFoundError ex )
		{
			// Ignore because it may not be present in all class paths
		}
	}

	/**
	 * Should debugging messages (i.e. console) be enabled?
	 * 
	 * @return
	 */
	public boolean isDebug()
	{
		return appletDebugModeEnabled;
	}

	
	/**
	 * Prints to the console if debug mode is enabled
	 * @param s
	 */
	public void printToConsole(String s)
	{
		if ( isDebug() )
		{
			System.out.println(s);
		}
	}

	/**
	 * Prints to standard error console if debug mode is enabled
	 * @param s
	 */
	public void printErrorToConsole(String s)
	{
		if ( isDebug() )
		{
			System.err.println(s);
		}
	}

	/**
	 * Prints the stack trace to the console if debug mode is enabled
	 * @param ex the exception 
	 */
	public void printStackTraceToConsole( Exception ex )
	{
		if ( isDebug() )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Use default client request?
	 * 
	 * @return
	 */
	protected boolean isDefaultClientRequest()
	{

		return m_defaultClientRequest;
	}

	/**
	 * Initializes stuff for JS use.
	 */
	protected void initJSStuff()
	{
		m_win = browser.AppletBrowserWindow.getWindow(this);
		m_document = ((netscape.javascript.JSObject) m_win.getMember("document"));
	}

	/**
	 * Creates the form manager and sets it in the server request object
	 */
	protected void createFormManager(TimeZone tz)
	{
		formManager = new FormManager(this);
		formManager.setTimeZone(tz);
		serverRequest.setFormManager(formManager);
	}

	/**
	 * Creates the server request object and sets a default reference.
	 */
	protected void createServerRequest()
	{
		serverRequest = new ServerRequest(getRequestHandler());
		// Reset the static flag for any previous applet instantiation
		serverRequest.resetStaticFlagForReInit();
	}

	/**
	 * Empty method before UI is completely created so that the panels can be hidden.
	 */
	protected void additionalSetup()
	{

	}

	/**
	 * Default method - override to initialize correct UI
	 */
	protected void createUIControls()
	{
	}

	protected void setVersionNumbers()
	{
		javaMajorVersion = 1;
		javaMinorVersion = 4;
	}

	/**
	 * checks if the applet java version is valid.
	 * @return true if valid
	 */
	private boolean isValidVersion()
	{

		// Expects numeric fields separated by dots; a missing minor field counts as 0. For
		// example, "1.8.0_281" gives major 1 and minor 8, which passes against the default 1.4.
		String versionStr = System.getProperty("java.version");
		int idx = versionStr.indexOf(".");
		if ( idx < 0 )
		{
			idx = versionStr.length();
		}
		String majorStr = versionStr.substring(0, idx);
		int major = Integer.parseInt(majorStr);

		int idx2 = versionStr.indexOf(".", idx + 1);
		if ( idx2 < 0 )
		{
			idx2 = versionStr.length();
		}

		String minorStr = idx < idx2 ? versionStr.substring(idx + 1, idx2) : "0";
		int minor = Integer.parseInt(minorStr);

		if ( major > javaMajorVersion )
		{
			return true;
		}
		else if ( major == javaMajorVersion && minor >= javaMinorVersion )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Add the bad version panel
	 */
	private void addBadVersionPanel()
	{
		JPanel panel = new JPanel();
		panel.add(new JLabel("Please install a newer version (" + javaMajorVersion + "." + javaMinorVersion
			+ " or above) of JAVA to run applet."));
		getContentPane().add(panel);
	}

	/**
	 * Get the form manager
	 * 
	 * @return
	 */
	public FormManager getFormManager()
	{
		return formManager;
	}

	public void setFormManager(FormManager formManager)
	{
		this.formManager = formManager;
	}

	public ServerRequest getServerRequest()
	{
		return serverRequest;
	}

	/**
	 * Get the localizer for localizing messages.
	 * 
	 * @return
	 */
	public Localizer getLocalizer()
	{
		return m_localizer;
	}

	/**
	 * Gets the user object for the user that requested the applet.
	 * 
	 * @return
	 */
	public User getUser()
	{
		return m_user;
	}

	/**
	 * Gets the user preferences for the user that requested the applet.
	 * 
	 * @return
	 */
	public Map getUserPreferences()
	{
		return m_userPrefs;
	}

	/**
	 * Empty listeners make the glass pane consume key and mouse events, so when it is visible it
	 * blocks input and shows the wait cursor.
	 */
	private void setupGlassPane()
	{
		getGlassPane().addKeyListener(new KeyAdapter()
		{
		});
		getGlassPane().addMouseListener(new MouseAdapter()
		{
		});
		getGlassPane().addMouseMotionListener(new MouseMotionAdapter()
		{
		});
		getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Initialize the user interface
	 */
	private void initializeUI()
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					createUIControls();
				}
			});

		}
		catch( Exception e )
		{
			System.err.println("initializeUI didn't successfully complete.");
			e.printStackTrace();

		}
	}

	private void initializeProgressBarUI()
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					m_jPanel = new ProgressBarPanel();
					getContentPane().add(m_jPanel);
					m_ju.execute();
				}
			});

		}
		catch( Exception e )
		{
			System.err.println("initializeUI didn't successfully complete.");
			e.printStackTrace();

		}
	}

	public void initializeMainUI()
	{
		// Initialization and UI creation run off the event thread so the progress bar keeps
		// painting. done() removes the bar whether doInBackground returned or threw.
		SwingWorker worker = new SwingWorker()
		{
			@Override
			public Object doInBackground()
			{
				// These values feed the progress bar poller. It keeps running until the value
				// reaches the bar maximum or the worker is cancelled in done().
				m_ju.setValue(ProgressBarUpdator.PERCENTAGE_10);
				initApplet();
				m_ju.setValue(ProgressBarUpdator.PERCENTAGE_20);
				createUIControls();
				evalJSExp( "jQuery('object').attr('data-loaded','true');" );
				return null;
			}

			@Override
			public void done()
			{
				m_ju.cancel(true);
				remove(m_jPanel);
				launchProgressBar = false;
				repaint();
			}
		};
		worker.execute();
	}

	/**
	 * Only one content component is kept. The previous one is removed before the new one is added
	 * and laid out.
	 */
	public void setContent(Component content)
	{
		if ( m_content != null )
		{
			getContentPane().remove(m_content);
		}

		getContentPane().add(content);
		invalidate();
		validate();
		doLayout();

		m_content = content;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
	}

	public void print()
	{
		printToConsole("Print called");
	}

	/**
	 * Set the look-and-feel for the applet's locale
	 */
	public void setLookAndFeel()
	{
		try
		{
			BPLookAndFeel.init(m_localizer, m_localeContext.getLanguageLocale());
		}
		catch( Exception ex )
		{
			System.out.println("setLookAndFeel Error: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Get the base URL
	 * 
	 * @return
	 */
	public String getBaseURL()
	{
		return m_requestHandlerBase;
	}

	/**
	 * Get the request handler
	 * 
	 * @return
	 */
	public String getRequestHandler()
	{
		return m_appletRequestHandler;
	}

	public String getAppletID()
	{
		return m_appletID;
	}

	/**
	 * Gets the application name. Can be overridden to return a specific application name; it is used as the
	 * prefix of the help file name.
	 * 
	 * @return
	 */
	public String getApplicationName()
	{
		return "";
	}

	/**
	 * Assemble the base path (based on locale) for separate help files within a single help directory.
	 * @return
	 */
	public String getHelpDirPath()
	{
		// For example, locale fr_FR gives "/OnlineHelp_fr_FR/wfm/".
		return "/OnlineHelp_" + getLocalePath() + "/" + getModuleName() + "/";
	}

	/**
	 * A null locale or any locale starting with "en" maps to "en". For example, "en_GB" uses the
	 * English help directory, while "fr_FR" is used as is.
	 */
	public String getLocalePath()
	{
		// send the English default if no locale or an English locale is specified
		if ( m_localeStr == null || m_localeStr.startsWith("en") )
		{
			return ENGLISH_DEFAULT;
		}
		return m_localeStr;
	}

	public String getModuleName()
	{
		return "wfm";
	}

	/**
	 * Evaluate a Javascript expression.
	 * 
	 * @return The result of the expression.
	 */
	public Object evalJSExp(String exp)
	{
		try
		{
			System.out.println("evalJSExp: " + exp);
			return m_win.eval(exp);
		}
		catch( Exception e )
		{
			System.out.println("JavaScript Error: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets progress to the specified message in applet and web page.
	 * 
	 * @param msg Message that tells status.
	 */
	public void setHTMLMessage(String msg)
	{
		StringBuffer escapeMsg = escapeString(msg, "\"");
		// While the progress bar is up, messages go to the bar instead of the page, and empty
		// messages are skipped so the bar does not advance by 5.
		if ( launchProgressBar )
		{
			if ( !msg.isEmpty() )
			{
				m_ju.setText(msg);
			}
		}
		else
		{
			evalJSExp("setHTMLMessage(\"" + escapeMsg + "\", MSGTYPE_INFO);");
		}
	}

	/**
	 * Set error message for the form. This message will tell user about the error that has occurred.
	 * @param msg error message
	 */
	public void setHTMLErrorMessage(String msg)
	{
		StringBuffer escapeMsg = escapeString(msg, "\"");
		evalJSExp("setHTMLMessage(\"" + escapeMsg + "\", MSGTYPE_ERROR);");
	}

	public void setHTMLPageDirty(boolean flag)
	{
		String appletRef = getAppletJSReference();
		evalJSExp("if ( " + appletRef + " ) " + appletRef + ".setPageDirty(" + (flag ? "true" : "false")
			+ ");");
	}

	/**
	 * Returns a JavaScript expression referring to the window property named by the applet ID.
	 */
	private String getAppletJSReference()
	{
		// The applet ID is escaped so it can be used inside a bracketed JavaScript property name.
		// A null ID becomes the text "null".
		return "window[\"" + escapeString(String.valueOf(m_appletID), "\"") + "\"]";
	}

	/**
	 * Lock requests nest. Only the first lock (counter 0 to 1) and the matching last unlock (1 to
	 * 0) reach the page and the hourglass. For example, lock, lock, unlock leaves the page locked.
	 * An unlock at 0 is ignored, so the counter never goes negative.
	 */
	public void lockPage(boolean flag)
	{
		synchronized( m_lockPageLock )
		{
			if ( flag )
			{
				if ( m_lockPageCounter++ > 0 )
				{
					return;
				}
			}
			else
			{
				if ( m_lockPageCounter == 0 )
				{
					return;
				}
				if ( --m_lockPageCounter > 0 )
				{
					return;
				}
			}
		}

		// The JavaScript call and the glass pane change run outside the synchronized block, so a
		// long JavaScript evaluation does not hold other callers on the lock.
		evalJSExp("if ( " + getAppletJSReference() + " ) " + (flag ? "DOM2.lockApp();" : "DOM2.unlockApp();"));
		showAppletHourglass(flag);
	}

	/**
	 * Show an hourglass over applet.
	 * 
	 * @param flag
	 */
	protected void showAppletHourglass(boolean flag)
	{
		getGlassPane().setVisible(flag);
	}

	/**
	 * Replaces each occurrence of charToEscape with \' and escapes backslashes, quotes, line breaks and other
	 * control characters - it is used to avoid terminating a string when passed to Javascript.
	 */
	private static StringBuffer escapeString(String display, String charToEscape)
	{
		StringBuffer buffer = new StringBuffer(display.length() + 30);
		int start = 0, end = display.length();
		while( start < end )
		{
			// This match is checked before the per-character switch, so the caller's chosen
			// character takes priority over its normal escape. An empty charToEscape turns this
			// step off.
			if ( charToEscape.length() > 0 && display.startsWith(charToEscape, start) )
			{
				buffer.append("\\'");
				start += charToEscape.length();
				continue;
			}
			char c = display.charAt(start++);
			switch( c )
			{
				case '\\':
					buffer.append("\\\\");
					break;
				case '\'':
					buffer.append("\\'");
					break;
				case '"':
					buffer.append("\\\"");
					break;
				case '\n':
					buffer.append("\\n");
					break;
				case '\r':
					buffer.append("\\r");
					break;
				case '\t':
					buffer.append("\\t");
					break;
				default:
					if ( c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' )
					{
						buffer.append(String.format("\\u%04X", (int) c));
					}
					else
					{
						buffer.append(c);
					}
			}
		}
		return buffer;
	}

	/**
	 * Initiate the display of help file for an applet. The help file name is the application name, an underscore
	 * and the lower-cased short class name, e.g., applet MyProjectCostApplet displays _myprojectcostapplet.htm.
	 */

	public void displayHelp(String fullClassName)
	{
		// Expected format is "com.pkg1.pkg2.class"
		String shortClassName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		// For example, "com.a.MyApplet" with the default empty application name gives
		// ".../_myapplet.htm".
		StringBuilder url = new StringBuilder();

		url.append(getHelpDirPath());

		url.append(getApplicationName()).append("_").append(shortClassName.toLowerCase()).append(HELP_FILE_EXT);

		String exp = "top.applicationMediator.openHelpPage('" + escapeString(url.toString(), "\"") + "')";

		// Evaluate the expression later on the event dispatch thread.
		JsEvalRunnable run = new JsEvalRunnable(formManager, exp);
		// Deferred to the event thread and evaluated through the form manager, so formManager must
		// already exist when help is requested.
		SwingUtilities.invokeLater(run);
	}

	/**
	 * Runnable for JS evaluation
	 * 
	 */
	private class JsEvalRunnable implements Runnable
	{
		private final String m_jsExp;
		private FormManager _formManager;

		/**
		 * Creates a new JS eval runnable with the expression to be evaluated
		 */
		public JsEvalRunnable(FormManager formManager, String jsExp)
		{
			m_jsExp = jsExp;
			_formManager = formManager;
		}

		/**
		 * Evaluates the JS expression through the form manager
		 */
		public void run()
		{
			_formManager.evalJSExp(m_jsExp);
		}
	}

	/**
	 * Sets the start and end dates for the view context that is being filtered on the web interface so that applets
	 * know the date range that they need to request
	 * @param startDt start date of the viewing context
	 * @param endDt end date of the viewing context
	 */
	public void setViewingContextDates(Date startDt, Date endDt)
	{
		// Sets the start and end dates for the session viewing context
		SimpleDateFormat sdf = m_localizer.getDateTimeInputFormatter(formManager.getTimeZone(), true);
		// A null date is sent as an empty string. The dates are formatted in the form manager's
		// time zone.
		String strStartDt = startDt != null ? sdf.format(startDt) : "";
		String strEndDt = endDt != null ? sdf.format(endDt) : "";

		// wait until javascript has finished loading
		evalJSExp( "setWorkPaneContextDatesWhenReady('" + escapeString(strStartDt, "\"") + "', '"
			+ escapeString(strEndDt, "\"") + "');" );
	}

	/**
	 * Retrieves the IDs of the selected items and passes them to setSelectedIDsFromJs
	 */
	public void getSelectedIDsFromJS()
	{
		// "undefined" means the page script is not loaded yet, so the call is queued again on the
		// event thread until a real value arrives. A null result is passed on as is.
		String ids = (String) evalJSExp("getSelectedIDsIfDefined();");
		if ( ids != null && ids.equals("undefined") )
		{
			// wait until javascript has finished loading
			SwingUtilities.invokeLater(m_jsEvalIDsRunnable);
		}
		else
		{
			setSelectedIDsFromJs(ids);
		}
	}

	/**
	 * Runnable for JS evaluation of selected IDs
	 * 
	 */
	private class JsEvalIDsRunnable implements Runnable
	{
		/**
		 * Retries retrieving the selected IDs
		 */
		public void run()
		{
			getSelectedIDsFromJS();
		}
	}

	JsEvalIDsRunnable m_jsEvalIDsRunnable = new JsEvalIDsRunnable();

	/**
	 * Sets the IDs of the selected items in the work area
	 * @param selectedIDs IDs of the selected items
	 */
	public void setSelectedIDsFromJs(String selectedIDs)
	{

	}

	/**
	 * Progress bar that draws its own border.
	 */
	public class ProgressBar extends JProgressBar
	{
		/**
		 * Draws the border around the progressing part of the bar.
		 * 
		 * @param g The graphics area to use to draw the border.
		 */
		protected void paintBorder(Graphics g)
		{
			// Get the size of the work area.
			Rectangle bounds = g.getClipBounds();

			// And draw a rectangle around it.
			g.setColor(UIFColors.ProgressBarDefaultBorder);
			// Drawn one pixel inside the clip, because drawRect covers width + 1 pixels.
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

		}
	}

	public class ProgressBarPanel extends JPanel
	{
		private ProgressBar pbProgress;

		public ProgressBarPanel()
		{
			setBorder(new EmptyBorder(10, 10, 10, 10));
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			setFocusable(false);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
			panel.setBorder(new EmptyBorder(0, 0, 0, 0));
			panel.setFocusable(false);
			add(Box.createVerticalGlue());
			add(panel, BorderLayout.CENTER);
			add(Box.createVerticalGlue());

			pbProgress = new ProgressBar();
			pbProgress.setStringPainted(true);
			pbProgress.setForeground(UIFColors.ProgressBarStatusBar);
			pbProgress.setBorder(BorderFactory.createEmptyBorder());
			panel.add(pbProgress);

			// The updater is created together with the panel, so m_ju exists only after this panel
			// is built.
			m_ju = new ProgressBarUpdator(pbProgress);

		}
	}

	/**
	 * Class for creating a swingworker to dismiss the progress bar only after everything is loaded
	 * 
	 */
	public class ProgressBarUpdator extends SwingWorker<Object, Object>
	{
		public static final int PERCENTAGE_10 = 10;
		public static final int PERCENTAGE_20 = 20;
		public static final int PERCENTAGE_30 = 30;
		public static final int PERCENTAGE_40 = 40;
		public static final int PERCENTAGE_50 = 50;
		public static final int PERCENTAGE_60 = 60;
		public static final int PERCENTAGE_70 = 70;
		public static final int PERCENTAGE_80 = 80;
		public static final int PERCENTAGE_90 = 90;
		public static final int PERCENTAGE_100 = 100;
		private JProgressBar jpb = null;

		private transient Integer value;
		private transient String text = "";
		

		public ProgressBarUpdator(JProgressBar jpb)
		{
			this.jpb = jpb;
			jpb.setMaximum(PERCENTAGE_100);
		}

		public void setValue(Integer value)
		{
			this.value = value;
		}

		/**
		 * Each message advances the bar by 5 percent. setValue must have been called first,
		 * because value starts as null.
		 */
		public void setText(String value)
		{
			this.text = value;
			this.value+=5;
		}

		@Override
		public Object doInBackground()
		{
			// Busy-polls the shared value. With the maximum at 100, value * 100 / 100 is the value
			// itself, so 30 shows as 30%. The loop ends once value reaches 100 or the worker is
			// cancelled (done() of the main UI worker cancels it).
			do
			{
				if ( value != null && value != jpb.getValue() )
				{
					// set progress percentage in ProgressBar
					jpb.setValue((int) Math.round(Math.floor(value * 100 / jpb.getMaximum())));

					// set text
					jpb.setString(text + "...");
				}
			}
			while( ( value == null || value < jpb.getMaximum() ) && !isCancelled() );
			return true;
		}

	}

}
