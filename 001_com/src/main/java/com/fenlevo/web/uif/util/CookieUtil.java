/*
 * Collects cookies for a request in a request attribute and later writes them to the response,
 * applying the secure, max-age and HttpOnly settings read from the config manager.
 * storeCookiesInRequest must run before sendCookiesToBrowser in the same request, because the
 * second reads only what the first stored. A static switch read once at class load can suppress
 * all sending. The class also looks up a request cookie by name and sends expired copies of
 * cookies to delete them.
 */
package com.fenlevo.web.uif.util;

import com.obritix.common.logging.Category;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.SystemProperties;
import com.fenlevo.web.uif.system.manager.ConfigManager;
import com.fenlevo.web.uif.system.manager.SystemManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class CookieUtil
{
	/** Class logger */
	protected static Category m_log = Log.initCategory(CookieUtil.class.getName());
	/**
	 * Request attribute that holds the Cookie[] gathered so far for this request.
	 */
	private static final String COOKIE_KEY = "CookieUtil_KEY";
	private static final String COOKIE_MAX_AGE_SECS="com/fenlevo/security/cookies/MaxAgeSecs";
	private static final String COOKIE_SECURE="com/fenlevo/security/cookies/Secure";
	private static final String COOKIE_HTTP_ONLY="com/fenlevo/security/cookies/HTTPONLY";
	/**
	 * Appended to a cookie's path so that the HttpOnly flag ends up in the Set-Cookie header.
	 */
	public static final String HTTP_ONLY_PATH_TAG = "; HttpOnly;";
	
	private static boolean isCookieEnabled = true;

	/**
	 * Sending is disabled only when "system/suppressCookieEnabled" reads "true". A missing value
	 * gives Boolean.valueOf(null), which is false, and any exception keeps the default, so cookies
	 * stay enabled in both cases.
	 */
	static
	{
		try
		{
			SystemManagerFactory sysMgrFactory = SystemProperties.getSystemManagerFactory();
			ConfigManager configMgr = sysMgrFactory.getConfigManager();
			String strVal = configMgr.getValue("system/suppressCookieEnabled");
			Boolean bVal = Boolean.valueOf(strVal);
			isCookieEnabled = !bVal.booleanValue();
		}
		catch (Exception e)
		{
			// if an exception is caught here, uses the default value set above
		}
	}
	public static boolean isCookieEnabled()
	{
		return isCookieEnabled;
	}
	private CookieUtil()
	{}
	
        public final static void storeCookiesInRequest(HttpServletRequest request, Cookie[] cookies)
        {
        	if (cookies != null)
	        {
	        	Cookie[] newCookies = null;
	                /*
	                 * Make sure to append the new cookies to the ones already existing if they're any. Send ony the list of unique cookies.
	                 * If a cookie with the same name alreay exists, this new cookie that is been append will overwrite it.
	                 */
        		Cookie[] oldCookies = (Cookie[])request.getAttribute(COOKIE_KEY);
        		// Cookies are merged by name, and later cookies replace earlier ones. For example,
        		// stored {a, b} plus new {b', c} becomes {a, b', c}, in HashMap order rather than
        		// insertion order.
        		if (oldCookies != null && oldCookies.length > 0)
        		{
        			HashMap tmpCookies = new HashMap();
        			for (int i = 0; i < oldCookies.length; i++)
        			{
        				tmpCookies.put(oldCookies[i].getName(),oldCookies[i]);
        			}
        			if (cookies != null && cookies.length > 0)
        			{
        				for (int i = 0; i < cookies.length; i++)
        				{
        					tmpCookies.put(cookies[i].getName(),cookies[i]);
        				}
        			}
        			newCookies = new Cookie[tmpCookies.size()];
                                int i = 0;
				for (Iterator it = tmpCookies.entrySet().iterator(); it.hasNext();)
        			{
                                        Map.Entry entry = (Map.Entry)it.next();
                                        newCookies[i] = (Cookie)entry.getValue();
                                        i++;
				}
        		}
        		else
        		{
        			// With nothing stored yet, the caller's own array is kept as is, with no
        			// merging or copying.
        			newCookies = cookies;
        		}
        		request.setAttribute(COOKIE_KEY, newCookies);
                }
        }
        
        public static boolean isCookieSecure()
        {
        	boolean isCookieSecure = false;
        	//just use the default value, there are no log messages or errors.
        	try
			{
        		// This is true only for the exact string "true". The value is read again on every
        		// call, and any failure falls back to false.
        		isCookieSecure="true".equals(SystemProperties.getSystemManagerFactory().
				getConfigManager().getValue(COOKIE_SECURE));
			}
			catch(Exception e)
			{}
			return(isCookieSecure);
        }
        
        public static boolean isCookieHttpOnly()
        {
        	boolean isHttpOnly = false;
        	
        	try
			{
        		isHttpOnly = "true".equals(SystemProperties.getSystemManagerFactory().
				getConfigManager().getValue(COOKIE_HTTP_ONLY));
			}
			catch(Exception e)
			{}
			return(isHttpOnly);
        }
        
        public static int getCookieMaxAgeSecs()
        {
        	// The default is 30 days (60*60*24*30 = 2,592,000 seconds). It is kept when the value
        	// is missing, because parseInt(null) throws, and also when the value is not a number.
        	int iMaxAgeSecs = 60 * 60 * 24 * 30;
        	try
			{
        		iMaxAgeSecs=Integer.parseInt(SystemProperties.getSystemManagerFactory().
				getConfigManager().getValue(COOKIE_MAX_AGE_SECS));
			}
			catch(Exception e)
			{}
			return(iMaxAgeSecs);
        }
        
        /**
         * Returns the first cookie whose name matches exactly, case-sensitive, or null when the
         * request has no cookies or none match.
         */
        public static Cookie getCookieByName(HttpServletRequest request, String cookieName) 
        {	    
		    Cookie[] cookies = request.getCookies();
		    
		    if(cookies != null && cookies.length > 0)
		    {    	
		        for(Cookie cookie : cookies)
		        {
		            if (cookie.getName().equals(cookieName))
		                return cookie;
		        }
		    }
		    
	    	return null;
        }
        
        public final static void sendCookiesToBrowser(HttpServletRequest request, HttpServletResponse response)
        {
        	Cookie[] cookies = (Cookie[])request.getAttribute(COOKIE_KEY);
        	// Nothing stored means nothing is sent, and when cookies are disabled the stored ones
        	// are dropped as well.
        	if (cookies == null)
        	{
        		return;
        	}     	    	
			if (isCookieEnabled)
			{
				// The secure flag and configured max age are set only on HTTPS requests with
				// secure cookies configured. Otherwise each cookie keeps the secure flag and max
				// age it already had.
				if (request.isSecure() && isCookieSecure())
				{
					for (int i = 0; i < cookies.length; i++)
					{
						cookies[i].setSecure(isCookieSecure());
						cookies[i].setMaxAge(getCookieMaxAgeSecs());
						// In both branches the stored Cookie objects themselves are changed before
						// they are sent.
						setHttpOnlyCookieAttributeIfNeeded(cookies[i]);
						response.addCookie(cookies[i]);
					}
				}
				else
				{
					for (int i = 0; i < cookies.length; i++)
					{
						setHttpOnlyCookieAttributeIfNeeded(cookies[i]);
						response.addCookie(cookies[i]);
					}
				}
			}
        }
        
        /**
         * Matches each name prefix case-insensitively and turns every match into an expiring
         * cookie: empty value, path "/" and max age 0. A cookie that matches several prefixes is
         * added once per prefix. The cookies in the request's own array are changed in place.
         */
        private static Collection<Cookie> getCookies(HttpServletRequest req, String... startWithCookieNames ) 
        {
        	Cookie cookies[] = req.getCookies();
        	Collection<Cookie> result = new ArrayList<Cookie>();
        	if( cookies != null)
        	{
        		for (int i = 0; i < cookies.length; i++) 
        		{
        			for( String startWithCookieName: startWithCookieNames) 
        			{
        				if( cookies[i].getName().toLowerCase().startsWith(startWithCookieName.toLowerCase()))
        				{
        					cookies[i].setValue("");
        					cookies[i].setPath("/");
        					cookies[i].setMaxAge(0);
        					result.add(cookies[i]);
        				}
        			}
        		}
        	}
        	return result;
        	 
        }
        
        /**
         * Delete Cookies
         * 
         * @param context
         * @param startWithCookieNames
         * @return the number of deleted cookies
         */
        public static int deleteCookies(RequestContext context, String... startWithCookieNames ) 
        {
        	// The count includes duplicates from cookies that matched more than one prefix, since
        	// each entry is sent and counted.
        	int result = 0;
        	Collection<Cookie> aspCookiesToDelete = getCookies(context.getRequest(),startWithCookieNames);
        	for( Cookie cookie : aspCookiesToDelete) 
        	{
        		result++;
        		m_log.debug("Deleting Cookie " + cookie.getName());
            	context.getResponse().addCookie( cookie);
        	}
        	return result;
        }
        
        /**
         * Delete Cookie
         * 
         * @param context
         * @param cookieName
         */
        public static void deleteCookie( RequestContext context, String cookieName)
        {
        	// The expired cookie is sent with path "/", so it replaces a browser cookie of that
        	// name set on the root path.
        	Cookie cookie = new Cookie(cookieName,"");
        	cookie.setMaxAge(0);
        	cookie.setPath("/");
        	context.getResponse().addCookie( cookie );
        }
        
        /**
         * Set HTTP Only attribute to cookie depends of property setting COOKIE_HTTP_ONLY
         * 
         * @param c Instance of cookie
         */
        public static void setHttpOnlyCookieAttributeIfNeeded( Cookie c )
        {
        	if (c == null) 
        	{
        		return;
        	}
        	
        	// The flag is carried through the path. For example, path "/" becomes "/; HttpOnly;",
        	// and a null path becomes the tag alone.
        	if( isCookieHttpOnly() )
			{
				if ( c.getPath() != null ) 
				{
					c.setPath(c.getPath() + HTTP_ONLY_PATH_TAG);
				}
				else
				{
					c.setPath(HTTP_ONLY_PATH_TAG);
				}
			}
        }

}
