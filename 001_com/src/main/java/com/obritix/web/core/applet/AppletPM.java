/*
 * Builds a workpane page that embeds a Java applet whose class, request handler, jars and scripts
 * all come from parameters of the current screen configuration. The constructor reads the screen
 * and the ID mode and registers the page's script files. initializeModel then runs initAppletPC
 * once; it creates the applet component by reflection, builds matching comma-separated lists of
 * jar names and versions, and passes them to that component. Selected IDs are held either by the
 * superclass or, when the screen declares string IDs, as a raw string in this class.
 * getHtmlDisplay renders the applet component, and getCustomJavaScript adds browser helpers that
 * poll until the page mediators exist.
 */
package com.obritix.web.core.applet;

import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.core.Log;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.PackageInfo;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.reflection.ReflectionHelperManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AppletPM extends WorkpanePageModel
{
		
	private static final Category m_log = Log.initCategory(AppletPM.class.getName());
	
	/**
	 * Name under which the applet component is registered as a child of this page.
	 */
	private static final String APPLET_PC_NAME = "appletPC"; 	
	private static final String APPLET_COMMON_JAR = "wfm-common-applet.jar";

	private static final String RESOURCE_JAR = "wfm-common-applet-lib.jar";
	
	/**
	 * Default component class name, replaced in initAppletPC when the screen gives a non-empty
	 * AppletPC parameter.
	 */
	protected String m_appletPCClass = AppletPC.class.getName();
	protected AppletPC m_appletPC;
	
	protected Screen m_appletScreen;
	/**
	 * True when the screen's AppletIDType is "String" in any letter case; it routes setSelectedID
	 * and getSelectedID to m_stringIDs instead of the superclass.
	 */
	private boolean m_isStringID = false; 
	private String  m_stringIDs  = ""; 
	
	/**
	 * Ordered jar names sent to the applet. It is filled only by initAppletPC, and its order is
	 * the order of both the archive string and the version string.
	 */
	private ArrayList<String> jarFileList = new ArrayList<String>(5);
	
	
	public AppletPM(RequestContext context)
	{
		super(context, 1);
		
		setTemplateStyle("", "", "border:0px solid #7386AD;", 
				"border-bottom:0px solid white;", "");
		m_toolbar = null;
		m_contentTitlePC = null;
		
		// The screen may be null. In that case m_isStringID stays false, and initAppletPC later
		// returns without creating the applet.
		m_appletScreen = m_context.getScreen();
		if ( m_appletScreen != null )
		{
			String idType = m_appletScreen.getParameterValue("AppletIDType");
			m_isStringID = "String".equalsIgnoreCase(idType);
		}
		
		// Add the JS Files.
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		
		// Add JQuery for use in the scripts in this PageModel.
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		
		setJSMediator(WfmJavaScriptFileID.MEDIATOR_APPLET_PAGE);
	}
	
	
	
	static public PageModel getInstance(RequestContext context) throws Exception 
	{
		return getInstance(context, AppletPM.class);
	}
	
	
	protected void initializeModel()
	{
		// Guards against a second initialisation, which would add another applet child and append
		// the jars again.
		if ( m_isInitialized )
		{
			return;
		}
		
		// Set before the try block, so a failed initialisation is not retried on later calls.
		m_isInitialized = true;
		
		try 
		{
			// Init the APC.
			initAppletPC();
			// Render the current selected ids into a hidden field.
            String selectedIDF = HtmlUtil.makeHiddenInput("selectedID", getSelectedID());  
			// getSelectedID is called after initAppletPC and honours the string-ID mode, so the
			// hidden field carries the raw string in that mode.
			addGenericHTML(selectedIDF); 
		} 
		catch (Exception ex) 
		{
			// Every exception lands here instead of propagating, including the RuntimeException
			// for a missing required parameter and a NumberFormatException from AppletModelType.
			handleUnableToLoadDataError(m_log, ex);
		} 
	}
	
	
	/**
	 * 
	 * Create one item of the jar file version string.
	 */
	private static String normalizeJarVerionItem(int num)
	{
		final int ITEM_LIMIT = 4; //max 4 digits in each field
		String result = String.valueOf(num);
		// A value longer than four decimal digits is written in hex, then cut to its first four
		// characters. For example, 12345 becomes "3039", and 70000 (hex "11170") becomes "1117".
		if(result.length() > ITEM_LIMIT) {
			result = Integer.toHexString(num);
			if(result.length() > ITEM_LIMIT)
			result = result.substring(0, ITEM_LIMIT);
		}
		return result;
	}
	
	
	private static String getAppletJarVersion()
	{
		// Builds the four normalised parts joined by dots; major 8, minor 1, branch 0 and build
		// 12345 give "8.1.0.3039".
		String major = normalizeJarVerionItem(PackageInfo.VERSION.getMajor());
        String minor = normalizeJarVerionItem(PackageInfo.VERSION.getMinor());
        String branch = normalizeJarVerionItem(PackageInfo.VERSION.getBranch());
        String build = normalizeJarVerionItem(PackageInfo.VERSION.getBuild());
        String version;
        
        StringBuffer versionSB = new StringBuffer(125);
        versionSB.append(major).append(".").append(minor).append(".").
        	append(branch).append(".").append(build);
        version = versionSB.toString();
        return version;
	}
	
	
	/**
	 * Init AppletPC.
	 */
	protected void initAppletPC() 
	throws Exception 
	{
		// Without a screen, m_appletPC stays null, so getHtmlDisplay returns an empty string.
		if (m_appletScreen == null) 
		{
			return;
		}

		String appletPCClass = m_appletScreen.getParameterValue("AppletPC");
		if (!StringUtil.isEmpty(appletPCClass)) 
		{
			m_appletPCClass = appletPCClass;
		}
			
		// Created by reflection from the class name with the request context; the cast throws
		// ClassCastException if that class is not an AppletPC.
		m_appletPC = (AppletPC)ReflectionHelperManager.newInstancePC(m_appletPCClass, m_context);
		m_appletPC.setName(APPLET_PC_NAME);
		// The child is added before the required parameters are checked, so a missing AppletClass
		// leaves an added but unconfigured component.
		addChildComponent(m_appletPC);
		
		// Set AppletClass.
		String appletClass = getRequiredParamValue(m_appletScreen, "AppletClass");
		m_appletPC.setAppletClass(appletClass);

		// Set AppletRH.
		String appletRH = getRequiredParamValue(m_appletScreen, "AppletRH");
		m_appletPC.setAppletRequestHandler(appletRH);

		// Add all applet jar files to a list 
		// so that we can set both applet JAR file 
		// and version specifically with "m_appletPC".
		jarFileList.add(RESOURCE_JAR);
		
		jarFileList.add(APPLET_COMMON_JAR);
		
		// Add each locale specific bundle to jar file list.
		String localeStr = m_locale.toString();
		// Locale strings starting with "en" add no bundle; "fr_FR", for example, adds
		// "../StaticFiles_fr_FR/appletbundle_fr_FR.jar" after the two shared jars.
		if (!localeStr.startsWith("en")) 
		{
			StringBuffer sb = new StringBuffer(50);
			sb.append("../StaticFiles_").append(localeStr).append("/")
					.append("appletbundle_").append(localeStr)
					.append(".jar");	
			jarFileList.add(sb.toString());
		}
		
		// Add all appletJar into jar file list.
		String appletJar = getRequiredParamValue(m_appletScreen, "AppletJar");
		// StringTokenizer skips empty tokens between repeated commas but does not trim spaces
		// around names.
		StringTokenizer stk = new StringTokenizer(appletJar, ",");
		while (stk.hasMoreTokens())
		{
			jarFileList.add(stk.nextToken());
		}
		
		StringBuffer cacheArchiveSB = new StringBuffer(256);
		StringBuffer cacheVersionSB = new StringBuffer(256);
		boolean isNotFirstItem = false;
		String jarVersion = getAppletJarVersion();
		// Set up the string to tell the applet what jars to download.
		for (Iterator<String> it = jarFileList.iterator(); it.hasNext();)
		{
			// Writes a comma before every item except the first. The two strings stay aligned item
			// by item: three jars give "a,b,c" and "v,v,v", where every jar gets the same version.
			if(isNotFirstItem) 
			{
				cacheArchiveSB.append(",");
				cacheVersionSB.append(",");
			}
    		
			String tmp = it.next();
			cacheArchiveSB.append(tmp);
			cacheVersionSB.append(jarVersion);
    		isNotFirstItem = true;
		}
		
		// Set JAR file and its version.
		m_appletPC.setAppletJarFiles(cacheArchiveSB.toString());
		m_appletPC.setAppletJarFileVersions(cacheVersionSB.toString());
		
		// Add flag to Javascript that tells the page is going to print.
		String appletPrinting = m_appletScreen.getParameterValue("AppletPrinting");
		// "true" in any letter case sets the isSelfPrinting script variable; any other value, or
		// none, adds nothing.
		if ("true".equalsIgnoreCase(appletPrinting)) 
		{
			addJSVariable("isSelfPrinting", "true");
		}
		
		// Set JS for the Applet.
		String jsFileStr = m_appletScreen.getParameterValue("AppletPCJs");
		String [] jsFiles = StringUtil.parseStringToArray(jsFileStr, ",");
		
		// Each name is resolved to a static-file URL before it is passed to the component, one
		// call per listed file.
		for ( int i = 0; i < jsFiles.length; i++ )
		{
			String jsFile = m_context.getStaticFileUrl(jsFiles[i]);
			m_appletPC.setAppletJS(jsFile);
		}
		
		String appletModelType = m_appletScreen.getParameterValue("AppletModelType");
		if (!StringUtil.isEmpty(appletModelType)) 
		{
			// The value must be a decimal integer; otherwise parseInt throws, and initializeModel
			// reports the error.
			int type = Integer.parseInt(appletModelType);
			setPageModelType(type);
		}
	}
	
	
	/**
	 * Get required param. If the param either does not exist
	 * or its value is "", throw a RuntimeException.
	 * 
	 * @param screen
	 * @param key
	 * @return param value.
	 * @throws RuntimeException
	 */
	private String getRequiredParamValue(Screen screen, String key) 
	throws RuntimeException 
	{
		String value = screen.getParameterValue(key);
		// Treats an absent value and an empty value alike and throws an unchecked exception that
		// names the key.
		if (StringUtil.isEmpty(value)) 
		{
			String msg = "Required Applet Paremeter not found: " + key;
			throw new RuntimeException(msg);
		}
		return value;
	}
	
	
	@Override
	public void setSelectedID(String ids) 
	{
		if (m_isStringID) 
		{
			// In string mode the value is stored as given, and the superclass never sees it. Until
			// it is set, getSelectedID returns "".
			m_stringIDs = ids; 
		} 
		else 
		{
			super.setSelectedID(ids);
		}
	}
	
	
	@Override
	public String getSelectedID() 
	{
		if (m_isStringID) 
		{
			return m_stringIDs;
		} 
		else 
		{
			return super.getSelectedID(); 
		}
	}
	 
	 
	public String getFormAction()
	{
		// An empty action string, whatever the superclass would supply.
		return "";
	}
	 
		
	@Override
	public String getHtmlDisplay()
	{
		// Renders nothing unless initAppletPC created the component; otherwise it appends the
		// (empty) document-ready script to the component's HTML.
		return  m_appletPC != null ? 
				m_appletPC.getHtmlDisplay() + onDocReadyJavaScript() : "";
	}
	
	
	/**
	 * Returns the script appended after the applet HTML; currently empty.
	 */
	private String onDocReadyJavaScript()
	{
		StringBuilder sb = new StringBuilder();
		
        return sb.toString();
	}
	
	
	@Override
	public String getCustomJavaScript()
	{
		StringBuffer sb = new StringBuffer(1024); //may increase when necessary
		// The superclass script comes first, and the helper functions below are appended after it.
		sb.append(super.getCustomJavaScript());
		sb.append( "\n\n");
		sb.append("//This function will evaluate any JavaScript expression you pass-in. \n");
		sb.append("//If the expression results in an exception, the we set a timer to call this function after 50 miliseconds to try again. \n");
		sb.append("//If/when there is no exception, we return the result of the expression. \n");
		sb.append("function evalJSExpWithExceptionCheck(exp) \n");
		sb.append("{ \n");
		sb.append("    try { \n");
		sb.append("        var retVal = eval(exp); \n");
		sb.append("        return retVal; \n");
		sb.append("    } \n");
		sb.append("    catch (ex) {\n");
		sb.append("        console.log('evalJS(' + exp + ') failed: '" + " + ex);");
		// On failure the helper logs, schedules the same expression again after 1000 ms and
		// returns undefined, so callers get no value from a failed attempt.
		sb.append("        setTimeout('evalJSExpWithExceptionCheck(\\'' + exp + '\\')', 1000); \n");
		sb.append("    } \n");
		sb.append("}\n\n");
		
		sb.append("\n\n");
		sb.append("//This function will set the context dates as soon as the pageMediator is available. \n");
		sb.append("function setWorkPaneContextDatesWhenReady(startDate, endDate) \n");
		sb.append("{ \n");
		sb.append("    if (typeof(window.pageMediator) != \"undefined\") \n");
		sb.append("    { \n");
		sb.append("        window.pageMediator.setWorkPaneContextDates(startDate, endDate); \n");
		sb.append("    } \n");
		sb.append("    else \n");
		sb.append("    { \n");
		// Polls every 50 ms until window.pageMediator exists, then passes both dates on once.
		sb.append("        setTimeout('setWorkPaneContextDatesWhenReady(\\'' + startDate" +" + '\\', \\'' + endDate + '\\')', 50); \n");
		sb.append("    } \n");
		sb.append("}\n\n");
		
		
		sb.append("//This function will return the selectedIDs if they are available. Otherwise, returns 'undefined'. \n");
		sb.append("function getSelectedIDsIfDefined() \n");
		sb.append("{  \n");
		sb.append("    try {\n");
		sb.append("        var ids = ''; \n");
		sb.append("        if (typeof(top.selectionMediator) != \"undefined\") \n");
		sb.append("        { \n");
		sb.append("            return top.selectionMediator.getSelectedID(); \n");
		sb.append("        } \n");
		sb.append("        else \n");
		sb.append("        { \n");
		// Returns the literal string 'undefined', not the JavaScript undefined value. Callers must
		// compare against that string.
		sb.append("            return 'undefined';\n");
		sb.append("        } \n");
		sb.append("    }\n");
		sb.append("    catch (ex) {\n");
		sb.append("        return 'undefined';\n");
		sb.append("    }\n");
		sb.append("}\n\n");
		
		sb.append("//This function will return the selectedIDs if they are available. Otherwise, returns 'undefined' and \n");
		sb.append("//will call waitForSelectedIDs() to refresh workpane when the selectedIDs become available. \n");
		sb.append("function getSelectedIDsWhenDefined() \n");
		sb.append("{ \n");
		sb.append("    var ids = ''; \n");
		sb.append("    if (typeof(top.selectionMediator) != \"undefined\") \n");
		sb.append("    { \n");
		sb.append("        return top.selectionMediator.getSelectedID(); \n");
		sb.append("    } \n");
		sb.append("    else \n");
		sb.append("    { \n");
		// Starts the polling loop before returning, so a later tree submission refreshes the
		// workpane once the selection mediator exists.
		sb.append("        waitForSelectedIDs(); \n");
		sb.append("        return 'undefined';");
		sb.append("    } \n");
		sb.append("}\n\n");
		
		sb.append("//This private function will wait until the selectedIDs are available, then refreshes the workpane with the IDs. \n");
		sb.append("function waitForSelectedIDs() \n");
		sb.append("{ \n");
		sb.append("    if (typeof(top.selectionMediator) != \"undefined\") \n");
		sb.append("    { \n");
		sb.append("        var ids = top.selectionMediator.getSelectedID(); \n");
		// Once the mediator is present, submits the tree selection after 500 ms; before that, the
		// function retries every 50 ms.
		sb.append("        setTimeout('top.selectionMediator.submitTreeSelection()', 500); \n");
		sb.append("    } \n");
		sb.append("    else \n");
		sb.append("    { \n");
		sb.append("        setTimeout('waitForSelectedIDs()', 50); \n");
		sb.append("    } \n");
		sb.append("}\n\n");
		
		return sb.toString();
	}
	
}
