package com.obritix.ejb.bbm;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;

import java.net.URI;
import java.net.URL;

/**
 * Finds the web services the application server itself offers, for server code that calls them:
 * their URL is built from the server's port settings (system/appServerPort, or system/SSLPort for
 * SSL).
 */
public class LocalHostWebServiceLocator
{
	static final String APPSERVER_PORT = "system/appServerPort";
	static final String APPSERVER_SSL_PORT = "system/SSLPort";

	/**
	 * The host name used when none is given.
	 */
	static final String LOCAL_HOST = "localhost";

	private LocalHostWebServiceLocator()
	{
	}

	/**
	 * Returns the URL of a web service of this server, e.g. (null, "/fws/Svc?WSDL", false) gives
	 * "http://localhost:7001/fws/Svc?WSDL".
	 *
	 * @param strHost the host name; null or empty for the local host
	 * @param strPath the path of the service, with its query if any
	 * @param bSSL true for https on the SSL port, false for http on the server port
	 */
	public static URL getLocalHostWebServiceURL(String strHost, String strPath, boolean bSSL) throws Exception
	{
		DBConfigManager config = BbmManagerFactory.getDBConfigManager(false);
		return buildURL(strHost, config.getValue(bSSL ? APPSERVER_SSL_PORT : APPSERVER_PORT), strPath, bSSL);
	}

	/**
	 * Builds the URL from its parts; an empty port leaves the port of the protocol.
	 */
	static URL buildURL(String strHost, String strPort, String strPath, boolean bSSL) throws Exception
	{
		String host = StringUtil.isEmpty(strHost) ? LOCAL_HOST : strHost;
		// A port of -1 tells URI there is none, so the protocol's default applies. A port that is
		// not a number throws NumberFormatException.
		int nPort = StringUtil.isEmpty(strPort) ? -1 : Integer.parseInt(strPort.trim());
		String path = strPath == null ? "" : strPath;
		String query = null;
		// The query is split off because this URI constructor quotes path and query separately.
		// Left in the path, its '?' would be escaped to %3F.
		int iQuery = path.indexOf('?');
		if (iQuery >= 0)
		{
			query = path.substring(iQuery + 1);
			path = path.substring(0, iQuery);
		}
		// URI rejects a relative path when a host is given, hence the leading slash.
		if (path.length() > 0 && !path.startsWith("/"))
		{
			path = "/" + path;
		}
		return new URI(bSSL ? "https" : "http", null, host, nPort, path, query, null).toURL();
	}
}
