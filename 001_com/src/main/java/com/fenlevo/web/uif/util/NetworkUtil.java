package com.fenlevo.web.uif.util;

import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.calbeno.mbean.WeblogicMBeanAdapter;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.login.SAMLUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.ConfigManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Class NetworkUtil.
 */
public final class NetworkUtil extends com.fenlevo.ejb.bbm.util.NetworkUtil
{
  /**
   * Class-wide logger; every static method here reports through it.
   */
  private static final Category m_log = Log.initCategory(NetworkUtil.class
                                              .getName());  

  private static final String SERVER_LOGIN = "server_login";

  public static final String CONTENT_TYPE_HTML = "text/html";
  public static final String CONTENT_TYPE_XML = "text/xml";
  public static final String CONTENT_TYPE_APP_TEXT = "application/txt";
  public static final String CONTENT_TYPE_APP_OCTET = "application/octet-stream";
  public static final String CONTENT_TYPE_APP_OCTET_WITH_CHARSET = "application/octet-stream; charset=";
  public static final String CONTENT_TYPE_ZIP = "application/x-zip";
  public static final String DEF_URL_ENCODING = "UTF-8";
  public static final int NOT_INITIALIZED_PORT = -1;
  
  private static boolean m_isSSLInitialized = false;
  private static boolean m_isSSLEnabled = false;
  private static boolean m_isSSLConnectionFailed = false;
  private static boolean m_isSSLConnectionTested = false;
  private static int m_sslPort = -1;
   
  /**
   * Default constructor is private so that this class cannot be initialized
   */
  private NetworkUtil()
  {
  }

  /**
   * Loads the SSL settings from the configuration once.
   * 
   * @param context the current request context
   */
  private static void initSSLProperties(RequestContext context)
  {
    
    // The SSL settings live in static fields shared by all requests, so they are read at most once
    // per class load after a successful read.
    if(!m_isSSLInitialized)
    {
      try
      {
        // Any exception here, including a non-numeric port in Integer.parseInt, leaves
        // m_isSSLInitialized false, so the next call retries the whole read.
        ConfigManager configManager = context.getConfigManager();
        String sValue = configManager.getValue("system/SSLEnabled"); 
        
        m_log.info("initSSLProperties: - SECURITY_SSL_ENABLED=" + sValue);
        // Only the exact lowercase string "true" enables SSL; "TRUE", " true" or a missing value
        // all count as disabled.
        m_isSSLEnabled = "true".equals(sValue);
        if (m_isSSLEnabled)
        {
          sValue = configManager.getValue("system/SSLPort");
          m_log.info("initSSLProperties: - SECURITY_SSL_PORT=" + sValue);
          if (!StringUtil.isEmpty(sValue)) // it was set
          {
            // With SSL enabled but no port configured, m_sslPort keeps its initial -1.
            m_sslPort = Integer.parseInt(sValue);
          }  
        }
        // Set last so that a failed read above is retried rather than cached.
        m_isSSLInitialized = true;
      } catch (Exception ex)
      {
        m_log.l7dError("UNABLE_TO_LOAD_DATA", ex);
      }
    }
  }
  
  
  /**
   * Validate the secure connection if SSL enabled, and report error if necessary. 
   * 
   * @param context - client's context object.
   * @param model - current page model.
   */
  public static void validateSSLConfig(RequestContext context, PageModel model)
  {
    // Stays null when no check runs in this call, so a logged failure from an earlier call shows a
    // null URL.
    String url = null;
    if(isSSLEnforcementEnabled(context) && !m_isSSLConnectionTested)
    {
      // The flag is set before the network probe so concurrent requests skip the check instead of
      // all probing at once; the fields are not synchronized.
      m_isSSLConnectionTested = true; // set it now, so that all the other users see it 
      // do the check
      url = createBPServerURL(context, true) + ImageFileID.BLANK_SPACER;
      // The probe URL is built from createBPServerURL, which returns "" here, so the probe is just
      // the spacer image path.
      boolean isValidURL = isValidHttpURL(url);
      if(!isValidURL)// set it all back
      {
        m_isSSLConnectionFailed = true;
        // On failure the tested flag is reset, so a later request probes again, while the failed
        // flag stays set and is never cleared in this class.
        m_isSSLConnectionTested = false;
      }
    }
    // Passing a null model suppresses the error log but still runs the probe.
    if(m_isSSLConnectionFailed && model != null)
    {
      m_log.l7dError("SSL_CONNECTION_FAILED_MF", new Object[]{url});
    }
  }
  
  
  /**
   * Call the init SSL properties method and return whether or not we should
   * be running SSL. This call checks the configuration instead of doing a
   * check on the start of the request.
   *
   *
   * @param context the current data context
   * @return boolean
   */
  public static boolean isSSLEnforcementEnabled(RequestContext context)
  {
    // Every call goes through the lazy loader, so the first caller pays for the configuration
    // read.
    initSSLProperties(context);
    
    return m_isSSLEnabled;
  }
  
  /**
   * Retrieve the content of a url as a string.
   * 
   * @param url the url to be opened and read
   * @return the content of the url
   * @throws ConnectException 
   * @throws IOException
   */
  public static String retrieveURLContent(String url) throws ConnectException, IOException
  {
    return IOUtil.retrieveURLContent(url, Collections.EMPTY_MAP, null);
  }
  
  /**
   * Check whether the current request uses the https scheme.
   * 
   * @param context current request context
   * @return true - if the request is in the SSL reques.
   */
  public static boolean isRequestInSSL(RequestContext context)
  {
    // Scheme comparison is case-sensitive; the servlet container normally reports it in lowercase.
    return "https".equals(context.getRequest().getScheme());
  }
  
  /**
   * Check whether the session is set to use SSL. it is determined depending
   * on 'default port' session attribute.
   *
   * @param context current request context
   *
   * @return true - for the SSL session, false otherwise
   */
  public static boolean isSessionInSSL(RequestContext context)
  {
    // The sentinel -1 means no default port is stored and the request is not plain http; the call
    // also stores the port as a side effect on http requests.
    return getDefaultHttpPort(context, -1) != -1;
  }
  
  /**
   * Key that denotes the default port for http protocol
   * 
   * @param context context
   * @return key for a specific server to store default port.
   */
  private static String getDefaultPortKey(RequestContext context)
  {
    // The key is per server name, so one session can hold different default ports for different
    // host names it was reached by.
    return context.getRequest().getServerName() + "_DefaultPortKey";    
  }
  
  
  /**
   * Store the default HTTP port in the session if a user is present.
   *
   *
   * @param context the current data context
   * @param port new default port
   */
  public static void initDefaultHttpPort(RequestContext context, int port)
  {
    // Nothing is stored for anonymous requests or the -1 sentinel, so getDefaultHttpPort keeps
    // re-reading the request port until a user exists.
    if (context.getUser() != null && port != -1)
    {
      Integer defaultServerPort = new Integer(port);
      
      String serverDefaultPortKey = getDefaultPortKey(context);
      // Scope 2 must match the scope used in getDefaultHttpPort, otherwise the stored port is
      // never found.
      context.setAttribute(RequestContext.SESSION_SCOPE, serverDefaultPortKey,
                           defaultServerPort);
    }
  }
    
  
  /**
   * Obtain the stored default port 
   *
   * @param context the current data context
   * @param defaultValue what to return if no values present.
   * @return the default port for desired server.
   */
  public static int getDefaultHttpPort(RequestContext context, int defaultValue)
  {
    int resultPort = defaultValue;
    HttpServletRequest req = context.getRequest();

    String serverDefaultPortKey = getDefaultPortKey(context);
    Integer defaultServerPort = (Integer)context.getAttribute(RequestContext.SESSION_SCOPE, 
                                                              serverDefaultPortKey);
    
    // A stored port wins over the current request, so an https request in the same session still
    // returns the earlier http port.
    if (defaultServerPort != null)
    {
      resultPort = defaultServerPort.intValue();
    }
    else if ("http".equals(req.getScheme()))
    {
      // in case of http request, save default-http-port in session attribute.
      resultPort = req.getServerPort();
      // Only http requests seed the value; an https-first session returns defaultValue until an
      // http request arrives.
      initDefaultHttpPort(context, resultPort);
    }

    return resultPort;
  }
    

  /**
   * Create a URL for the configured application server.
   * 
   * @param context the current request context
   * @param isSensitiveData flag for sensitive data
   * @return always an empty string
   */
  public static String createBPServerURL(RequestContext context, boolean isSensitiveData)
  {
    return "";
  }
  
  
  /**
   * Build a URL prefix from the given protocol, host and port.
   * @param context RequestContext used to get the context path
   * @param protocol String required Protocol spec
   * @param hostName String required Host name spec
   * @param hostPort int required Port spec
   * @param isForRequestHandler whether to append the context path and main servlet
   * @return String URL prefix
   */
  public static final String getURLPrefix(RequestContext context, String protocol,
                                        String hostName, int hostPort, boolean isForRequestHandler)
  {
    StringBuffer urlPrefixSB = new StringBuffer(100);
    urlPrefixSB.append(protocol).append("://").
                append(hostName).append(":").append(hostPort);
    
    if (isForRequestHandler)
    {
      urlPrefixSB.append(context.getContextPath()).append("/control/");
    }
    return urlPrefixSB.toString();
  }

  /**
   * From the given URL return the URI component.
   * 
   * @param  fullURL  full url: http[s]://<server> or <IP addr>[:<port>]/<rh...>
   * @return returned  <rh...>
   */
  public static final String getUriFromFullUrl(String fullURL)
  {
    // Input without "://" or with no slash after the host comes back unchanged, as do null and
    // empty.
    String result = fullURL;
    
    if (!StringUtil.isEmpty(fullURL) )
    {
      int separatorIndex = fullURL.indexOf("://");
      
      if (separatorIndex != -1) // detected, assume http:// +
      {
        int fromIndex = separatorIndex + "://".length();
        int subStringIndex = fullURL.indexOf("/", fromIndex);
        
        if (subStringIndex != -1)
        {
          result = fullURL.substring(subStringIndex);
        }
      }
    }
    return result;
  }
  
  /**
   * Create a URL for the configured application server using either non-SSL
   * or SSL based on requirements and whether or not SSL is configuration.
   * 
   * @param context the current request context
   * @return if SSL configuration the SSL URL, otherwise the standard URL
   */
  public static String getSensitiveURLPrefix(RequestContext context, boolean isSensitiveData)
  {
    StringBuffer sb = new StringBuffer(100);
    
    boolean isSSLEnabled = isSSLEnforcementEnabled(context);
    if(isSSLEnabled)
    {
      // A null model means a failed probe is not logged on this path.
      validateSSLConfig(context, null);
      
      // Because createBPServerURL returns "", the SSL branch yields a host-relative prefix such as
      // "/app/control/".
      String fullURLPrefix = createBPServerURL(context, isSensitiveData);

      sb.append(fullURLPrefix).
                append(context.getContextPath());
      
    }
    else
    {
      sb.append(RequestContext.getUrlPrefix());
    }
    
    // Both branches end with the main servlet path, so callers append only the request handler.
    sb.append("/control/");
    
    return sb.toString();
  }
  
  /**
   * Create a SSL URL for the configured application server and  <rh>
   * non-SSL or SSL based on requirements and whether or not SSL is
   * configuration.
   *
   * @param context the current request context
   * @param rh is the request handler URL portion
   * @return if SSL configuration the SSL URL, otherwise the standard URL
   */
  public static String createSensitiveURL(RequestContext context, String rh, boolean isSensitiveData)
  {
    // An empty handler returns "" rather than a bare prefix; a null handler throws
    // NullPointerException.
    return  (!rh.equals("") ? getSensitiveURLPrefix(context, isSensitiveData) + rh : rh);

  }
  

  /**
   * Create a URL for the configured application server and the given request handler
   * passed. The base of the url is the context path.
   * 
   * @param context the current request context
   * @param rh the request handler path and parameters to append to URL
   * @return the URL to the application server
   */
  public static String createBpsiURL(RequestContext context, String rh)
  {
    String baseURL = context.getContextPath();
    // With an empty context path (root deployment) this returns "" and drops rh.
    return createBpsiURL(baseURL, rh, true);
  }
  
  /**
   * Create a URL for the configured application server and the given request handler
   * passed.
   * 
   * @param baseURL the base URL
   * @param rh the request handler path and parameters to append to base URL
   * @return the URL to the application server
   */
  public static String createBpsiURL(String baseURL, String rh)
  {
    return createBpsiURL(baseURL, rh, true);
  }
  
  /**
   * Returns a BP Server url for the server.<rh>
   *
   * @param baseURL the base URL
   * @param rh the request handler path and parameters to append to base URL
   * @param isMainServletUsed is the main servlet in the url <code>true</code> or not <code>false</code>
   *
   * @return the URL to the application server
   */
  public static String createBpsiURL(String baseURL, String rh, boolean isMainServletUsed)
  {
    // An empty base means no URL at all, not just rh.
    if (StringUtil.isEmpty(baseURL))
    {
      return "";
    }
    // make sure there is one, and ONLY one, slash in the URL
    int offSet = rh.startsWith("/") ? 0 : 1;
    
    // Only the first "/control/" in the base is considered.
    int mainServletIndex = baseURL.indexOf("/control/");
    
    if (mainServletIndex == -1)
    { // no servlet there, append
      // A base with no servlet part gets one separator inserted, e.g. ("/app", "x") gives
      // "/app/control/x".
      String padding = isMainServletUsed ? "/control/" : "/";
       
      return baseURL + padding + rh;
    }
    else
    { // potential servlet URL
      // offSet keeps exactly one slash at the join: a rh beginning with "/" is cut in before the
      // servlet's closing slash, otherwise after it.
      int index = mainServletIndex + offSet;
      if (isMainServletUsed)
      {
        // Keeping the servlet name requires MAIN_SERVLET_LEN to cover "/control" without its
        // trailing slash so offSet can supply the slash; anything already after "/control/" in the
        // base is discarded.
        index += MAIN_SERVLET_LEN;
      }
      
      return baseURL.substring(0, index ) + rh;
    }
  }


  /**
   * Method to return the System time from server. 
   * Basically its of binary type (long), requested via
   * /server_login?pageAction=time.
   *     
   * @param url the base URL
   * @return time in the least resolution, or -1 on failure
   */
  public static long getBpsiServerTime(String url)
  {
    long result = -1;

    String rh = SERVER_LOGIN + "?" + "pageAction=time";

    // The two-argument overload always keeps the main servlet in the URL.
    url = createBpsiURL(url, rh);
    
    try
    {
      String sTime = retrieveURLContent(url);
      // The response body must be exactly a decimal long; surrounding whitespace or text makes
      // parseLong fail and the method return -1.
      result = Long.parseLong(sTime);
    }
    catch (Exception ex)
    {
      Object[] param = { url };
      m_log.l7dError("UNABLE_TO_GET_TIME_FROM_URL_MF", param, ex);
    }
    
    return result;
  }

  /**
   * Inits response to always force data to be downloaded instead of browser
   * trying to display it. This should be the first call in the application.
   * 
   * @param response the current response to the request
   * @param filename the name of the file to be downloaded as
   */
  private static void initResponseToForceDownload(HttpServletResponse response, String filename)
  {
    // The filename is inserted unescaped between quotes, so a name containing a quote or line
    // break changes the header.
    response.setHeader("Content-Disposition", "attachment; filename=\""
        + filename + "\"");
  }

  /**
   * Inits response to always force data to be downloaded instead of browser
   * trying to display it. This should be the first call in the application.
   * 
   * @param response the current response to the request
   * @param filename the name of the file to be downloaded as
   * @param charset the name of the charset
   */
  public static void initResponseForDownload(HttpServletResponse response, String filename, String charset)
  {
    // A null charset produces the literal text "charset=null".
    response.setContentType(CONTENT_TYPE_APP_OCTET_WITH_CHARSET + charset);
    initResponseToForceDownload(response, filename);
  }
  
  /**
   * Inits response to always force data to be downloaded instead of browser
   * trying to display it. This should be the first call in the application.
   * 
   * @param response the current response to the request
   * @param filename the name of the file to be downloaded as
   */
  public static void initResponseForDownload(HttpServletResponse response, String filename)
  {
    response.setContentType(CONTENT_TYPE_APP_OCTET);
    initResponseToForceDownload(response, filename);
  }

  /*
   *  Check if URL is valid using HTTP protocol
   */
  public static boolean isValidHttpURL(String url)
  {
    boolean isValid = false;
    try
    {
    
      URL serverURL = new URL(url);
      // The cast throws ClassCastException for non-http schemes; the catch below turns that into
      // false.
      HttpURLConnection urlConnection = (HttpURLConnection)serverURL.openConnection();
      // Sends a browser user agent so the server answers as it would to a browser.
      urlConnection.setRequestProperty("User-Agent",
        "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
      
      int responseCode = urlConnection.getResponseCode();
      // Only exactly 200 counts; redirects followed automatically end on their final code, while
      // 204 or 304 count as invalid.
      isValid = responseCode == 200;
    }
    catch (Exception ex)
    {
      isValid = false;
    }

    return isValid;
  }
  
  /**
   * Attempt to perform URL encoding, if an error occurs, keep original value.
   * The encoding will not be performed if it has already been performed
   * 
   * @param value String
   * @return String
   */
  public static String encode(String value)
  {
    return encode(value, DEF_URL_ENCODING);
  }

  /**
   * URL-encodes the value with the given encoding, decoding it first.
   * 
   * @param value the value to encode
   * @param enc the encoding
   * @return the encoded value, or the original one on error
   */
  public static String encode(String value, String enc)
  {
    if (value != null && enc != null)
    {
      try
      {
        // make sure url does not have already any percent encoded characters
        value = URLEncoder.encode(decode(value, enc), enc);
      }
      catch (UnsupportedEncodingException ex)
      {
        m_log.error(null, ex);
      }

    }
    return value;
  }

  /**
   * Loops thru key-value pairs separated by '&' and pass it thru 
   * URLEncode, then separate them again by '&' to put it back a 
   * properly url-encoded query string
   * 
   * @param queryParameters - String that represents query parameters
   * @return - a properly url-encoded query parameter
   */
  public static String encodeQueryParamKeyValues(String queryParameters) 
  {
    if (StringUtil.isEmpty(queryParameters)) return "";
    StringBuilder sb = new StringBuilder();
    // Pairs without "=" are dropped silently, and empty segments from "&&" vanish; "a=1&b&c=2"
    // gives "a=1&c=2".
    String[] keyVals = queryParameters.split("&");
    for (String keyVal : keyVals) {
      // Only the first "=" splits, so "k=a=b" keeps "a=b" as the value, encoded as "a%3Db".
      int eq = keyVal.indexOf("=");
      if (eq > -1) {
        String key = keyVal.substring(0, eq);
        String val = keyVal.substring(eq + 1);
        sb.append(encode(key)).append("=").append(encode(val)).append("&");
      }
    }
    String result = sb.toString();
    
    // Removes the single trailing "&" left by the loop; sb.toString() is never null.
    if(result != null && result.length() > 0 && result.endsWith("&"))
    {
    	result = result.substring(0, result.length() - 1);
    }
    
    
    return result;
  }

  /**
   * Attempt to perform URL decoding, if an error occurs, keep origianl value.
   * 
   * @param value String
   * @return String
   */
  public static String decode(String value)
  {
    return decode(value, DEF_URL_ENCODING);
  }

  /**
   * URL-decodes the value with the given encoding.
   * 
   * @param value the value to decode
   * @param enc the encoding
   * @return the decoded value, or the original one on error
   */
  public static String decode(String value, String enc)
  {
    if (value != null && enc != null)
    {
      try
      {
        // Malformed escapes such as "%zz" raise IllegalArgumentException and the input is returned
        // undecoded.
        value = URLDecoder.decode(value, enc);
      }
      catch (IllegalArgumentException ex)
      {
        m_log.warn(null, ex);
      }
      catch (UnsupportedEncodingException ex)
      {
        m_log.error(null, ex);
      }

    }
    return value;
  }
  
  /**
   * Appends parameter map string to the URL.
   * @param url the url to append to
   * @param nonEncodedQueryString the query string to be appended
   * @return the new full URL 
   */
  public static String appendQueryStringToURL(String url, String nonEncodedQueryString)
  {
    // Whitespace-only query strings are ignored and the URL returned as is.
    if(StringUtil.isEmptyOrWhiteSpace(nonEncodedQueryString))
    {
      return url;
    }
    if (StringUtil.isEmptyOrWhiteSpace(url))
    {
      // Without a URL the result is just the encoded pairs, with no leading "?".
      return NetworkUtil.encodeQueryParamKeyValues(nonEncodedQueryString);
    }
    
    if(url.indexOf('?') == -1)
    {
      return url + "?" + NetworkUtil.encodeQueryParamKeyValues(nonEncodedQueryString);
    }
    
    // Reached only when the URL already has a "?", so the separator is always '&' here.
    char separator = (url.indexOf('?') == -1) ? '?'
                                             : '&';

    return url + separator + NetworkUtil.encodeQueryParamKeyValues(nonEncodedQueryString);
  }
  
  /**
   * Appends given request context query string to the given URL.
   * @param url the url
   * @param context the request context
   * @return the new full url
   */
  public static String appendQueryStringToURL(String url, RequestContext context)
  {
    // getQueryString gives null when the request has none, which the overload treats as nothing to
    // append.
    String queryString = context.getRequest().getQueryString();
    return appendQueryStringToURL(url, queryString);
  }
  
  /**
   * 
   * @param request  HttpServletRequest
   * @return True if server name is "localhost" or "127.0.0.1"
   *         False otherwise
   */
  public static boolean isRequestFromLocalHost(HttpServletRequest request) 
  {
    boolean result = false;
    String serverName = request.getServerName(); 
    if("localhost".equalsIgnoreCase(serverName) || "127.0.0.1".equalsIgnoreCase(serverName))
    {
      result = true;
    }
    return result;
  }

  
  /**
   * Returns the base URL to the request handler.
   * Outside Tomcat the core NetworkUtil URL is used with its host replaced
   * by the request host; on Tomcat the context path URL plus '/control/' is used.
   * 
   * @return BaseUrl String with host name and context path
   * @throws BbmException
   * @throws URISyntaxException
   */
  public static String getBaseURLToWebServerRequestHandler(RequestContext context)
  						throws BbmException, URISyntaxException
  {
	  m_log.debug("Called method getBaseURLToWebServerRequestHandler to get the URL string "
	  								+ "with External alias");
	  if (!SAMLUtil.isTomcat())
	  {
		  m_log.debug("method: getBaseURLToWebServerRequestHandler - "
		  				+ "It is not Tomcat Server, Calling NetworkUtil's "
		  				+ "getBaseURLToWebServerRequestHandler");
		  // Outside Tomcat the core base URL is reused with its host swapped for the host the
		  // client used.
		  return UrlUtil.replaceUrlHostWithRequestHost(com.fenlevo.ejb.bbm.util.NetworkUtil.getBaseURLToWebServerRequestHandler(), context);
	  }
	  m_log.debug("method: getBaseURLToWebServer - It is the Tomcat");
	  // On Tomcat createBaseURI returns "", so this method yields "" and no "/control/" is added.
	  String baseUrl = NetworkUtil.getBaseURLToWebServerWithContextPath(context);
	  if (!StringUtil.isEmpty(baseUrl))
		  return baseUrl + "/control/";
	  return baseUrl;
  }
	
  /**
   * Internally Calls createBaseURI method with flag set to true;
   * NOTE : returned URI is without '/control/'
   * 
   * @return BaseUrl String with host name and context path
   * @throws BbmException
   */
  public static String getBaseURLToWebServerWithContextPath(RequestContext context) 
  		throws BbmException
  {
	  m_log.debug("method: getBaseURLToWebServerWithContextPath - Called to get the URI "
	  						+ "with External Alias as host.");
	  // This delegates only to createBaseURI, so it returns "" on Tomcat.
	  return createBaseURI(context, true);
  }

  
  /**
   * Returns the base URL to the web server. Outside Tomcat the core
   * NetworkUtil URL is used with its host replaced by the request host.
   * 
   * @return - String that represents BBE Url
   * @throws BbmException  
   * @throws URISyntaxException 
   */
  public static String getBaseURLToWebServer(RequestContext context)
  						throws BbmException, URISyntaxException
  {
	  m_log.debug("method: getBaseURLToWebServer - Called to get the URI.");
	  if (!SAMLUtil.isTomcat())
	  {
		  m_log.debug("method: getBaseURLToWebServer - It is not the Tomcat, Calling "
		  				+ "Core NetworkUtil to get the URI with External Alias as host.");
		  return UrlUtil.replaceUrlHostWithRequestHost(com.fenlevo.ejb.bbm.util.NetworkUtil.getBaseURLToWebServer(), context);
	  }
	  m_log.debug("method: getBaseURLToWebServer - It is the Tomcat");
	  // On Tomcat this delegates to createBaseURI, which returns "" there, so the result is always
	  // "".
	  return createBaseURI(context, false);
  }
  
  
  /**
   * Builds the base URI when not running on Tomcat.
   * - Uses the scheme and server name of the request.
   * - Uses the Weblogic external alias port.
   * - Optionally appends the configured application context path.
   * 
   * @return base URI, or an empty string on Tomcat
   * @throws BbmException 
   */
  protected static String createBaseURI(RequestContext context, boolean isIncludeContextPath) 
  		throws BbmException
  {
	  m_log.debug("method: createBaseURI - Called to get the URI Stirng.");
	  try 
	  {
		  // Tomcat has no Weblogic MBeans, so the port lookup below cannot be done there.
		  if (SAMLUtil.isTomcat())
		  {	
			  return "";
		  }
		  m_log.debug("method: createBaseURI - It is not the Tomcat.");
	  
		  HttpServletRequest req = context.getRequest();
		  String scheme = req.getScheme();
		  String serverName = req.getServerName();
	      
	      //Gets the ExternalAliasPort
		  WeblogicMBeanAdapter.getAdapter();
		  // The port comes from the Weblogic external alias, not from the request, so proxied
		  // requests get the public port.
		  int serverPort = WeblogicMBeanAdapter.getExternalAliasPort();
		  
		  String contextPath  = null;
		  
		  ConfigManager configManager = context.getConfigManager();
		  if (isIncludeContextPath)
		  {
			  contextPath = configManager.getValue("system/appContextPath");
			  // The URI constructor rejects a relative path when a host is given, so a leading
			  // slash is forced.
			  if (contextPath != null && !contextPath.startsWith("/"))
				  contextPath = "/" + contextPath;
		  }
		  URI uri = new URI(scheme, null, serverName, serverPort, contextPath, null, null);
		  m_log.debug("method: createBaseURI - Returning URI string " + uri.toString());
		  return uri.toString();
	  } 
	  catch (Exception e) 
	  {
		  // Every failure, including URI syntax and MBean errors, is wrapped so callers see only
		  // BbmException.
		  throw new BbmException(e);
	  }
  }
}
