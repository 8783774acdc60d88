package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.system.RequestContext;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Utility class for URL
 * 
 */
public class UrlUtil {
    
    /**
     * Replace the host of a url string with the host in the request
     * 
     * @param urlStr
     * @param context
     * @return Replaced URL string
     * @throws URISyntaxException
     */
    public static String replaceUrlHostWithRequestHost(String urlStr, RequestContext context) throws URISyntaxException {
        
        URI originalUri= new URI(urlStr);
        String host = originalUri.getHost();
        // replaceFirst treats the host as a regex and swaps its first occurrence anywhere in the
        // string, so a host repeated in a username could be replaced instead; a URL without host
        // makes getHost null.
        return urlStr.replaceFirst(host, context.getRequest().getServerName());
    }
}
