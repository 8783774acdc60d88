/*
 * Handles the user's own requests page. After the base processing, it may set the next screen from
 * a fixed map of request types.
 */
package com.obritix.web.rm.requests;

import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.Map;

public class MyRequestsRH extends RequestsRH {


    /**
     * Filled once in the static block. Unlike the agents handler, it has an "all" key and no
     * "waitlist" key.
     */
    private static final Map SCREEN_MAP = new HashMap();
    static {
        SCREEN_MAP.put("all", "MYSCHEDULE_REQUESTS");
        SCREEN_MAP.put("time-off", "MYSCHEDULE_TIMEOFF_REQUESTS");
        SCREEN_MAP.put("flex-time", "MYSCHEDULE_FLEXTIME_REQUESTS");
        SCREEN_MAP.put("shift-swap","MYSCHEDULE_SHIFTSWAP_REQUESTS");
        SCREEN_MAP.put("shift-bid", "MYSCHEDULE_SHIFTBIDDING_REQUESTS");
        SCREEN_MAP.put("cust-shift", "MYSCHEDULE_CUSTSHIFT_REQUESTS");
    }

    @Override
    public void processRequest(RequestContext context) throws Exception {
        super.processRequest(context);

        String requestType = getRequestType(context);
        String nextScreen = (String) SCREEN_MAP.get(requestType);
        // For an unknown or null type, get returns null and no screen name is set here.
        if (nextScreen != null)  {
            setNextScreenName(context, nextScreen);
        }
    }


    private static String getRequestType(RequestContext context) {
        // The view type from the page model wins; the cached type is used only when that is null.
        String requestType = MyRequestsPM.getViewType(context);
        if (requestType == null) {
            requestType = RequestUtil.getCachedMyRequestType(context);
        }
        return requestType;
    }
}
