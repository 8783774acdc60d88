/*
 * Detects the browser family and version from a request's User-Agent header and judges whether
 * that browser is supported. The is* methods each do a lowercase substring test on the agent.
 * getBrowserVersion uses those tests to pick one per-family parser, and each parser cuts a version
 * string out of the agent. getVersionInFloat then turns that string into a float. The
 * RequestContext overloads cache their boolean answers in session scope, but only when a user is
 * present.
 */
package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

public final class WebBrowserUtil {
    /**
     * Name of the request header read by getUserAgent.
     */
    private static String USER_AGENT = "User-Agent";
    
    private static final String IE = "msie";
    private static final String IE_11 = "rv:";
    private static final String NS = "netscape6";
    private static final String FIREFOX = "firefox";
    private static final String CHROME = "chrome";
    private static final String SAFARI = "safari";
    private static final String TRIDENT = "trident";

    public static float IE_VER = 11f; // currently supported ie versions
    /**
     * Minimum versions used by the isSupported* methods; a browser whose parsed version is below
     * its family's threshold is reported as unsupported.
     */
    public static final float NS_VER = 6f;
    public static final float CHROME_VER = 45f;
    public static final float SAFARI_VER = 5f;
    public static final float FIREFOX_VER = 25f;

    private WebBrowserUtil() {
    }
    
    /**
     * Lowercases the agent so the lowercase constants match. A missing header yields "", so every
     * family test is false and getBrowserVersion returns 0.
     */
    private static String getUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader(USER_AGENT);
        return (userAgent != null) ? userAgent.toLowerCase() : "";
    }
    
    /**
     * Keeps the leading run of digits and dots after trimming and stops at the first other
     * character, e.g. "5.1.7 safari" gives "5.1.7". Null or blank input gives "".
     */
    private static String getNumberPart(String verStr) {
        if (verStr != null && verStr.trim().length() != 0) {
            verStr = verStr.trim();
            int len = verStr.length();
            StringBuffer sb = new StringBuffer(len);
            for (int i = 0; i < len; i++) {
                char aChar = verStr.charAt(i);
                if (Character.isDigit(aChar) || aChar == '.') {
                    sb.append(aChar);
                }
                else {
                    break;
                }
            }
            return sb.toString();
        }
        else {
            return "";
        }
    }

    /**
     * Drops trailing dot-separated parts until at most one dot is left, then parses. For example
     * "45.0.2454.85" becomes "45.0.2454", then "45.0", which parses to 45.0. Input with no leading
     * digits returns 0.
     */
    private static float getVersionInFloat(String verStr) {
        float version = 0;
        verStr = getNumberPart(verStr);
        if (verStr != null && verStr.trim().length() > 0) {
            int startDotIndex = verStr.indexOf('.');
            int endDotIndex = verStr.lastIndexOf('.');
            // More than one dot cannot be parsed as a float, so the last part is cut off and the
            // method recurses.
            if (startDotIndex >= 0 && startDotIndex != endDotIndex) {
                verStr = verStr.substring(0, endDotIndex);
                version = getVersionInFloat(verStr); 
            }
            else {
                version = Float.parseFloat(verStr);
            } 
        } 
        return version;
    }

    private static float getIEversion(String agent) {
        float version = 0;          
        if (agent.indexOf(IE) != -1){
            // The +1 skips the separator after "msie", e.g. "msie 10.0; windows" yields "10.0",
            // ending at the semicolon.
            int startIndex = agent.indexOf(IE)+IE.length()+1;
            int endIndex = agent.indexOf(";", startIndex);
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);
        }
        else if (agent.indexOf(IE_11) != -1) {
            int startIndex = agent.indexOf(IE_11)+IE_11.length();
            int endIndex = agent.indexOf(")", startIndex);
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);
        }
        return version;
    }

    private static float getNSversion(String agent) {
        float version = 0;
        if(agent.indexOf(NS)!=-1){
            int startIndex = agent.indexOf(NS)+NS.length()+1;
            int endIndex = agent.length();
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);            
        }
        return version;
    }

    private static float getFirefoxVersion(String agent) {
        float version = 0;
        if (agent.indexOf(FIREFOX) != -1) {
            int startIndex = agent.indexOf(FIREFOX) + FIREFOX.length() + 1;
            int endIndex = agent.length();
            // Cuts the string one character past the first dot, so "firefox/25.0.1 ..." yields
            // "25.0". If the agent ends within that range, the rest of the agent is used instead.
            int dotIndex = agent.indexOf('.', startIndex);
            if (dotIndex > -1 && (dotIndex + 2) < endIndex) {
                endIndex = dotIndex + 2;
            }
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);
        }
        return version;
    }

    private static float getChromeVersion(String agent) {
        float version = 0;
        // Uses the same one-digit-after-dot cut as the Firefox parser, e.g. "chrome/45.0.2454.85
        // safari/537.36" gives "45.0".
        if (agent.indexOf(CHROME) != -1) {
            int startIndex = agent.indexOf(CHROME) + CHROME.length() + 1;
            int endIndex = agent.length();
            int dotIndex = agent.indexOf('.', startIndex);
            if (dotIndex > -1 && (dotIndex + 2) < endIndex) {
                endIndex = dotIndex + 2;
            }
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);
        }
        return version;
    }

    private static float getSafariVersion(String agent) {
        float version = 0;
        if (agent.indexOf(SAFARI) != -1) {
            String versionLabel = "version/";
            // Reads the number after "version/" up to the next space, e.g. "version/5.1.7
            // safari/534" gives "5.1.7".
            int startIndex = agent.indexOf(versionLabel) + versionLabel.length();
            int endIndex = agent.indexOf(" ", startIndex);
            String verStr = agent.substring(startIndex, endIndex);
            version = getVersionInFloat(verStr);
        }
        return version;
    }

    /**
     * The order of the checks matters: Chrome agents also contain "safari", so Chrome must be
     * tested before Safari. An agent that matches no family returns 0.
     */
    public static float getBrowserVersion(HttpServletRequest request) {
        float version = 0;
        String agent = getUserAgent(request);
        
        if (isIE(request)) {
            version =  getIEversion(agent);
        } else if (isNS(request)) {
            version = getNSversion(agent);
        } else if (isFirefox(request)) {
            version = getFirefoxVersion(agent);
        } else if (isChrome(request)) {
            version = getChromeVersion(agent);
        } else if (isSafari(request)) {
            version = getSafariVersion(agent);
        }
        return version;
    }
    
    public static boolean isIE(HttpServletRequest request) {
        String agent = getUserAgent(request).toLowerCase();
        // Also requires "trident", so an "rv:" token alone does not count as IE.
        return ((agent.indexOf(IE) != -1) || (agent.indexOf(IE_11) != -1)) && (agent.indexOf(TRIDENT) != -1);
    }

    public static boolean isNS(HttpServletRequest request) {
        String agent = getUserAgent(request);
        return agent.indexOf(NS) != -1;
    }

    public static boolean isSupportedIE(HttpServletRequest request) {
        // Each isSupported* call re-reads the header and reparses the version through
        // getBrowserVersion.
        return isIE(request) && (getBrowserVersion(request) >= IE_VER); 
    }
    
    public static boolean isSupportedNS(HttpServletRequest request) {
        return isNS(request) && (getBrowserVersion(request) >= NS_VER); 
    }
    
    public static boolean isSupportedChrome(HttpServletRequest request) {
        return isChrome(request) && (getBrowserVersion(request) >= CHROME_VER); 
    }
    
    public static boolean isSupportedSafari(HttpServletRequest request) {
        return isSafari(request) && (getBrowserVersion(request) >= SAFARI_VER); 
    }
    
    public static boolean isSupportedFirefox(HttpServletRequest request) {
        return isFirefox(request) && (getBrowserVersion(request) >= FIREFOX_VER); 
    }
    
    public static boolean browserSupportsSSO(HttpServletRequest request) {
        return !isSafari(request);
    }
    
    public static boolean isChrome(HttpServletRequest request) {
        String agent = getUserAgent(request);
        return agent.indexOf(CHROME) != -1;
    }
    
    public static boolean isSafari(HttpServletRequest request) {
        String agent = getUserAgent(request);
        return agent.indexOf(SAFARI) != -1;
    }
    
    public static boolean isFirefox(HttpServletRequest request) {
        String agent = getUserAgent(request);
        return agent.indexOf(FIREFOX) != -1;
    }
    
    /**
     * True for any agent lacking "win64", including a missing header.
     */
    public static boolean is32BitsBrowser(HttpServletRequest request) {
        String agent = getUserAgent(request);
        return agent.indexOf("win64") == -1;
    }
             
    /**
     * Only IE and Chrome at or above their thresholds count as supported.
     */
    public static boolean isSupportedWebBrowser(HttpServletRequest request) {
        return isSupportedIE(request) || isSupportedChrome(request);
    }
    
    /**
     * Returns null when there is no user or nothing has been stored yet; callers treat null as
     * "compute now".
     */
    private static Boolean getCachedBoolean(RequestContext context, String key) {
        return (context.getUser() != null) ? (Boolean)context.getAttribute(RequestContext.SESSION_SCOPE, key) : null;
    }

    /**
     * Without a user nothing is stored, so anonymous requests recompute the answer on every call.
     */
    private static void setCachedBoolean(RequestContext context, String key, Boolean value) {
        if (context.getUser() != null) {
            context.setAttribute(RequestContext.SESSION_SCOPE, key, value);
        }
    }
    
    /**
     * The first call in a logged-in session computes and stores the result; later calls in that
     * session return the stored value.
     */
    public static boolean isSupportedWebBrowser(RequestContext context) {
        final String key = "SYSTEM_isSupportedWebBrowser";
        Boolean result = getCachedBoolean(context, key);
        if (result == null) {
            boolean isSupported = WebBrowserUtil.isSupportedWebBrowser(context.getRequest());
            result = new Boolean(isSupported);
            setCachedBoolean(context, key, result);
        }
        return result;
    }

    public static boolean isDisplayNoneSupportedWebBrowser(RequestContext context) {
        final String key = "SYSTEM_isDisplayNoneSupportedWebBrowser";
        Boolean result = getCachedBoolean(context, key);
        if (result == null) {
            // Display-none support is assumed for every agent except those containing "netscape6".
            boolean isSupported = !WebBrowserUtil.isNS(context.getRequest());
            result = new Boolean(isSupported);
            setCachedBoolean(context, key, result);
        }
        return result;
    }

}
