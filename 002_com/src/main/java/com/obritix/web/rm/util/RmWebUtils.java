/*
 * Static helpers for request handlers. One collects the values of every request parameter whose
 * name starts with a given prefix. The others store a Message in a context scope and read it back
 * once, checking the five request-type keys.
 */
package com.obritix.web.rm.util;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RmWebUtils {
    public static final String RM_WEB_TIMEOFF_REQUEST = "RM_WEB_TIMEOFF_REQUEST";
    public static final String RM_WEB_SHIFTSWAP_REQUEST = "RM_WEB_SHIFTSWAP_REQUEST";
    public static final String RM_WEB_FLEXTIME_REQUEST = "RM_WEB_FLEXTIME_REQUEST";
    public static final String RM_WEB_SHIFTCHANGE_REQUEST = "RM_WEB_SHIFTCHANGE_REQUEST";
    public static final String RM_WEB_SHIFTBID_REQUEST = "RM_WEB_SHIFTBID_REQUEST";
    
    /**
     * The order of this array decides which message getContextAttribute returns when several are
     * present.
     */
    public static String[] meassageKeys = new String[] { 
        RM_WEB_TIMEOFF_REQUEST,
        RM_WEB_SHIFTSWAP_REQUEST,
        RM_WEB_FLEXTIME_REQUEST,
        RM_WEB_SHIFTCHANGE_REQUEST,
        RM_WEB_SHIFTBID_REQUEST    
    };
    
    
    private RmWebUtils(){
    }

    /**
     * Convenience method to retrieve all parameter values starting with the passed String into a list.
     * If there are multiple values for a parameter, then the list will contain all of them.
     */
    public static List<String> getParametersThatStartsWith(HttpServletRequest request, String paramNameStartWith)
    {
    	List<String> result = new ArrayList<String>();
    	
        // For example, prefix "bid" with "bid1"={"a"} and "bid2"={"b","c"} yields a, b and c. The
        // order follows the map's iteration order.
        Map<String, String[]> map = ParameterUtil.getParameterMap(request); 
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            String key = entry.getKey();
            // Null keys and parameters with no values add nothing to the result.
            if( key != null &&  key.startsWith( paramNameStartWith ) ) {
            	String[] values = entry.getValue();
            	if( values != null && values.length > 0 ) {
            		result.addAll( Arrays.asList( values ) );
            	}
            }
        }
        
        return result;
    }
    
    public static void setContextAttribute(RequestContext context, int scope, String key, Message message) {
        context.setAttribute(scope, key, message);
    }
    
   /**
    * Returns the first stored message in key order and removes only that one, so any others stay
    * for later calls. Returns null when none is found.
    */
   public static Message getContextAttribute(RequestContext context, int scope) {
        
        for( int idx=0; idx< meassageKeys.length; idx++) {
            String key = meassageKeys[idx];
            Message message = (Message) context.getAttribute(scope, key);
            if( message != null ) {
                // clears the attribute so that the message is not displayed again when the page refreshes.
                context.removeAttribute(scope, key);
                return message;
            }
        }
        
        return null;
    }
}
