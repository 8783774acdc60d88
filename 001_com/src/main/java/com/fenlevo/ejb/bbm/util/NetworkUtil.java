package com.fenlevo.ejb.bbm.util;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;

import java.net.URI;

/**
 * URLs to the web server for code that runs outside a web request (e.g. links in notifications),
 * built from the system settings: the application server's name and port (the SSL port when SSL
 * is enabled) and the application context path. Web code extends it for URLs that follow the
 * request.
 */
public class NetworkUtil
{
	/**
	 * The length of the main servlet's path, "/control", without its trailing slash.
	 */
	protected static final int MAIN_SERVLET_LEN = "/control".length();

	/**
	 * Includes the trailing slash, so a request handler's name can be appended directly.
	 */
	private static final String MAIN_SERVLET_PATH = "/control/";

	private static final String APPSERVER_HOST = "system/appServerName";
	private static final String APPSERVER_PORT = "system/appServerPort";
	private static final String APPSERVER_SSL_PORT = "system/SSLPort";
	private static final String APPSERVER_SSL_ENABLED = "system/SSLEnabled";
	private static final String APP_CONTEXT_PATH = "system/appContextPath";

	protected NetworkUtil()
	{
	}

	/**
	 * Returns the URL of the web application, e.g. "https://host:8443/app", from the settings.
	 */
	public static String getBaseURLToWebServer() throws BbmException
	{
		try {
			DBConfigManager config = BbmManagerFactory.getDBConfigManager(false);
			// SSL decides both the scheme and which port setting is read.
			boolean isSSL = config.getBooleanValue(APPSERVER_SSL_ENABLED);
			String host = config.getValue(APPSERVER_HOST);
			String port = config.getValue(isSSL ? APPSERVER_SSL_PORT : APPSERVER_PORT);
			String contextPath = config.getValue(APP_CONTEXT_PATH);
			// URI rejects a non-empty path without a leading slash when a host is given, so "app"
			// becomes "/app". A null or empty path stays as it is.
			if (contextPath != null && contextPath.length() > 0 && !contextPath.startsWith("/")) {
				contextPath = "/" + contextPath;
			}
			int nPort = StringUtil.isEmpty(port) ? -1 : Integer.parseInt(port.trim());
			URI uri = new URI(isSSL ? "https" : "http", null, host, nPort, contextPath, null, null);
			return uri.toString();
		} catch (BbmException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmException(e);
		}
	}

	/**
	 * Returns the URL of the main servlet, to which a request handler's name is appended: the
	 * URL of the web application followed by "/control/".
	 */
	public static String getBaseURLToWebServerRequestHandler() throws BbmException
	{
		return getBaseURLToWebServer() + MAIN_SERVLET_PATH;
	}

	/**
	 * Returns the URL of the request handler with the query (without "?"; none when empty), e.g.
	 * ("signin", "screen=X") gives ".../control/signin?screen=X".
	 */
	public static String createURLToWebServerWithRequestHandler(String rh, String query) throws BbmException
	{
		// One leading slash is dropped, so "/signin" and "signin" both give ".../control/signin".
		String url = getBaseURLToWebServerRequestHandler() + (rh.startsWith("/") ? rh.substring(1) : rh);
		return StringUtil.isEmpty(query) ? url : url + "?" + query;
	}
}
